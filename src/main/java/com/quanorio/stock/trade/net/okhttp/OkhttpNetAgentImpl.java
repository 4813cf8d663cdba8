/*
 * Implements the network agent on top of OkHttpManager. GET and POST requests are converted and
 * enqueued there, and cancelling stops the OkHttp Call that delivery stored on the request.
 */
package com.quanorio.stock.trade.net.okhttp;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.netinterface.NetAgentInterface;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;

/**
 * okhttp代理
 * 
 */
public class OkhttpNetAgentImpl implements NetAgentInterface {
	private static final String TAG = "OkhttpNetAgentImpl";

	@Override
	public void submitHttpRequest(HttpRequest httpRequest) {
		if (httpRequest != null) {
			Request request=null;
			// Method names are matched exactly and case-sensitively; a POST that is not an
			// HttpPost, or any other method, is dropped with no listener callback.
			if ("GET".equals(httpRequest.getRequestMethod())) {
				String workURL = httpRequest.getRequestUrl();
				OkHttpManager.getInstance();
				request = OkHttpManager.createRequest(workURL);
				OkHttpManager.getInstance().deliveryRequest(httpRequest, request);
			} else if ("POST".equals(httpRequest.getRequestMethod())
					&& httpRequest instanceof HttpPost) {
				HttpPost post = (HttpPost) httpRequest;
				String requestUrl = post.getRequestUrl();
				String mimeType = post.getContentType();
				String postData = post.getPostData();

				OkHttpManager.getInstance();
				request = OkHttpManager.buildPostRequest(requestUrl, mimeType,
						postData);
				OkHttpManager.getInstance().deliveryRequest(httpRequest, request);
			}
		}

	}

	@Override
	public void cancelHttpRequest(HttpRequest httpRequest) {

		if (httpRequest != null) {
			Logger.debug(TAG, "cancelHttpRequest ->"
					+ httpRequest.getRequestUrl());
			// The tag is set only when deliveryRequest runs, so cancelling a request that was
			// never submitted does nothing.
			if (httpRequest.getHttpTag() != null) {
				if(httpRequest.getHttpTag() instanceof Call){
					final Call call=(Call)httpRequest.getHttpTag();
					// The cancel runs on a separate thread, so this method returns without waiting
					// for it.
					new Thread() {
						@Override
						public void run() {
							if (!call.isCanceled()) {
								call.cancel();
							}
						}
					}.start();
				}
			}
		}

	}
}
