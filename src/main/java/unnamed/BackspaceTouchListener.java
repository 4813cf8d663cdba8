/*
 * Clears the keypad's locked flag when the finger lifts or the gesture is cancelled, which ends
 * BackspaceLongClickListener's repeat loop.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Ends the repeated deletion of a long-pressed backspace when the finger lifts. */
public class BackspaceTouchListener implements View.OnTouchListener {
    private final SecureKeypad keypad;

    public BackspaceTouchListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            keypad.locked = false;
        }
        // Returns false so the touch still reaches the view's own click and long-click handling.
        return false;
    }
}
