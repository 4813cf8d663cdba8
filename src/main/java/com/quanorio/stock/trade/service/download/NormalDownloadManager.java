/*
 * Drives a download and mirrors it in the status bar under one notification id. startDownLoad runs
 * the download on a new thread, and this object is its listener. onLoadStart builds an ongoing
 * progress notification that a Timer repaints every second. onProgress only stores the percent in
 * mProgress, which the timer thread reads on its next tick. Success or failure first calls
 * clearNotification to stop the timer and drop the progress notification. It then posts an
 * auto-cancel notification under the same id: one that opens the package installer for the file,
 * or a failure notice.
 */
package com.quanorio.stock.trade.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.R;

public class NormalDownloadManager implements NormalDownload.NormalDownloadListener {

	private NormalDownload mLoader;
	Bitmap mIconBmp;
	Context mContext;

	public NormalDownloadManager(Context context) {
		mContext = context;
		mLoader = new NormalDownload(context);
		mLoader.setDownloadListener(this);
	}
	
	/**
	 * The id is stored before the thread starts because every notification callback on that thread
	 * uses it.
	 */
	public void startDownLoad(final String url , int notifyId){
		mNotifyId = notifyId;
		Runnable r = new Runnable(){
			@Override
			public void run() {
				mLoader.downLoadFile(url);
			}
		};
		
		Thread thread = new Thread(r);
		thread.start();
		
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
	}

	private NotificationManager mManager;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int mProgress;
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	private RemoteViews mRemoteViews;
	int mNotifyId = 0 ;

	/**
	 * Runs on the timer thread and reuses the views and notification built in setupNotification,
	 * so it must not run before that method.
	 */
	private void updateNotification(int progress) {
		
		mRemoteViews.setProgressBar(R.id.down_progress, 100, progress, false);
		mRemoteViews.setTextViewText(R.id.update_tv, progress + "%");
		
		mNotification.contentView = mRemoteViews;
		mNotification.contentIntent = mPendingIntent;
		mManager.notify(mNotifyId, mNotification);
	}
	

	private Notification.Builder mNfBuilder;
	/**
	 * Order matters: any earlier notification and timer are cleared first, then the layout and
	 * notification are built. The timer starts last, firing immediately and then every 1000 ms.
	 */
	private void setupNotification() {
		Context context = mContext;
		mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		clearNotification();
		
		// 设置上下文应用程序包名 布局资源的对象信息
		mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.download_remote);

		mPendingIntent = PendingIntent.getService(context, 0, new Intent(context, android.app.Notification.class), PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.tickerText = "开始下载";
		mRemoteViews.setImageViewResource(R.id.update_image, R.drawable.downicon);
		// FLAG_ONGOING_EVENT 表示该通知为正在进行的事件
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.downicon);
		mNotification.largeIcon = largeIcon;
		
		//高层支持
		mNfBuilder = new Notification.Builder(context);
		mNfBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		mNfBuilder.setTicker("开始下载");
		mNfBuilder.setLargeIcon(largeIcon);

		// Cancelling the previous timer keeps two timers from posting the same id.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();

		mTimerTask = new NotificationTimerTask();
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Each tick reads whatever mProgress holds at that moment, so the shown percent can lag the
	 * real one by up to a second.
	 */
	class NotificationTimerTask extends TimerTask {

		private NotificationTimerTask() {
		}

		@Override
		public void run() {
			updateNotification(mProgress);
		}
	}

	/**
	 * Stops the task and timer before cancelling the notification, so no further ticks repaint the
	 * progress view.
	 */
	private void clearNotification() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
		if (mManager != null) {
			mManager.cancel(mNotifyId);
		}
	}

	/**
	 * The install intent views the file with the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK
	 * is set because it is launched from a notification rather than an activity.
	 */
	private void setupInstallNotification(File f) {
		Context context = mContext;
		// 安装应用程序
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(f),
				"application/vnd.android.package-archive");
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 与正常通知设置方式不同
		mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		clearNotification();
		mNfBuilder = new Notification.Builder(mContext);
		// Shows the downloaded package's own icon, or downicon when it cannot be read.
		mIconBmp = getApkIcon(mContext, f.getPath());

		// 设置上下文应用程序包名 布局资源的对象信息
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.download_remote_over);
		remoteViews.setTextViewText(R.id.update_tv, "请点击安装");
		remoteViews.setTextViewText(R.id.textView1, "下载完成");
		remoteViews.setImageViewBitmap(R.id.update_image, mIconBmp);
		
		 mNfBuilder.setSmallIcon(R.drawable.xg_alert)
         .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.downicon))
         .setTicker("安装")
         .setWhen(System.currentTimeMillis())
         .setAutoCancel(true)  
         .setContentTitle("下载完成")
         .setContentText("点击进行安装")
 		 .setContentIntent(pendingIntent);
		// 把Builder对象转换成普通的通知
		mNotification = mNfBuilder.build();
		// Fields assigned after build() replace the builder's values. contentView swaps in the
		// custom layout, and flags keeps only FLAG_AUTO_CANCEL.
		mNotification.icon = R.drawable.downicon;
		mNotification.tickerText = "安装";
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = remoteViews;
		
		mManager.notify(mNotifyId, mNotification);
	}

	/**
	 * Built like the install notification but with no content intent, and with the fixed downicon
	 * image.
	 */
	private void setupFailNotification(File f) {
		Context context = mContext;
		mManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		clearNotification();
		
		mNfBuilder = new Notification.Builder(mContext);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_remote_over);
		remoteViews.setImageViewResource(R.id.update_image,R.drawable.downicon);
		remoteViews.setTextViewText(R.id.update_tv, "请重新下载");
		remoteViews.setTextViewText(R.id.textView1, "下载失败");
		
		mNfBuilder.setSmallIcon(R.drawable.xg_alert)
        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.downicon))
        .setTicker("下载失败")
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)  
        .setContentTitle("下载失败")
        .setContentText("请重新下载");
		 
		
        mNotification = mNfBuilder.build();
        
        mNotification.icon = R.drawable.downicon;
		mNotification.tickerText = "失败";
		mNotification.when = System.currentTimeMillis();
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = remoteViews;
		
		mManager.notify(mNotifyId, mNotification);
	}

	@Override
	public void onLoadStart() {
		setupNotification();
	}

	@Override
	public void onProgress(int percent) {
		// Only stores the value; the timer shows it on its next tick.
		mProgress = percent;
	}

	@Override
	public void onLoadSuccess(File f) {
		setupInstallNotification(f);
	}

	@Override
	public void onLoadFail(File f) {
		setupFailNotification(f);
	}

	/**
	 * 获取apk程序图标
	 * 
	 */
	public Bitmap getApkIcon(Context context, String apkPath) {
		// getPackageArchiveInfo parses the archive file. Pointing sourceDir and publicSourceDir at
		// the path lets loadIcon read resources from it. A null info, an OutOfMemoryError or a
		// non-bitmap drawable all fall back to downicon.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				Drawable dra = appInfo.loadIcon(pm);
				return ((BitmapDrawable) dra).getBitmap();
			} catch (OutOfMemoryError e) {
				Log.e("ApkIconLoader", e.toString());
			} catch (ClassCastException e) {
				Log.e("ApkIconLoader", e.toString());
			}
		}
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.downicon);
	}

}
