/*
 * Wraps the result of a buy order in a BaseResponse: the nested BuyResult holds the init date,
 * entrust number, batch and report numbers, seat number and entrust time. The data field starts as
 * an empty BuyResult, so getData is non-null until setData(null) is called.
 */
package com.quanorio.stock.trade.service.stock.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * 买
 */
public class StockBuyResponse extends BaseResponse {

	private BuyResult data = new BuyResult();

	public BuyResult getData() {
		return data;
	}

	public void setData(BuyResult data) {
		this.data = data;
	}

	public static class BuyResult {
		private long initDate;

		/**
		 * entrustNo is a string, so any leading zeros in it are kept, unlike the long batchNo and
		 * reportNo.
		 */
		private String entrustNo;

		private long batchNo;

		private long reportNo;

		private String seatNo;

		private long entrustTime;

		public long getInitDate() {
			return initDate;
		}

		public void setInitDate(long initDate) {
			this.initDate = initDate;
		}

		public String getEntrustNo() {
			return entrustNo;
		}

		public void setEntrustNo(String entrustNo) {
			this.entrustNo = entrustNo;
		}

		public long getBatchNo() {
			return batchNo;
		}

		public void setBatchNo(long batchNo) {
			this.batchNo = batchNo;
		}

		public long getReportNo() {
			return reportNo;
		}

		public void setReportNo(long reportNo) {
			this.reportNo = reportNo;
		}

		public String getSeatNo() {
			return seatNo;
		}

		public void setSeatNo(String seatNo) {
			this.seatNo = seatNo;
		}

		public long getEntrustTime() {
			return entrustTime;
		}

		public void setEntrustTime(long entrustTime) {
			this.entrustTime = entrustTime;
		}
	}
}
