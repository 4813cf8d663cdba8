/*
 * Callbacks a network layer calls to report a request's start, progress, retries, result, failure,
 * cancellation and finish; HttpResponseHandler implements them by posting messages.
 */
package com.quanorio.stock.trade.net.reponse;

/**
 * http 的处理的
 */
public interface HttpResponseListener {

	void sendCancelMessage();

	void sendStartMessage();

	void sendFailureMessage(HttpResponse response, Exception e);

	void sendProgressMessage(int allLength, int at);

	void sendFinishMessage();

	void sendRetryMessage(int retryTimes);

	void sendResponseMessage(HttpResponse response);

    void sendSuccessMessage(HttpResponse.ContentType contentType,
			Object content);

}
