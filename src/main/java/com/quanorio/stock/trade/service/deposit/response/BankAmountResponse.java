/*
 * Models the first bank-balance query result: data holds one BankAmount, with the amount kept as a
 * String and a long serial number.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class BankAmountResponse extends BaseResponse {

	private BankAmount data;

	public BankAmount getData() {
		return data;
	}

	public void setData(BankAmount data) {
		this.data = data;
	}

	public static class BankAmount {
		/**
		 * The amount is text, so callers must parse it before doing any arithmetic.
		 */
		private String occurBalance;
		private long serialNo;
		public String getOccurBalance() {
			return occurBalance;
		}
		public void setOccurBalance(String occurBalance) {
			this.occurBalance = occurBalance;
		}
		public long getSerialNo() {
			return serialNo;
		}
		public void setSerialNo(long serialNo) {
			this.serialNo = serialNo;
		}



	}
}
