/*
 * Base listener that Request calls on the main thread. Only onFailure has a body, which writes a
 * warning to the Android log. Subclasses override just the calls they need and call
 * super.onFailure to keep the warning.
 */
package com.quanorio.tougu.net;

import android.content.Context;
import android.util.Log;

/**
 * Hears one request: onStart, then onSuccess with the raw response text and the parsed result or
 * onFailure with the url, error number and message, then onEnd. All calls come on the main
 * thread. The base only logs failures; callers override what they need.
 */
public class RequestHandlerListener<T> {

    private static final String TAG = "RequestHandler";

    /**
     * Held for as long as the listener lives; getHandlerContext hands it to subclasses.
     */
    private final Context mHandlerContext;
    private volatile boolean cancel;

    public RequestHandlerListener(Context context) {
        this.mHandlerContext = context;
    }

    protected Context getHandlerContext() {
        return mHandlerContext;
    }

    /** Told by Request.cancel(): no answer of the request reaches this listener any more. */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void onStart(Request request) {
    }

    public void onSuccess(String response, T result) {
    }

    public void onFailure(String url, int errorNo, String message, Object rawResult) {
        // rawResult is not logged.
        Log.w(TAG, "request failed (" + errorNo + "): " + message + " " + url);
    }

    public void onEnd(Request request) {
    }
}
