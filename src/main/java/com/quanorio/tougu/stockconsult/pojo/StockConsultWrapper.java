/*
 * A response envelope with a message, a return code and a data holder whose list contains stock
 * beans. Each bean keeps a code, a name, a type, a count, and a price and change figure. The
 * `fillData` overloads fill the price, change, name and trading status from quote summaries, or
 * copy only the count from another bean. The getters turn the figures into two-decimal display
 * strings, with "--" while a figure is unset.
 */
package com.quanorio.tougu.stockconsult.pojo;

import com.quanorio.tougu.base.KeepFromObscure;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.util.List;

import unnamed.AppConstants;

public class StockConsultWrapper implements KeepFromObscure {


	private String msg;
	private int retCode;
	private StockConsultData data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public StockConsultData getData() {
		return data;
	}

	public void setData(StockConsultData data) {
		this.data = data;
	}

	public static class StockConsultData implements KeepFromObscure {

		private List<StockConsultBean> list;

		public List<StockConsultBean> getList() {
			return list;
		}

		public void setList(List<StockConsultBean> list) {
			this.list = list;
		}

	}

	public static class StockConsultBean implements KeepFromObscure {
		/**
		 * Defaults to empty, which `isIndex` reports as an index because "" does not start with
		 * "s".
		 */
		public String type = "";
		private String stockCode = "";
		private String stockName;
		private Integer stockCount;

		private Float price;
		private Float floating;
		private HqInterface.TradingStatus tradingStatus;

		public StockConsultBean() {
		}

		public StockConsultBean(String stockCode, String stockName) {
			this.stockCode = stockCode;
			this.stockName = stockName;
		}

		public StockConsultBean(String stockCode, String stockName, String type) {
			this.stockCode = stockCode;
			this.stockName = stockName;
			this.type = type;
		}

		/**
		 * Any type not beginning with a lowercase "s" counts as an index, including the empty
		 * default.
		 */
		public boolean isIndex() {
			return !type.startsWith("s");
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		/**
		 * An unset count reads as 0 here and as "0" in the string form below.
		 */
		public int getStockCount() {
			return stockCount == null ? 0 : stockCount;
		}

		public String getStockCountStr() {
			return stockCount == null ? "0" : stockCount.toString();
		}

		public void setStockCount(int stockCount) {
			this.stockCount = stockCount;
		}

		public void fillData(HqInterface.InduSecuritySummary p) {
			setPrice(p.getLastPx());
			setFloating(p.getPxIncRadio());
			setStockName(p.getSecurityName());
			tradingStatus = p.getTradingStatus();
		}

		/**
		 * This summary's change ratio is multiplied by 100 before storing, unlike the industry
		 * overload, so 0.0123 becomes 1.23 and displays as "+1.23%".
		 */
		public void fillData(HqInterface.SecuritySummary p) {
			setPrice(p.getLastPx());
			setFloating(100 * p.getPxChgRadio());
			setStockName(p.getSecurityName());
			tradingStatus = p.getTradingStatus();
		}

		/**
		 * Only the count is copied; price, change, name and status keep their current values.
		 */
		public void fillData(StockConsultBean p) {
			setStockCount(p.getStockCount());
		}

		public String getPrice() {
			// A null price means no quote has been filled; otherwise 9.5f formats as "9.50".
			return price == null ? "--" : String.format("%.2f", price);
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getColorFromFloating() {
			return floating == null ? AppConstants.DEFAULT_COLOR : AppConstants
					.getChangeColor(floating);
		}

		/**
		 * Positive values get an explicit "+", negatives keep their own "-", and zero has no sign:
		 * 1.5 gives "+1.50%", -0.25 gives "-0.25%", 0 gives "0.00%".
		 */
		public String getFloating() {
			return floating == null ? "--" : (floating > 0 ? "+"
					+ String.format("%.2f", floating) + "%" : String.format(
					"%.2f", floating) + "%");
		}

		public void setFloating(float floating) {
			this.floating = floating;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public HqInterface.TradingStatus getTradingStatus() {
			return tradingStatus;
		}
	}

}
