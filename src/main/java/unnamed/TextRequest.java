/*
 * Builds a Volley request (NetRequestTarget) lazily from the JrjRequest fields on the first
 * getTargetRequest call. The target decodes the body with the response charset and runs parse. On
 * success it calls deliver and then onEnd. A parse error becomes a ServiceException failure,
 * which, like a network error, goes to deliverError and then onFailure and onEnd. Subclasses
 * override parse for typed results. setTag and cancel are forwarded to the target once it exists.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose answer is text, sent through the shared Volley queue. The listener gets the
 * text as both the raw response and the result; JsonRequest parses it further. GET parameters
 * go into the query string, POST parameters into the form body; every request carries the
 * RequestHeaders and what addCustomHeader adds.
 */
public class TextRequest<T> extends JrjRequest<T> {

    /**
     * This is 15 s per attempt; the retry policy allows no retries, so it is the whole wait.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Built once and reused, so the URL and headers are fixed at the first getTargetRequest call.
     */
    private NetRequestTarget<Parsed<T>> target;

    /** The text of a response together with what it was parsed into. */
    static final class Parsed<T> {
        /**
         * Pairs the text with its result so deliverResponse can pass both to deliver.
         */
        final String text;
        final T value;

        Parsed(String text, T value) {
            this.text = text;
            this.value = value;
        }
    }

    public TextRequest(int method, String url, RequestHandlerListener listener) {
        super(method, url, listener);
    }

    public TextRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener) {
        super(method, url, asText(params), listener);
    }

    public TextRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener,
                       boolean needHeaders) {
        super(method, url, asText(params), listener, needHeaders);
    }

    /** The parameters with every value as text; a null value is sent empty. */
    static Map<String, String> asText(Map<String, ?> params) {
        // Null params stay null. The LinkedHashMap keeps insertion order, so {a=1, b=null} becomes
        // {a="1", b=""}.
        if (params == null) {
            return null;
        }
        Map<String, String> text = new LinkedHashMap<String, String>();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            text.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return text;
    }

    @Override
    protected void init() {
    }

    /** Turns the response text into the result; the text itself here. */
    @SuppressWarnings("unchecked")
    protected T parse(String text) throws Exception {
        // The unchecked cast only holds when T is String; subclasses with another T must override
        // this.
        return (T) text;
    }

    /** Hands a parsed answer to the listener. */
    protected void deliver(String text, T result) {
        onSuccess(text, result);
    }

    @Override
    public synchronized Object getTargetRequest() {
        // Synchronized with a null check so that concurrent callers share one target.
        if (target == null) {
            target = buildTarget();
        }
        return target;
    }

    private NetRequestTarget<Parsed<T>> buildTarget() {
        final boolean get = method == com.android.volley.Request.Method.GET;
        // For GET, params go into the query string and the body is null; other methods send params
        // as the form body.
        String fullUrl = get ? appendQuery(url, params) : url;
        NetRequestTarget<Parsed<T>> t = new NetRequestTarget<Parsed<T>>(method, fullUrl,
                get ? null : params, new Response2.ErrorListener() {
            @Override
            public void onErrorResponse(ApiException error) {
                deliverError(error);
            }
        }) {
            @Override
            protected Response2<Parsed<T>> parseNetworkResponse(HttpResponse2 response) {
                getResponse(response);
                String text;
                try {
                    // The charset comes from the response headers and defaults to UTF-8. An
                    // unsupported charset falls back to the platform default.
                    text = new String(response.body, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.body);
                }
                try {
                    return Response2.success(new Parsed<T>(text, parse(text)), null);
                } catch (Exception e) {
                    return Response2.failure(new ServiceException(e));
                }
            }

            @Override
            protected void deliverResponse(Parsed<T> response) {
                deliver(response.text, response.value);
                // onEnd follows deliver here and onFailure in deliverError, so it runs once for
                // each completed request.
                onEnd();
            }
        };
        // needHeaders chooses between RequestHeaders.getHeaders(true) and an empty map;
        // addCustomHeader is applied in both cases, after those defaults.
        Map<String, String> headers = needHeaders ? RequestHeaders.getHeaders(true) : new HashMap<String, String>();
        addCustomHeader(headers);
        t.putHeaders(headers);
        t.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are never stored in Volley's cache.
        t.setShouldCache(false);
        // Copies a tag that was set before the target existed; setTag forwards later ones.
        if (getTag() != null) {
            t.setTag(getTag());
        }
        return t;
    }

    private void deliverError(ApiException error) {
        HttpResponse2 raw = error.result;
        // Without a raw response, the status code passed on is -1.
        onFailure(raw != null ? raw.statusCode : -1, getErrorStr(error), raw);
        onEnd();
    }

    static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses '&' when the URL already has a query: "a?x=1" with {y=2} gives "a?x=1&y=2".
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are form-encoded as UTF-8, so a space becomes '+'.
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this throw is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (target != null) {
            target.setTag(tag);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // If the target has not been built yet, only the superclass is cancelled.
        if (target != null) {
            target.cancel();
        }
    }
}
