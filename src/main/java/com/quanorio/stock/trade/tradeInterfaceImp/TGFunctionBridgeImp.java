/*
 * Default TGFunctionBridge with fixed answers: not debug, phone number needed, app always logged
 * in, user level 1, and a null WebView. Every action method has an empty body. The only exception
 * is the four-argument gotoWebViewActivity, which forwards to the empty three-argument overload.
 */
package com.quanorio.stock.trade.tradeInterfaceImp;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.quanorio.stock.trade.tradeInterface.TGFunctionBridge;

import java.util.Map;

public class TGFunctionBridgeImp implements TGFunctionBridge {
	@Override
	public boolean isLogDebug() {
		// TODO 是否上测试环境
		return false;
	}

	@Override
	public boolean isPhoneNumberNeed() {
		return true;
	}

	@Override
	public void completePhoneNumber() {

	}

	@Override
	public boolean appCheckLogin() {
		return true;
	}

	@Override
	public void loginApp() {

	}

	@Override
	public void jrjShare(Activity activity, Map<String, String> params) {

	}

	@Override
	public void gotoOpinionDetail(String opinionId, String createrId) {

	}

	@Override
	public void gotoPortfolio(Context con) {

	}

	@Override
	public void exChangeTokenErrorCodeHandle(int configErrorCode) {
	}

	@Override
	public void gotoWebViewActivity(Context context, String url, String title, String token) {
		// Passes an empty title to the three-argument overload, and the token goes nowhere;
		// because that overload is empty, the call ends there.
		gotoWebViewActivity(context, url,"");
	}

	@Override
	public int getLevelType() {
		return 1;
	}

	@Override
	public void gotoWebViewActivity(Context context, String url, String title) {

	}

	@Override
	public WebView getWebView(Context context) {
		// Callers get null here and must handle it themselves, since no WebView is ever created.
		return null;
	}
}
