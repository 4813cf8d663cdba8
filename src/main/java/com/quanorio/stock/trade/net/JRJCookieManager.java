/*
 * Copies selected header values into the WebView cookie store as cookies for one URL and then
 * persists them. setCookies(url) uses the fixed name list with headers from
 * NetConfig.getHeaders(true), and clearCookie removes session cookies.
 */
package com.quanorio.stock.trade.net;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.quanorio.stock.trade.utils.NetConfig;

import java.util.Map;

/**
 * CookieManager管理类
 * 
 */
public class JRJCookieManager {
	/**
	 * Each name is looked up as a header key and, when present, becomes a cookie of the same name.
	 */
	public static final String[] cookieNameList = { "passportId", "accessToken", "productid", "paltid", "appver", "channelId" };//我们自己的cookie列表

	public static void setCookies(String url) {
		// A null or empty URL sets nothing.
		if (!TextUtils.isEmpty(url)) {
			JRJCookieManager.setCookies(url, JRJCookieManager.cookieNameList, NetConfig.getHeaders(true));
		}
	}

	public static void setCookies(String url, String[] cookieNameList, Map<String, String> headers) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (int i = 0; i < cookieNameList.length; i++) {
			// Names that are missing or mapped to null are skipped; a null header map sets no
			// cookies but still persists the store.
			if (headers != null && headers.get(cookieNameList[i]) != null) {
				String cookieValue = cookieNameList[i] + "=" + headers.get(cookieNameList[i]);
				cookieManager.setCookie(url, cookieValue);
			}
		}
		// API 21 and later persist with flush(), while older versions go through
		// CookieSyncManager.
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.flush();
		}else {
			CookieSyncManager.getInstance().sync();
		}
	}
	/**清除Cookie**/
	public static void clearCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Only cookies without an expiry are removed; persistent cookies remain.
		cookieManager.removeSessionCookie();
	}
}
