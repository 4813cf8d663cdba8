/*
 * Declares a single no-argument callback for signalling success.
 */
package unnamed;

public interface SuccessCallback {
    void onSuccess();
}
