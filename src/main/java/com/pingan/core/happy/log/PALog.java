/*
 * Thin wrappers over android.util.Log, one for each log level.
 */
package com.pingan.core.happy.log;

import android.util.Log;

/**
 * The module framework's log, written to the Android log under the caller's tag.
 */
public class PALog {
	public static void v(String tag, String msg) {
		// String.valueOf makes a null message log as the text "null" rather than reaching Log as
		// null; every level below works the same way.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
