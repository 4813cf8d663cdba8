/*
 * Models the transfer-record query result: data is a DataList wrapping a list of TransRecord rows.
 * Each row holds dates, serial and entrust identifiers, bank and currency, the amount and tip as
 * BigDecimal, error fields, status strings, a success tag, a position string and a transfer name.
 * The row repeats the fields of BankAmount2 and adds errorInfo, successTag, positionStr and
 * transName. entrustNo is a String here but an int there, so the two types cannot be copied field
 * for field without conversion.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransRecordResponse extends BaseResponse {
    /**
     * Null until setData runs, whereas the list inside DataList starts empty, so code reading rows
     * must check both levels.
     */
    private DataList data;

    public DataList getData() {
        return data;
    }

    public void setData(DataList data) {
        this.data = data;
    }
    
    /**
     * One transfer row; every field is a mutable property with no validation, so setters accept
     * any value, including null for object types.
     */
    public static class TransRecord {
        /**
         * Date and time fields are raw long values; nothing here converts or checks them.
         */
        private long initDate;
        private long serialNo;
        private long currDate;
        private int branchNo;
        private String bankNo;
        private String moneyType;
        private String transType;
        /**
         * Amounts are BigDecimal; compare them with compareTo, since equals also weighs scale and
         * treats 100.0 and 100.00 as different.
         */
        private BigDecimal occurBalance;
        /**
         * As an object field, tip reads null when it was never set, so check it before doing
         * arithmetic.
         */
        private BigDecimal tip;
        private String sourceFlag;
        /**
         * A primitive int, so an absent error number reads as 0.
         */
        private int errorNo;
        private String cancelInfo;
        private String bankErrorInfo;
        private long entrustTime;
        private String bankName;
        /**
         * Kept as a String, so leading zeros or non-numeric ids survive as given; any parsing into
         * a number is left to the caller.
         */
        private String entrustNo;
        private String businessType;
        private String entrustStatus;
        /**
         * errorInfo sits alongside errorNo, cancelInfo and bankErrorInfo; the class keeps them as
         * separate fields and combines none of them.
         */
        private String errorInfo;
        /**
         * An int rather than a boolean, so any value can appear here; when unset it reads 0.
         */
        private int successTag;     // 成功标志
        private String positionStr; // 查全部返回的来源存管银行
        private String transName;   // 转账方式,TransType
        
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
        
        public String getEntrustNo() {
            return entrustNo;
        }
        
        public void setEntrustNo(String entrustNo) {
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

        public String getPositionStr() {
            return positionStr;
        }

        public void setPositionStr(String positionStr) {
            this.positionStr = positionStr;
        }

        public String getTransName() {
            return transName;
        }

        public void setTransName(String transName) {
            this.transName = transName;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public int getSuccessTag() {
            return successTag;
        }

        public void setSuccessTag(int successTag) {
            this.successTag = successTag;
        }
    }
    
    public static class DataList {
        /**
         * Starts empty, so iterating a fresh DataList yields no rows instead of throwing, though
         * setList can still store null.
         */
        private List<TransRecord> list = new ArrayList<>();

        public List<TransRecord> getList() {
            return list;
        }

        public void setList(List<TransRecord> list) {
            this.list = list;
        }
    }
}
