/*
 * Aliases for ToastUtils' size, number, network and file helpers. Several pairs are the same call
 * under two names.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/**
 * ToastUtils' size, network, number and cache helpers under the names the chart screens call.
 */
public class DensityUtils extends ToastUtils {

    public static int dipToPixels(Context context, float dp) {
        // Unlike dipToPx, this casts dp to int first, so 1.5 dp is converted as 1 dp.
        return com.quanorio.stock.trade.utils.CommonUtils.dipToPixels(context, (int) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10.4 px gives 10
        // and 10.6 gives 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** A px size laid out for a 720px wide screen, on this screen. */
    public static int scaleSize(Context context, float px) {
        return getFitPx(context, px);
    }

    /** A px text size of the layout, as sp. */
    public static int scaleTextSize(Context context, float px) {
        return px2sp(context, px);
    }

    /**
     * formatDecimal, formatNumber and formatFloat all give the same FormatFloat result. The float
     * overload widens its value to double first.
     */
    public static String formatDecimal(double value, int precision) {
        return FormatFloat(value, precision);
    }

    public static String formatNumber(double value, int precision) {
        return FormatFloat(value, precision);
    }

    public static String formatFloat(float value, int precision) {
        return FormatFloat(value, precision);
    }

    /** yyyyMMdd as yyyy-MM-dd. */
    public static String formatDate(int date) {
        return convertDate(date);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * True when serialize wrote the object. writeCache below is the same call.
     */
    public static boolean writeObject(Object object, String path) {
        return serialize(object, path);
    }

    public static boolean writeCache(Object object, String path) {
        return serialize(object, path);
    }

    /**
     * Returns whatever deserialize read; the caller casts it. readCache is the same call.
     */
    public static Object readObject(String path) {
        return deserialize(path);
    }

    public static Object readCache(String path) {
        return deserialize(path);
    }
}
