/*
 * Turns the header map from NetConfig.getHeaders(true) into a list of HttpHeader objects for a
 * request, keeping every entry except Content-Type.
 */
package com.quanorio.stock.trade.net;

import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.utils.NetConfig;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Header 管理
 * 
 */
public class HeaderManager {

	/**
	 * 生成Header 列表
	 */

	public static List<HttpRequest.HttpHeader> createHeader() {
		JRJAppApplication.getInstance();
		List<HttpRequest.HttpHeader> httpHeaders = new ArrayList<HttpRequest.HttpHeader>();
		Map<String, String> picMaps = NetConfig.getHeaders(true);
		// Content-Type is dropped before conversion, so the returned list never carries that
		// header.
		picMaps.remove("Content-Type");
		Iterator<Entry<String, String>> iterator = picMaps.entrySet().iterator();
		// The list follows the map's iteration order, one HttpHeader per remaining key.
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			httpHeaders.add(new HttpRequest.HttpHeader(entry.getKey(), entry.getValue()));
		}
		return httpHeaders;
	}

}
