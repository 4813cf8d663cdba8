package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class RedPacketResult extends BaseResultWeb {
	/**
	 * Null until set; callers must check it before reading packet fields.
	 */
	private RedPacketData data;

	/**
	 * Red packet summary; both amounts are ints and default to 0 when absent.
	 */
	public static class RedPacketData {
		private int totalAmount;
		private int cashRedAmount;
		private String redDesc;
		/**
		 * Stored as received; nothing here checks its form before it is used.
		 */
		private String redUrl;
		
		/**
		 * @return the totalAmount
		 */
		public int getTotalAmount() {
			return totalAmount;
		}
		/**
		 * @param totalAmount the totalAmount to set
		 */
		public void setTotalAmount(int totalAmount) {
			this.totalAmount = totalAmount;
		}
		/**
		 * @return the cashRedAmount
		 */
		public int getCashRedAmount() {
			return cashRedAmount;
		}
		/**
		 * @param cashRedAmount the cashRedAmount to set
		 */
		public void setCashRedAmount(int cashRedAmount) {
			this.cashRedAmount = cashRedAmount;
		}
		/**
		 * @return the redDesc
		 */
		public String getRedDesc() {
			return redDesc;
		}
		/**
		 * @param redDesc the redDesc to set
		 */
		public void setRedDesc(String redDesc) {
			this.redDesc = redDesc;
		}
		/**
		 * @return the redUrl
		 */
		public String getRedUrl() {
			return redUrl;
		}
		/**
		 * @param redUrl the redUrl to set
		 */
		public void setRedUrl(String redUrl) {
			this.redUrl = redUrl;
		}
		
	}

	/**
	 * @return the data
	 */
	public RedPacketData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(RedPacketData data) {
		this.data = data;
	}
	

}
