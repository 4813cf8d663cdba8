/*
 * Push-quote callback that receives one StockPriceInfo for each call.
 */
package com.quanorio.stock.trade.tradeInterface.socketquotation;

import com.quanorio.trade.base.StockPriceInfo;

public interface ISocketStockInfoCallBack {

	void call(StockPriceInfo stockPriceInfo);
}
