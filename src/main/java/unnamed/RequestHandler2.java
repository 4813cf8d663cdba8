/*
 * Declares three ways to send a NetRequestTarget, differing in the callback type and an extra
 * Runnable.
 */
package unnamed;

public interface RequestHandler2 {
	void sendRequest(NetRequestTarget<?> target, ApiException cb);
	void sendRequestWithCallback(NetRequestTarget<?> target, Response2<?> cb);
	void sendRequestWithCallbackAndTask(NetRequestTarget<?> target, Response2<?> cb, Runnable task);
}
