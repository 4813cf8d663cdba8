/*
 * Adds only the needHeaders flag to AppRequest, and every constructor forwards method, url,
 * optional params and listener unchanged. Only the last constructor can set the flag; the others
 * leave it true, so the headers go out unless a caller opts out.
 */
package unnamed;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.Map;

/**
 * Base of the app's own requests (TextRequest and JsonRequest on the shared queue, StreamRequest
 * run by itself): an AppRequest that remembers whether the RequestHeaders go with it.
 */
public abstract class JrjRequest<T> extends AppRequest<T> {

    /**
     * Protected and not final, so subclasses can still change it after construction.
     */
    protected boolean needHeaders = true;

    public JrjRequest(int method, String url, RequestHandlerListener listener) {
        super(method, url, listener);
    }

    public JrjRequest(int method, String url, Map<String, String> params, RequestHandlerListener listener) {
        super(method, url, params, listener);
    }

    public JrjRequest(int method, String url, Map<String, String> params, RequestHandlerListener listener,
                      boolean needHeaders) {
        super(method, url, params, listener);
        this.needHeaders = needHeaders;
    }
}
