/*
 * Callback given the Request when the handler reports that it has ended.
 */
package unnamed;

import com.quanorio.tougu.net.Request;

public interface RequestEndCallback {

	void call(Request request);
}
