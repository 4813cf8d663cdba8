/*
 * Builds request URLs by putting a base address in front of relative paths and then appending
 * query parameters. getFormatGetUrl always uses the fixed HOST and PORT. The WithDomain variants
 * instead prefer the login user's request domain, then a broker-specific host, and finally HOST.
 * The convenience overloads put userId, sessionId, accountId and passportId (taken from
 * AppInfo.jrjUserSSoid) into a HashMap and delegate to the map-based builders.
 */
package com.quanorio.stock.trade.net;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 * http通信基础配置
 * 
 */
public final class HttpConfig {
	public static final String TAG = "HttpConfig";
	public static final String HTTP_PROTOCOL = "https";
	public static final int PORT = 443;
	public static final String HOST = "t.trade-service.example";
	public static final String PING_AN_HOST = "broker.cloud-service.example";
	public static final boolean isTest = false;
	/** 请求接口参数统一格式 */
	public static final String PROTOCOL = "v2";
	/** 请求接口参数统一格式 */
	public static final String PROTOCOL_V3 = "v3";

	/**
	 * The "Post" variants add only passportId, yet they still produce a query-string URL.
	 */
	public static String getFormatPostUrl(String fatherurl) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrl(fatherurl, map);
	}

	public static String getFormatGetUrl(String fatherurl, String user_session_id, String session_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_session_id);
		map.put("sessionId", session_id);
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrl(fatherurl, map);
	}

	public static String getFormatGetUrl(String fatherurl, String user_session_id, String session_id, String accountID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_session_id);
		map.put("sessionId", session_id);
		map.put("accountId", accountID);
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrl(fatherurl, map);
	}

	/**
	 * Values are appended as they are, with no URL encoding, and a null value is written as
	 * "null". Parameter order follows the map's iteration order, which HashMap does not define.
	 * Example: "/a" with {passportId=p} gives HTTP_PROTOCOL + "://" + HOST +
	 * ":443/a?passportId=p".
	 */
	public static String getFormatGetUrl(String fatherurl, Map<String, ?> params) {
		StringBuilder builder = new StringBuilder();
		// URL:port/fatherurl?key=value&key=value&key=value...
		if (!fatherurl.startsWith("http")) {
			builder.append(HTTP_PROTOCOL).append("://").append(HOST).append(":").append(PORT);
		}
		builder.append(fatherurl);
		if (params != null && !params.isEmpty()) {
			// boo marks the first entry: it gets "?" and every later one gets "&", regardless of
			// what fatherurl already contains.
			boolean boo = true;
			Set<? extends Entry<String, ?>> entrys = params.entrySet();
			for (Entry<String, ?> entry : entrys) {
				if (boo) {
					builder.append("?");
					boo = false;
				} else {
					builder.append("&");
				}
				builder.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return builder.toString();
	}

	// 拼装带域名的url参数
	public static String getFormatGetUrlWithDomain(String fatherurl, String user_session_id, String session_id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_session_id);
		map.put("sessionId", session_id);
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrlWithDomain(fatherurl, map);
	}

	public static String getFormatPostUrlWithDomain(String fatherurl) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrlWithDomain(fatherurl, map);
	}

	public static String getFormatGetUrlWithDomain(String fatherurl, String user_session_id, String session_id, String accountID) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", user_session_id);
		map.put("sessionId", session_id);
		map.put("accountId", accountID);
		map.put("passportId", AppInfo.jrjUserSSoid);
		return getFormatGetUrlWithDomain(fatherurl, map);
	}

	/**
	 * Same query building as getFormatGetUrl; only the choice of base address differs.
	 */
	public static String getFormatGetUrlWithDomain(String fatherurl, Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		JRJAppApplication application = JRJAppApplication.getInstance();
		Logger.verbose(TAG, "getFormatGetUrlWithDomain application->"+application);
		// URL:port/fatherurl?key=value&key=value&key=value...
		if (!fatherurl.startsWith("http")) {
			// A non-empty request domain from the login user is used as the entire prefix, exactly
			// as stored.
			if(application!=null&&!StringUtils.isEmpty(application.getLoginUser().getRequestDomain())){
				builder.append(application.getLoginUser().getRequestDomain());
			}else if ("PAZQ".equals(application.getLoginUser().getBroker())) {
				builder.append(HTTP_PROTOCOL).append("://").append(PING_AN_HOST);
			} else {
				builder.append(HTTP_PROTOCOL).append("://").append(HOST).append(":").append(PORT);
			}
		}
		builder.append(fatherurl);
		if (params != null && !params.isEmpty()) {
			boolean boo = true;
			Set<Entry<String, String>> entrys = params.entrySet();
			for (Entry<String, String> entry : entrys) {
				if (boo) {
					builder.append("?");
					boo = false;
				} else {
					builder.append("&");
				}
				builder.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return builder.toString();
	}
}
