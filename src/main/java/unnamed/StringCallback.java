/*
 * Callback that receives a single String message.
 */
package unnamed;

public interface StringCallback {
    void call(String msg);
}
