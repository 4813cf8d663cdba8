/*
 * Holds one investment rating. The constructor fills csname, invest_rating and writedate, while
 * stockcode and stocksname stay null until their setters are called.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

public class ZhenguRateBean {
	private String csname;
	private String invest_rating;
	private String writedate;
	private String stocksname;
	private String stockcode;
	
	
	/**
	 * This is the only constructor, so no no-arg instance can be created; all three arguments are
	 * stored as given, null included.
	 */
	public ZhenguRateBean(String csname, String invest_rating,
			String writedate) {
		super();
		this.csname = csname;
		this.invest_rating = invest_rating;
		this.writedate = writedate;
	}

	public String getInvest_rating() {
		return invest_rating;
	}

	public void setInvest_rating(String invest_rating) {
		this.invest_rating = invest_rating;
	}

	public String getCsname() {
		return csname;
	}

	public void setCsname(String csname) {
		this.csname = csname;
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

	public String getWritedate() {
		return writedate;
	}

	public void setWritedate(String writedate) {
		this.writedate = writedate;
	}
	
	/**
	 * Omits stockcode and stocksname, so logged ratings do not show which stock they belong to.
	 */
	@Override
	public String toString() {
		return "ZhenguRateBean [csname=" + csname + ", invest_rating=" + invest_rating
				+ ", writedate=" + writedate + "]";
	}

}
