/*
 * Static aliases over HQUtils. The two time methods and the three formatting methods each forward
 * to one HQUtils call, and isTradingTime forwards to isTradeTime. Only isTodayIncluded has logic
 * of its own, computed on a China-time clock.
 */
package unnamed;

import com.quanorio.tougu.utils.HQUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HQUtils' trading-time and quote text helpers under the names the quote screens call: the time
 * of a minute of the trading day, money amounts in 元/万/亿, and whether the market is open.
 */
public class TimeUtil extends HQUtils {

    /** The start of minute n (0-240) of the trading day as HHmmss, e.g. 0 gives "093000". */
    public static String toTime(int minute) {
        return getStringKlineTimeById(minute);
    }

    public static String minuteToTime(int minute) {
        return getStringKlineTimeById(minute);
    }

    /** An amount of money as 元, 万 or 亿, e.g. 123456789 gives "1.23亿". */
    public static String format(double value) {
        // The double is narrowed to float first, so amounts keep only about seven significant
        // digits.
        return getFormatValue((float) value);
    }

    public static String formatAmount(double value) {
        return getFormatValue((float) value);
    }

    public static String formatNumber(double value) {
        return getFormatValue((float) value);
    }

    public static boolean isTradingTime() {
        return isTradeTime();
    }

    /**
     * Whether today's trading counts in the day's data: a weekday (China time) from 9:15, the
     * start of the trading window of isTradeTime, on.
     */
    public static boolean isTodayIncluded() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Shifts the current instant by the difference between the default and GMT+8 raw offsets,
        // so the calendar's fields read as China time. On a GMT device, for example, 8 hours are
        // added. Raw offsets ignore daylight saving.
        calendar.setTimeInMillis(System.currentTimeMillis() - (TimeZone.getDefault().getRawOffset()
                - TimeZone.getTimeZone("GMT+8").getRawOffset()));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
            return false;
        }
        // The time is encoded as HHMM: 9:14 gives 914, which is false, and 9:15 gives 915, which
        // is true.
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE) >= 915;
    }
}
