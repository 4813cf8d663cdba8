/*
 * Starts a repeating task on the pressed view that deletes one character and reposts itself until
 * the keypad's locked flag is cleared.
 */
package unnamed;

import android.view.View;

/**
 * A long press on SecureKeypad's backspace deletes one character every 100 ms while the key is
 * held (the keypad stays locked until BackspaceTouchListener sees the finger lift).
 */
public class BackspaceLongClickListener implements View.OnLongClickListener {
    private static final long REPEAT_MS = 100;
    private final SecureKeypad keypad;

    public BackspaceLongClickListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Set before the first post, so the first run already finds the lock;
        // BackspaceTouchListener clears this same SecureKeypad field.
        keypad.locked = true;
        v.post(new Runnable() {
            @Override
            public void run() {
                if (SecureKeypad.isLocked(keypad)) {
                    KeyClickListener.delete(keypad);
                    // Reposts only while locked, so once the flag is cleared the next run deletes
                    // nothing and stops.
                    v.postDelayed(this, REPEAT_MS);
                }
            }
        });
        // Returning true consumes the long press, so no plain click follows on release.
        return true;
    }
}
