/*
 * Carries the parameters of a buy-limit query: account, prop, broker, stock code, exchange type,
 * direction and entrust price. The path and method are not fixed here. The constructor passes
 * whatever the caller gives to OnlineBaseRequest, and the fields are filled afterwards through
 * setters.
 */
package com.quanorio.stock.trade.service.stock.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

public class BuyLimitRequest extends OnlineBaseRequest {
	
	// 账户
    private String accountId;
    
    private String prop;
    
    private String broker;
    
    // 代码
    private String stockcode;

    // 价格
    private double entrustPrice;

    private String exchangeType;
    
    // 方向
    private String entrustBs;
	
    public BuyLimitRequest(String path, String method) {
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

	/**
	 * A double, so a price set as 10.1 is stored as the nearest binary value; it stays 0.0 until
	 * setEntrustPrice is called.
	 */
	public double getEntrustPrice() {
		return entrustPrice;
	}

	public void setEntrustPrice(double entrustPrice) {
		this.entrustPrice = entrustPrice;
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
