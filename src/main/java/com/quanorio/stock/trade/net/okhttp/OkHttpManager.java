/*
 * Turns app HttpRequest objects into OkHttp requests and runs them asynchronously on one shared
 * OkHttpClient. Static builders make GET requests (createRequest) and POST requests
 * (buildPostRequest), and both add the headers from HeaderManager. deliveryRequest enqueues the
 * call and keeps the Call on the HttpRequest so it can be cancelled later. It reports start,
 * result and finish to the request's HttpResponseListener from OkHttp's callback thread. The
 * client's TLS socket factory is built once, in the private constructor, from a certificate store
 * bundled as a raw resource.
 */
package com.quanorio.stock.trade.net.okhttp;

import android.content.Context;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HeaderManager;
import com.quanorio.stock.trade.net.reponse.BasicHttpResponse;
import com.quanorio.stock.trade.net.reponse.HttpResponse;
import com.quanorio.stock.trade.net.reponse.HttpResponseListener;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeLogUtils;
import com.quanorio.trade.base.TradeResponseFilter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.Resources2;

public class OkHttpManager {

	private OkHttpClient mOkHttpClient;
	private static String TAG="OkHttpManager";
	private static OkHttpManager okHttpManager;
	private final static int CONNECTION_TIME_OUT = 15000;

	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * that both saw null from each building its own client.
	 */
	public static OkHttpManager getInstance() {

		if (okHttpManager == null) {
			synchronized (OkHttpManager.class) {
				if (okHttpManager == null) {
					okHttpManager = new OkHttpManager();
				}
			}
		}
		return okHttpManager;
	}

	private OkHttpManager() {
		mOkHttpClient = new OkHttpClient();
		configHttpClient();
	}

	private void configHttpClient() {
		mOkHttpClient
				.setSslSocketFactory(getSSLContext(
						JRJAppApplication.getInstance()).getSocketFactory());
	}

	/**
	 * Builds a TLS context whose trust managers come from the BKS store in the raw resource,
	 * loaded with no password, so server certificates are checked against those bundled
	 * certificates rather than the platform defaults. Any failure, such as a missing resource or
	 * an unsupported store type, is rethrown unchecked, which makes the constructor and
	 * getInstance fail.
	 */
	private SSLContext getSSLContext(Context context) {
		try {
			KeyStore trustStore = KeyStore.getInstance("BKS");
			InputStream is = context.getResources().openRawResource(Resources2.RawRes.origin_cacerts);
			trustStore.load(is, null);
			TrustManagerFactory tmFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmFactory.init(trustStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmFactory.getTrustManagers(), null);
			// With logging on, the context is replaced by one built from the same store but seeded
			// with a fresh SecureRandom.
			if(Logger.isLogOpen())sslContext=getTestSSLContext(context);
			return sslContext;

		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}
	
	
	private  SSLContext getTestSSLContext(Context context) {
		try {
			//使用内置证书库校验证书
			KeyStore trustStore = KeyStore.getInstance("BKS");
			InputStream is = context.getResources().openRawResource(Resources2.RawRes.origin_cacerts);
			trustStore.load(is, null);
			TrustManagerFactory tmFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmFactory.init(trustStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmFactory.getTrustManagers(), new SecureRandom());
			return sslContext;
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * addHeader appends instead of replacing, so a name already on the builder ends up carrying
	 * both values.
	 */
	public static Request.Builder addHeaders(Request.Builder builder) {
		List<HttpRequest.HttpHeader> heades = HeaderManager.createHeader();
		Logger.error(TAG, "heades->"+heades);
		for (HttpRequest.HttpHeader entry : heades) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
		return builder;
	}

	public static Request createRequest(String url) {
		// An empty URL yields null instead of a request, so callers must check before passing it
		// on.
		if (StringUtils.isEmpty(url))
			return null;
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		addHeaders(builder);
		return builder.build();
	}


	public static Request buildPostRequest(String url, String mimeType, String postData) {

		Request.Builder builder = new Request.Builder();
		RequestBody body = null;

		// A blank body is sent as an empty string of the given type, so the POST always carries a
		// body.
		if (!StringUtils.isBlank(postData)) {
			body = RequestBody.create(MediaType.parse(mimeType), postData);
		} else {
			body = RequestBody.create(MediaType.parse(mimeType), "");
		}
		builder.url(url).post(body);

		addHeaders(builder);
		Logger.debug(TAG, "postData->"+postData);
		return builder.build();
	}

	/**
	 * The listener sees start, then at most one success or failure, then finish. The Call is
	 * stored as the request's tag before enqueue so cancelHttpRequest can reach it while it runs.
	 */
	public void deliveryRequest(final HttpRequest httpRequest,
			Request okHttpRequest) {
		Logger.debug(TAG, "requestUrl->"+okHttpRequest.urlString());
		final HttpResponseListener httpResponseHandler = httpRequest
				.getHttpResponseListener();
		if (httpResponseHandler != null)
			httpResponseHandler.sendStartMessage();

		final Call call = mOkHttpClient.newCall(okHttpRequest);
		httpRequest.setHttpTag(call);
		call.enqueue(new Callback() {

			// Transport failures, timeouts included, reach the listener as a failure with no
			// response, followed by finish.
			@Override
			public void onFailure(Request request, IOException e) {
				if (httpResponseHandler != null) {
					httpResponseHandler.sendFailureMessage(null, e);
					httpResponseHandler.sendFinishMessage();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (httpResponseHandler != null) {

					// The body is read fully into memory before the filter, status check or
					// decoding happen.
					byte[] responseBody = response.body().bytes();
					HttpResponse httpResponse = new BasicHttpResponse(
							response.code(), responseBody, response.headers()
									.toMultimap(), response.message());
					// When the filter returns true it has taken the response, so neither delivery
					// nor the log point happens, but finish is still sent below.
					if (!TradeResponseFilter.filterResponse(httpRequest,
							httpResponse)) {

						// A call cancelled while its body was being read gets no response message,
						// only the finish.
						if (call.isCanceled()) {
						} else {
							if (httpResponseHandler != null) {
								httpResponseHandler
										.sendResponseMessage(httpResponse);
								Logger.error(TAG, "Re->"+httpResponse.getResponseContent());
							}
						}

						// The log point is recorded for every response the filter leaves alone,
						// cancelled ones included, with the URL, status code and message.
						TradeLogUtils.addPoint("10008", httpRequest.getRequestUrl(),
								httpResponse.getStatusCode(),httpResponse.getResponseMsg());
					}

					if (httpResponseHandler != null) {
						httpResponseHandler.sendFinishMessage();
					}

				}

			}
		});
	}
}
