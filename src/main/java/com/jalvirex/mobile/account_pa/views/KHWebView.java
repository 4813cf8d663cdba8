/*
 * Adds no behaviour: both constructors pass straight to BaseWebView, and the two-argument one is
 * the one layout inflation calls.
 */
package com.jalvirex.mobile.account_pa.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.core.happy.webview.BaseWebView;

/**
 * The web view of the account-opening pages: the module framework's BaseWebView, whose
 * callJSDirectly the native screens use to answer the pages.
 */
public class KHWebView extends BaseWebView {
	public KHWebView(Context context) {
		super(context);
	}

	public KHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
