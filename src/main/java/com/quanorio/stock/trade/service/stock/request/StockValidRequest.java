/*
 * Carries the parameters of a stock code check: account, prop, broker, stock code, exchange type
 * and direction, the same set as BuyLimitRequest without a price. The constructor hands path and
 * method to OnlineBaseRequest, and every field starts null until its setter runs.
 */
package com.quanorio.stock.trade.service.stock.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

public class StockValidRequest extends OnlineBaseRequest {
    // 账户
    private String accountId;
    
    private String prop;
    
    private String broker;
    
    // 代码
    private String stockcode;

    private String exchangeType;
    
    // 方向
    private String entrustBs;
	/**
	 * Nothing here checks the fields, so any left unset stays null.
	 */
	public StockValidRequest(String path, String method) {
        super(path, method);
     }
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getProp() {
		return prop;
	}
	public void setProp(String prop) {
		this.prop = prop;
	}
	public String getBroker() {
		return broker;
	}
	public void setBroker(String broker) {
		this.broker = broker;
	}

	public String getStockcode() {
		return stockcode;
	}
	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}
	public String getExchangeType() {
		return exchangeType;
	}
	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}
	public String getEntrustBs() {
		return entrustBs;
	}
	public void setEntrustBs(String entrustBs) {
		this.entrustBs = entrustBs;
	}
	

}
