/*
 * Callbacks for an app download: start, progress with byte counts, and finish with a code and the
 * file path.
 */
package com.pingan.core.happy.listener;

public interface AppDownloadListener {
	void onDownloadStart();

	void onDownloadProgress(float progress, long downloadSize, long totalSize);

	void onDownloadFinish(int code, String message, String filePath);
}
