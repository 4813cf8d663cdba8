package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 可撤订单列表结果类
 * 
 */
public class CancelOrderListResult extends BaseResultWeb {
	/**
	 * Stays null until set, so callers must null-check getData() before reading items.
	 */
	private CancelOrderListData data;

	/**
	 * Payload of the cancellable order list; items keep the order in which they were set.
	 */
	public static class CancelOrderListData {
		private List<CancelOrderItem> items;

		/**
		 * @return the items
		 */
		public List<CancelOrderItem> getItems() {
			// A missing list is replaced by an empty one and kept, so getItems() never returns
			// null and callers can iterate at once.
			if(items==null){
				items=new ArrayList<CancelOrderListResult.CancelOrderItem>();
			}
			return items;
		}

		/**
		 * @param items
		 *            the items to set
		 */
		public void setItems(List<CancelOrderItem> items) {
			this.items = items;
		}

	}

	/**
	 * One cancellable order; entrustNo is the value to pass back when cancelling it.
	 */
	public static class CancelOrderItem {
		private String entrustNo;// 委托编号，撤单时需要用到的参数
		private String stockCode;// 股票代码
		private String stockName;// 股票名称
		private int entrustBs;// 委托方向
		private String exchangeType;// 交易所
		private String stockType;// 股票类型
		/**
		 * Price and amount are floats, so large or finely divided values lose precision;
		 * frozenBalance is a double.
		 */
		private float entrusPrice;// 委托价格
		/**
		 * Numeric time and the display string are both kept; nothing here derives one from the
		 * other.
		 */
		private long entrusTime;// 委托时间
		private String entrusTimeStr;// 委托时间
		private float entrusAmount;// 委托数量
		private double frozenBalance;// 冻结金额
		private float frozenAmount;// 冻结数量
		

		/**
		 * @return the entrustNo
		 */
		public String getEntrustNo() {
			return entrustNo;
		}

		/**
		 * @param entrustNo
		 *            the entrustNo to set
		 */
		public void setEntrustNo(String entrustNo) {
			this.entrustNo = entrustNo;
		}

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
		 * @return the exchangeType
		 */
		public String getExchangeType() {
			// Any code other than "SH" maps to "cn.sz", including unknown ones; a null code throws
			// NullPointerException here.
			return exchangeType.equals("SH")?"cn.sh":"cn.sz";
		}

		/**
		 * @param exchangeType
		 *            the exchangeType to set
		 */
		public void setExchangeType(String exchangeType) {
			this.exchangeType = exchangeType;
		}

		/**
		 * @return the stockType
		 */
		public String getStockType() {
			// "0" maps to "stock" and "2" to "fund"; other codes pass through unchanged, and a
			// null code throws NullPointerException.
			return stockType.equals("0")?"stock":stockType.equals("2")?"fund":stockType;
		}

		/**
		 * @param stockType
		 *            the stockType to set
		 */
		public void setStockType(String stockType) {
			this.stockType = stockType;
		}

		/**
		 * @return the entrusPrice
		 */
		public float getEntrusPrice() {
			return entrusPrice;
		}

		/**
		 * @param entrusPrice
		 *            the entrusPrice to set
		 */
		public void setEntrusPrice(float entrusPrice) {
			this.entrusPrice = entrusPrice;
		}

		/**
		 * @return the entrusTime
		 */
		public long getEntrusTime() {
			return entrusTime;
		}

		/**
		 * @param entrusTime
		 *            the entrusTime to set
		 */
		public void setEntrusTime(long entrusTime) {
			this.entrusTime = entrusTime;
		}

		/**
		 * @return the entrusAmount
		 */
		public float getEntrusAmount() {
			return entrusAmount;
		}

		/**
		 * @param entrusAmount
		 *            the entrusAmount to set
		 */
		public void setEntrusAmount(float entrusAmount) {
			this.entrusAmount = entrusAmount;
		}

		/**
		 * @return the frozenBalance
		 */
		public double getFrozenBalance() {
			return frozenBalance;
		}

		/**
		 * @param frozenBalance
		 *            the frozenBalance to set
		 */
		public void setFrozenBalance(double frozenBalance) {
			this.frozenBalance = frozenBalance;
		}

		/**
		 * @return the frozenAmount
		 */
		public float getFrozenAmount() {
			return frozenAmount;
		}

		/**
		 * @param frozenAmount
		 *            the frozenAmount to set
		 */
		public void setFrozenAmount(float frozenAmount) {
			this.frozenAmount = frozenAmount;
		}

		/**
		 * @return the entrusTimeStr
		 */
		public String getEntrusTimeStr() {
			return entrusTimeStr;
		}

		/**
		 * @param entrusTimeStr
		 *            the entrusTimeStr to set
		 */
		public void setEntrusTimeStr(String entrusTimeStr) {
			this.entrusTimeStr = entrusTimeStr;
		}

	}

	/**
	 * @return the data
	 */
	public CancelOrderListData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(CancelOrderListData data) {
		this.data = data;
	}
	
	
}
