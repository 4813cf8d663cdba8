/*
 * Holds one finished HTTP response in memory: status code, raw body bytes, header map and status
 * message. It decodes the body to text using the charset named in its Content-Type header, falling
 * back to UTF8.
 */
package com.quanorio.stock.trade.net.reponse;

import com.quanorio.stock.trade.logs.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http 返回的基本实现
 */


public class BasicHttpResponse extends HttpResponse {

	private int code;
	private byte[] body;
	/**
	 * The constructor copies caller headers into this map, and a null map leaves it empty, so
	 * lookups never run against a null map.
	 */
	private Map<String, List<String>> responseHeader=new HashMap<String, List<String>>();
	private String responseMsg;
	private static final String TAG=BasicHttpResponse.class.getName();

	public BasicHttpResponse(int code, byte[] body,
			Map<String, List<String>> responseHeader, String responseMsg) {
		super();
		this.code = code;
		this.body = body;
		if(responseHeader!=null)this.responseHeader.putAll(responseHeader);
		this.responseMsg = responseMsg;
	}

	/**
	 * Used for responses with no body or headers; getResponseContent then returns null.
	 */
	public BasicHttpResponse(int code, String responseMsg) {
		this(code,null,null,responseMsg);
	}

	@Override
	public void setResponseBody(byte[] body) {
		this.body = body;
	}


	@Override
	public byte[] getResponseBody() {
		return body;
	}


	@Override
	public String getResponseCharset() {
		return getResponseCharset(responseHeader.get(CONTENT_TYPE));
	}


	@Override
	public String getResponseContent() {
		String content = null;
		if (body == null) {
			return null;
		}

		// If the charset named by the header is unknown to Java, the error is logged and null is
		// returned.
		try {
			content = new String(body, getResponseCharset(responseHeader
					.get(CONTENT_TYPE)));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e.getMessage(), e);
		}
		return content;
	}

	@Override
	public int getStatusCode() {
		return code;
	}


	/**
	 * Lookup is by exact key in a HashMap, so the name's case must match the stored key.
	 */
	@Override
	public List<String> getResponseProperty(String propertyName) {
		return responseHeader.get(propertyName);
	}


	@Override
	public String getResponseMsg() {
		return responseMsg;
	}


}
