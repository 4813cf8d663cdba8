/*
 * Shows a web page named by the fragment arguments: the title, the URL and an is_find flag that
 * switches the title bar between white and red. When a URL is present, the page loads into the
 * layout's WebView and a progress dialog is shown; the WebViewClient dismisses that dialog when
 * the page finishes. Every link the page follows is loaded in the same WebView.
 * gotoWebViewActivity starts WebViewActivity with the title and URL under the same key constants
 * that are read here.
 */
package com.quanorio.stock.trade.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanorio.stock.trade.WebViewActivity;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class WebViewFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView navTitle;
	private TextView navLeft;
	private TextView navRight;

	private WebView view;

	/**
	 * Argument keys read in onActivityCreated and written as Intent extras by gotoWebViewActivity.
	 */
	public static final String BUNDLE_IS_FIND = "is_find";
	public static final String BUNDLE_URL = "url";
	public static final String BUNDLE_TITLE = "title";
	private String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutRes.trade_web, container, false);

		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// Arguments are required here; getBoolean defaults is_find to false, so the red title bar
		// is used unless the flag is passed.
		Bundle bundle = getArguments();
		title = bundle.getString(BUNDLE_TITLE);
		navTitle = (TextView) view.findViewById(IdRes.nav_title);

		boolean find = bundle.getBoolean(BUNDLE_IS_FIND, false);
		if (find) {
			view.findViewById(IdRes.rl_title).setBackgroundColor(Color.parseColor("#ffffff"));
			navTitle.setTextColor(Color.parseColor("#000000"));
		} else {
			view.findViewById(IdRes.rl_title).setBackgroundColor(Color.parseColor("#de3031"));
		}
		navLeft = (TextView) view.findViewById(IdRes.nav_left);
		navLeft.setText("");
		// The left button is cleared and hidden, so onClick's back action cannot be reached from
		// it while it stays GONE.
		navLeft.setVisibility(View.GONE);
		navRight = (TextView) view.findViewById(IdRes.nav_right);
		navRight.setText("");
		navLeft.setOnClickListener(this);
		navTitle.setText(title);

		url = bundle.getString((BUNDLE_URL));
		// Without a URL nothing is loaded and no dialog is shown, leaving only the title bar.
		if (url != null) {
			this.view = (WebView) view.findViewById(IdRes.webview);
			this.view.getSettings().setJavaScriptEnabled(true);
			this.view.setWebViewClient(webViewClient);
			this.view.setWebChromeClient(webChromeClient);
			this.view.loadUrl(url);
			// The progress dialog is created once per fragment and shown only if it is not already
			// visible, so a repeated call does not stack dialogs.
			if(tradingDialog == null){
				tradingDialog = getProcessingView(null, null);
			}
			if(tradingDialog != null && !tradingDialog.isShowing()){
				tradingDialog.show();
			}
		}
	}
	/**
	 * Shared between onActivityCreated, which shows it, and webViewClient.onPageFinished, which
	 * dismisses it.
	 */
	ProgressDialog tradingDialog;

	/**
	 * Both setters are overwritten in onActivityCreated, which reads url and title again from the
	 * arguments.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The null and isShowing checks keep this safe when no URL was given, or when a later
			// page finishes after the dialog has already closed.
			if(tradingDialog != null && tradingDialog.isShowing()){
				tradingDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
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

	WebChromeClient webChromeClient = new WebChromeClient() {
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
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	/**
	 * Starts WebViewActivity with the title and URL as extras under BUNDLE_TITLE and BUNDLE_URL.
	 */
	public static void gotoWebViewActivity(Context context, String title,
			String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(BUNDLE_TITLE, title);
		intent.putExtra(BUNDLE_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == IdRes.nav_left){
			back();
		}
	}
}
