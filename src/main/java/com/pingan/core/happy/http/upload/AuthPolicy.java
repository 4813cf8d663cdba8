/*
 * Two static helpers for upload authorisation: one takes a host or URL and returns its first
 * label, and the other supplies the fallback token, which is always null.
 */
package com.pingan.core.happy.http.upload;

import java.util.HashMap;

/**
 * Upload token rules of the file server. The token comes from the server after sign-in (through
 * a TokenCallback); there is no default one, so an upload without a callback has no token.
 */
public class AuthPolicy {
	/** The bucket of a public file host such as http://bucket.example.com: its first host label. */
	public static String getBucketName(String host) {
		if (host == null) {
			return null;
		}
		String h = host;
		int scheme = h.indexOf("://");
		if (scheme >= 0) {
			h = h.substring(scheme + 3);
		}
		int dot = h.indexOf('.');
		int slash = h.indexOf('/');
		int end = dot >= 0 ? dot : (slash >= 0 ? slash : h.length());
		return h.substring(0, end);
	}

	/** No token without sign-in. */
	public static HashMap<String, String> getDefaultToken() {
		return null;
	}
}
