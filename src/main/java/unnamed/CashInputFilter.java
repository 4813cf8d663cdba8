/*
 * Rejects any edit whose resulting text would not be a plain amount.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Money typed into a field: digits with at most one point and two decimals. */
public class CashInputFilter implements InputFilter {
    private static final int DECIMALS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the whole text as it would read after the edit: the kept prefix, the new
        // characters, then the kept suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?")) {
            // Returning the replaced span keeps the old text, so typing "5" after "12.34" is
            // refused. Returning null accepts the edit as typed, for example "12.3".
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
