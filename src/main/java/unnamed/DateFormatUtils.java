/*
 * Adds aliases and small date helpers to the tougu DateUtils. Text dates are either parsed,
 * reduced to digits, or first turned into milliseconds by toMillis.
 */
package unnamed;

import java.util.Date;

/**
 * The tougu DateUtils under the names the unnamed-package callers use (format/isToday are
 * inherited; parse is its parser).
 */
public class DateFormatUtils extends com.quanorio.tougu.utils.DateUtils {

    /**
     * Milliseconds in 24 hours. Written with a long literal, so the product cannot overflow int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static Date parse(String date, String pattern) {
        return parser(date, pattern);
    }

    public static Date parseDate(String date, String pattern) {
        return parser(date, pattern);
    }

    public static String format(long millis) {
        return getStringFormat(millis);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** Month and day ("MM-dd") of a date written as yyyyMMdd or yyyy-MM-dd[ HH:mm:ss]. */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        // Every non-digit is stripped, so dashes, spaces and colons do not matter. "12345678"
        // gives "56-78": digits 4 to 5 are the month and digits 6 to 7 are the day.
        String digits = date.replaceAll("\\D", "");
        if (digits.length() < 8) {
            // Fewer than eight digits cannot hold year, month and day, so the text is returned
            // unchanged.
            return date;
        }
        return digits.substring(4, 6) + "-" + digits.substring(6, 8);
    }

    /** Relative time: "刚刚", "N分钟前", "N小时前", else MM-dd HH:mm. */
    public static String formatTime(long millis) {
        return getTimeAgoString(millis, DATETIME_YEAR_DAY_REFRSH);
    }

    /** The same for milliseconds as text or a yyyy-MM-dd HH:mm:ss date; "" when neither. */
    public static String formatTime(String time) {
        long millis = toMillis(time);
        // toMillis reports text it cannot read as a negative number. That yields an empty string
        // instead of a relative time.
        return millis < 0 ? "" : formatTime(millis);
    }

    /** HHmmss trade time (as 93005 or 093005) shown as 09:30:05. */
    public static String formatTradeTime(String time) {
        return com.quanorio.stock.trade.utils.DateUtils.getTime(time);
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        // Integer division truncates toward zero. 47 hours apart gives 1, and -47 hours gives -1.
        return (int) ((end.getTime() - start.getTime()) / DAY);
    }
}
