/*
 * Carries one stock search result (name, code, pinyin, market value and type) as serializable
 * strings with plain accessors.
 */
package com.quanorio.stock.trade.model;

import java.io.Serializable;

/**
 * @ClassName: SearchStockItem
 * @Description: 搜索股票Item
 * 
 */
@SuppressWarnings("serial")
public class SearchStockItem implements Serializable {

	/**
	 * Fixed at 1 so serialized forms stay readable while the fields remain compatible; changing
	 * the fields without changing it can break reading older data.
	 */
	private static final long serialVersionUID = 1L;

	private String stockName;

	private String stockCode;

	private String pinyin;

	/**
	 * Stored as text, not a number, so any arithmetic needs parsing by the caller.
	 */
	private String marketValue;

	private String sttype;

	// 获取股票名称
	public String getStockName() {
		return stockName;
	}

	// 设置股票名称
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	// 获取股票代码
	public String getStockCode() {
		return stockCode;
	}

	// 设置股票代码
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	// 获取拼音
	public String getPinyin() {
		return pinyin;
	}

	// 设置拼音
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getSttype() {
		return sttype;
	}

	public void setSttype(String sttype) {
		this.sttype = sttype;
	}

}
