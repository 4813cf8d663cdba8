/*
 * Adds one data object to the common result fields; TodayMessageData declares no fields, so
 * nothing inside it is kept, and data is null when absent.
 */
package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * One page of today's messages of the watch-list stocks (StockUrls); a retCode other than 0 is a failure, data is the part that screens show.
 */
public class TodayMessageResult extends TouguBaseResult {

    private TodayMessageData data;

    public TodayMessageData getData() {
        return data;
    }

    public static class TodayMessageData {
    }
}
