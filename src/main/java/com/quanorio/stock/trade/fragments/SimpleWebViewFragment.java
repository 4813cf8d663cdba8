/*
 * Shows the page that the server named in a QueryTypeResponse inside a WebView and reports a
 * matching callback back to the server. onQueryType saves the post-back URL and the callback
 * regex, then openBrowser loads the page by POST or GET and keeps its arguments so onRefresh can
 * reload it. webViewClient shows a progress dialog for each page load. When the subclass hook
 * claims a URL that matches the regex, the user confirms a dialog, and the URL's query parameters,
 * along with the user's ids, are posted as JSON to the saved URL. The back key walks the WebView
 * history, and onDestroy detaches and destroys the WebView.
 */
package com.quanorio.stock.trade.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quanorio.stock.trade.OnRefreshListener;
import com.quanorio.stock.trade.dialogs.SimpleConfirmDialog;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.account.response.BrokerStatusResponse;
import com.quanorio.stock.trade.service.trade.response.QueryTypeResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.WebViewStub;
import com.quanorio.trade.base.AppInfo;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class SimpleWebViewFragment extends SimpleWebTradeFragment implements
		View.OnKeyListener, OnRefreshListener {

	private static final String TAG = SimpleWebViewFragment.class.getName();
	public WebView webView;
	private String alertMsg = "";
	public WebViewStub webViewStub;
	private String browserCheckRegex = null;
	private String browserPostUrl = null;
	private HttpPost postResult;

	/**
	 * Default false makes shouldOverrideUrlLoading load every URL in the WebView, so the callback
	 * regex is tested only when a subclass returns true.
	 */
	protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	private void postResult(final Map<String, String> stringStringMap) {
		Logger.debug(TAG, "绑定账户");
		// No request is made when browserPostUrl is null or empty, as after a withdrawal.
		if (!StringUtils.isEmpty(browserPostUrl)) {
			postResult = new HttpPost(browserPostUrl);
			postResult.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
			// These puts overwrite any callback parameter with the same key, so the user's own ids
			// always win.
			stringStringMap.put("passportId", AppInfo.jrjUserSSoid);
			stringStringMap.put("userId", app.getLoginUser().getUserId());
			stringStringMap.put("sessionId", app.getLoginUser().getSessionId());
			stringStringMap.put("accountId",
					app.getLoginUser().getAccountId() + "");
			String json = JSONUtils.toJsonString(stringStringMap);
			postResult.setPostData(json);
			postResult.setHttpResponseListener(new HttpResponseHandler() {

				ProgressDialog tradingDialog;

				@Override
				public void onStart() {
					tradingDialog = getProcessingView(postResult,
							new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									// Back is acted on only at ACTION_UP, so one press cancels the
									// request and closes the dialog once.
									boolean handled = false;
									if (keyCode == KeyEvent.KEYCODE_BACK
											&& event.getAction() == KeyEvent.ACTION_UP) {
										cancelHttpRequest(postResult);
										tradingDialog.dismiss();
										handled = true;
									}
									return handled;
								}
							});
					if (tradingDialog != null)
						tradingDialog.show();
				}

				@Override
				public void onSuccess(String data) {
					BrokerStatusResponse brokerStatusResponse = JSONUtils
							.parseObject(data, BrokerStatusResponse.class);
					// Success needs no UI here; only error codes produce a toast.
					if (brokerStatusResponse.getRetcode() == 0) {

					} else if (brokerStatusResponse.getRetcode() > 0) {
						makeToast(brokerStatusResponse.getMsg());
					} else if (brokerStatusResponse.getRetcode() < 0) {
						makeToast(brokerStatusResponse.getMsg());
					}
				}

				@Override
				public void onFailure(int errorno, String strMsg) {
					if (errorno == 408) {
						makeToast(strMsg);
					} else {
						makeToast(strMsg);
					}
				}

				@Override
				public void onFinish() {
					if (tradingDialog != null)
						tradingDialog.dismiss();
					Logger.debug(TAG, "请求结束！");
				}
			});
			submitHttpRequest(postResult);
		}
	}

	public WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Logger.error(TAG, "call onJsAlert");

			// Replaces the WebView's own alert with a dialog; returning true tells the WebView it
			// has been handled.
			SimpleConfirmDialog dialog = new SimpleConfirmDialog(
					view.getContext());
			dialog.setMsg(message);
			dialog.setConfirmText("确定");
			dialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {

				@Override
				public void onConfirm() {
					// result.confirm() lets the page's script go on. onPageFinished is then called
					// by hand to close the loading dialog and stop the refresh.
					result.confirm();
					webViewClient.onPageFinished(view, url);
				}

				@Override
				public void onCancel() {

				}
			});
			// With no cancel button, confirm is the only way to close the dialog, so result is
			// always confirmed.
			dialog.noCancelButton();
			dialog.show();
			return true;
		};
	};

	public WebViewClient webViewClient = new WebViewClient() {

		// A single dialog is created lazily with no request attached and reused for every page
		// load.
		ProgressDialog tradingDialog;

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.info(TAG, "onPageStarted");
			if (tradingDialog == null) {
				tradingDialog = getProcessingView(null);
			}
			// The isShowing check stops redirects and nested loads from showing it again.
			if (tradingDialog != null && !tradingDialog.isShowing()) {
				tradingDialog.show();
			}
		};

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (tradingDialog != null && tradingDialog.isShowing()) {
				tradingDialog.dismiss();
			}
			Logger.info(TAG, "onReceivedError");
		};

		public void onPageFinished(WebView view, String url) {
			Logger.info(TAG, "onPageFinished");
			if (tradingDialog != null && tradingDialog.isShowing()) {
				tradingDialog.dismiss();
			}
			stopRefresh();
		};

		public boolean shouldOverrideUrlLoading(WebView view,
				final String url) {
			// The method always returns true, so the WebView never loads a URL itself; every load
			// goes through view.loadUrl here.
			if (!SimpleWebViewFragment.this.onShouldOverrideUrlLoading(view,
					url)) {
				view.loadUrl(url);
			} else {
				// A claimed URL that does not match the regex is simply loaded like any other.
				if (!StringUtils.isEmpty(url)
						&& !StringUtils.isEmpty(browserCheckRegex)
						&& StringUtils
								.containsStringRegex(url, browserCheckRegex)) {
					SimpleConfirmDialog dialog = new SimpleConfirmDialog(
							getActivity());
					if (TextUtils.isEmpty(alertMsg)) {
						dialog.setMsg("操作成功");
					} else {
						dialog.setMsg(alertMsg);
					}
					dialog.setConfirmText("确定");
					dialog.noCancelButton();
					dialog.setConfirmListener(new SimpleConfirmDialog.SimpleConfirmListener() {

						@Override
						public void onConfirm() {
							try {
								Logger.error(TAG, "call back -> " + url);
								URL temp = new URL(url);
								// A URL without a query makes query null, so split throws; the
								// exception is caught below and no post is made.
								String query = temp.getQuery();
								String[] params = query.split("&");
								Map<String, String> map = new HashMap<String, String>();
								for (String s : params) {
									if (!StringUtils.isEmpty(s)) {
										// Only pairs with exactly one '=' are kept and their
										// values are URL-decoded: a query "a=1&b=x%20y&c&d=e=f"
										// yields a="1" and b="x y".
										String[] temps = s.split("=");
										if (temps.length == 2) {
											String value = URLDecoder.decode(
													temps[1], "utf8");
											map.put(temps[0], value);
										}
									}
								}
								postResult(map);
							} catch (Exception e) {
								Logger.info(TAG, "invalid url : " + url, e);
							}
						}

						@Override
						public void onCancel() {

						}
					});
					dialog.show();
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		};
	};
	private String browserMethod;
	private String browserUrl;
	private String browserParams;

	private void openBrowser(String method, String url, String param,
			String alertMsg) {
		this.browserMethod = method;
		this.browserUrl = url;
		this.browserParams = param;
		this.alertMsg = alertMsg;
		// Only the exact lowercase "post" sends param as the request body; any other method, null
		// included, loads the page by GET.
		if ("post".equals(method)) {
			webView.postUrl(url, EncodingUtils.getBytes(
					param, "BASE64"));
		} else {
			if (!StringUtils.isEmpty(param)) {
				// A non-empty param is turned into a query string by transToGetParams and appended
				// after "?".
				String u = url + "?" + StringUtils.transToGetParams(param);
				Logger.error(TAG, "get->" + u);
				webView.loadUrl(u);
			} else {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	protected void onQueryType(QueryTypeResponse response, String alertMsg,
			String... postUrl) {
		QueryTypeResponse.Data data = response.getData();
		if (data != null) {
			// An empty varargs array, as from doPreQuery, leaves the previous browserPostUrl in
			// place.
			if (postUrl != null && postUrl.length > 0) {
				browserPostUrl = postUrl[0];
			}
			browserCheckRegex = response.getData().getCallUrl();
			openBrowser(data.getMethod(), data.getUrl(), data.getParam(),
					alertMsg);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only while the WebView has history. Both the down and up events are
		// consumed, but only ACTION_UP navigates, so one press goes back one page.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					webView.goBack();
				}
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onRefresh() {
		// Repeats the last load with the saved arguments; webViewClient's onPageFinished later
		// calls stopRefresh.
		openBrowser(browserMethod, browserUrl, browserParams, alertMsg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops loading and detaches the WebView from its parent before destroy(). Any exception
		// here is swallowed, including a cast failure when the parent is not a LinearLayout.
		if (webView != null) {
			try {
				webView.stopLoading();
				LinearLayout parent = (LinearLayout) webView.getParent();
				if (parent != null) {
					parent.removeView(webView);
				}
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception ignore) {
			}
		}
	}
}
