/*
 * Attached to the keypad window's root view; it acts on just one kind of event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside SecureKeypad's window hides the keypad. */
public class RootTouchListener implements View.OnTouchListener {
    private final SecureKeypad keypad;

    public RootTouchListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the outside touch, only when it closes the keypad; every other
        // event is left to normal handling.
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE && keypad.isShowing()) {
            keypad.hide();
            return true;
        }
        return false;
    }
}
