/*
 * Started service that takes a URL from each start intent and hands it to a new
 * NormalDownloadManager. Each download gets its own notification id, counted up from 2016, so
 * concurrent downloads show separate notifications. startDownloadService is the entry point;
 * binding is not supported.
 */
package com.quanorio.stock.trade.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.quanorio.stock.trade.utils.StringUtils;

public class NormalDownloadService extends Service{

	private static final String downTip = "开户包正在下载中";
	
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Static, so ids keep increasing across every start in the process.
	 */
	private static int NOTIFYID = 2016;
	private static Object mObject = new Object();
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent,startId);
		synchronized (mObject) {
			if(intent!=null) {
				String url = intent.getStringExtra("url");
				NormalDownloadManager manager = new NormalDownloadManager(this);
				manager.startDownLoad(url, NOTIFYID++);
				Toast.makeText(getBaseContext(), downTip, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static void startDownloadService(Context context,String url){
		// Does nothing for a null context or an empty URL.
		if (context != null && !StringUtils.isEmpty(url)) {
			Intent mIntent = new Intent();
			mIntent.setClass(context, NormalDownloadService.class);
			mIntent.putExtra("url", url);
			context.startService(mIntent);
		}
	}
	
}
