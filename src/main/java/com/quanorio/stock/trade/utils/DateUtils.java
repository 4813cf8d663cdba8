/*
 * Adds trade-specific date helpers on top of the inherited format and parser. They give the date
 * one month back, check whether two dates are at most one month apart, and turn the counter's
 * numeric date and time fields into display text.
 */
package com.quanorio.stock.trade.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 交易模块的日期工具; format/parser 同资讯模块的 DateUtils.
 */
public class DateUtils extends com.quanorio.tougu.utils.DateUtils {

    /** 一个月前的今天 */
    public static String getAmonthAgo(String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar clamps the day of month, so on 31 March the result is the last day of February.
        c.add(Calendar.MONTH, -1);
        return format(c.getTime(), pattern);
    }

    /** end 不晚于 begin 后一个月 */
    public static boolean isInOneMonth(Date begin, Date end) {
        if (begin == null || end == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(begin);
        c.add(Calendar.MONTH, 1);
        // An end exactly one month after begin still counts, since only a later instant fails;
        // e.g. begin 5 Jan 10:00 accepts end 5 Feb 10:00.
        return !end.after(c.getTime());
    }

    /** 柜台的数字日期 yyyyMMdd 与时间 HHmmss (如 20160105, 93005) 按 pattern 格式化 */
    public static String getDateFromNumber(long date, long time, String pattern) {
        // Zero-padding turns time 93005 into 093005, so 20160105 and 93005 become 20160105093005
        // before parsing.
        Date d = parser(String.format("%08d%06d", date, time), "yyyyMMddHHmmss");
        return d == null ? "" : format(d, pattern);
    }

    /** HHmmss 数字时间 (如 93005) 转为 09:30:05 */
    public static String getTime(String time) {
        if (time == null) {
            return "";
        }
        time = time.trim();
        // Only a dropped leading zero of the hour is repaired; text of any other length comes back
        // trimmed but unformatted.
        if (time.length() == 5) {
            time = "0" + time;
        }
        if (time.length() != 6) {
            return time;
        }
        return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4);
    }
}
