/*
 * Sends a blocking POST with a string body over HttpURLConnection and returns the reply held in
 * memory. doRequest opens the connection for the scheme the connection manager resolves, applies
 * timeouts, default headers and then per-request headers, writes the body and reads the response.
 * abort shares the canceled flag and the in, out and urlConnection fields with doRequest and may
 * run from another thread. The body is re-encoded only when the Content-Type property is exactly
 * application/x-www-form-urlencoded; otherwise it is sent as given.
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http POST 请求
 */
public class HttpPost extends HttpRequest {

	private static final String REQUEST_METHOD = "POST";
	private static final String TAG = "HttpPost";
	/**
	 * Must be set before doRequest runs; it is written out in requestCharset.
	 */
	private String postData;
	// 请求编码
	private String requestCharset = "utf8";
	private OutputStream out = null;
	private InputStream in = null;
	private ConnectionManager connManager;

	public HttpPost(String url) {
		super(url);
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getPostData() {
		return postData;
	}

	@Override
	public String getRequestMethod() {
		return REQUEST_METHOD;
	}

	@Override
	public void abort() {
		// The flag is set first so the read loop exits when it next checks it; the streams and the
		// connection are then closed from the calling thread.
		this.canceled = true;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger.error(TAG, "inputstream close error!", e);
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Logger.error(TAG, "outputstream close error!", e);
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
	public HttpResponse doRequest() throws IOException {
		Logger.error(TAG, "HttpPost Begin url  --> " + requestUrl);
		// Only the length of the post body is written to the log.
		Logger.error(TAG, "HttpPost Data length --> "
				+ (postData == null ? 0 : postData.length()));
		try {
			URL url = new URL(this.requestUrl);
			SchemeRegistry.Scheme scheme = this.connManager.getScheme(url);
			if (scheme == null) {
				throw new RuntimeException("scheme '" + url.getProtocol()
						+ "' not registed!!");
			}
			if (scheme.getName().equals("https")) {
				urlConnection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) urlConnection).setRequestMethod("POST");
				((HttpsURLConnection) urlConnection)
						.setSSLSocketFactory((SSLSocketFactory) scheme
								.getSocketFactory());
				((HttpsURLConnection) urlConnection)
						.setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String host,
									SSLSession session) {
								Logger.debug(TAG, "HttpPost Warning: URL Host: "
										+ host + " vs. "
										+ session.getPeerHost());
								return HttpsURLConnection.getDefaultHostnameVerifier()
										.verify(host, session);
							}
						});
			} else if (scheme.getName().equals("http")) {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("POST");
			}

			urlConnection.setConnectTimeout(this.connManager.getHttpParams()
					.getConnectionTimeout());
			urlConnection.setReadTimeout(this.connManager.getHttpParams()
					.getSocketTimeout());
			// As in HttpGet, per-request headers override defaults by key; this must happen before
			// getOutputStream connects, because request properties cannot be changed after
			// connecting and the Content-Type check below reads them.
			this.addDefaultHttpHeader(getCxt());
			for (HttpHeader h : headerList) {
				this.urlConnection.setRequestProperty(h.getKey(), h.getValue());
			}
			Logger.error(TAG,
					"HttpGet HttpHeader--> " + urlConnection.getRequestProperties());

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			out = urlConnection.getOutputStream();

			// Exact, case-sensitive match: a value with a charset suffix, such as the one
			// updateAccessToken sets, takes the else branch and is sent unchanged.
			if ("application/x-www-form-urlencoded".equals(this.urlConnection
					.getRequestProperty("Content-Type"))) {
				StringBuilder dataBuilder = new StringBuilder();
				// Each name=value pair is rebuilt with only the value URL-encoded in
				// requestCharset, and pairs that do not split into exactly two parts are dropped.
				// Example: "q=a b&x&k=1=2" becomes "q=a+b", since x has one part and k=1=2 has
				// three.
				String paramArr[] = this.postData.split("&");
				if (paramArr != null) {
					for (String p : paramArr) {
						String subParams[] = p.split("=");
						if (subParams != null && subParams.length == 2) {
							dataBuilder
									.append("&")
									.append(subParams[0])
									.append("=")
									.append(URLEncoder.encode(subParams[1],
											this.requestCharset));
						}
					}
				}
				// substring(1) removes the leading & that the loop puts before every pair.
				out.write(dataBuilder.substring(1).getBytes(requestCharset));
			} else {
				out.write(postData.getBytes(requestCharset));
			}
			out.flush();
			// The body stream is closed before the response is requested; the finally block also
			// closes it if an exception came first.
			out.close();

			int hasReadLength = 0;
			in = urlConnection.getInputStream();
			byte[] cbuff = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads the raw canceled field rather than isCanceled, so the loop itself sends no
			// cancel message.
			while (!canceled) {
				hasReadLength = in.read(cbuff);
				if (hasReadLength == -1) {
					break;
				}
				bos.write(cbuff, 0, hasReadLength);
			}
			in.close();
			if (canceled) {
				// Unlike HttpGet, a cancel during reading yields a response with status -2 instead
				// of null; the partial body is discarded.
				return new BasicHttpResponse(-2, "请求取消！");
			}
			byte[] resposeData = bos.toByteArray();
			Logger.error(TAG,
					"HttpPost End Data --> " + new String(resposeData, "utf8"));
			// Status, headers and message are read before the finally block disconnects.
			return new BasicHttpResponse(urlConnection.getResponseCode(),
					resposeData, urlConnection.getHeaderFields(),
					urlConnection.getResponseMessage());
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	@Override
	public void addDefaultHttpHeader(Context context) {
		// Needs urlConnection already opened, which is why doRequest calls it only after the
		// connection exists.
		List<HttpHeader> defaultHeader = HeaderManager.createHeader();
		for (HttpHeader h : defaultHeader) {
			this.urlConnection.setRequestProperty(h.getKey(), h.getValue());
		}
	}

}
