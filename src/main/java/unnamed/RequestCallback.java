/*
 * Has only these two methods, so every implementer handles both the error path and the data path
 * of its request.
 */
package unnamed;

import com.quanorio.modular.dataRequest.CommonBody;

/**
 * The answer of one SSConnectMgrService request: showInfo with an error code (no network, network
 * error) and its text, or processRetData with the parsed reply body.
 */
public interface RequestCallback {

    void showInfo(int nError, String cause);

    void processRetData(CommonBody obj);
}
