/*
 * Adds three names for one login request code, and a send alias, to the shared fragment base.
 */
package unnamed;

import com.quanorio.tougu.net.Request;

/**
 * The same screen base as {@link com.quanorio.tougu.fragments.base.BaseFragment}, under the name
 * some screens import.
 */
public class BaseFragment extends com.quanorio.tougu.fragments.base.BaseFragment {

    /** Request code of the log-in screen started for a result. */
    public static final int LOGIN_REQUEST_CODE = 10002;
    /** The same request code under the names some screens use. */
    public static final int REQUEST_LOGIN = LOGIN_REQUEST_CODE;
    /**
     * REQUEST_LOGIN and REQUEST_CODE_LOGIN equal LOGIN_REQUEST_CODE, so a result checked against
     * any of them matches.
     */
    public static final int REQUEST_CODE_LOGIN = LOGIN_REQUEST_CODE;

    /** Sends a request, as {@link #send}; the name some screens use. */
    public void sendRequest(Request request) {
        send(request);
    }
}
