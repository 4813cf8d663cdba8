/*
 * Implemented by the queue owner and called from the worker HttpThread, so these methods run on
 * that thread and share the queue with it.
 */
package com.pingan.core.happy.http;

/**
 * The queue side that an HttpThread works from: hands out the next request of its type, is told
 * when one ends, and parks the thread while the queue is empty.
 */
public interface HttpThreadListener {
	HttpRequest getHttpRequest();

	void finishHttpRequest(HttpRequest request);

	void requestWait(HttpThread thread);
}
