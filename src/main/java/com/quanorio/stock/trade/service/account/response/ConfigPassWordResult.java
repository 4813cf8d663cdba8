/*
 * Serializable holder of password-related flags: an init group and a trade group of booleans, plus
 * a reLoginAuthType string. OrderTypeConfigResponse.BrokerOrderType carries one instance as its
 * configPassWordResult.
 */
package com.quanorio.stock.trade.service.account.response;

import java.io.Serializable;

public class ConfigPassWordResult implements Serializable {
	private boolean initJyPassword;
	private boolean initTxPassword;
	/**
	 * The getter isInitialize() and the setter setIsInitialize() follow different bean naming.
	 * Reflection-based property lookup therefore sees a property initialize with the getter and a
	 * property isInitialize with the setter.
	 */
	private boolean isInitialize;
	
	public boolean isInitJyPassword() {
		return initJyPassword;
	}
	public void setInitJyPassword(boolean initJyPassword) {
		this.initJyPassword = initJyPassword;
	}
	public boolean isInitTxPassword() {
		return initTxPassword;
	}
	public void setInitTxPassword(boolean initTxPassword) {
		this.initTxPassword = initTxPassword;
	}
	public boolean isInitialize() {
		return isInitialize;
	}
	public void setIsInitialize(boolean isInitialize) {
		this.isInitialize = isInitialize;
	}

	/**
	 * Reads null when unset, whereas every boolean flag here defaults to false.
	 */
	private String reLoginAuthType;

	public String getReLoginAuthType() {
		return reLoginAuthType;
	}

	public void setReLoginAuthType(String reLoginAuthType) {
		this.reLoginAuthType = reLoginAuthType;
	}
	
	/**
	 * These default to false, so an absent value cannot be told apart from an explicit false.
	 */
	private boolean tradeJyPassword;
	private boolean tradePassword;
	private boolean tradeTxPassword;


	public boolean isTradeJyPassword() {
		return tradeJyPassword;
	}
	public void setTradeJyPassword(boolean tradeJyPassword) {
		this.tradeJyPassword = tradeJyPassword;
	}

	public boolean isTradePassword() {
		return tradePassword;
	}
	public void setTradePassword(boolean tradePassword) {
		this.tradePassword = tradePassword;
	}
	public boolean isTradeTxPassword() {
		return tradeTxPassword;
	}
	public void setTradeTxPassword(boolean tradeTxPassword) {
		this.tradeTxPassword = tradeTxPassword;
	}
}
