// Stand-in for the CMBC secure keypad's cn.cmbc.passguard.TipView (not served by any registry): the
// bubble over a pressed key that shows its character, on the keypad's theme colour, with the text
// placed left (1), right (2) or centred (other) by alignmentMode.
package cn.cmbc.passguard;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TipView extends TextView {
    public TipView(Context context, String text, int alignmentMode, int themeColor) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        setTextColor(Color.WHITE);
        setBackgroundColor(themeColor);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        int horizontal = alignmentMode == 1 ? Gravity.LEFT : alignmentMode == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }
}
