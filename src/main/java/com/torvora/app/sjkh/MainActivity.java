package com.torvora.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvora.app.sjkh.common.ResourceUtil;
import com.torvora.app.sjkh.ui.SingleVideo2Activity;
import com.torvora.app.sjkh.ui.SingleVideoActivityAnychat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the account-opening plugin (CRH): its web pages in one web view. The host passes the
 * TYPE and CHANNEL extras; the first page is the "crh_start_url" setting (preferences
 * "crh_sdk", else the string resource of that name) with type and channel added as query
 * parameters. The pages start the one-way video recording through the "crhsdk" bridge, and the
 * video screens answer them through callJSFunc on the open instance (getA).
 */
public class MainActivity extends Activity {
	public enum CRHParam {
		TYPE("type"), CHANNEL("channel");

		private final String name;

		CRHParam(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static MainActivity sActivity;
	private WebView mWebView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** The open plugin screen, or null when none is open. */
	public static MainActivity getA() {
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		ResourceUtil.init(this);
		String start = getSharedPreferences("crh_sdk", MODE_PRIVATE).getString("crh_start_url", null);
		if (TextUtils.isEmpty(start)) {
			start = getString(ResourceUtil.getId("string", "crh_start_url"));
		}
		Uri url = Uri.parse(start).buildUpon()
				.appendQueryParameter(CRHParam.TYPE.getName(), String.valueOf(getIntent().getIntExtra(CRHParam.TYPE.getName(), 0)))
				.appendQueryParameter(CRHParam.CHANNEL.getName(), String.valueOf(getIntent().getStringExtra(CRHParam.CHANNEL.getName())))
				.build();
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new Bridge(), "crhsdk");
		setContentView(mWebView);
		mWebView.loadUrl(url.toString());
	}

	/** Runs the script in the current page (on the main thread). */
	public void callJSFunc(final String script) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					mWebView.loadUrl("javascript:" + script);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (sActivity == this) {
			sActivity = null;
		}
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the one-way video screen. args holds uploadUrl, cookieName, cookieDomain and texts
	 * (the lines to read aloud); with serverAddress (and serverPort, roomId) the recording runs on
	 * the video server, otherwise on the device. The result comes back through finishSVideo.
	 */
	void startSingleVideo(String args) throws JSONException {
		JSONObject json = new JSONObject(args);
		JSONArray texts = json.optJSONArray("texts");
		String[] lines = new String[texts == null ? 0 : texts.length()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = texts.optString(i);
		}
		SingleVideo2Activity.uploadUrl = json.optString("uploadUrl");
		SingleVideo2Activity.cookieName = json.optString("cookieName");
		SingleVideo2Activity.cookieDomain = json.optString("cookieDomain");
		SingleVideo2Activity.readingTexts = lines;
		Intent intent;
		if (json.has("serverAddress")) {
			SingleVideoActivityAnychat.serverAddress = json.optString("serverAddress");
			SingleVideoActivityAnychat.serverPort = json.optInt("serverPort", SingleVideoActivityAnychat.serverPort);
			SingleVideoActivityAnychat.roomId = json.optInt("roomId", SingleVideoActivityAnychat.roomId);
			SingleVideoActivityAnychat.uploadUrl = SingleVideo2Activity.uploadUrl;
			SingleVideoActivityAnychat.cookieName = SingleVideo2Activity.cookieName;
			SingleVideoActivityAnychat.cookieDomain = SingleVideo2Activity.cookieDomain;
			SingleVideoActivityAnychat.readingTexts = lines;
			intent = new Intent(this, SingleVideoActivityAnychat.class);
		} else {
			intent = new Intent(this, SingleVideo2Activity.class);
		}
		startActivity(intent);
	}

	private class Bridge {
		@JavascriptInterface
		public void startSingleVideo(final String args) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						MainActivity.this.startSingleVideo(args);
					} catch (JSONException e) {
						Toast.makeText(MainActivity.this, "视频参数错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
