/*
 * Adapts SecureKeypad's own text editor to the TradeCallback methods, so keypad code can read and
 * change its text, selection and cursor through that interface. Every call looks the editor up
 * again on the keypad. The start, stop and reset hooks do nothing here.
 */
package unnamed;

import android.widget.EditText;

/**
 * The text holder of SecureKeypad's own editor (switchToTextEditor): its text, its selection, its
 * cursor shown while the keypad is.
 */
public class TradeCallback2 implements TradeCallback {
    /**
     * The keypad whose textEditor field every method reads; it is fixed at construction.
     */
    private final SecureKeypad keypad;

    public TradeCallback2(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    /**
     * Reads keypad.textEditor on each call instead of keeping it, so the methods follow whatever
     * editor the keypad holds at that moment.
     */
    private EditText editor() {
        return keypad.textEditor;
    }

    @Override
    public String getToken() {
        // Returns a copy of the editor's current text as a String.
        return editor().getText().toString();
    }

    /** Selects start..end. */
    @Override
    public void setSize(int start, int end) {
        editor().setSelection(start, end);
    }

    @Override
    public void setTitle(String text) {
        editor().setText(text);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void reset() {
    }

    /** The selection start. */
    @Override
    public int getCount() {
        return editor().getSelectionStart();
    }

    /** The selection end. */
    @Override
    public int getState() {
        return editor().getSelectionEnd();
    }

    @Override
    public void refresh() {
        // Asks the editor to redraw itself and does not change its text.
        editor().invalidate();
    }

    @Override
    public void clear() {
        // Empties the text, after which getCount and getState both return 0.
        editor().setText("");
    }

    @Override
    public void show() {
        editor().setCursorVisible(true);
    }

    @Override
    public void hide() {
        editor().setCursorVisible(false);
    }
}
