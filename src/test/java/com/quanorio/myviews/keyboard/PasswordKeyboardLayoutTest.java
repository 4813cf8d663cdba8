/*
 * Builds the password keyboard into a LinearLayout and drives it by clicking its MyButton keys. A
 * listener stands in for a password field: operation 4 appends the key's value, and operation 1
 * deletes the last character. Keys are found by walking the view tree, so their indices follow
 * layout order.
 */
package com.quanorio.myviews.keyboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanorio.trade.base.AppOper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardLayoutTest {

    /**
     * Depth-first walk that collects every MyButton in child order, so index 0 is the first key
     * laid out.
     */
    private static List<MyButton> keys(View v, List<MyButton> out) {
        if (v instanceof MyButton) out.add((MyButton) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) keys(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void keysTypeDigitsAndBackspaceIntoTheListener() {
        PasswordKeyboardLayout keyboard = new PasswordKeyboardLayout(RuntimeEnvironment.getApplication(), 600, 400, 10);
        final StringBuilder typed = new StringBuilder();
        keyboard.setListener(new AppOper() {
            // Ignores every other operation id, so a key that sends anything but 4 or 1 leaves the
            // text unchanged.
            public void OnAction(int operID, Object userData) {
                if (operID == 4) typed.append(userData);
                else if (operID == 1 && typed.length() > 0) typed.setLength(typed.length() - 1);
            }
        });
        LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
        // The keyboard needs its container before it is shown, because showing it is what fills
        // the container with keys.
        keyboard.setLinearLayout(container);
        keyboard.setShow(true);

        List<MyButton> keys = keys(container, new ArrayList<MyButton>());
        // Twelve keys: digits 1 to 9, a blank key, 0 and backspace, in that order.
        assertEquals(12, keys.size());
        keys.get(0).performClick();  // 1
        keys.get(4).performClick();  // 5
        keys.get(9).performClick();  // blank: nothing
        keys.get(10).performClick(); // 0
        keys.get(11).performClick(); // back
        keys.get(8).performClick();  // 9
        // Trace: "1", "15", the blank key leaves it at "15", "150", backspace gives "15", then
        // "159".
        assertEquals("159", typed.toString());
    }
}
