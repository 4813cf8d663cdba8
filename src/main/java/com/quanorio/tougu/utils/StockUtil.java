/*
 * Builds a stock key by removing "cn." from the market type and appending the code.
 */
package com.quanorio.tougu.utils;

/**
 * Stock keys as the local watchlist stores them: the market without its "cn." prefix followed by
 * the code, so "cn.sh" with "600000" gives "sh600000".
 */
public class StockUtil {

    public static String combineMarketyTypeAndStockCodeWithoutCN(String marketType, String stockCode) {
        String market = marketType == null ? "" : marketType.replace("cn.", "");
        // A null part counts as empty: a null market with "600000" gives "600000".
        return market + (stockCode == null ? "" : stockCode);
    }
}
