/*
 * Two aliases for TimeUtil's getCurrDate, so today and getToday always return the same value.
 */
package unnamed;

import com.quanorio.tougu.utils.next.TimeUtil;

/** The date helpers of TimeUtil under the names the chart screens call. */
public class DateUtil extends TimeUtil {

    /** Today as yyyyMMdd, the date form of the minute chart data. */
    public static String today() {
        return getCurrDate();
    }

    public static String getToday() {
        return getCurrDate();
    }
}
