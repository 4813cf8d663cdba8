/*
 * Performs a blocking GET over HttpURLConnection and returns the whole body held in memory as a
 * BasicHttpResponse. doRequest resolves the URL's scheme through the connection manager, opens an
 * HTTPS connection with that scheme's socket factory or a plain HTTP one, applies timeouts and
 * headers, then copies the stream into a buffer. abort shares the canceled flag and the in and
 * urlConnection fields with doRequest and may be called from another thread. setConnectionManager
 * has to be called before doRequest.
 */
package com.quanorio.stock.trade.net.request;

import android.content.Context;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.ConnectionManager;
import com.quanorio.stock.trade.net.HeaderManager;
import com.quanorio.stock.trade.net.SchemeRegistry;
import com.quanorio.stock.trade.net.reponse.BasicHttpResponse;
import com.quanorio.stock.trade.net.reponse.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http GET 请求
 */
public class HttpGet extends HttpRequest {

	private static final String REQUEST_METHOD = "GET";
	private static final String TAG = "HttpGet";
	private String requestCharset = "utf8";
	private InputStream in;
	private ConnectionManager connManager;

	public HttpGet(String url) {
		super(url);
	}

	@Override
	public String getRequestMethod() {
		return REQUEST_METHOD;
	}

	@Override
	public void abort() {
		// The flag is set before anything is closed so that the read loop in doRequest sees the
		// request as canceled on its next pass.
		this.canceled = true;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.error(TAG, "inputstream close error!", e);
			}
		}
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
	}

	@Override
	public void setConnectionManager(ConnectionManager connManager) {
		this.connManager = connManager;
	}

	@Override
	public void setRequestCharset(String requestCharset) {
		this.requestCharset = requestCharset;

	}

	@Override
	public void addDefaultHttpHeader(Context context) {
		// Writes onto the live connection, so it can only run after doRequest has opened
		// urlConnection; the Context argument is not read.
		List<HttpHeader> defaultHeader = HeaderManager.createHeader();
		for (HttpHeader h : defaultHeader) {
			this.urlConnection.setRequestProperty(h.getKey(), h.getValue());
		}

	}

	@Override
	public HttpResponse doRequest() throws IOException {
		Logger.error(TAG, "HttpGet Begin url --> " + requestUrl);
		try {
			URL url = null;
			url = new URL(this.requestUrl);
			// A null scheme means the protocol was never registered; HttpRequest.run catches the
			// RuntimeException as a generic Exception and reports it as a failure.
			SchemeRegistry.Scheme scheme = this.connManager.getScheme(url);
			if (scheme == null) {
				throw new RuntimeException("scheme '" + url.getProtocol()
						+ "' not registed!!");
			}
			if (scheme.getName().equals("https")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) urlConnection).setRequestMethod("GET");
				((HttpsURLConnection) urlConnection)
						.setSSLSocketFactory((SSLSocketFactory) scheme
								.getSocketFactory());
				((HttpsURLConnection) urlConnection)
						.setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String host,
									SSLSession session) {
								Logger.debug(TAG, "Warning: URL Host: " + host
										+ " vs. " + session.getPeerHost());
								// The verifier only logs the host pair and then defers to the
								// platform default verifier, so its verdict is the default one.
								return HttpsURLConnection.getDefaultHostnameVerifier()
										.verify(host, session);
							}
						});
			} else if (scheme.getName().equals("http")) {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
			}

			urlConnection.setConnectTimeout(this.connManager.getHttpParams()
					.getConnectionTimeout());
			urlConnection.setReadTimeout(this.connManager.getHttpParams()
					.getSocketTimeout());
			// Defaults go first and per-request headers after; setRequestProperty replaces an
			// existing key, so a header such as Content-Type added with addRequestHeader wins over
			// a default of the same name.
			this.addDefaultHttpHeader(getCxt());
			for (HttpHeader h : headerList) {
				this.urlConnection.setRequestProperty(h.getKey(), h.getValue());
			}			
			Logger.error(TAG,
					"HttpGet HttpHeader--> " + urlConnection.getRequestProperties());
			urlConnection.setDoInput(true);
			int hasReadLength = 0;
			in = urlConnection.getInputStream();
			byte[] cbuff = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (true) {
				hasReadLength = in.read(cbuff);
				if (hasReadLength == -1) {
					break;
				} else if (this.isCanceled()) {
					return null;
				}
				bos.write(cbuff, 0, hasReadLength);
			}
			in.close();
			byte[] resposeData = bos.toByteArray();
			// Decoded as UTF-8 for the log only; the returned response keeps the raw bytes.
			Logger.error(TAG, "response Data --> " + new String(resposeData, "utf8"));
			// The response code, headers and message are read here, before the finally block
			// disconnects.
			return new BasicHttpResponse(urlConnection.getResponseCode(),
					resposeData, urlConnection.getHeaderFields(),
					urlConnection.getResponseMessage());
		} finally {
			if (in != null) {
				in.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
