/*
 * Picks the alarm type by testing the stock type's prefix against the stock, index, fund and bond
 * keywords in that order; the first prefix that matches wins, and null or an unmatched type gives
 * an empty string.
 */
package com.quanorio.tougu.utils;

import unnamed.AppConstants2;

/**
 * Maps a stock type (first letter s, i, f or b) to the type word of the price-alarm service.
 */
public class PushUtils {

    public static String getAlarmTypeFromStockType(String stockType) {
        if (stockType == null) {
            return "";
        }
        if (stockType.startsWith(AppConstants2.KEYWORD_TYPE_STOCK)) {
            return AppConstants2.KEYWORD_ALARM_TYPE_STOCK;
        } else if (stockType.startsWith(AppConstants2.KEYWORD_TYPE_INDEX)) {
            return AppConstants2.KEYWORD_ALARM_TYPE_INDEX;
        } else if (stockType.startsWith(AppConstants2.KEYWORD_TYPE_FUND)) {
            return AppConstants2.KEYWORD_ALARM_TYPE_FUND;
        } else if (stockType.startsWith(AppConstants2.KEYWORD_TYPE_BOND)) {
            return AppConstants2.KEYWORD_ALARM_TYPE_BOND;
        }
        return "";
    }
}
