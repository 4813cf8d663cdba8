/*
 * Runs as a RequestHandle but reuses JsonRequest's static helpers for both parsing and delivery,
 * so JSON answers behave the same whichever class carries them.
 */
package unnamed;

import java.util.Map;

/**
 * A RequestHandle whose answer is JSON, parsed into the class given and handed over as by
 * JsonRequest.
 */
public class HttpRequest<T> extends RequestHandle<T> {

    /**
     * Typed as Class<?> rather than Class<T>, so nothing here checks that the parsed result fits
     * T; the caller must pass a matching class.
     */
    private final Class<?> clazz;

    public HttpRequest(int method, String url, ResponseCallback<T> callback, Class<?> clazz) {
        super(method, url, callback);
        this.clazz = clazz;
    }

    public HttpRequest(int method, String url, Map<String, ?> params, ResponseCallback<T> callback,
                       Class<?> clazz) {
        super(method, url, params, callback);
        this.clazz = clazz;
    }

    @Override
    protected T parse(String text) throws Exception {
        return JsonRequest.parseJson(text, clazz);
    }

    @Override
    protected void deliver(String text, T result) {
        JsonRequest.deliverJson(this, text, result);
    }
}
