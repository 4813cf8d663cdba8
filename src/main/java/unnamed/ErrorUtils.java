/*
 * Turns a failed request's ApiException into one of two user-facing Chinese messages by looking at
 * its cause chain: "request timed out" for timeouts and I/O failures, "network connection failed"
 * for everything else.
 */
package unnamed;

import com.android.volley.TimeoutError;

import java.io.IOException;

/**
 * The message shown for a failed request, in the words the app's own requests use.
 */
public class ErrorUtils {

    public static String getMessage(ApiException error) {
        Throwable cause = error.getCause();
        // Only the cause and the cause's own cause are examined, so an IOException wrapped one
        // level deeper than that gets the generic connection-failure message.
        if (cause instanceof TimeoutError || cause instanceof IOException
                || (cause != null && cause.getCause() instanceof IOException)) {
            return "请求超时";
        }
        return "网络连接失败";
    }
}
