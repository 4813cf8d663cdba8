/*
 * Extends HttpSimpleListener, so implementers handle both onHttpBegin and onHttpFinish for the
 * same request.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;

/**
 * A simple listener that is also told when the request starts.
 */
public interface HttpListener extends HttpSimpleListener {
	void onHttpBegin(HttpRequest request);
}
