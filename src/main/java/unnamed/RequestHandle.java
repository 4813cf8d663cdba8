/*
 * Adds nothing to TextRequest except its type. ResponseCallback checks that type with instanceof
 * to pass the request on as a handle. It is abstract, so each request subclasses it.
 */
package unnamed;

import java.util.Map;

/**
 * A request answered to a ResponseCallback, which hears its start and end with the request
 * itself as handle.
 */
public abstract class RequestHandle<T> extends TextRequest<T> {

    public RequestHandle(int method, String url, ResponseCallback<T> callback) {
        super(method, url, callback);
    }

    public RequestHandle(int method, String url, Map<String, ?> params, ResponseCallback<T> callback) {
        super(method, url, params, callback);
    }
}
