/*
 * Keeps a process-wide map from host name to that host's cookies (name to value, in arrival
 * order). getResponseCookies reads a response's Set-Cookie headers into it, and getRequestCookies
 * joins a host's entries into Cookie header text. Both methods lock the outer map, so request
 * threads can share it. Attributes such as path, expiry and domain are dropped, and entries are
 * kept until the process ends.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.log.PALog;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies of the HTTP frame, kept in memory per host: Set-Cookie headers of a response are
 * stored, and requests to the same host send them back.
 */
public class HttpCookie {
	private static final String TAG = HttpCookie.class.getSimpleName();
	private static final Map<String, Map<String, String>> sCookies = new LinkedHashMap<String, Map<String, String>>();

	public static void getResponseCookies(HttpURLConnection connection, String tag) {
		// Without Set-Cookie headers nothing is stored and nothing is logged.
		List<String> headers = connection.getHeaderFields().get("Set-Cookie");
		if (headers == null) {
			return;
		}
		String host = connection.getURL().getHost();
		synchronized (sCookies) {
			Map<String, String> hostCookies = sCookies.get(host);
			if (hostCookies == null) {
				hostCookies = new LinkedHashMap<String, String>();
				sCookies.put(host, hostCookies);
			}
			for (String header : headers) {
				// Keeps only the name=value before the first ';', e.g. "sid=abc; Path=/; HttpOnly"
				// stores sid as abc; a later cookie of the same name replaces it. A pair without
				// '=' or with an empty name (eq 0) is skipped.
				String pair = header.split(";", 2)[0].trim();
				int eq = pair.indexOf('=');
				if (eq > 0) {
					hostCookies.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		PALog.d(TAG, "httpFrame " + tag + " cookies of " + host + ": " + headers);
	}

	/** The Cookie header text for the URL's host, or null when none is stored. */
	public static Object getRequestCookies(String url, String tag) {
		String host = HttpHelper.getHostFromUrl(url);
		host = host.substring(host.indexOf("://") + 3);
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		synchronized (sCookies) {
			Map<String, String> hostCookies = sCookies.get(host);
			if (hostCookies == null || hostCookies.isEmpty()) {
				return null;
			}
			// Entries are joined as "a=1; b=2" in insertion order.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : hostCookies.entrySet()) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
			return sb.toString();
		}
	}
}
