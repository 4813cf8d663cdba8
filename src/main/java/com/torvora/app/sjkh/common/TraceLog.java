package com.torvora.app.sjkh.common;

import com.torvora.app.sjkh.util.LogUtil;

/**
 * Trace of the video session's steps, written to the SDK's log.
 */
public class TraceLog {
	public static void log(String msg) {
		LogUtil.i(msg);
	}
}
