/*
 * Holds one shareholder-count record for a stock. The constructor fixes the code, short name and
 * enddate, and the three numeric figures are added later through setters.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * 根据股票代码查股东户数
 */
public class ZhenguStockHolderBean {
	private String stockcode;
	private String stocksname;
	/**
	 * A String, so its format is whatever the caller passes; nothing here parses or checks it.
	 */
	private String enddate;
	/**
	 * tot_holder, avg_num and tclose are primitive doubles, so before their setters run they read
	 * 0.0, which cannot be told apart from a reported zero.
	 */
	private double tot_holder;
	private double avg_num;
	private double tclose;
	
	public ZhenguStockHolderBean(String stockcode, String stocksname,
			String enddate) {
		super();
		this.stockcode = stockcode;
		this.stocksname = stocksname;
		this.enddate = enddate;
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

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public double getTot_holder() {
		return tot_holder;
	}

	public void setTot_holder(double tot_holder) {
		this.tot_holder = tot_holder;
	}

	public double getAvg_num() {
		return avg_num;
	}

	public void setAvg_num(double avg_num) {
		this.avg_num = avg_num;
	}

	public double getTclose() {
		return tclose;
	}

	public void setTclose(double tclose) {
		this.tclose = tclose;
	}
	
	/**
	 * Shows only the three constructor fields, not the numeric figures.
	 */
	@Override
	public String toString() {
		return "ZhenguStockHolderBean [stockcode=" + stockcode + ", stocksname="
				+ stocksname + ", enddate=" + enddate + "]";
	}

}
