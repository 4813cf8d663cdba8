/*
 * Shows a tip over a pressed character key of SecureKeypad and removes it on release or cancel. It
 * only watches touches and never consumes them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * SecureKeypad's key touches: while a character key of the full keypad is pressed, a tip above it
 * shows the character (not for an encrypted keypad, whose text must not be shown).
 */
public class ChartTheme implements View.OnTouchListener {
    private final SecureKeypad keypad;

    public ChartTheme(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Numeric keypads, encrypted keypads, views that are not buttons and keys whose tag is not
        // one character get no tip.
        if (keypad.numeric || SecureKeypad.isEncrypted(keypad) || !(v instanceof Button)
                || ((String) v.getTag()).length() != 1) {
            return false;
        }
        String text = ((Button) v).getText().toString();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The tip sits at the key's horizontal centre and top edge, in screen coordinates.
            keypad.showTip(text, location[0] + v.getWidth() / 2, location[1], 0, 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            keypad.removeTip(text);
        }
        // Returning false lets the button still handle the touch, so the key press itself goes
        // through.
        return false;
    }
}
