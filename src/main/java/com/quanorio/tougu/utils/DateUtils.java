/*
 * Formats and parses with a new SimpleDateFormat in the China locale on each call, so no formatter
 * is shared between threads. getTimeAgoString(long, String) builds the relative text, and the
 * string variants first turn their input into milliseconds, as a plain number or by parsing, then
 * hand off to it. Day tests format both times as yyyy-MM-dd in the default time zone and compare
 * the strings.
 */
package com.quanorio.tougu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtils {

    /** 年月日, 用于判断是否同一天 */
    public static final String DATETIMEFORMAT = "yyyy-MM-dd";
    public static final String DATE_YEAR = "yyyy";
    public static final String DATE_FORMAT_HOUR_SECOND = "HH:mm";
    /** 今年内 */
    public static final String DATETIME_YEAR_DAY_REFRSH = "MM-dd HH:mm";
    /** 隔年 */
    public static final String DATE_TOO_OLD = "yyyy-MM-dd HH:mm";

    /**
     * The layout toMillis tries when its input is not a number.
     */
    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String format(Date date, String pattern) {
        // A null date gives an empty string instead of an exception.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** 解析失败返回 null */
    public static Date parser(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            // Only ParseException is caught; parse reads a leading match, so trailing text after a
            // valid date is ignored.
            return null;
        }
    }

    /** 日期串从一种格式换成另一种; 解析失败原样返回 */
    public static String formatDateStr(String date, String fromPattern, String toPattern) {
        Date d = parser(date, fromPattern);
        return d == null ? date : format(d, toPattern);
    }

    /**
     * 一分钟内"刚刚", 一小时内"N分钟前", 当天"N小时前", 更早按 pattern 格式化.
     */
    public static String getTimeAgoString(long millis, String pattern) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A time in the future (diff below 0) skips the relative forms and is formatted with
        // pattern.
        if (diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                // Integer division rounds down: 59 min 59 s shows as 59 minutes, and 3 h 40 min on
                // the same day shows as 3 hours.
                return diff / MINUTE + "分钟前";
            }
            // Past one hour, only a time on the same calendar day is shown relatively; 23:30 seen
            // at 00:45 the next day is formatted with pattern although only 75 minutes have
            // passed.
            if (isSameDay(millis, now)) {
                return diff / HOUR + "小时前";
            }
        }
        return format(millis, pattern);
    }

    /**
     * 按 pattern 解析的日期串 (或毫秒数的字符串) 的相对时间; 早于今天时原样返回, 解析失败返回空串.
     */
    public static String getTimeAgoString(String time, String pattern) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        long millis;
        try {
            // A numeric string is taken as epoch milliseconds, and its result is returned as is,
            // including a formatted date for older times.
            millis = Long.parseLong(time.trim());
            return getTimeAgoString(millis, pattern);
        } catch (NumberFormatException e) {
            Date d = parser(time.trim(), pattern);
            if (d == null) {
                return "";
            }
            millis = d.getTime();
        }
        String ago = getTimeAgoString(millis, pattern);
        // When the result is only the formatted date, the caller's original string is returned
        // instead of a reformatted copy.
        return ago.equals(format(millis, pattern)) ? time : ago;
    }

    public static String getStringFormat(long millis) {
        return getTimeAgoString(millis, DATETIME_YEAR_DAY_REFRSH);
    }

    public static String getStringDateByMillis(long millis) {
        return format(millis, DATE_TOO_OLD);
    }

    /** yyyy-MM-dd HH:mm:ss 日期串的相对时间 */
    public static String getNewTimeString(String date, String pattern) {
        long millis = toMillis(date);
        // toMillis gives -1 for blank or unparseable input, which maps to an empty string.
        return millis < 0 ? "" : getTimeAgoString(millis, pattern);
    }

    /** 日期串(yyyy-MM-dd HH:mm:ss)距现在不超过36小时 */
    public static boolean getIsIn36Hours(String date) {
        long millis = toMillis(date);
        // abs makes the test symmetric: up to 36 hours ahead passes as well as up to 36 hours ago.
        return millis >= 0 && Math.abs(System.currentTimeMillis() - millis) <= 36 * HOUR;
    }

    public static boolean isToday(Date date) {
        return date != null && isSameDay(date.getTime(), System.currentTimeMillis());
    }

    public static boolean isToday(String date, String pattern) {
        return isToday(parser(date, pattern));
    }

    /** 前一天 */
    public static String getLastDay(Date date, String pattern) {
        return getLastNDay(date, 1, pattern);
    }

    /** n 天前 */
    public static String getLastNDay(Date date, int n, String pattern) {
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries into month and year, so stepping back from the first of a month
        // lands on the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, -n);
        return format(c.getTime(), pattern);
    }

    private static boolean isSameDay(long a, long b) {
        return format(a, DATETIMEFORMAT).equals(format(b, DATETIMEFORMAT));
    }

    /**
     * Tries a plain number first, then FULL_FORMAT; -1 marks blank or unreadable input for the
     * callers above.
     */
    protected static long toMillis(String time) {
        if (time == null || time.trim().length() == 0) {
            return -1;
        }
        time = time.trim();
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            Date d = parser(time, FULL_FORMAT);
            return d == null ? -1 : d.getTime();
        }
    }
}
