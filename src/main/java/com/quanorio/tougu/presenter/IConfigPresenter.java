/*
 * Decides, on a background thread, whether to show a start-up pop-up page, using a display count
 * stored in SharedPreferences, and can preload that page in a WebView. onRequestConfig reads the
 * count and checks the network. If the count is under MAX_TIP_COUNT and the device is connected,
 * it builds a ConfigBean for the pop-up URL and passes it to the empty onConfigRequest hook. The
 * count changes only through setTipCountByKey, which this class never calls itself.
 */
package com.quanorio.tougu.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.ConfigBean;

import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.ToastUtils;

public class IConfigPresenter extends RequestPresenter {
	
	private static final String APP_START_POP_ACTIVITY_TIP_COUNT = "app_start_pop_activity_tip_count";
	
	/**
	 * With a limit of 2, stored counts of 0 and 1 allow the pop-up, and 2 or more suppress it.
	 */
	private static final int MAX_TIP_COUNT = 2;
	
	private static final String FanHuaUrl = "http://portal.example/marketing/zhuanti/common/fhkh_pop.jspa";

	public IConfigPresenter(RequestSender requestSender) {
		super(requestSender);
	}

	
	public void requestConfig() {
	}
	
	public void onRequestConfig() {
		// onConfigRequest runs on this worker thread, not the main thread, so an override that
		// touches views has to switch threads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int tipCount = getTipCountByKey();
				if (MAX_TIP_COUNT > tipCount && ToastUtils.isConnected(MyApplication.getInstance())) {
					final ConfigBean configBean = new ConfigBean();
					configBean.setPopActivity(true);
					configBean.setUrl(FanHuaUrl);
					onConfigRequest(configBean);
				}
			}
		}).start();
	}
	
	/**
	 * 空实现
	 */
	public void onConfigRequest(ConfigBean configBean) {}
	
	/**
	 * 获取提示次数
	 * @return
	 */
	public int getTipCountByKey(){
		SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(APP_START_POP_ACTIVITY_TIP_COUNT, Context.MODE_PRIVATE);
        // A missing entry reads as 0, so a device with no stored count is eligible.
        int tipCount = settings.getInt("tipcount", 0);
        return tipCount;
	}

	/**
	 * 设置提示次数
	 * @param count
	 */
	public void setTipCountByKey(int count){
		SharedPreferences settings = MyApplication.getInstance().getSharedPreferences(APP_START_POP_ACTIVITY_TIP_COUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("tipcount", count);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
	}
	
	/**
	 * webview初始化
	 */
	public static void initWebView() {
	    // The WebView is created on the application context and must be created on the main
	    // thread. It is not kept, so the only lasting effect of the load is what it leaves in the
	    // caches enabled below.
	    WebView web = new WebView(MyApplication.getInstance());
	    web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setDatabaseEnabled(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置页面自适应手机屏幕
	    web.loadUrl(FanHuaUrl);
	 }

}
