/*
 * Holds a summary of ratings for one stock in nine String fields, counts included, so any
 * arithmetic on the counts requires the caller to parse them first.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * "rpt_num" ->股票最近一年研报数量
 * "mid_num" -> 中性 "buy_num" -> 增持 "sell_num" -> 减持 "add_num" -> 推荐 "minus_num" ->
 * 回避 "rating_syn" -> 评级综合评分
 */
public class ZhenguRateCollectBean {
	/**
	 * Filled only through setStockcode, since the constructor does not take it.
	 */
	private String stockcode;
	private String stocksname;
	/**
	 * A String, not a number, so an empty or non-numeric value passes through here unchecked.
	 */
	private String rpt_num;
	private String mid_num;
	private String buy_num;
	private String sell_num;
	private String add_num;
	private String minus_num;
	private String rating_syn;

	/**
	 * Sets only rating_syn. The stock identity and every count stay null until set, and there is
	 * no no-arg constructor.
	 */
	public ZhenguRateCollectBean(String rating_syn) {
		this.rating_syn = rating_syn;
	}

	public String getMid_num() {
		return mid_num;
	}

	public void setMid_num(String mid_num) {
		this.mid_num = mid_num;
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getStocksname() {
		return stocksname;
	}

	public void setStocksname(String stocksname) {
		this.stocksname = stocksname;
	}

	public String getRpt_num() {
		return rpt_num;
	}

	public void setRpt_num(String rpt_num) {
		this.rpt_num = rpt_num;
	}

	public String getRating_syn() {
		return rating_syn;
	}

	public void setRating_syn(String rating_syn) {
		this.rating_syn = rating_syn;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getSell_num() {
		return sell_num;
	}

	public void setSell_num(String sell_num) {
		this.sell_num = sell_num;
	}

	public String getAdd_num() {
		return add_num;
	}

	public void setAdd_num(String add_num) {
		this.add_num = add_num;
	}

	public String getMinus_num() {
		return minus_num;
	}

	public void setMinus_num(String minus_num) {
		this.minus_num = minus_num;
	}

	/**
	 * Prints rating_syn alone; none of the counts or stock fields appear.
	 */
	@Override
	public String toString() {
		return "ZhenguRateBean [rating_syn=" + rating_syn + "]";
	}
}
