/*
 * Builds a SpannableString whose whole text carries an UnderlineSpan; null text becomes an empty
 * string, and the span then covers zero characters.
 */
package com.quanorio.stock.trade.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

/**
 * Styled texts of the trade screens.
 */
public class SpanableUtil {

    /** The whole text underlined, as the link-like labels show it. */
    public static SpannableString getUnderLineSpanStr(String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new UnderlineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
