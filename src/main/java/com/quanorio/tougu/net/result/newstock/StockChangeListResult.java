/*
 * Maps a response whose "data" key holds a list of ListItem rows, each recording one operation on
 * a stock in a group: its type, date and price, plus the stock's net value and yield. The list
 * starts empty, so a missing key gives an empty list rather than null.
 */
package com.quanorio.tougu.net.result.newstock;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;

public class StockChangeListResult extends BaseResultWeb {
	private ArrayList<ListItem> data = new ArrayList<StockChangeListResult.ListItem>();

	public ArrayList<ListItem> getData() {
		return data;
	}

	public void setData(ArrayList<ListItem> data) {
		this.data = data;
	}

	public static class ListItem {
		private long groupid;
		private long id;
		private long mystockid;
		/**
		 * Price of the operation; a missing "op_price" key leaves 0.0.
		 */
		@SerializedName("op_price")
		private double opPrice;
		/**
		 * Kept as the raw date string from "oper_date".
		 */
		@SerializedName("oper_date")
		private String operDate;
		// 1建仓 2加仓 3减仓 4清仓 5更换
		@SerializedName("oper_type")
		private int operType;
		/**
		 * stockCode and stockid come from separate keys; nothing here derives one from the other.
		 */
		@SerializedName("stock_code")
		private String stockCode;
		@SerializedName("stock_name")
		private String stockName;
		@SerializedName("stock_net_value")
		private double stockNetValue;
		// 单只股票建仓以来收益率
		@SerializedName("stock_yield")
		private double stockYield;
		/**
		 * No annotation, so it maps to the key "stockid" as written.
		 */
		private String stockid;

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long getMystockid() {
			return mystockid;
		}

		public void setMystockid(long mystockid) {
			this.mystockid = mystockid;
		}

		public double getOpPrice() {
			return opPrice;
		}

		public void setOpPrice(double opPrice) {
			this.opPrice = opPrice;
		}

		public String getOperDate() {
			return operDate;
		}

		public void setOperDate(String operDate) {
			this.operDate = operDate;
		}

		/**
		 * Returns the stored int unchecked. A value outside the 1 to 5 codes listed above passes
		 * through as is, and a missing key gives 0.
		 */
		public int getOperType() {
			return operType;
		}

		public void setOperType(int operType) {
			this.operType = operType;
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public double getStockNetValue() {
			return stockNetValue;
		}

		public void setStockNetValue(double stockNetValue) {
			this.stockNetValue = stockNetValue;
		}

		public double getStockYield() {
			return stockYield;
		}

		public void setStockYield(double stockYield) {
			this.stockYield = stockYield;
		}

		public String getStockid() {
			return stockid;
		}

		public void setStockid(String stockid) {
			this.stockid = stockid;
		}
	}

}
