package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * Answer of the advisers' answers about the watch-list stocks (StockUrls); a retCode other than 0 is a failure.
 */
public class StockAnswerResult extends TouguBaseResult {
}
