/*
 * Represents the result of an HTTP request: a state code taken from the constants below, the
 * request that produced it, and an optional continuation request for resuming a partial download.
 * The fields are set only in the constructors. Subclasses implement createSameResponse, which
 * HttpThread calls to build a per-request copy of a finished response for each duplicate request
 * that shares it.
 */
package com.pingan.core.happy.http;

public abstract class HttpResponse {

	private int mStateCode;
	private HttpRequest mHttpTask;
	/**
	 * Stays null unless the three-argument constructor is given a non-null continuation request.
	 */
	private HttpRequest mHttpContinueTask;

	/**
	 * <b>成功获取数据</b>
	 */
	public static final int STATE_SUCCESS = 0;

	/**
	 * <b>失败</b>
	 */
	public static final int STATE_FAILED = 1;

	/**
	 * <b>请求错误</b>
	 */
	public static final int STATE_HTTP_FALSE = 2;

	/**
	 * <b>读取数据错误</b>
	 */
	public static final int STATE_READ_FALSE = 3;

	/**
	 * <b>内存不足</b>
	 */
	public static final int STATE_MEMORY_NOT_ENOUGH = 4;

	/**
	 * <b>建立请求之前发生错误</b>
	 */
	public static final int STATE_CREATE_REQUEST_ERROR = 5;

	/**
	 * <b>断点下载超时,可以从开头下载</b>
	 */
	public static final int STATE_DOWNLOAD_TIME_OUT = 6;

	/**
	 * <b>2g,3g,wifi都不能联网</b>
	 */
	public static final int STATE_NETWORK_ENABLE = 101;

	/**
	 * <b>网络请求超时</b>
	 */
	public static final int STATE_NETWORK_TIMEOUT = 102;

	/**
	 * Leaves the continuation request null, so getHttpContinueRequest returns null and the caller
	 * restarts from the beginning.
	 */
	public HttpResponse(int mStateCode, HttpRequest mHttpTask) {
		this.mStateCode = mStateCode;
		this.mHttpTask = mHttpTask;
	}

	public HttpResponse(int mStateCode, HttpRequest mHttpTask,
			HttpRequest mContinueHttpTask) {
		this.mStateCode = mStateCode;
		this.mHttpTask = mHttpTask;
		this.mHttpContinueTask = mContinueHttpTask;
	}

	/**
	 <b>获取断点请求对象,以继续获取更新</b>
	 * @return 如果返回为null则表示没有获取到断点请求对象,不做之后操作,重新从头开始下载<br>
	 * 如果不为null则表示存在断点请求,开始发送新的请求以从文件尾部继续下载<br>
	 */
	public HttpRequest getHttpContinueRequest() {
		return mHttpContinueTask;
	}

	@Override
	public String toString() {
		// The request must be non-null, or this throws NullPointerException.
		return "mStateCode:" + mStateCode + "  url:" + mHttpTask.getUrl();
	}

	/**
	 * The argument is a request, despite its name. It is the duplicate request the new response
	 * should belong to.
	 */
	public abstract HttpResponse createSameResponse(HttpRequest httpResponse);

	public int getStateCode() {
		return mStateCode;
	}

	public HttpRequest getHttpRequest() {
		return mHttpTask;
	}

}
