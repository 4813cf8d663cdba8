/*
 * Result holder for HttpDownloadRequest: a file path when the body was saved, the bytes when it
 * was kept in memory, and neither for an error built with the two-argument constructor.
 * createSameResponse gives the new request the same path and the same byte array, not a copy.
 */
package com.pingan.core.happy.http.download;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * A finished download: the saved file's path, or the body bytes when no save folder was given.
 */
public class HttpDownloadResponse extends HttpResponse {
	private String mFilePath;
	private byte[] mContent;

	public HttpDownloadResponse(int stateCode, HttpRequest request) {
		super(stateCode, request);
	}

	public HttpDownloadResponse(int stateCode, HttpRequest request, String filePath, byte[] content) {
		super(stateCode, request);
		mFilePath = filePath;
		mContent = content;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public byte[] getContent() {
		return mContent;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		return new HttpDownloadResponse(getStateCode(), request, mFilePath, mContent);
	}
}
