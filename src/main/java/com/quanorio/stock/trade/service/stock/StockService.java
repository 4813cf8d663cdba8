/*
 * Collects the server path strings for stock trading, fund and position lists, buy limits and code
 * checks; STOCK_BUY and STOCK_SELL hold the same path.
 */
package com.quanorio.stock.trade.service.stock;

/**
 * @Description: 股票交易
 */
public interface StockService {

    // 买、卖
    String STOCK_BUY = "/sapi/v2/stock/deal";
    String STOCK_SELL = "/sapi/v2/stock/deal";
    
    // 预下单
    String STOCK_PRE_BUY = "/sapi/v2/stock/business";
    
    String FUND_LIST = "/sapi/v2/stock/list/fund";
    
    // 持仓列表
    String HOLD_LIST = "/sapi/v2/stock/client/position";
    
    String MAX_BUY = "/sapi/v2/stock/buy/amtlimit";
    
    String STOCKCODE_VALID = "/sapi/v2/stock/code/enter";
    
}
