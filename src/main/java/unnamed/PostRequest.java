/*
 * Adds nothing to RequestHandle except its two constructors, with and without a parameter map,
 * each passing method, url and callback straight through.
 */
package unnamed;

import java.util.Map;

/**
 * A RequestHandle whose answer is the response text; method 1 sends the parameters as a form,
 * method 0 in the query string.
 */
public class PostRequest<T> extends RequestHandle<T> {

    public PostRequest(int method, String url, ResponseCallback<T> callback) {
        super(method, url, callback);
    }

    public PostRequest(int method, String url, Map<String, ?> params, ResponseCallback<T> callback) {
        super(method, url, params, callback);
    }
}
