/*
 * Splits a request's outcome into two callbacks, so an implementer handles a parsed CommonBody and
 * a numeric error with its message separately.
 */
package unnamed;

import com.quanorio.modular.dataRequest.CommonBody;

/**
 * The chart screens' side of a quote-server request (DataRequester.request): the parsed reply
 * body, or an error code (SSConnectMgrService.NET_ERR, NO_AVAILABLE_NETWORK...) with its text.
 */
public interface OnActionListener {

    void onBodyReceived(CommonBody body);

    void onError(int what, String text);
}
