/*
 * Page-to-native calls whose parameters are all strings, so values such as tip's times or
 * request's headerJson arrive as text and each implementation parses them itself.
 */
package com.jalvirex.mobile.account_pa.js;

/**
 * The calls every opening page may make on its web view's bridge object.
 */
public interface BaseWebViewJsI {
	void back(String param1, String param2, String param3);

	void forward(String param1, String param2, String param3);

	void request(String url, String method, String headerJson, String paramData, String dataName, String dataValue);

	void hideSysKeyboard(String param1);

	void tip(String str, String times, String callback);

	void alert(String msg, String btn, String title, String callback);

	void confirm(String msg, String btnOk, String btnCancel, String title, String callbackOK, String callbackCancel);

	void TDOnEvent(String eventId, String eventLabel, String extendLabelField, String extendLabelValue);
}
