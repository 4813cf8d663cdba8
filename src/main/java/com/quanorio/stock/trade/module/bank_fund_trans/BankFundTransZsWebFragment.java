/*
 * WebView page used for either tab of the transfer container; its role is set through setType
 * before it is attached. Once the activity is created it turns on JavaScript, turns off the cache
 * and attaches the inherited clients and key listener. Only when getTradeModel(3) returns 2 does
 * it start the transfer or history flow and make the web view stub visible. For the transfer type,
 * every URL load is claimed here instead of being passed to the superclass.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanorio.stock.trade.fragments.SimpleWebViewFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.widgets.WebViewStub;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class BankFundTransZsWebFragment extends SimpleWebViewFragment implements View.OnClickListener {

	private static final String TAG = BankFundTransZsWebFragment.class.getName();
	public static final int TYPE_TRANS = 0;
	public static final int TYPE_HISTORY = 1;
	/**
	 * -1 matches neither type, so no flow is started even in trade model 2.
	 */
	private int type = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");
		View currentView = inflater.inflate(LayoutRes.trade_fragment_trans_zs_web, container, false);

		return currentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		// webViewStub and webView are inherited fields that the superclass callbacks also use.
		webViewStub = (WebViewStub) view.findViewById(IdRes.webViewStub);
		webView = webViewStub.getWebView();

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		// This fragment, through its superclass, receives key events from the web view.
		webView.setOnKeyListener(this);
		int mTradeModel = getTradeModel(3);
		if (mTradeModel == 2) {
			if (type == TYPE_TRANS) {
				// The stub is made visible only in this branch; in other trade models nothing is
				// loaded here.
				doPreTrans(1);
			} else if (type == TYPE_HISTORY) {
				doPreQuery("EXCHANGE");
			}
			webViewStub.setVisibility(View.VISIBLE);
		}

	}

	public void setType(int type) {
		// Read in onActivityCreated and on every URL load, so it must be set before the fragment
		// is attached.
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.nav_left) {
			back();
		}
	}

	@Override
	protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
		if (type == TYPE_TRANS) {
			// Returns true for every URL without calling the superclass; the history type defers
			// to it.
			return true;
		}
		return super.onShouldOverrideUrlLoading(view, url);
	}

}
