package com.quanorio.trade.base;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Process-wide state shared by the trade and tougu parts: the passport (sso) user id, token and
 * name of the logged-in user, the time of the last log-in, the keyboard screen size class, and
 * the number formats the money and volume views use.
 */
public class AppInfo {
    /** Passport id of the logged-in user; "default" or null when nobody is logged in. */
    public static String jrjUserSSoid;
    public static String jrjToken;
    public static String jrjUserName;
    /** When the user last logged in (ms); 0 before any log-in. */
    public static long timeLogin;
    public static boolean isTimeOutClient;
    public static boolean isBackgroundEntered;
    /** Screen size class 1..5, set by the first screen from the display size. */
    public static int mScreenType;

    public static final DecimalFormat df0 = new DecimalFormat("0");
    public static final DecimalFormat df2 = new DecimalFormat("0.00");
    public static final DecimalFormat df3 = new DecimalFormat("0.000");

    public static void setLoginData(long time) {
        timeLogin = time;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DecimalFormat format(int decimals) {
        if (decimals <= 0) return new DecimalFormat("0");
        StringBuilder pattern = new StringBuilder("0.");
        for (int i = 0; i < decimals; i++) pattern.append('0');
        return new DecimalFormat(pattern.toString());
    }

    /** A price with the given decimals; "--" for NaN or infinity. */
    public static String PriceDoubleToString(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "--";
        return format(decimals).format(value);
    }

    /** An amount the trade server gives, with the given decimals; "--" when absent. */
    public static String PriceDoubleToString(BigDecimal value, int decimals) {
        return value == null ? "--" : format(decimals).format(value);
    }

    /** An amount with the given decimals, in 万 (1e4) or 亿 (1e8) once it reaches them. */
    public static String doubleToStringAmo_Ex(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "--";
        double abs = Math.abs(value);
        DecimalFormat f = format(decimals == 0 && abs >= 10000 ? 2 : decimals);
        if (abs >= 100000000) return f.format(value / 100000000) + "亿";
        if (abs >= 10000) return f.format(value / 10000) + "万";
        return format(decimals).format(value);
    }

    /** A volume or balance with two decimals, in 万 or 亿 once it reaches them. */
    public static String doubleToStringVol(double value) {
        return doubleToStringAmo_Ex(value, 2);
    }

    /** A share count: whole shares below 1万, else two decimals in 万 or 亿. */
    public static String longToStringVol(long value) {
        return doubleToStringAmo_Ex(value, 0);
    }
}
