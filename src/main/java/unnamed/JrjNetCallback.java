/*
 * Generic callback given both the raw response text and its parsed result.
 */
package unnamed;

public interface JrjNetCallback<T> {
	void callback(String responseStr, T result);
}
