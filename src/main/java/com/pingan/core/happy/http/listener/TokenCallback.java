/*
 * HttpDownloadRequest calls getDownloadUrl only for names without a scheme and treats a null or
 * empty result as a failed request.
 */
package com.pingan.core.happy.http.listener;

import com.pingan.core.happy.http.HttpRequest;

import java.util.HashMap;

/**
 * Supplies what the file server needs: the token fields an upload sends (null when none can be
 * had), and the download URL of a stored file key in a given style (null when it cannot be made).
 */
public interface TokenCallback {
	HashMap<String, String> getToken(HttpRequest request);

	String getDownloadUrl(String fileKey, String styleName);
}
