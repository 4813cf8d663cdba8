/*
 * A single callback with no arguments, so the listener cannot tell from the call whether the
 * keypad was shown or hidden.
 */
package unnamed;

/**
 * Told when SecureKeypad has been shown (its show listener) or hidden (its hide listener).
 */
public interface VisibilityListener {
    void onVisibilityChanged();
}
