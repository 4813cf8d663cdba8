/*
 * Shows a web-page ad in a centered dialog. initPop builds the page address and loads it, and the
 * dialog is not shown right away: onPageFinished posts show() 500 ms later. show() only goes ahead
 * while the ad id's count in SharedPreferences is below MAX_TIP_COUNT and the activity is alive.
 * Links tapped in the page go through shouldOverrideUrlLoading, which sends login links to the
 * login screen (keeping their query for refresh()), opens the share dialog for share links, and
 * hands anything else to HtmlUtils before closing. dismiss() raises the stored count and destroys
 * the WebView, so the same instance cannot load a page again afterwards.
 */
package com.quanorio.tougu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.result.tougu.PopAdResult;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.JRJWebView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfo;
import unnamed.RequestHeaders;
import unnamed.ParamData;
import unnamed.ShareManager2;
import unnamed.ShareWebImageContent;
import unnamed.UserManager;
import unnamed.WebDownloadListener;

/**
 *  浮动广告弹出框
 */
public class TGPopupDialog extends Dialog {


	private static final String TAG = "TGPopupDialog";


	/*****************************************************
	 * 变量定义
	 ****************************************************/
	// 窗口context上线文
	private Activity context;

	// 浮动广告提示key
	private final static String APP_START_POP_DIALOG_TIP = "app_start_pop_ad_tip";      // 浮动广告提示
	/**
	 * With a limit of 1, once an ad id has been dismissed its count is 1 and later show() calls
	 * leave it hidden.
	 */
	private final static int MAX_TIP_COUNT = 1;                                         // 浮动广告弹出最大次数

	// ui视图
	private JRJWebView webView;														    // 显示浮动广告的webview

	private View closeButton;

   //分享关键字
	private static final String SHARE_KEY_WORDS = "share";

	private PopAdResult popAdResult;

	private ShareManager2 openShare;


    /**
     * Query parameters of the last intercepted login link, written in shouldOverrideUrlLoading and
     * read by refresh() to find returnUrl.
     */
    ParamData paramData;

	/**
	 * Set true at the end of initView and false when dismiss() destroys the WebView; outside code
	 * reads it through the getter.
	 */
	private   boolean webViewIsAvalable = false;

	/**
	 * Handler bound to the looper of the thread that builds the dialog; here it only carries the
	 * delayed show() posted from onPageFinished.
	 */
	Handler uiHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};



	WebViewClient webViewClient  = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "url->"+url);
			// indexOf(...) > 0 needs the login marker after the first character. If the user is
			// logged out, the query is saved and the login screen opens; if logged in, the same
			// link is reloaded with the request headers.
			if(!StringUtils.isEmpty(url)&&url.indexOf("virtual/passportLogin")>0){
            //   如果url包含 登录地址
				if(!UserManager.getInstance().isLogin()){
					Bundle bundle  = new Bundle();
                   //需要解析url  对请求的url进行保存。
					paramData =  getRequestParam(url);
					gotoLoginActivity(bundle);
				}else{
					view.loadUrl(url, RequestHeaders.getHeaders(true));
				}
			}else if(!StringUtils.isEmpty(url)&&url.contains(SHARE_KEY_WORDS)){
				try {
					URL urls = new URL(url);
					String tempParam = urls.getQuery();
				    Map  paramMaps  = com.quanorio.stock.trade.utils.StringUtils.transToMapParams(tempParam);
					String  val =  (String) paramMaps.get("share");
					if(!StringUtils.isEmpty(val)){
						try {
							JSONObject jsonObject = new JSONObject(val);
							ShareWebImageContent shareBean = new ShareWebImageContent();
							shareBean.title = jsonObject.getString("title");
							shareBean.summary = jsonObject.getString("content");
							shareBean.imageUrl = jsonObject.getString("imgurl");
							shareBean.targetUrl = jsonObject.getString("url");
							openShare.openShareDialog(shareBean);
						}catch  (JSONException e){
							e.printStackTrace();
							Log.v(TAG, "exception->"+e.getMessage());
						}
					}
				}catch  (MalformedURLException e){
					e.printStackTrace();
				}
			}else {

				//点击事件处理
				HtmlUtils.ClickSpanBean  clickSpanBean = HtmlUtils.getClickSpanBean(url);
				if(HtmlUtils.TypeClick.URL==clickSpanBean.type){
					WebViewActivity.gotoWebViewActivity(getContext(),"", url);
					dismiss();
				}else{
					HtmlUtils.handleOnClick(getContext(),clickSpanBean);
					dismiss();
				}
			}
			// Returning true for every link keeps the WebView from navigating by itself, so each
			// tap is handled only by the branches above.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so such a page never finishes and never
			// triggers show().
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Image loading is switched back on if it was off. show() is then posted 500 ms later,
			// and its own checks decide whether the dialog appears.
			super.onPageFinished(view, url);
			view.getTitle();
			if(!view.getSettings().getLoadsImagesAutomatically()){
				view.getSettings().setLoadsImagesAutomatically(true);
			}
           uiHandler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   show();
			   }
		   },500);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	};





	/**
	 * 自定义dialog window类
	 * @param context
	 * @param theme
	 */
	private TGPopupDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;

		// initView runs inside the private constructor, so the window and WebView exist before the
		// public constructor creates openShare.
		initView();
	}






	/**
	 * 浮动广告弹出框构造函数
	 * @param context
	 */
	public TGPopupDialog(Activity context) {
		this(context, R.style.BaseDialog);
		this.context = context;
		// openShare is only used from link taps, which cannot happen before this line runs.
		openShare = new ShareManager2(context);

	}




	/**
	 * 初始浮动广告弹出框视图
	 */
	private void initView() {

		View contentView  = LayoutInflater.from(context).inflate(R.layout.layout_ad_popup_window, null);
		setContentView(contentView);
		webView  = (JRJWebView) contentView.findViewById(com.torvora.app.sjkh.R.id.webview);
		closeButton = contentView.findViewById(R.id.close_button);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
               dismiss();
			}
		});



        // Outside taps do not close the ad; it closes from the close button, the back key, or link
        // handling.
        setCanceledOnTouchOutside(false);
		webView.setWebViewClient(webViewClient);
		// LOAD_NO_CACHE makes every load fetch the ad page from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		webView.setDownloadListener(new WebDownloadListener(context));


		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window mWindow = this.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();

		dm = context.getResources().getDisplayMetrics();
		// The window is 90% of the screen width and 4:3 tall in integer pixels. For example, 1080
		// wide gives 1080*9/10 = 972 wide and 972*4/3 = 1296 high.
		lp.width = dm.widthPixels*9/10;
		lp.height = (dm.widthPixels*9/10)*4/3;
		lp.gravity = Gravity.CENTER;
		mWindow.setAttributes(lp);
		webViewIsAvalable = true;

	}


	private void gotoLoginActivity(Bundle bundle){
          Intent intent = new Intent(getContext(), NewLoginActivity.class);
		  context.startActivity(intent);
	}


	/**
	 * 根据接口设置广告
	 * @param popAdResult
	 */
	public void initPop(PopAdResult popAdResult){
		 try {
			 // Nothing loads without an ad entry. Any exception inside is printed and swallowed,
			 // leaving the dialog unloaded and so never shown.
			 if(popAdResult!=null&&popAdResult.getAp()!=null){
				 this.popAdResult = popAdResult;
				 String url = this.popAdResult.getAp().getPublishLink();
				 if(!StringUtils.isEmpty(url)){
					 // Appends channel id, platform id, login flag ("1" or "0") and device id as a
					 // query to the publish link before loading it with the request headers.
					 url  = String.format(url+"?code=%s&paltId=%s&appLogin=%s&devId=%s",
							 DeviceInfo.getInstance(getContext()).getChannelid(),
							 DeviceInfo.getInstance(getContext()).getPaltid(),
							 (UserManager.getInstance().isLogin()?"1":"0"),
							 DeviceInfo.getInstance(getContext()).getDevid());
					 if(webView!=null&&!StringUtils.isEmpty(url)){
						 webView.loadUrl(url,RequestHeaders.getHeaders(true));
					 }
				 }
			 }

		 }catch (Exception e){
			 e.printStackTrace();
		 }
	}





	/**
	 * Reads the default display's current width in pixels from the WindowManager of the given
	 * context.
	 */
	public int getWinWidth(Context activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}



	public int getWinHeight(Context activity) {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		return  wm.getDefaultDisplay().getHeight();
	}


	@Override
	public void onBackPressed() {
		// Back closes through dismiss(), which records the view and destroys the WebView.
		super.onBackPressed();
		dismiss();
	}


     //显示浮动广告
	@Override
	public void show() {
         // Needs an ad with a non-empty id and a context, and a stored count below MAX_TIP_COUNT.
         // On API 17+ it also skips a destroyed activity, since isDestroyed only exists there.
         // Errors from super.show() are logged, not thrown.
         if(popAdResult!=null&&popAdResult.getAp()!=null&&!StringUtils.isEmpty(popAdResult.getAp().getId())&&context!=null){
			 int tipCount  = getTipMessageByKey(popAdResult.getAp().getId());
			 if(tipCount<MAX_TIP_COUNT){
				 //弹框未达到最大显示次数
				 try {
					 if(!(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1&&context.isDestroyed())){
						 super.show();
					 }
				 }catch (Exception e){
					 Logger.error(TAG,"Exception->"+e);
				 }
			 }
		 }
	}


	@Override
	public void dismiss() {
		super.dismiss();
		// Counting on dismiss rather than on show means a page that loads but never shows does not
		// use up the ad's allowance.
		if(popAdResult!=null&&popAdResult.getAp()!=null&&!StringUtils.isEmpty(popAdResult.getAp().getId())){
			int tipCount  = getTipMessageByKey(popAdResult.getAp().getId());
			setTipMessageByKey(popAdResult.getAp().getId(),tipCount+1);
		}
		if(webView!=null){
			// After destroy the field is nulled, so later initPop and refresh calls see null and
			// load nothing.
			webView.destroy();
			webView = null;
			webViewIsAvalable = false;
		}
	}



	/**
	 * 获得指定key的数量
	 * @param key
	 * @return
	 */
	public static int getTipMessageByKey(String key) {
		// Counts live in a private preferences file keyed by ad id. An empty key reads as 0, and
		// setTipMessageByKey ignores it.
		if(!StringUtils.isEmpty(key)){
			SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(APP_START_POP_DIALOG_TIP, Context.MODE_PRIVATE);
			return sp.getInt(key, 0);
		}

		return 0;
	}





	/**
	 * 修改指定key的数量
	 * @param key
	 * @param count
	 */
	public static void setTipMessageByKey(String key, int count) {
		if(!StringUtils.isEmpty(key)){
			SharedPreferences.Editor editor = null;
			editor = MyApplication.getInstance().getSharedPreferences(APP_START_POP_DIALOG_TIP, Context.MODE_PRIVATE).edit();
			editor.putInt(key, count);
			// commit writes synchronously, so the new count is stored before dismiss() goes on.
			editor.commit();
		}

	}





	/**
	 * Returns null for a malformed link, which leaves paramData null and makes refresh() do
	 * nothing.
	 */
	private ParamData getRequestParam(String url){
		ParamData paramData  = null;
		try {
			URL urls = new URL(url);
			String tempParam = urls.getQuery();
			paramData = new ParamData();
			paramData.setParamData(com.quanorio.stock.trade.utils.StringUtils.transToMapParams(tempParam));
		} catch  (MalformedURLException e) {

		}
        return paramData;
	}






	public void refresh(){
		// Acts only on a saved login link whose query has returnUrl and a live WebView. The value
		// is UTF-8 decoded (%3A%2F%2F becomes ://), and a web link loads in place. Any other link
		// kind is handed to HtmlUtils and the dialog closes. A decoding failure turns the address
		// into an empty string before classification.
		if(paramData!=null&&webView!=null&&paramData.getParamData()!=null&&paramData.getParamData().containsKey("returnUrl")){
			String url   = paramData.getParamData().get("returnUrl");
			Logger.error(TAG,"refresh->"+url);
			if(!StringUtils.isEmpty(url)){
				try {
					url = URLDecoder.decode(url,"utf-8");
				} catch  (UnsupportedEncodingException e) {
					e.printStackTrace();
					url = "";
				}
				//点击事件处理
				HtmlUtils.ClickSpanBean  clickSpanBean = HtmlUtils.getClickSpanBean(url);
				if(HtmlUtils.TypeClick.URL==clickSpanBean.type){
					webView.loadUrl(url, RequestHeaders.getHeaders(true));
				}else{
					HtmlUtils.handleOnClick(getContext(),clickSpanBean);
					dismiss();
				}
			}
		}

	}


	public boolean isWebViewIsAvalable() {
		return webViewIsAvalable;
	}

	public void setWebViewIsAvalable(boolean webViewIsAvalable) {
		this.webViewIsAvalable = webViewIsAvalable;
	}
}
