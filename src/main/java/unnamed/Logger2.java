/*
 * Logging wrapper around android.util.Log in which every call is dropped unless the static logOpen
 * flag is set. The flag first comes from the application's function bridge when the class loads. A
 * later init call replaces it with whether the installed package is marked debuggable, so
 * whichever ran last decides. Tags and messages pass through String.valueOf, so a null is printed
 * as "null" instead of reaching Log.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quanorio.tougu.MyApplication;

/**
 * 描述: 通用日志类.<br>
 */
public class Logger2 {
    /**
     * Read once when the class loads, so MyApplication.getInstance() must already be available
     * before any Logger2 method is first used.
     */
    private static boolean logOpen = MyApplication.getInstance()
            .getTGFunctionBridge().isLogDebug();

    public static void verbose(String tag, String msg) {
        if (logOpen) {
            Log.v(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static boolean loggerIsOpen() {
        return logOpen;
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (logOpen) {
            Log.v(String.valueOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void debug(String tag, String msg) {
        if (logOpen) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (logOpen) {
            Log.d(String.valueOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void info(String tag, String msg) {
        if (logOpen) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (logOpen) {
            Log.i(String.valueOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logOpen) {
            Log.w(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (logOpen) {
            Log.w(String.valueOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void error(String tag, String msg) {
        if (logOpen) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (logOpen) {
            Log.e(String.valueOf(tag), String.valueOf(msg), tr);
        }
    }

    /**
     * 初始化log标识
     */
    public static void init(Context context) {
        // Overrides the bridge setting for all later calls in the process.
        logOpen = isApkDebugable(context);
    }

    private static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        // Reached after any exception, such as a null context, so logging is turned off instead of
        // the error propagating.
        return false;
    }
}
