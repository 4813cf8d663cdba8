/*
 * Lazily created singleton whose host list is rebuilt from scratch on every parse; parsing holds
 * the instance lock, so the list is never seen half-filled through a synchronized reader.
 */
package com.pingan.core.happy.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's host white list, read from its host_White file: one host a line (or separated by
 * commas); blank lines and lines starting with # are skipped.
 */
public class URLInterceptor {
	private static URLInterceptor sInstance;
	private final List<String> mHosts = new ArrayList<String>();

	public static synchronized URLInterceptor getInstance() {
		if (sInstance == null) {
			sInstance = new URLInterceptor();
		}
		return sInstance;
	}

	public synchronized void parseInterceptorStr(String text) {
		// Cleared first, so a null text leaves an empty list.
		mHosts.clear();
		if (text == null) {
			return;
		}
		// Runs of CR, LF and commas split the text, so "a.com\n# b\n\nc.com, d.com" yields a.com,
		// c.com and d.com; empty pieces from leading separators fail the length check.
		for (String item : text.split("[\\r\\n,]+")) {
			item = item.trim();
			if (item.length() > 0 && !item.startsWith("#")) {
				mHosts.add(item);
			}
		}
	}
}
