/*
 * Shows a web page in a WebView inside the base fragment's content area and controls where its
 * links go. onCreateView inflates and binds the layout and sets up the WebView with its two
 * clients, and onLoad then loads the start page. The page client keeps navigation inside the view,
 * except for two fixed addresses that open a separate web activity, and it swaps in a retry panel
 * when a load fails. The chrome client copies page titles and drives a progress bar that a timer
 * advances between real progress reports. onDestroyView stops the timer task and destroys the
 * WebView before unbinding.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.NewLoginActivity;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.RequestHeaders;
import unnamed.StringUtils;
import unnamed.UserManager;

public class JrjWebViewFragment extends BaseFragment{

	private final static String logTag = JrjWebViewFragment.class.getName();
	@Bind(R.id.progress_bar)
	ProgressBar progressBar;
	@Bind(R.id.webview)
	WebView webview;
    @Bind(R.id.layout_root)
    LinearLayout layoutRoot;
	/**
	 * A single Timer serves the fragment; progressTimerTask is its current repeating task and is
	 * cancelled before being replaced, so only one task advances the bar at a time.
	 */
	private Timer progressTimer = new Timer();
	private TimerTask progressTimerTask;
	private String homeUrl = "https://8.quanorio.com.cn/m/fintech/index.do?hideNav=true";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated into the base class's content rather than returned, so
		// content is what the error handler hides and shows.
		inflater.inflate(R.layout.jrj_fragment_webview, content, true);
		// Binding must come before setupWebView, which uses progressBar and webview.
		ButterKnife.bind(this,v);
		setupWebView();
		return v;
	}

	private void setupWebView(){
		setTitle("智能投顾");
		// Hides the base title bar and loading panel; the progress bar stays hidden until a page
		// reports progress below 100.
		titleWhole.setVisibility(View.GONE);
		loadVg.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDatabaseEnabled(false);
		webview.setWebViewClient(webViewClient);
		webview.setWebChromeClient(webChromeClient);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Every load in this fragment passes headers from RequestHeaders, including those started
		// from the client callbacks below.
		webview.loadUrl(homeUrl, RequestHeaders.getHeaders(true));
	}

	@Override
	public void onDestroyView() {
		// Cancelling first stops further ticks from being queued while the views are torn down.
		if (progressTimerTask != null) {
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
        if(layoutRoot!=null){
            layoutRoot.removeAllViews();
        }
        if (webview != null) {
			webview.removeAllViews();
            webview.destroy();
			webview = null;
		}

		super.onDestroyView();
		// Unbinding nulls progressBar, which the timer's posted runnable checks before use.
		ButterKnife.unbind(this);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		// Returning true for every URL means the WebView never navigates by itself; each URL it
		// keeps is reloaded through loadUrl so the headers go with it.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(logTag, "url->" + url);
			if (StringUtils.isEmpty(url)) {
				view.loadUrl(url, RequestHeaders.getHeaders(true));
				return true;
			} else if (url.equals("https://8.quanorio.com.cn/m/fintech/risk_init")){
				if (UserManager.getInstance().isLogin()) {
					Analytics.getInstance().onEvent("zhineng_anniu");
					String titleString = "智能投顾";
					FinacialWebViewActivity.gotoWebViewActivity(getHostContext(), titleString, url+"?tgqdcode=HM2HN5373");
					return true;
				} else {
					startActivity(new Intent(getHostActivity(),
							NewLoginActivity.class));
				}
				return true;
			}else if(url.equals("https://8.quanorio.com.cn/m/fintech/choice_fintech.do")){
				String titleString = "智能投顾";
				FinacialWebViewActivity.gotoWebViewActivity(getHostContext(), titleString, url+"?tgqdcode=HM2HN5373");
				return true;
			}
			view.loadUrl(url, RequestHeaders.getHeaders(true));
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		public void onReceivedError(final WebView view, int errorCode,
				String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.d("JrjWebViewFragment", "onReceivedError errorCode->" + errorCode + " description->" + description);
			// A blank page replaces the WebView's own error page, and its title keeps the fragment
			// title unchanged when onReceivedTitle fires.
			view.loadDataWithBaseURL(null, "<html><head><title>智能投顾</title></head><body></body></html>", "text/html", "utf-8", null);
			content.setVisibility(View.GONE);
			loadVg.setVisibility(View.VISIBLE);
			loadIv.setBackgroundResource(R.drawable.icon_nonet);
			loadTv.setText("网络连接异常，请点击屏幕重试");
			loadVg.setClickable(true);
			// Each error sets a new listener, so a click retries the most recent failing URL with
			// headers and brings content back.
			loadVg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.loadUrl(failingUrl, RequestHeaders.getHeaders(true));
					loadVg.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
				}
			});
		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		public boolean onJsConfirm(WebView view, String url, String message,
								   JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Each page title overrides the fixed title set in setupWebView.
			setTitle(title);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);

				if (progressTimerTask != null) {
					progressTimerTask.cancel();
					progressTimerTask = null;
				}
			} else {
				// The bar is reset to 10 and the timer restarted only on the first report after
				// the bar was hidden; later reports just raise the value.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);

					progressBar.setProgress(10);
					if (progressTimerTask != null) {
						progressTimerTask.cancel();
						progressTimerTask = null;
					}
					// Slowly advance the bar up to 80% while the page is loading
					progressTimerTask = new TimerTask() {
						@Override
						public void run() {
							MyApplication.getInstance().handler
									.post(new Runnable() {

										@Override
										public void run() {
											if (progressBar != null && progressBar.getProgress() < 80) {
												progressBar.setProgress(progressBar.getProgress() + 1);
											}

										}
									});
						}
					};
					// Ticks every 200 ms from now, so with no real progress the bar climbs from 10
					// to 80 in 70 ticks, about 14 seconds.
					progressTimer.schedule(progressTimerTask, 0, 200);
				}

				// The bar never moves back: a report of 30 while the timer has it at 45 leaves it
				// at 45.
				if (progressBar.getProgress() < newProgress) {
					progressBar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		};
	};
}
