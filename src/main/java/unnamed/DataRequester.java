/*
 * Wraps SSConnectMgrService's callback-based getData behind one OnActionListener per request.
 * cancel and release are two names for the same teardown.
 */
package unnamed;

import android.content.Context;

import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.tougu.minchart.SSConnectMgrService;

/**
 * The chart screens' quote-server connection: SSConnectMgrService, answering an OnActionListener.
 */
public class DataRequester extends SSConnectMgrService {

    public DataRequester(Context context) {
        super(context);
    }

    /** Sends one request (object id, token, its data) and hands the answer to the listener. */
    public void request(int objId, int token, Object data, int clientObjId, boolean isFinish,
                        final OnActionListener listener) {
        // Each request gets its own RequestCallback, which only forwards: an error code and cause
        // to onError, a body to onBodyReceived. The listener is used only when the answer arrives,
        // so it must not be null.
        getData(objId, token, data, clientObjId, isFinish, new RequestCallback() {
            @Override
            public void showInfo(int nError, String cause) {
                listener.onError(nError, cause);
            }

            @Override
            public void processRetData(CommonBody obj) {
                listener.onBodyReceived(obj);
            }
        });
    }

    /** Stops the connection's worker thread. */
    public void cancel() {
        onDestroy();
    }

    /**
     * The same call as cancel.
     */
    public void release() {
        onDestroy();
    }
}
