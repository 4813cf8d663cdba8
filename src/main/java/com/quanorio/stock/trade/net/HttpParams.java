/*
 * Holds the two request timeouts; getDefaultHttpParams builds a new object on each call, so
 * setting one caller's timeouts never changes another's.
 */
package com.quanorio.stock.trade.net;

/**
 * Timeouts of the trade HttpURLConnection requests (HttpGet, HttpPost), in milliseconds. The
 * defaults are the 15 s that OkHttpManager also uses.
 */
public class HttpParams {
	/**
	 * 15000 ms is 15 s; both timeouts start from it.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;

	private int connectionTimeout = DEFAULT_TIMEOUT;
	private int socketTimeout = DEFAULT_TIMEOUT;

	public static HttpParams getDefaultHttpParams() {
		return new HttpParams();
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
}
