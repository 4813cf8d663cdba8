/*
 * Bridges Volley's Request to the app's HttpResponse2, Response2 and ApiException types. Volley
 * hands in its NetworkResponse on the network thread, the subclass parses the wrapped copy, and
 * any failure comes back through deliverError as an ApiException. Headers start empty and grow
 * through putHeaders; the form parameters are the map given at construction.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * What goes on a NetRequestQueue: a Volley request seen in the app's own terms. A subclass turns
 * an HttpResponse2 into a Response2 and gets errors as ApiException; headers and form parameters
 * are those given to it.
 */
public abstract class NetRequestTarget<T> extends Request<T> {

    private final Response2.ErrorListener errorListener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> params;

    /**
     * Volley's own error listener is passed as null because errors go to deliverError below, which
     * hands them to errorListener.
     */
    public NetRequestTarget(int method, String url, Map<String, String> params,
                            Response2.ErrorListener errorListener) {
        // The host setting (Request.HOST_PROPERTY) applies here too, e.g. to picture requests.
        super(method, com.quanorio.tougu.net.Request.resolveHost(url), null);
        this.params = params;
        this.errorListener = errorListener;
    }

    public NetRequestTarget(int method, String url, Response2.ErrorListener errorListener) {
        this(method, url, null, errorListener);
    }

    /** Parses the answer on the network thread. */
    protected abstract Response2<T> parseNetworkResponse(HttpResponse2 response);

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response2<T> parsed = parseNetworkResponse(
                new HttpResponse2(response.statusCode, response.data, response.headers, false));
        // parsed.error becomes the cause of the VolleyError, which is the first thing
        // toApiException looks at.
        if (parsed.isSuccess()) {
            return Response.success(parsed.result, parsed.cacheEntry);
        }
        return Response.error(new VolleyError(parsed.error));
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(toApiException(error));
        }
    }

    /**
     * Handles three cases. A cause that already is an ApiException is returned as is. An error
     * without a network response, such as a timeout, is wrapped whole. Otherwise the status, body
     * and headers are rebuilt into an ApiException that keeps the Volley error as its cause.
     */
    static ApiException toApiException(VolleyError error) {
        if (error.getCause() instanceof ApiException) {
            return (ApiException) error.getCause();
        }
        NetworkResponse r = error.networkResponse;
        if (r == null) {
            return new ApiException(error);
        }
        ApiException e = new ApiException(new HttpResponse2(r.statusCode, r.data, r.headers, false));
        e.initCause(error);
        return e;
    }

    public void putHeaders(Map<String, String> more) {
        if (more != null) {
            // Later values replace earlier ones under the same header name.
            headers.putAll(more);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // May be null; Volley then sends no form body.
        return params;
    }

    @Override
    protected String getParamsEncoding() {
        return "UTF-8";
    }
}
