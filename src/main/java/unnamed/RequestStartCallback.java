/*
 * Callback given the Request when the handler reports that it has started.
 */
package unnamed;

import com.quanorio.tougu.net.Request;

public interface RequestStartCallback {
	
	void call(Request request);
	
}
