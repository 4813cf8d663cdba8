package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * <p>
 * 标题: 交易委托结果类
 * </p>
 * 
 */

public class TradeResult extends BaseResultWeb {
	/**
	 * Null until set; callers must check it before reading the order number.
	 */
	private TradeData data;

	public static class TradeData {

		private String entrustNo;// 委托编号
		/**
		 * Here the time is a String, while the order list results also carry it as a long.
		 */
		private String entrustTime;// 委托时间
		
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
		 * @return the entrustTime
		 */
		public String getEntrustTime() {
			return entrustTime;
		}

		/**
		 * @param entrustTime
		 *            the entrustTime to set
		 */
		public void setEntrustTime(String entrustTime) {
			this.entrustTime = entrustTime;
		}

	}

	/**
	 * @return the data
	 */
	public TradeData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(TradeData data) {
		this.data = data;
	}
	

}
