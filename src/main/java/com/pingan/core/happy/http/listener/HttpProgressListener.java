/*
 * Also receives onHttpBegin and onHttpFinish through HttpListener, so one object can follow a
 * transfer from start to end.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;

/**
 * Adds transfer progress; progress is a percentage from 0 to 100.
 */
public interface HttpProgressListener extends HttpListener {
	void onProgress(HttpRequest request, float progress, long length, long sumLength);
}
