/*
 * Every request is built fully in the constructor: the url passes through resolveHost, then the
 * subclass's init prepares the wire request. The network side reports back through onStart,
 * onSuccess or onFailure, and onEnd, which may be called from any thread. Each of these hands the
 * listener call to post, which runs it at once on the main thread or queues it there. cancel sets
 * a flag that the success and failure calls check just before they reach the listener.
 */
package com.quanorio.tougu.net;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

/**
 * One request of the app: method, url, form parameters and the listener that hears its start,
 * result and end. A subclass builds in init() what really goes on the wire and returns it from
 * getTargetRequest(): a NetRequestTarget for the shared queue, or itself when it is a Runnable.
 * Listener calls always reach the listener on the main thread.
 */
public abstract class Request<T> {

    /**
     * System property naming the host ("http://127.0.0.1:8080") that every url is sent to instead
     * of the host written in it. Unset: urls go where the code names them.
     */
    public static final String HOST_PROPERTY = "tougu.net.host";

    /**
     * Built on the main looper when the class loads, so queued listener calls always run on the
     * main thread, whichever thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected int method;
    protected String url;
    protected Map<String, String> params;
    protected RequestHandlerListener<T> listener;
    protected boolean isNetContinue;

    private Object tag;
    /**
     * Volatile so that a cancel made on any thread is seen by the posted calls on the main thread.
     */
    private volatile boolean canceled;
    private boolean success;

    public Request(int method, String url, RequestHandlerListener listener) {
        this(method, url, null, listener, false);
    }

    public Request(int method, String host, String api, RequestHandlerListener listener) {
        this(method, host + api, null, listener, false);
    }

    public Request(int method, String url, Map<String, String> params, RequestHandlerListener listener) {
        this(method, url, params, listener, false);
    }

    public Request(int method, String url, Map<String, String> params, RequestHandlerListener listener,
                   boolean isNetContinue) {
        this.method = method;
        this.url = resolveHost(url);
        this.params = params;
        this.listener = listener;
        this.isNetContinue = isNetContinue;
        // init runs before any subclass field initializer or constructor body, so it can use only
        // the fields set above.
        init();
    }

    /**
     * Puts the host of HOST_PROPERTY in place of the scheme, host and port of url, when the
     * property is set.
     */
    public static String resolveHost(String url) {
        // The property is read on every call, so it affects only requests built after it is set.
        String host = System.getProperty(HOST_PROPERTY);
        if (url == null || host == null || host.length() == 0) {
            return url;
        }
        String u = url.trim();
        // Urls without a scheme separator, such as relative paths, come back unchanged and
        // untrimmed.
        int scheme = u.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = u.indexOf('/', scheme + 3);
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return path < 0 ? host : host + u.substring(path);
    }

    /** Builds what goes on the wire; called once from the constructor. */
    protected abstract void init();

    /** The object that is really sent: a NetRequestTarget, or null when this runs by itself. */
    public abstract Object getTargetRequest();

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setListener(RequestHandlerListener listener) {
        this.listener = listener;
    }

    public RequestHandlerListener<T> getListener() {
        return listener;
    }

    public boolean isNetContinue() {
        return isNetContinue;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Only the listener set at this moment is told; a listener set later with setListener is not.
     */
    public void cancel() {
        canceled = true;
        if (listener != null) {
            listener.setCancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Lets a subclass add headers of its own to the shared ones. */
    public void addCustomHeader(Map<String, String> headers) {
    }

    /** Hears the headers of the response. */
    public void getRespondHeaders(Map<String, List<String>> headers) {
    }

    public void onStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(Request.this);
                }
            }
        });
    }

    public void onSuccess(final String response, final T result) {
        // success is set at once on the calling thread, before the listener call runs.
        success = true;
        post(new Runnable() {
            @Override
            public void run() {
                // The cancel check happens when the call runs, so a cancel that comes after
                // onSuccess was posted but before it ran still stops it.
                if (listener != null && !canceled) {
                    listener.onSuccess(response, result);
                }
            }
        });
    }

    public void onFailure(int errorNo, String message) {
        onFailure(errorNo, message, null);
    }

    public void onFailure(final int errorNo, final String message, final Object rawResult) {
        success = false;
        post(new Runnable() {
            @Override
            public void run() {
                // The listener gets the url resolveHost produced, not the one given to the
                // constructor.
                if (listener != null && !canceled) {
                    listener.onFailure(url, errorNo, message, rawResult);
                }
            }
        });
    }

    public void onEnd() {
        post(new Runnable() {
            @Override
            public void run() {
                // onStart and onEnd skip the cancel check, so a canceled request still reaches
                // onEnd.
                if (listener != null) {
                    listener.onEnd(Request.this);
                }
            }
        });
    }

    private static void post(Runnable r) {
        // On the main thread the call runs at once, inside the onX call. From other threads it
        // runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
