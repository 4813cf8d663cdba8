package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.cmbc.passguard.PassGuardEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typing on SecureKeypad fills the field it is bound to. */
@RunWith(RobolectricTestRunner.class)
public class SecureKeypadTest {
    /** A text field as the keypad's holder: its text and selection. */
    static class FieldHolder implements TradeCallback {
        final EditText field;
        FieldHolder(EditText field) { this.field = field; }
        public String getToken() { return field.getText().toString(); }
        public void setSize(int start, int end) { field.setSelection(start, end); }
        public void setTitle(String title) { field.setText(title); }
        public void onStart() { }
        public void onStop() { }
        public void reset() { }
        public int getCount() { return field.getSelectionStart(); }
        public int getState() { return field.getSelectionEnd(); }
        public void refresh() { }
        public void clear() { field.setText(""); }
        public void show() { }
        public void hide() { }
    }

    private static void press(SecureKeypad pad, String... keys) {
        for (String key : keys) {
            View v = SecureKeypad.getRootView(pad).findViewWithTag(key);
            v.performClick();
        }
    }

    @Test
    public void numpadTypesDeletesAndKeepsToThePattern() {
        Context c = RuntimeEnvironment.getApplication();
        EditText field = new EditText(c);
        SecureKeypad pad = new SecureKeypad(c, new FieldHolder(field), false, false, false, 0,
                "\\d{0,4}", null, null, null, true, null, null, false);
        press(pad, "1", "2", "3", "backspace", "4", "5", "6");
        assertEquals("1245", field.getText().toString());
    }

    @Test
    public void encryptedKeypadShowsMasksAndKeepsTheTextAsCipher() {
        Context c = RuntimeEnvironment.getApplication();
        EditText field = new EditText(c);
        SecureKeypad pad = new SecureKeypad(c, new FieldHolder(field), false, true, true, 0,
                null, null, null, null, false, null, null, false);
        press(pad, "shift", "A", "shift", "b", "changenumber", "7");
        assertEquals("***", field.getText().toString());
        assertEquals(PassGuardEncrypt.a().getMd5("Ab7"), pad.getPasswordMd5());
    }

    @Test
    public void keypadRestoredInEditorModeHidesBeforeItsEditorIsMade() {
        Context c = RuntimeEnvironment.getApplication();
        EditText field = new EditText(c);
        SecureKeypad pad = new SecureKeypad(c, new FieldHolder(field), false, false, false, 0,
                null, null, null, null, true, null, null, false);
        Bundle state = new Bundle();
        state.putBoolean("needTextView", true);
        pad.restoreState(state);
        pad.show();
        pad.hide();
        assertFalse(pad.isShowing());
    }
}
