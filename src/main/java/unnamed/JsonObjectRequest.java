package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends BaseJsonRequest<JSONObject> {

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the JSON at
     * @param requestBody   {@link JSONObject} to send as the request body. Can be null.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(int method, String url, JSONObject requestBody,
                             Response2.Listener<JSONObject> listener, Response2.ErrorListener errorListener) {
        // The body is sent as the JSON text, or with no body when requestBody is null.
        super(method, url, (requestBody == null) ? null : requestBody.toString(), listener,
                errorListener);
    }

    /**
     * Constructor which uses method 0 if <code>jsonRequest</code> is
     * <code>null</code>, method 1 otherwise.
     *
     * @see #JsonObjectRequest(int, String, JSONObject, Response2.Listener, Response2.ErrorListener)
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response2.Listener<JSONObject> listener,
                             Response2.ErrorListener errorListener) {
        // Method 0 when there is no body, otherwise method 1.
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener, errorListener);
    }

    @Override
    protected Response2<JSONObject> parseNetworkResponse(HttpResponse2 response) {
        try {
            String jsonString = new String(response.body,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response2.success(new JSONObject(jsonString),
                    Cache.CacheEntry.of(response));
        } catch (UnsupportedEncodingException e) {
            return Response2.failure(new ServiceException(e));
        } catch (JSONException je) {
            return Response2.failure(new ServiceException(je));
        }
    }
}
