/*
 * Subclasses supply the parsing and get the body and the delivery from here. getBody encodes the
 * stored text, and deliverResponse hands the parsed value to the listener. The error listener is
 * passed up to NetRequestTarget.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is a JSON text (sent as UTF-8, content type application/json) and whose
 * parsed answer goes to a listener; the subclass parses the answer.
 */
public abstract class BaseJsonRequest<T> extends NetRequestTarget<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Response2.Listener<T> listener;
    private final String requestBody;

    public BaseJsonRequest(int method, String url, String requestBody, Response2.Listener<T> listener,
                           Response2.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the parsed answer is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means the request sends no body at all.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            return null;
        }
    }
}
