/*
 * Thin wrappers over android.util.Log that write messages under one fixed tag at five levels, but
 * only while the debug flag is true; null or empty messages are logged as "".
 */
package com.torvora.app.sjkh.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Describe：集成打印日志工具类
 */

public class LogUtil {
    private static final String TAG = "CRH_SDK";
    /**
     * Public and mutable, so callers can turn all of this logging off at runtime.
     */
    public static boolean debug = true;

    public static void v(String msg) {
        if (debug) Log.v(TAG, TextUtils.isEmpty(msg) ? "" : msg);
    }

    public static void w(String msg) {
        if (debug) Log.w(TAG, TextUtils.isEmpty(msg) ? "" : msg);
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, TextUtils.isEmpty(msg) ? "" : msg);
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, TextUtils.isEmpty(msg) ? "" : msg);
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, TextUtils.isEmpty(msg) ? "" : msg);
    }
}
