/*
 * Static URL helpers used before a request is sent. hasProtocol is checked first by the others;
 * getRequestURLParam turns a parameter map into a form-encoded query; initURL attaches that query;
 * getHostFromUrl cuts a URL down to its origin, which HttpCookie then reduces to the bare host.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers of the HTTP frame: protocol test, query building and host extraction.
 */
public class HttpHelper {
	private static final String TAG = HttpHelper.class.getSimpleName();

	/** True when the text starts with a scheme such as http:// or file://. */
	public static boolean hasProtocol(String url) {
		return url != null && url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*");
	}

	/**
	 * Form-encodes a map as k1=v1&k2=v2 (UTF-8); a String is returned as it is, anything else
	 * gives "".
	 */
	public static String getRequestURLParam(Object param) {
		// A String is taken as already encoded and is not escaped again.
		if (param instanceof String) {
			return (String) param;
		}
		StringBuilder sb = new StringBuilder();
		if (param instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) param).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are turned into text by string concatenation, and a null value
				// becomes empty, e.g. {a=1, b=null, c="x y"} gives a=1&b=&c=x+y in the map's
				// iteration order.
				sb.append(encode("" + e.getKey())).append('=')
						.append(encode(e.getValue() == null ? "" : "" + e.getValue()));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * The URL with the parameters appended as a query (after '?' or '&'); null for a URL without
	 * protocol.
	 */
	public static String initURL(String url, Object param, String tag) {
		if (!hasProtocol(url)) {
			PALog.e(TAG, "httpFrame " + tag + " url has no protocol: " + url);
			return null;
		}
		// A null param, or one that encodes to "", leaves the URL unchanged.
		String query = param == null ? "" : getRequestURLParam(param);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/** scheme://host[:port] of a URL, or the text itself when it has no protocol. */
	public static String getHostFromUrl(String url) {
		if (!hasProtocol(url)) {
			return url;
		}
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url : url.substring(0, end);
	}
}
