/*
 * Logs each WebView chrome callback at info level under one fixed tag, then hands it to the
 * WebChromeClient default, so page behavior is unchanged. For example, alerts and confirms still
 * get the default handling, and onCreateWindow still opens no new window.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.annotation.TargetApi;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TestWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsAlert");
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsConfirm");
		return super.onJsConfirm(view, url, message, result);
	}

	/**
	 * ConsoleMessage exists from API level 8. The whole object is logged through toString, where
	 * the other callbacks log only a fixed name.
	 */
	@TargetApi(8)
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.i("ydh", consoleMessage.toString());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onCloseWindow(WebView window) {
		Log.i("ydh", "onCloseWindow");
		super.onCloseWindow(window);
	}

	/**
	 * Older console overload: only its name is logged, not the message, line or source.
	 */
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		Log.i("ydh", "onConsoleMessage");
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
			Message resultMsg) {
		Log.i("ydh", "onCreateWindow");
		return super.onCreateWindow(view, dialog, userGesture, resultMsg);
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		Log.i("ydh", "onJsBeforeUnload");
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		Log.i("ydh", "onJsPrompt");
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		Log.i("ydh", "onReceivedTitle");
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Fires repeatedly while a page loads, so this logs once per progress step without the
		// value.
		Log.i("ydh", "onProgressChanged");
		super.onProgressChanged(view, newProgress);
	}

}
