/*
 * Gives the chart code static names that forward to DensityUtils' inherited formatters. Each
 * method only delegates and adds no logic of its own.
 */
package unnamed;

/**
 * The charts' text for values, under the name the chart code calls: numbers to a count of
 * decimals, volumes in 万/亿, dates yyyyMMdd as yyyy-MM-dd and times HHmm as H:mm (the
 * quotation CommonUtils' formatting, through DensityUtils).
 */
public class ValueFormatter extends DensityUtils {

    public static String format(double value, int decimals) {
        return FormatFloat(value, decimals);
    }

    /** A minute of the trading day, HHmm, as H:mm. */
    public static String format(int time) {
        // Calls the same converter as formatTime.
        return convertTime(time);
    }

    public static String formatVolume(double volume, int decimals) {
        // Forwards to doubleToStringVol, which produces the 万/亿 text at the given number of
        // decimals.
        return doubleToStringVol(volume, decimals);
    }

    public static String formatTime(int time) {
        return convertTime(time);
    }
}
