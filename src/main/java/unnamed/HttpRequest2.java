/*
 * Pure constructor pass-through to StreamRequest that adds no behavior of its own.
 */
package unnamed;

import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.volley.StreamRequest;

/**
 * A request whose answer is the raw bytes of the body (a protobuf HqPackage): method 0 GETs the
 * url, method 9 POSTs the given bytes; run by itself as a StreamRequest.
 */
public class HttpRequest2 extends StreamRequest {

    public HttpRequest2(int method, String url, RequestHandlerListener listener) {
        super(method, url, listener);
    }

    /**
     * The byte array goes to StreamRequest as the request body, and this class keeps no reference
     * to it.
     */
    public HttpRequest2(int method, String url, byte[] body, RequestHandlerListener listener) {
        super(method, url, body, listener);
    }
}
