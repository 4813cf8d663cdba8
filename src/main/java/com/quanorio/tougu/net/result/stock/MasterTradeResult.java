package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * Answer of the masters' trades request of the watch list (StockUrls); a retCode other than 0 is a failure.
 */
public class MasterTradeResult extends TouguBaseResult {
}
