/*
 * Adds one data object to the common result fields; TradeSignalData has no fields, so nothing
 * inside it is kept, and data is null when absent.
 */
package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * Trade signals of the watch-list stocks (StockUrls); a retCode other than 0 is a failure, data is the part that screens show.
 */
public class TradeSignalResult extends TouguBaseResult {

    private TradeSignalData data;

    public TradeSignalData getData() {
        return data;
    }

    public static class TradeSignalData {
    }
}
