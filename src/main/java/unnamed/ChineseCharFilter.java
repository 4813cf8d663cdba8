/*
 * Strips Han-script characters from each insertion and keeps the rest in their order.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of the password fields: drops Chinese (CJK) characters from what is typed or pasted.
 */
public class ChineseCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept stays null until the first Han character, so input without one returns null and is
        // accepted unchanged. From then on only non-Han characters are appended, so "a中b" becomes
        // "ab".
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean chinese = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            if (chinese && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!chinese && kept != null) {
                kept.append(c);
            }
        }
        return kept == null ? null : kept.toString();
    }
}
