/*
 * Adds a single data object to the common result fields; RecommenInfoData declares no fields, so
 * nothing inside it is kept, and data is null when absent.
 */
package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * What is recommended to the holder of the watch list (StockUrls); a retCode other than 0 is a failure, data is the part that screens show.
 */
public class RecommendInfoResult extends TouguBaseResult {

    private RecommenInfoData data;

    public RecommenInfoData getData() {
        return data;
    }

    public static class RecommenInfoData {
    }
}
