package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * The payload is a String, byte[], JSONObject or PAHashMap, depending on the request's result type
 * and on what parsing succeeded.
 */
public class HttpActionResponse extends HttpResponse {

	/**
	 * <b>服务器返回数据的对象,服务器返回数据流转化成:String or byte[] or JSONObject</b>
	 * @see {@link HttpActionRequest#RESULT_TYLE_STRING}
	 * @see {@link HttpActionRequest#RESULT_TYLE_BYTES}
	 * @see {@link HttpActionRequest#RESULT_TYLE_NORMAL}
	 */
	private Object mResponseData;

	protected HttpActionResponse(int pStateCode, HttpRequest mHttpTask) {
		super(pStateCode, mHttpTask);
	}

	protected HttpActionResponse(int pStateCode, HttpRequest mHttpTask,
			Object responseData) {
		super(pStateCode, mHttpTask);
		mResponseData = responseData;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpTask) {
		// Merged duplicate requests get null from onHttpFinish when a handler or thread is
		// involved.
		return null;
	}

	/**
	 * <b>服务器返回数据的对象,服务器返回数据流转化成:String or byte[] or JSONObject</b>
	 * @see {@link HttpActionRequest#RESULT_TYLE_STRING}
	 * @see {@link HttpActionRequest#RESULT_TYLE_BYTES}
	 * @see {@link HttpActionRequest#RESULT_TYLE_NORMAL}
	 * @see {@link #STATE_SUCCESS}
	 */
	public Object getResponseData() {
		return mResponseData;
	}

	@Override
	public String toString() {
		// Only STATE_SUCCESS shows the payload; every other code prints a generic failure message
		// without the code.
		if (getStateCode() == HttpActionResponse.STATE_SUCCESS) {
			return "接口请求成功     " + "接口返回数据为:" + mResponseData;
		} else {
			return "接口请求失败";
		}
	}
}
