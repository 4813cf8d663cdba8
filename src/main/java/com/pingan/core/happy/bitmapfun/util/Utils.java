/*
 * Two static helpers for the bitmap cache: an API-level test, and turning any text key into a name
 * usable as a cache file.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.os.Build;

import com.pingan.core.happy.utils.MD5;

import java.io.UnsupportedEncodingException;

public class Utils {
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** A file-name-safe cache key: the MD5 hex of the text. */
	public static String hashKeyForDisk(String key) {
		try {
			return MD5.GetMD5Code(key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Fallback when UTF-8 encoding fails: the decimal String.hashCode, which can be
			// negative and collides far more easily than the MD5 hex.
			return String.valueOf(key.hashCode());
		}
	}
}
