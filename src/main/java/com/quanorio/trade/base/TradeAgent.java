/*
 * Declares the three collaborators an implementation hands to the trade code: the function bridge,
 * the stock search service and the log updater.
 */
package com.quanorio.trade.base;

import com.quanorio.stock.trade.tradeInterface.TGFunctionBridge;
import com.quanorio.stock.trade.tradeInterface.TradeLogUpdate;
import com.quanorio.stock.trade.tradeInterface.TradeStockSearchInterface;

public interface TradeAgent {

    public abstract TGFunctionBridge getTGFunctionBridge();
    public abstract TradeStockSearchInterface getTradeStockSearch();
    public abstract TradeLogUpdate getTradeLogUpdate();
}
