/*
 * Formats prices, amounts and assets for display with a fixed number of decimals and half-up
 * rounding. Each public method feeds a private helper that builds a DecimalFormat on every call.
 * The string overloads parse first and pass unparseable text through untouched.
 */
package com.quanorio.stock.trade.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 交易模块的数字格式化; formatDcimalString 同 next.NumberUtils.
 */
public class NumberUtils extends com.quanorio.tougu.utils.next.NumberUtils {

    /** 价格: 固定三位小数, 按十进制写法四舍五入, 如 12.3 -> 12.300, 10.1245 -> 10.125 */
    public static String formatD3U3(double value) {
        return format("0.000", value);
    }

    /** 金额/价格: 固定两位小数, 四舍五入, 如 3.456 -> 3.46 */
    public static String formatD2U2(double value) {
        return format("0.00", value);
    }

    public static String formatD2U2(Number value) {
        // Null shows as --, the same placeholder formatAsset uses.
        return value == null ? "--" : format("0.00", value);
    }

    /** 接口给的价格文本; 不是数字时原样返回 */
    public static String formatD3U3(String value) {
        Double d = toDouble(value);
        return d == null ? value : formatD3U3(d.doubleValue());
    }

    public static String formatD2U2(String value) {
        Double d = toDouble(value);
        return d == null ? value : formatD2U2(d.doubleValue());
    }

    private static Double toDouble(String value) {
        try {
            // Trims, so padded values such as " 12.5 " parse; null and non-numbers give null.
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 资产: 千分位两位小数, 如 1234567.8 -> 1,234,567.80 */
    public static String formatAsset(double value) {
        return format("#,##0.00", value);
    }

    /** 资产 (接口给的金额); null 为 "--" */
    public static String formatAsset(BigDecimal value) {
        return value == null ? "--" : format("#,##0.00", (Object) value);
    }

    private static String format(String pattern, double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 10.1245 is rounded as
        // written to 10.125. Rounding the nearest binary value instead can land just below the
        // half and round down.
        return format(pattern, (Object) BigDecimal.valueOf(value));
    }

    private static String format(String pattern, Object value) {
        // A new DecimalFormat on each call, since that class is not safe to share across threads.
        DecimalFormat df = new DecimalFormat(pattern);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }
}
