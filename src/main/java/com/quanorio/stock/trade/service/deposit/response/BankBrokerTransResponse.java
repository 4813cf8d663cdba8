/*
 * Models the bank-broker transfer result, whose data carries only a long entrust number; data
 * stays null until setData is called.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class BankBrokerTransResponse extends BaseResponse{
	private Trans data;

	public Trans getData() {
		return data;
	}

	public void setData(Trans data) {
		this.data = data;
	}


	public static class Trans {
		private long entrustNo;

		public long getEntrustNo() {
			return entrustNo;
		}

		public void setEntrustNo(long entrustNo) {
			this.entrustNo = entrustNo;
		}
	}
}
