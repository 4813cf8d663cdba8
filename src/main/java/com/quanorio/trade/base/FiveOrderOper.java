package com.quanorio.trade.base;

import com.quanorio.stock.trade.service.stock.response.StockValidResponse;

/**
 * FiveOrderOper1 asked for the stock that the buy/sell screen has checked: its five best bids and
 * asks, then its limit prices, reach onSuccess.
 */
public class FiveOrderOper extends FiveOrderOper1 {

    public void requestFiveOrder_Http(StockValidResponse.CheckedStock stock) {
        requestFiveOrder_Http(stock.getExchangeType(), stock.getStockType(), stock.getStockCode());
    }
}
