/*
 * Cleans HTML-like text and shows it in a TextView as a styled span built with a given size and
 * line spacing.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class FormatHtmlUtils {

    /**
     * 转换成Html文本，并显示在TextView中
     */
    public static void convertContextWithSizeAndlineSpace(TextView tv,
            Context mContext,
            int dimension,
            int lineSpaceMin,
            int lineSpaceMax,
            String content) {

        // Unicode escapes are decoded before any tag matching, so that escaped tags are matched as
        // tags.
        String clearData = StringUtils.decodeUnicode(content);

        // A black paragraph opener becomes a space and not a line break.
        clearData = clearData.replace("<p style=\"color: black;\">", " ");
        // The outer paragraph tags are removed first, so they do not turn into a leading or
        // trailing break at the next step.
        if(clearData.startsWith("<p>") || clearData.startsWith("<P>")){
            clearData = clearData.substring(3);
        }
        if(clearData.endsWith("</p>") || clearData.endsWith("</P>")){
            clearData = clearData.substring(0, clearData.length()-4);
        }
        // Any tag that starts with "<p" is matched, in either case, along with every closing
        // "</p>"; for example, "a</p><p>b" becomes "a<br><br>b".
        clearData = clearData.replaceAll("(?i)<p.*?>|</p>", "<br>");
        // Runs collapse to one break, so "a<br><br>b" becomes "a<br>b".
        clearData = clearData.replaceAll("(<br>)+", "<br>");
        if (clearData.startsWith("<br>")) {
            clearData = clearData.substring(4);
        }
        // Every occurrence of "strong" is replaced, so that <strong>x</strong> becomes <b>x</b>.
        clearData = clearData.replace("strong", "b");
        clearData = StringUtils.dealColorTagAndEnter(clearData);
        // User-class markup is turned into a blue colour attribute.
        clearData = clearData.replace("class=\"user\"", "color=\"blue\"");
        clearData = clearData.trim();
        clearData = StringUtils.dealColorTagAndEnter(clearData);
        // This span, built from the first cleaning pass, is the one shown at the end.
        SpannableStringBuilder displayData = HtmlUtils.parseImgTagWithSizeAndLinespace(
                mContext, dimension, clearData, lineSpaceMin, lineSpaceMax);
        clearData = StringUtils.decodeUnicode(clearData);
        clearData = clearData.replace("<p style=\"color: black;\">", " ");
        if(clearData.startsWith("<p>") || clearData.startsWith("<P>")){
            clearData = clearData.substring(3);
        }
        if(clearData.endsWith("</p>") || clearData.endsWith("</P>")){
            clearData = clearData.substring(0, clearData.length()-4);
        }
        clearData = clearData.replaceAll("(?i)<p.*?>|</p>", "<br>");
        clearData = clearData.replaceAll("(<br>)+", "<br>");
        if (clearData.startsWith("<br>")) {
            clearData = clearData.substring(4);
        }
        clearData = clearData.replace("strong", "b");
        clearData = StringUtils.dealColorTagAndEnter(clearData);
        clearData = clearData.replace("class=\"user\"", "color=\"blue\"");
        clearData = clearData.trim();
        clearData = StringUtils.dealColorTagAndEnter(clearData);
        SpannableStringBuilder spannedAnwser = HtmlUtils.parseImgTagWithSizeAndLinespace(mContext, dimension,
                 clearData, lineSpaceMin, lineSpaceMax);
        // Only displayData from the first pass reaches the TextView.
        tv.setText(displayData);
    }
}
