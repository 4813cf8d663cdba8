package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class TradeLimitResult extends BaseResultWeb {
	/**
	 * Null until set; callers must check it before reading the limits.
	 */
	private TradeLimitData data;
	

	public static class TradeLimitData {

		/**
		 * A float count, so very large share counts lose precision.
		 */
		private float maxAmount;//委托可买股数
		/**
		 * 0 means no limit and 1 means a limit applies; other values are not checked.
		 */
		private int singleThreeMark;//3项卖出限制标志，0为无限制，1为有限制
		private String singleThreeMsg;//3项卖出限制描述
		
		/**
		 * @return the maxAmount
		 */
		public float getMaxAmount() {
			return maxAmount;
		}
		/**
		 * @param maxAmount the maxAmount to set
		 */
		public void setMaxAmount(float maxAmount) {
			this.maxAmount = maxAmount;
		}
		/**
		 * @return the singleThreeMark
		 */
		public int getSingleThreeMark() {
			return singleThreeMark;
		}
		/**
		 * @param singleThreeMark the singleThreeMark to set
		 */
		public void setSingleThreeMark(int singleThreeMark) {
			this.singleThreeMark = singleThreeMark;
		}
		/**
		 * @return the singleThreeMsg
		 */
		public String getSingleThreeMsg() {
			return singleThreeMsg;
		}
		/**
		 * @param singleThreeMsg the singleThreeMsg to set
		 */
		public void setSingleThreeMsg(String singleThreeMsg) {
			this.singleThreeMsg = singleThreeMsg;
		}

		
	}

	/**
	 * @return the data
	 */
	public TradeLimitData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(TradeLimitData data) {
		this.data = data;
	}
	

}
