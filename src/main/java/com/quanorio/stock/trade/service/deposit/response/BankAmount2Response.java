/*
 * Models the second bank-balance query result: the response data is one BankAmount2 record holding
 * dates, serial and entrust numbers, bank and currency identifiers, the amount as a BigDecimal,
 * and error and status text. Every field is reached only through its getter and setter, with no
 * logic between them.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;

public class BankAmount2Response extends BaseResponse {

	/**
	 * Null until setData runs, so a response without a body leaves getData returning null.
	 */
	private BankAmount2 data;

	public BankAmount2 getData() {
		return data;
	}

	public void setData(BankAmount2 data) {
		this.data = data;
	}

	public static class BankAmount2 {

		/**
		 * Dates and times are stored as raw long values; nothing here converts or checks them.
		 */
		private long initDate;
		private long serialNo;
		private long currDate;
		private int branchNo;
		private String bankNo;//银行编号，查询银行的某个账户
		private String moneyType;//可空 查询银行的某个账户
		private String transType;//为空查询所有
		/**
		 * BigDecimal keeps the amount exact, unlike double; compare with compareTo, because equals
		 * also weighs scale, so 1.0 and 1.00 are not equal under equals.
		 */
		private BigDecimal occurBalance;
		private BigDecimal tip;//可空
		private String sourceFlag;//可空
		/**
		 * Although marked as possibly empty, a primitive int cannot be null, so an absent value
		 * reads as 0 and cannot be told apart from a real 0.
		 */
		private int errorNo;//可空
		private String cancelInfo;//可空
		private String bankErrorInfo;//可空
		private long entrustTime;
		private String bankName;
		/**
		 * entrustNo is an int here, while the transfer result uses long and the transfer record
		 * uses String, so moving values between these types needs conversion.
		 */
		private int entrustNo;
		private String businessType;
		private String entrustStatus;


		public long getInitDate() {
			return initDate;
		}

		public void setInitDate(long initDate) {
			this.initDate = initDate;
		}

		public long getSerialNo() {
			return serialNo;
		}

		public void setSerialNo(long serialNo) {
			this.serialNo = serialNo;
		}

		public long getCurrDate() {
			return currDate;
		}

		public void setCurrDate(long currDate) {
			this.currDate = currDate;
		}

		public int getBranchNo() {
			return branchNo;
		}

		public void setBranchNo(int branchNo) {
			this.branchNo = branchNo;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

		public String getMoneyType() {
			return moneyType;
		}

		public void setMoneyType(String moneyType) {
			this.moneyType = moneyType;
		}

		public String getTransType() {
			return transType;
		}

		public void setTransType(String transType) {
			this.transType = transType;
		}

		public BigDecimal getOccurBalance() {
			return occurBalance;
		}

		public void setOccurBalance(BigDecimal occurBalance) {
			this.occurBalance = occurBalance;
		}

		public BigDecimal getTip() {
			return tip;
		}

		public void setTip(BigDecimal tip) {
			this.tip = tip;
		}

		public String getSourceFlag() {
			return sourceFlag;
		}

		public void setSourceFlag(String sourceFlag) {
			this.sourceFlag = sourceFlag;
		}

		public int getErrorNo() {
			return errorNo;
		}

		public void setErrorNo(int errorNo) {
			this.errorNo = errorNo;
		}

		public String getCancelInfo() {
			return cancelInfo;
		}

		public void setCancelInfo(String cancelInfo) {
			this.cancelInfo = cancelInfo;
		}

		public String getBankErrorInfo() {
			return bankErrorInfo;
		}

		public void setBankErrorInfo(String bankErrorInfo) {
			this.bankErrorInfo = bankErrorInfo;
		}

		public long getEntrustTime() {
			return entrustTime;
		}

		public void setEntrustTime(long entrustTime) {
			this.entrustTime = entrustTime;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public int getEntrustNo() {
			return entrustNo;
		}

		public void setEntrustNo(int entrustNo) {
			this.entrustNo = entrustNo;
		}

		public String getBusinessType() {
			return businessType;
		}

		public void setBusinessType(String businessType) {
			this.businessType = businessType;
		}

		public String getEntrustStatus() {
			return entrustStatus;
		}

		public void setEntrustStatus(String entrustStatus) {
			this.entrustStatus = entrustStatus;
		}
	}



}
