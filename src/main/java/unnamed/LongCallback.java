/*
 * Callback that receives a single Long userId value.
 */
package unnamed;

public interface LongCallback {
    void call(Long userId);
}
