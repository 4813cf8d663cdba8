/*
 * Request body for placing an order: the session pair comes from the constructor and the rest from
 * setters. The same class serves buying and selling, with entrustBs alone telling them apart.
 */
package com.quanorio.stock.trade.service.stock.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

/**
 * Body of a buy or sell order (StockService.STOCK_BUY / STOCK_SELL, one path for both): the side is
 * entrustBs (see EntrustBs), prices and amounts go as the user typed them.
 */
public class StockBuyRequest extends OnlineBaseRequest {
    private String accountId;
    private String password;
    /**
     * password and txPassword are two separate secrets, each set on its own.
     */
    private String txPassword;
    private String stockcode;
    private String prop;
    /**
     * entrustBs is text holding an EntrustBs value; leaving it null leaves the side unstated.
     */
    private String entrustBs;
    private String brokerType;
    private String tradeWay;
    /**
     * Price and amount are Strings, so typed text such as "10.50" or "100" is kept as is, with no
     * rounding or parsing here.
     */
    private String entrustPrice;
    private String entrustAmount;
    private String exchangeType;

    public StockBuyRequest(String userId, String sessionId) {
        super(userId, sessionId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTxPassword(String txPassword) {
        this.txPassword = txPassword;
    }

    public void setStockcode(String stockcode) {
        this.stockcode = stockcode;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public void setEntrustBs(String entrustBs) {
        this.entrustBs = entrustBs;
    }

    public void setBrokerType(String brokerType) {
        this.brokerType = brokerType;
    }

    public void setTradeWay(String tradeWay) {
        this.tradeWay = tradeWay;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

}
