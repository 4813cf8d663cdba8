/*
 * Static helpers that the quote screens call without an instance. They pick a colour, arrow or
 * background by the sign of a change, format prices, changes, percentages, volumes and amounts as
 * text, and check for Wi-Fi. The formatters build on AppInfo's PriceDoubleToString, df0 and
 * doubleToStringAmo_Ex and on CommonUtils. The stock list is one static Vector shared by every
 * screen.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;
import com.quanorio.trade.base.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The quote screens' side of AppInfo: the list of stocks the quote pager steps through
 * (myStockVec), rise/fall colours and the quote number formats. Rising is red, falling green.
 */
public class MyStockHolder extends AppInfo {
    /**
     * Colours are ARGB with full alpha.
     */
    public static final int MYCOLOR_RED = 0xFFF24439;
    public static final int MYCOLOR_GREEN = 0xFF1AAE52;
    public static final int MYCOLOR_GRAY = 0xFF333333;

    /** The stocks that the quote screen pages through, in list order. */
    public static Vector<StockInfo2> myStockVec = new Vector<StockInfo2>();

    /** Red above zero, green below, gray at zero or NaN. */
    public static int getUpDownColor(double value) {
        // NaN fails both comparisons and so falls to gray; -0.0 is gray too.
        return value > 0 ? MYCOLOR_RED : (value < 0 ? MYCOLOR_GREEN : MYCOLOR_GRAY);
    }

    /** As getUpDownColor(double); text that is no number is gray. */
    public static int getUpDownColor(String value) {
        try {
            // Null or non-numeric text throws inside the try and gives gray; "1.5" gives red.
            return getUpDownColor(Double.parseDouble(value));
        } catch (Exception e) {
            return MYCOLOR_GRAY;
        }
    }

    public static int getUpDownColorNew(double value) {
        return getUpDownColor(value);
    }

    /** Arrow drawable for a rise or fall; 0 (none) when unchanged. */
    public static int getUpDownImage(double value) {
        return value > 0 ? R.drawable.red_up : (value < 0 ? R.drawable.green_down : 0);
    }

    /** Background drawable for a rise, fall or no change. */
    public static int getUpDownBackground(double value) {
        return value > 0 ? R.drawable.z_up_red : (value < 0 ? R.drawable.z_down_green : R.drawable.gray_solid_shape);
    }

    /** A change with sign ("+1.20", "-0.35", "0.00"); "--" for NaN or infinity. */
    public static String DiffDoubleToString(double value, int decimals) {
        String text = PriceDoubleToString(value, decimals);
        // Only positive values get a "+". Negative ones keep the minus sign the formatter writes,
        // and "--" is left without a sign.
        if (value > 0 && !"--".equals(text)) {
            return "+" + text;
        }
        return text;
    }

    /** A change in percent with sign and "%". */
    public static String getPercentage(double percent) {
        String text = DiffDoubleToString(percent, 2);
        // The "%" is appended only to a number, so NaN still reads "--".
        return "--".equals(text) ? text : text + "%";
    }

    /** The change in percent, or "--" when there is no previous close (not listed). */
    public static String getStopPercentage(double percent, double lastClose) {
        // Only an exact 0 counts as no previous close.
        if (lastClose == 0) {
            return "--";
        }
        return getPercentage(percent);
    }

    public static String doubleToStringAmo(double value) {
        return CommonUtils.doubleToStringAmount(value);
    }

    /** Whole units below 1万, else the given decimals in 万 or 亿. */
    public static String doubleToStringVolInteger(double value, int decimals) {
        double abs = Math.abs(value);
        // Uses the absolute value, so negative volumes switch units at the same size: 9999 stays
        // whole, while 12345 goes to doubleToStringAmo_Ex.
        if (abs < 10000) {
            return df0.format(value);
        }
        return doubleToStringAmo_Ex(value, decimals);
    }

    /** An amount with two decimals, in 万 or 亿 once it reaches them. */
    public static String doubleToStringAmo_Ex(double value) {
        return doubleToStringAmo_Ex(value, 2);
    }

    /** A volume of the order book: whole units below 1万, else two decimals in 万 or 亿. */
    public static String doubleToStringVol2(double value) {
        return doubleToStringVolInteger(value, 2);
    }

    public static String formatVolByLengthForce(double value, int maxLen) {
        return CommonUtils.formatVolByLength(value, maxLen);
    }

    /** The time of a quote refresh, "HH:mm:ss". */
    public static String getFormatRefreshTime() {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe; the
        // time is in the device's default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when the manager or the active network is missing, when it is not
        // connected, or when it is mobile data. getActiveNetworkInfo needs the
        // ACCESS_NETWORK_STATE permission.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
