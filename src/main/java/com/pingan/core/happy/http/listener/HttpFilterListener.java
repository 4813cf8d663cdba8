/*
 * Besides the repeat decision, which also sees the response, the begin and finish hooks receive
 * only the request, so any state kept per request must be held by the implementation.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * Process-wide hook on every request (HttpConnector.setHttpFilterListener); onRepeatFilter
 * answers true to have the request sent once more.
 */
public interface HttpFilterListener {
	void onBeginFilter(HttpRequest request);

	void onFinishFilter(HttpRequest request);

	boolean onRepeatFilter(HttpRequest request, HttpResponse response);
}
