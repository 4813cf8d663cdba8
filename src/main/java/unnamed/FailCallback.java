/*
 * Callback given the failure message; JrjVolleyNet calls it instead of showing a toast.
 */
package unnamed;

public interface FailCallback
{
	void call(String errorMsg);
}
