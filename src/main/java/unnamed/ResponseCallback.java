/*
 * Turns the generic start and end events into typed overloads. The cast selects the RequestHandle
 * overload, which subclasses override. A request that is not a RequestHandle arrives there as
 * null.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

/**
 * Listener of a RequestHandle: onStart and onEnd receive the handle; results and failures come
 * as for any RequestHandlerListener.
 */
public class ResponseCallback<T> extends RequestHandlerListener<T> {

    public ResponseCallback(Context context) {
        super(context);
    }

    @Override
    public void onStart(Request request) {
        // Without the cast, this call would resolve to this same method again.
        onStart(request instanceof RequestHandle ? (RequestHandle) request : null);
    }

    @Override
    public void onEnd(Request request) {
        onEnd(request instanceof RequestHandle ? (RequestHandle) request : null);
    }

    public void onStart(RequestHandle handle) {
    }

    public void onEnd(RequestHandle handle) {
    }
}
