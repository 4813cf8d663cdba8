package com.jalvirex.mobile.account_pa.utils;

import android.annotation.TargetApi;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Logs each callback under the tag "ydh" and then hands it to the default WebChromeClient, so page
 * behaviour does not change.
 */
public class TestWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView arg0, String arg1, String arg2,
			JsResult arg3) {
		Log.i("ydh", "onJsAlert");
		// Returning the super result keeps the default alert handling.
		return super.onJsAlert(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
			JsResult arg3) {
		Log.i("ydh", "onJsConfirm");
		return super.onJsConfirm(arg0, arg1, arg2, arg3);
	}

	@TargetApi(8)
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// The message object is logged, not just the text, and the super result is returned.
		Log.i("ydh", consoleMessage.toString());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onCloseWindow(WebView arg0) {
		Log.i("ydh", "onCloseWindow");
		super.onCloseWindow(arg0);
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// Only the callback name is logged here; message, line and source are not.
		Log.i("ydh", "onConsoleMessage");
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
			Message resultMsg) {
		Log.i("ydh", "onCreateWindow");
		// The default returns false, so no new window is created.
		return super.onCreateWindow(view, dialog, userGesture, resultMsg);
	}

	@Override
	public boolean onJsBeforeUnload(WebView arg0, String arg1, String arg2,
			JsResult arg3) {
		Log.i("ydh", "onJsBeforeUnload");
		return super.onJsBeforeUnload(arg0, arg1, arg2, arg3);
	}

	@Override
	public boolean onJsPrompt(WebView arg0, String arg1, String arg2, String arg3,
			JsPromptResult arg4) {
		Log.i("ydh", "onJsPrompt");
		return super.onJsPrompt(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public void onReceivedTitle(WebView arg0, String arg1) {
		Log.i("ydh", "onReceivedTitle");
		super.onReceivedTitle(arg0, arg1);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Log.i("ydh", "onProgressChanged");
		// Logged on every progress step, so this runs many times for each page load.
		super.onProgressChanged(view, newProgress);
	}

}
