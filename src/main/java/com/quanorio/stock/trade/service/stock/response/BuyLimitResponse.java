/*
 * Wraps the buy-limit result in a BaseResponse: three int quantities (available, maximum, buyable)
 * and a long storeUnit.
 */
package com.quanorio.stock.trade.service.stock.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class BuyLimitResponse extends BaseResponse {
	/**
	 * Preset to an empty BuyLimit, so getData returns a non-null object whose counts are 0 until
	 * filled or replaced.
	 */
	private BuyLimit data = new BuyLimit();

	public static class BuyLimit {
		// 可用
		private int enableAmount;
		
		// 最大
		private int highAmount;
		
		// 可买
		private int enableBuyAmount;
		
		/**
		 * storeUnit is a long while the three amounts are ints.
		 */
		private long storeUnit;
	
		public int getEnableAmount() {
			return enableAmount;
		}
		public void setEnableAmount(int enableAmount) {
			this.enableAmount = enableAmount;
		}
		public long getStoreUnit() {
			return storeUnit;
		}
		public void setStoreUnit(long storeUnit) {
			this.storeUnit = storeUnit;
		}
		public int getEnableBuyAmount() {
			return enableBuyAmount;
		}
		public void setEnableBuyAmount(int enableBuyAmount) {
			this.enableBuyAmount = enableBuyAmount;
		}
		public int getHighAmount() {
			return highAmount;
		}
		public void setHighAmount(int highAmount) {
			this.highAmount = highAmount;
		}
	}

	public BuyLimit getData() {
		return data;
	}

	public void setData(BuyLimit data) {
		this.data = data;
	}
}
