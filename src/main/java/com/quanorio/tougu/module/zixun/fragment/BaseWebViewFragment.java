/*
 * Hosts a web page in a fragment, loads the url field with request headers when onLoad runs, and
 * sends link taps to native screens instead of navigating in place. Page callbacks share state:
 * onReceivedError sets mGetError and marks limitAndLoadRequest as failed, and onPageFinished reads
 * that flag to show either the page or a tap-to-retry panel. A Timer task moves the progress bar
 * forward between real progress reports. Pages call into the app through JSCallAndroid, registered
 * as the jrjapp bridge on API 17 and up, and below 17 through prompt() messages that onJsPrompt
 * handles after an injected helper script.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.utils.PhoneUtils;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

import org.json.JSONObject;

import unnamed.ChartEnums;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.RequestSender;
import unnamed.RequestHeaders;
import unnamed.StockInfo2;
import unnamed.TextRequest;
import unnamed.UserManager;
import unnamed.ApiEndpoints;

/**
 * 普通新闻详情的内容WebView（作为基类）
 *
 */
public class BaseWebViewFragment extends BaseFragment {

	private static final String TAG = BaseWebViewFragment.class.getName();
	WebView webView;
	ProgressBar progressBar;
	LinearLayout layoutRoot;
	/**
	 * Address loaded by onLoad; subclasses set it before loading, and with the empty default the
	 * WebView is asked to load an empty address.
	 */
	protected String url = "";
	/**
	 * 这是进度的任务
	 */
	private TimerTask task;
	/**
	 * One Timer serves every page load; only its current task is replaced or cancelled, while the
	 * Timer itself stays alive.
	 */
	private Timer timer = new Timer();
	/**
	 * API level that decides between registering the JavaScript bridge object and answering
	 * prompt() messages, and whether the helper script is injected.
	 */
	public static final int JSCALL_SDK_INT = 17;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// The base fragment builds the outer frame, including the content container that this
		// fragment's own layout is inflated into.
		View newsWebView = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate(R.layout.fragment_webview_base, content, true);
		
		// Runs after inflation so that findViewById can reach the progress bar, WebView and root
		// layout inside content.
		initViews(newsWebView);
		
		return newsWebView;
	}

	/**
	 * Hides the inherited title bar and its side buttons, then sets up the WebView, its bridge and
	 * both clients; the clients are field initializers, so they already exist here.
	 */
	private void initViews(View view) {

		hideTitle();
		titleLeft1.setVisibility(View.GONE);
		titleRight1.setVisibility(View.GONE);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		webView = (WebView) view.findViewById(com.torvora.app.sjkh.R.id.webview);
		layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);

		//默认隐藏
		progressBar.setVisibility(View.GONE);
		
		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 支持js
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 取消滚动条白边效果
		webView.setHorizontalScrollBarEnabled(false); // 禁止水平滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(false);
		Logger2.error("nhc", "ua->" + webView.getSettings().getUserAgentString());
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= JSCALL_SDK_INT) {
			// Pages reach getUserId, getUserName, getMyStocks and addToMyStocks as methods of the
			// global object jrjapp.
			webView.addJavascriptInterface(new JSCallAndroid(), "jrjapp");
		} else {
			// 低版本不注册接口，改由onJsPrompt转发调用
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			// Below API 17 no object is exposed; this instance only serves onJsPrompt, which calls
			// its methods directly.
			jsCallAndroid = new JSCallAndroid();
		}

		// 设置处理html各种事件的处理类(其中包含处理点击html里面的链接)
		webView.setWebViewClient(webViewClient);
		// API 19以下先屏蔽图片加载，页面加载完成后再开启
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			// On older versions images stay off until onPageFinished turns them back on, so text
			// shows first.
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.setWebChromeClient(webChromeClient); // 设置web视图客户端
	}


	private JSCallAndroid jsCallAndroid;

	/**
	 * Presenter with empty price callbacks, kept only for getStockFromDb in addToMyStocks.
	 */
	private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {

		@Override
		public void onStockPrice(String data) {

		}

		@Override
		public void onStockTradeMx(String data) {

		}
	};

	@Override
	protected void onLoad() {
		super.onLoad();
		// Clearing the flag here is the only reset, so a retry from the error panel starts clean
		// while later loads inside the same page keep an earlier error.
		mGetError = false;
		webView.loadUrl(url, RequestHeaders.getHeaders(true));
	}

	class JSCallAndroid {
		JSCallAndroid() {

		}
		/**
		 * Returns the logged-in user id, or the guest code 1000 when nobody is logged in.
		 */
		@JavascriptInterface
		public String getUserId() {
			if (UserManager.getInstance().isLogin()) {
				return UserManager.getInstance().getUserId();
			} else {
				//游客状态，返回代码1000
				return "1000";
			}
		}

		/**
		 * Gives the page the user name, or a generic guest label when logged out.
		 */
		@JavascriptInterface
		public String getUserName() {
			if (UserManager.getInstance().isLogin()) {
				return UserManager.getInstance().getUserName();
			} else {
				return "网友";
			}
		}

		@JavascriptInterface
		public String getMyStocks() {
			// Reads the locally stored stock codes for the current user id, whatever format
			// getAllLocalStockCodes returns.
			String localStocks = LocalStockManagePresent.getDefault().getAllLocalStockCodes(UserManager.getInstance().getUserId());
			Logger2.error(TAG, "===========jsCallgetMyStocks=========" + localStocks);
			return localStocks;
		}

		/**
		 * 添加到自选股
		 * @param stockCode
		 * @param stockName
		 * @return
		 */
		@JavascriptInterface
		public boolean addToMyStocks(final String stockCode, final String stockName) {
			// The bridge is called off the main thread, so the database lookup and addToMystock
			// are posted to the UI handler and run after this method has returned.
			MyApplication.get().uiHandler.post(new Runnable() {
				@Override
				public void run() {
					final StockInfo2 stockInfo =  mIMinChartPresenter.getStockFromDb(stockCode, stockName, null, "stock");

					// When getStockFromDb finds no matching stock, nothing is added and the page
					// is not told.
					if (stockInfo != null) {
						addToMystock(stockInfo);
					}
				}
			});
			// Always false, because the add runs later on the UI thread; the value says nothing
			// about the outcome.
			return false;
		}
	}

	/**
	 * Hook for subclasses; here an add request from the page does nothing.
	 */
	protected void addToMystock(StockInfo2 stockInfo) {

	}

	/**
	 * Placeholder request used only as the token passed to showLoading and hideLoading; its
	 * success flag records whether the current load failed.
	 */
	private Request limitAndLoadRequest = new TextRequest(0, "", new HashMap(), null);

	/**
	 * 跟踪加载过程
	 */
	boolean mGetError = false;

	/**
	 * Tracks each load: onPageStarted shows loading, onReceivedError records failure, and
	 * onPageFinished picks between page and retry panel.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.error(TAG, "url => " + url);
			// The parameter url shadows the fragment's url field throughout this method.
			Uri uri = Uri.parse(url);
			// 为跳转到主页的链接做初步判断
			if ("jrjapp".equals(uri.getScheme()) && "stockapp.example".equals(uri.getHost()) && !StringUtils.isEmpty(uri.getPath())
					&& ("/stocks".equals(uri.getPath()) || uri.getPath().startsWith("/toapp"))) {
				Uri uri_Redict_Url = Uri.parse(url);
				ChartEnums.MainIndicator type = ChartEnums.MainIndicator.None;
				String guid = uri_Redict_Url.getQueryParameter("guid");
				if (!TextUtils.isEmpty(guid) && guid.equals("jycp")) {
					type = ChartEnums.MainIndicator.JYCZ;
				}
				if (type != ChartEnums.MainIndicator.None) {
					QuotationActivity.launch(getContext(), "", uri_Redict_Url.getQueryParameter("code"), null, "stock", type);
				} else {
					QuotationActivity.launch(getContext(), "", uri_Redict_Url.getQueryParameter("code"), null, "stock");
				}
			} else {
				// Links matching the shared stock pattern open the quote screen with capture group
				// 2 as the stock code.
				Matcher shareMatcher = StringUtils.P_REG_JRJ_STOCK_SHARE.matcher(url);

				if (shareMatcher.find()) {
					QuotationActivity.launch(mActivity, "", shareMatcher.group(2), null, "stock");
				} else {
					String toAppStr = view.getUrl();// 获取当前URL
					// 为appuri参数操作 此处进行URL处理判断
					if (!StringUtils.isEmpty(toAppStr) && toAppStr.matches("^[https]{4,5}://(.*?)\\.newsportal\\.example(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {// 当前URL是否匹配需要转化的条件
						url = StringUtils.toAppURL(url, true);
					}
					// A link that is a dated .shtml news article after any rewrite opens in
					// NewsWebViewActivity; any other link is dropped.
					if (!StringUtils.isEmpty(url) && url.matches("^[https]{4,5}://(.*?)\\.newsportal\\.example(/.*?)?(/\\d{4}/\\d{2}/\\d+?\\.shtml)$")) {
						NewsWebViewActivity.gotoWebViewActivity(getContext(), "", url);
					}
				}
			}
			// Always true, so the WebView never follows a tapped link itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger2.error(TAG, "HELP_JS_INJECTION == " + HELP_JS_INJECTION);
			if (Build.VERSION.SDK_INT < JSCALL_SDK_INT) {// 执行js注入
				// Injects the helper script on every page start below API 17; on newer versions
				// HELP_JS_INJECTION stays null and is only logged.
				view.loadUrl(HELP_JS_INJECTION);
			}

			// Each new page starts as a success; onReceivedError turns the flag off if the load
			// fails.
			limitAndLoadRequest.setSuccess(true);
			if (loadVg.getVisibility() == View.VISIBLE) {
				showLoading(limitAndLoadRequest);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Guards against callbacks that arrive after onDestroyView has destroyed and cleared
			// webView.
			if (webView != null) {
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			hideLoading(limitAndLoadRequest);

			if (mGetError) {//加载出错时显示重试界面
				content.setVisibility(View.GONE);
				loadVg.setVisibility(View.VISIBLE);
				loadIv.setBackgroundResource(R.drawable.icon_nonet);// 设置加载图片
				loadTv.setText("网络连接异常，请点击屏幕重试");// 设置加载信息
				// Tapping the error panel calls onLoad, which resets mGetError and loads url
				// again.
				loadVg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onLoad();
					}
				});
			} else {
				loadVg.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String str) {
			super.onReceivedError(webView, errorCode, description, str);
			Logger2.error(TAG, "onReceivedError errorCode->" + errorCode + " description->" + description);
			limitAndLoadRequest.setSuccess(false);
			mGetError = true;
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

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Below API 17 the helper script turns bridge calls into prompt() calls: message names
			// the method, and for addToMyStocks defaultValue carries JSON with stockCode and
			// stockName.
			boolean isHandled = false;
			if (Build.VERSION.SDK_INT < JSCALL_SDK_INT) {
				if ("getMyStocks".equals(message)) {
					result.confirm(jsCallAndroid.getMyStocks());
					isHandled = true;
				} else if ("addToMyStocks".equals(message)) {
					if (!StringUtils.isEmpty(defaultValue)) {
						try {
							JSONObject obj = new JSONObject(defaultValue);
							jsCallAndroid.addToMyStocks(obj.getString("stockCode"), obj.getString("stockName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The add method returns nothing for the page, so the prompt is cancelled; a
					// JSON error is printed and the prompt is still cancelled.
					result.cancel();
					isHandled = true;
				} else if ("getUserId".equals(message)) {
					result.confirm(jsCallAndroid.getUserId());
					isHandled = true;
				} else if ("getUserName".equals(message)) {
					result.confirm(jsCallAndroid.getUserName());
					isHandled = true;
				}
			}

			if (!isHandled) {
				// Unknown messages, and every prompt from API 17 up, fall through to the default
				// prompt handling.
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			return isHandled;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 the bar hides and the creeping task stops, so a fresh load starts over from
			// 10.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				if (task != null) {
					task.cancel();
					task = null;
				}
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(10);
					if (task != null) {
						task.cancel();
						task = null;
					}

					// Every 200 ms adds one point on the main thread and stops rising at 80;
					// starting from 10, 80 is reached after 70 ticks, about 14 seconds.
					task = new TimerTask() {

						@Override
						public void run() {
							MyApplication.get().getHandler().post(new Runnable() {
								@Override
								public void run() {
									if (progressBar != null) {
										// 满80%停止继续加
										if (progressBar.getProgress() < 80) {
											progressBar.setProgress(progressBar.getProgress() + 1);
										}
									}
								}
							});
						}
					};
					timer.schedule(task, 0, 200);
				}
				// The bar only moves forward, so a real value below the crept value is ignored.
				if (progressBar.getProgress() < newProgress) {
					progressBar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	};


	@Override
	public void onDestroyView() {
		// The root layout is emptied before the WebView is torn down.
		if (layoutRoot != null) {
			layoutRoot.removeAllViews();
		}

		if (webView != null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			// destroy
			webView.destroy();
			webView = null;
		}
		// Cancelling the task stops the Timer from posting updates to a progress bar whose view is
		// gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		super.onDestroyView();
	}


	private static String HELP_JS_INJECTION;

	static {

		// Built once per process and only below API 17, matching the cases where onPageStarted
		// injects it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			HELP_JS_INJECTION = "javascript:" + PhoneUtils.loadJSFile("js_help_news_webview.js");

		}
	}

	/***
	 * 校验授权失败的url 做重新刷新授权
	 * @param view
	 * @param url
	 */
	private static void onAccessTokenFailure(final WebView view, final String url, final Context context, final RequestSender requestSender) {
		Log.v(TAG, "onAccessTokenFailure");
		// Returns without a request when context or sender is missing, or when the login token or
		// passport id is empty.
		if (context == null || requestSender == null || StringUtils.isEmpty(UserManager.getInstance().getPassportId()) || StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("loginToken", UserManager.getInstance().getLoginToken());
		params.put("passportId", UserManager.getInstance().getPassportId());
		params.put("charset", "utf8");
		Logger2.error(TAG, ApiEndpoints.GET_ACCESS_TOKEN);
		Logger2.error(TAG, params.toString());
		requestSender.send(new JsonRequest<>(1, ApiEndpoints.GET_ACCESS_TOKEN, params, new RequestHandlerListener<LoginBaseResult>(context) {
			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
			}

			@Override
			public void onSuccess(String reqtag, LoginBaseResult result) {
				Log.v(TAG, "onAccessTokenFailure onSuccess");
				// Only a result code of 0 with a non-empty token stores the new token, saves the
				// user, and reloads the address with headers built from it.
				if (result.getResultCode() == 0 && !StringUtils.isEmpty(result.getAccessToken())) {
					UserManager.getInstance().setAccessToken(result.getAccessToken());
					UserManager.saveUserInfo(context, UserManager.getInstance());
					view.loadUrl(url, RequestHeaders.getHeaders(true));
					Log.v(TAG, "onAccessTokenFailure onSuccess setuserinfo");
				}
			}

			@Override
			@SuppressWarnings({"unchecked"})
			public void onFailure(String reqtag, int errorCode, String msg, Object data) {
				Log.v(TAG, "onAccessTokenFailure onFailure");
				// A failure that carries a LoginBaseResult is swallowed; other failures go to the
				// listener's default handling.
				if (data != null && data instanceof LoginBaseResult) {
					LoginBaseResult result = (LoginBaseResult) data;

				} else {
					super.onFailure(reqtag, errorCode, msg, data);
				}
			}
		}, LoginBaseResult.class));
	}


}
