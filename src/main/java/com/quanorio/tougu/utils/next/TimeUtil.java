/*
 * Formats epoch milliseconds with SimpleDateFormat in the device's default time zone; isToday
 * compares two day strings.
 */
package com.quanorio.tougu.utils.next;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /** 毫秒时间按 pattern 格式化 */
    public static String formatTimeStr(long millis, String pattern) {
        // A new formatter is made on every call, because SimpleDateFormat keeps mutable state and
        // must not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 毫秒数的文本; 不是数字时返回空串 */
    public static String formatTimeStr(String millis, String pattern) {
        try {
            // Null or non-numeric text throws inside the try and gives ""; an invalid pattern does
            // the same through IllegalArgumentException.
            return formatTimeStr(Long.parseLong(millis.trim()), pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 当天日期 yyyyMMdd, 与行情分时的日期同格式 */
    public static String getCurrDate() {
        return formatTimeStr(System.currentTimeMillis(), "yyyyMMdd");
    }

    /** 毫秒时间是否为今天 */
    public static boolean isToday(long millis) {
        // Both sides are formatted as yyyyMMdd in the device's time zone, so any two times on the
        // same calendar day match.
        return getCurrDate().equals(formatTimeStr(millis, "yyyyMMdd"));
    }
}
