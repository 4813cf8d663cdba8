/*
 * Plain mutable record with one getter and setter per field; nothing is validated or derived, so
 * whatever a setter receives is returned unchanged. The error, status and time fields do not
 * depend on each other, and keeping them consistent is up to whoever fills the object.
 */
package com.quanorio.stock.trade.model;

import java.math.BigDecimal;

/**
 * 银证转账的转账流水信息
 */
public class BankFundTransItem {

    private String errorStr;

    private String businessType;    //交易类型

    private int errorNo;

    /**
     * Times are kept as strings in whatever form they were set; they are not parsed here.
     */
    private String entrustTime;

    private String opTime;

    private String tradeName;

    private String bankInfo;

    /**
     * Kept as BigDecimal so amounts such as 100.10 stay exact; it is null until setMoney is
     * called.
     */
    private BigDecimal money;

    /**
     * Unset int fields (status, errorNo, successTag) read as 0, so a fresh item cannot be told
     * apart from one explicitly set to 0.
     */
    private int status;

    /**
     * Set on its own; setStatus does not update it.
     */
    private String statusDesc;

    private String errorInfo;

    private int successTag;

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getEntrustTime() {
        return entrustTime;
    }

    public void setEntrustTime(String entrustTime) {
        this.entrustTime = entrustTime;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(String bankInfo) {
        this.bankInfo = bankInfo;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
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
