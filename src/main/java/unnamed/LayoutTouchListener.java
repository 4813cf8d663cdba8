/*
 * Turns a finger lift anywhere on a keypad row into a click on the key that SecureKeypad finds
 * near that screen point.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap in a row of SecureKeypad that falls between keys goes to the nearest key of the row
 * (within 50 pixels).
 */
public class LayoutTouchListener implements View.OnTouchListener {
    private final SecureKeypad keypad;

    public LayoutTouchListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View key = SecureKeypad.findNearestButton(new Point((int) event.getRawX(), (int) event.getRawY()), v);
            if (key != null) {
                key.performClick();
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the row receive the
        // later ACTION_UP.
        return true;
    }
}
