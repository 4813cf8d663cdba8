/*
 * Callback taking a Long id and a show-on-top flag.
 */
package unnamed;

public interface LongBoolCallback {
    void call(Long id, boolean showOnTop);
}
