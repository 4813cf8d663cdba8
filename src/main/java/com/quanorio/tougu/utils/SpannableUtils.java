/*
 * Highlights text by searching a lower-cased copy for the lower-cased keyword and putting a colour
 * span over each hit at the same offsets in the original text.
 */
package com.quanorio.tougu.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Text with parts marked in colour. */
public class SpannableUtils {

    /**
     * text with every occurrence of keyword (ignoring case) in color; text null gives an empty
     * text, keyword empty leaves text plain.
     */
    public static SpannableStringBuilder getHotLineStringBuilder(String text, String keyword, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || keyword == null || keyword.length() == 0) {
            return sb;
        }
        String lower = text.toLowerCase();
        String key = keyword.toLowerCase();
        int from = 0;
        int at;
        while ((at = lower.indexOf(key, from)) >= 0) {
            sb.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each hit, so hits never overlap: in "aaaa" the key "aa" is
            // coloured at 0 and 2, not at 1.
            from = at + key.length();
        }
        return sb;
    }
}
