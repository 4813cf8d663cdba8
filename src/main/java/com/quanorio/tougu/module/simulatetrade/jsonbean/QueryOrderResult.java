package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标题: 查询个人订单结果
 * </p>
 * 
 */

public class QueryOrderResult extends BaseResultWeb {
	/**
	 * Null until set, so callers must check getData() first.
	 */
	private QueryOrderData data;

	public static class QueryOrderData {
		/**
		 * Here the paging marker is a String, while in the position result it is an int starting
		 * at -1.
		 */
		private String positionStr;
		private List<QueryOrderItem> items;

		/**
		 * @return the positionStr
		 */
		public String getPositionStr() {
			return positionStr;
		}

		/**
		 * @param positionStr
		 *            the positionStr to set
		 */
		public void setPositionStr(String positionStr) {
			this.positionStr = positionStr;
		}

		/**
		 * @return the items
		 */
		public List<QueryOrderItem> getItems() {
			// A missing list is replaced by an empty one and kept, so getItems() never returns
			// null.
			if(items==null){
				items=new ArrayList<QueryOrderResult.QueryOrderItem>();
			}
			return items;
		}

		/**
		 * @param items
		 *            the items to set
		 */
		public void setItems(List<QueryOrderItem> items) {
			this.items = items;
		}
	}

	/**
	 * One order record with both a numeric and a display form of the conclude time.
	 */
	public static class QueryOrderItem {
		private String concludeTimeStr;// 成交时间
		private String stockName;// 股票名称
		private String stockCode;// 股票代码	
		private String stockType;//股票类型
		private String exchangeType;//交易所类型		
		private long concludeTime;// 成交时间
		private double concludeBalance;// 成交金额
		private float concludePrice;// 成交价格
		private float concludeAmount;// 成交数量
		private int entrustBs;// 委托方向
		/**
		 * Numeric status with a separate display name; nothing here keeps the two in step.
		 */
		private int commissionStatus;// 委托状态
		private String commissionStatusStr;// 委托状态名称
		private String entrustType;

		/**
		 * @return the stockCode
		 */
		public String getStockCode() {
			return stockCode;
		}

		/**
		 * @param stockCode
		 *            the stockCode to set
		 */
		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		/**
		 * @return the stockName
		 */
		public String getStockName() {
			return stockName;
		}

		/**
		 * @param stockName
		 *            the stockName to set
		 */
		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public String getExchangeType() {
			// Only "SH" maps to "cn.sh"; anything else maps to "cn.sz", and a null code throws
			// NullPointerException.
			return exchangeType.equals("SH")?"cn.sh":"cn.sz";
		}

		public void setExchangeType(String exchangeType) {
			this.exchangeType = exchangeType;
		}
		
		public String getStockType() {
			// "0" maps to "stock" and "2" to "fund"; other codes pass through unchanged, and a
			// null code throws NullPointerException.
			return stockType.equals("0")?"stock":stockType.equals("2")?"fund":stockType;
		}

		public void setStockType(String stockType) {
			this.stockType = stockType;
		}

		/**
		 * @return the concludeAmount
		 */
		public float getConcludeAmount() {
			return concludeAmount;
		}

		/**
		 * @param concludeAmount
		 *            the concludeAmount to set
		 */
		public void setConcludeAmount(float concludeAmount) {
			this.concludeAmount = concludeAmount;
		}

		/**
		 * @return the concludeTime
		 */
		public long getConcludeTime() {
			return concludeTime;
		}

		/**
		 * @param concludeTime
		 *            the concludeTime to set
		 */
		public void setConcludeTime(long concludeTime) {
			this.concludeTime = concludeTime;
		}

		/**
		 * @return the commissionStatus
		 */
		public int getCommissionStatus() {
			return commissionStatus;
		}

		/**
		 * @param commissionStatus
		 *            the commissionStatus to set
		 */
		public void setCommissionStatus(int commissionStatus) {
			this.commissionStatus = commissionStatus;
		}

		/**
		 * @return the commissionStatusStr
		 */
		public String getCommissionStatusStr() {
			return commissionStatusStr;
		}

		/**
		 * @param commissionStatusStr
		 *            the commissionStatusStr to set
		 */
		public void setCommissionStatusStr(String commissionStatusStr) {
			this.commissionStatusStr = commissionStatusStr;
		}

		/**
		 * @return the concludeBalance
		 */
		public double getConcludeBalance() {
			return concludeBalance;
		}

		/**
		 * @param concludeBalance
		 *            the concludeBalance to set
		 */
		public void setConcludeBalance(double concludeBalance) {
			this.concludeBalance = concludeBalance;
		}

		/**
		 * @return the concludePrice
		 */
		public float getConcludePrice() {
			return concludePrice;
		}

		/**
		 * @param concludePrice
		 *            the concludePrice to set
		 */
		public void setConcludePrice(float concludePrice) {
			this.concludePrice = concludePrice;
		}

		/**
		 * @return the entrustBs
		 */
		public int getEntrustBs() {
			return entrustBs;
		}

		/**
		 * @param entrustBs
		 *            the entrustBs to set
		 */
		public void setEntrustBs(int entrustBs) {
			this.entrustBs = entrustBs;
		}

		/**
		 * @return the entrustType
		 */
		public String getEntrustType() {
			return entrustType;
		}

		/**
		 * @param entrustType
		 *            the entrustType to set
		 */
		public void setEntrustType(String entrustType) {
			this.entrustType = entrustType;
		}

		/**
		 * @return the concludeTimeStr
		 */
		public String getConcludeTimeStr() {
			return concludeTimeStr;
		}

		/**
		 * @param concludeTimeStr
		 *            the concludeTimeStr to set
		 */
		public void setConcludeTimeStr(String concludeTimeStr) {
			this.concludeTimeStr = concludeTimeStr;
		}

	}

	/**
	 * @return the data
	 */
	public QueryOrderData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(QueryOrderData data) {
		this.data = data;
	}
}
