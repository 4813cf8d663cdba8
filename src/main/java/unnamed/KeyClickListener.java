/*
 * Turns a tap on a keypad key into an edit of the keypad's text holder, chosen by the key's tag.
 * Typing and deleting work on the holder's two selection ends, getCount and getState. When the
 * keypad is encrypted, both also update the keypad's ciphertext, while the holder shows an
 * asterisk for each typed character.
 */
package unnamed;

import android.view.View;

/**
 * SecureKeypad's key taps: a key types its tag into the keypad's text holder at the holder's
 * selection (shown as "*" while the keypad is encrypted, the text itself kept as ciphertext),
 * unless the keypad's pattern refuses the result; "backspace" deletes, "shift" switches the case,
 * the change keys switch key groups and "done" hides the keypad.
 */
public class KeyClickListener implements View.OnClickListener {
    private final SecureKeypad keypad;

    public KeyClickListener(SecureKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Taps while the keypad refuses input, or on views without a tag, do nothing.
        if (!SecureKeypad.isAcceptInput(keypad) || tag == null) {
            return;
        }
        if ("backspace".equals(tag)) {
            delete(keypad);
        } else if ("shift".equals(tag)) {
            SecureKeypad.toggleCase(keypad);
        } else if (tag.startsWith("change")) {
            SecureKeypad.switchGroup(keypad, tag);
        } else if ("done".equals(tag)) {
            if (keypad.isShowing()) {
                keypad.hide();
            }
        } else {
            type(keypad, tag);
        }
    }

    /** Puts text in place of the holder's selection. */
    static void type(SecureKeypad keypad, String text) {
        TradeCallback holder = SecureKeypad.getTextHolder(keypad);
        String shown = holder.getToken() == null ? "" : holder.getToken();
        // The two ends can come in either order, so min and max give the range to replace. For
        // "abc" with ends 3 and 1, typing "x" gives "ax" and puts the caret at 2.
        int start = Math.min(holder.getCount(), holder.getState());
        int end = Math.max(holder.getCount(), holder.getState());
        boolean encrypted = SecureKeypad.isEncrypted(keypad);
        String clear = shown;
        if (encrypted) {
            clear = keypad.cipherText == null ? "" : keypad.passGuard.Decrypt(keypad.cipherText, keypad.keyCode);
        }
        String newClear = clear.substring(0, start) + text + clear.substring(end);
        // The pattern is checked on the clear text before anything changes, so a refused key
        // leaves the holder and the ciphertext as they were.
        if (!SecureKeypad.matchesPattern(keypad, newClear)) {
            return;
        }
        if (encrypted) {
            SecureKeypad.insertText(keypad, text);
            // Each typed character shows as one asterisk, for example "12" as "**", so the shown
            // text grows by as many characters as the clear text.
            text = text.replaceAll(".", "*");
        }
        holder.setTitle(shown.substring(0, start) + text + shown.substring(end));
        holder.setSize(start + text.length(), start + text.length());
    }

    /** Deletes the holder's selection, or the character before the caret. */
    static void delete(SecureKeypad keypad) {
        TradeCallback holder = SecureKeypad.getTextHolder(keypad);
        String shown = holder.getToken() == null ? "" : holder.getToken();
        int start = holder.getCount();
        int end = holder.getState();
        if (start == 0 && start == end) {
            return;
        }
        if (SecureKeypad.isEncrypted(keypad)) {
            SecureKeypad.deleteChar(keypad);
        }
        if (start == end) {
            // With no selection, the character before the caret goes: "abc" with the caret at 2
            // becomes "ac" with the caret at 1.
            start--;
        }
        holder.setTitle(shown.substring(0, start) + shown.substring(end));
        holder.setSize(start, start);
    }
}
