/*
 * Adds nothing to JsonRequest: each constructor passes its arguments straight up, so every
 * behaviour is that of JsonRequest.
 */
package unnamed;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.Map;

/**
 * A request to the adviser API: the same JSON request as {@link JsonRequest}, under the name the
 * adviser presenters and the message screen use.
 */
public class ApiRequest<T> extends JsonRequest<T> {

    /**
     * The variant without parameters; the int method code goes to JsonRequest unchanged.
     */
    public ApiRequest(int method, String url, RequestHandlerListener listener, Class<?> clazz) {
        super(method, url, listener, clazz);
    }

    public ApiRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener,
                      Class<?> clazz) {
        super(method, url, params, listener, clazz);
    }

    /**
     * needHeaders is handed to JsonRequest as given; its effect is decided there.
     */
    public ApiRequest(int method, String url, Map<String, ?> params, RequestHandlerListener listener,
                      Class<?> clazz, boolean needHeaders) {
        super(method, url, params, listener, clazz, needHeaders);
    }
}
