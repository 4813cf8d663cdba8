/*
 * Response type for image downloads written to the disk cache, adding two byte lengths to the base
 * state code and request. createSameResponse copies both lengths and the state code onto another
 * request, so one result can be handed to a different request.
 */
package com.pingan.core.happy.http.bitmapfun;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * Result of an image download into the disk cache: bytes now in the file and the full length
 * (-1 when unknown).
 */
public class HttpBitmapFunResponse extends HttpResponse {
	private final long mDownloadLength;
	private final long mContentLength;

	public HttpBitmapFunResponse(long downloadLength, long contentLength, int stateCode, HttpRequest request) {
		super(stateCode, request);
		mDownloadLength = downloadLength;
		mContentLength = contentLength;
	}

	public long getDonwloadLength() {
		return mDownloadLength;
	}

	public long getContentLength() {
		return mContentLength;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		return new HttpBitmapFunResponse(mDownloadLength, mContentLength, getStateCode(), request);
	}
}
