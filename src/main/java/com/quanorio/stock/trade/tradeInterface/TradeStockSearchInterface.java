/*
 * Looks up a TradeStock from a full code, a tag and a market type.
 */
package com.quanorio.stock.trade.tradeInterface;

import com.quanorio.trade.base.TradeStock;

public interface TradeStockSearchInterface {

	TradeStock getTradeStock(String fullCode, String tag, String marketType);
}
