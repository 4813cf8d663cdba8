/*
 * Implementations write the POST body themselves and may fail with an IOException from the stream
 * or an HttpOperateException wrapping their own errors.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpOperateException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A POST body that writes itself to the connection's output stream.
 */
public interface HttpWriteParamCallback {
	void writeParam(HttpURLConnection connection) throws HttpOperateException, IOException;
}
