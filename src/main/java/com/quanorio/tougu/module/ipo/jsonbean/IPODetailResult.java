/*
 * Holds the parsed detail of one IPO as plain fields with getter and setter pairs and no other
 * logic. Dates, quantities, limits and the prospectus URL are kept as strings. Only issue price
 * and P/E rate are numbers. Unlike the calendar and market beans, it has no lists and no default
 * values: a string getter returns null until its field is set, and the two floats read 0.
 */
package com.quanorio.tougu.module.ipo.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class IPODetailResult extends BaseResultWeb {

    /**
     * Identity of the stock, plus the code used to apply for it.
     */
    private String stockCode;
    private String stockName;
    private String buyCode;
    /**
     * Dates of the IPO stages, kept as text exactly as set; nothing here parses or orders them.
     */
    private String applyDate;
    private String lotPublicationDate;
    private String lotRate;
    private String lotResult;
    private String payDate;
    private String listDate;
    /**
     * Float fields default to 0, so an unset value reads the same as a real zero.
     */
    private float issPrice;
    private float peRate;
    /**
     * Issue sizes are strings, so any arithmetic needs parsing first.
     */
    private String issTotalNum;
    private String onlineIssNum;
    /**
     * Application limits per account, also kept as text.
     */
    private String applyNumLimit;
    private String applyCapLimit;
    private String company;
    /**
     * Prospectus link is stored as given, with no check that it is a valid URL.
     */
    private String prospUrl;
    private String date;
    /**
     * Free-text description of the company's business scope.
     */
    private String scope;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getBuyCode() {
        return buyCode;
    }

    public void setBuyCode(String buyCode) {
        this.buyCode = buyCode;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getLotPublicationDate() {
        return lotPublicationDate;
    }

    public void setLotPublicationDate(String lotPublicationDate) {
        this.lotPublicationDate = lotPublicationDate;
    }

    public String getLotRate() {
        return lotRate;
    }

    public void setLotRate(String lotRate) {
        this.lotRate = lotRate;
    }

    public String getLotResult() {
        return lotResult;
    }

    public void setLotResult(String lotResult) {
        this.lotResult = lotResult;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getListDate() {
        return listDate;
    }

    public void setListDate(String listDate) {
        this.listDate = listDate;
    }

    public float getIssPrice() {
        return issPrice;
    }

    public void setIssPrice(float issPrice) {
        this.issPrice = issPrice;
    }

    public float getPeRate() {
        return peRate;
    }

    public void setPeRate(float peRate) {
        this.peRate = peRate;
    }

    public String getIssTotalNum() {
        return issTotalNum;
    }

    public void setIssTotalNum(String issTotalNum) {
        this.issTotalNum = issTotalNum;
    }

    public String getOnlineIssNum() {
        return onlineIssNum;
    }

    public void setOnlineIssNum(String onlineIssNum) {
        this.onlineIssNum = onlineIssNum;
    }

    public String getApplyNumLimit() {
        return applyNumLimit;
    }

    public void setApplyNumLimit(String applyNumLimit) {
        this.applyNumLimit = applyNumLimit;
    }

    public String getApplyCapLimit() {
        return applyCapLimit;
    }

    public void setApplyCapLimit(String applyCapLimit) {
        this.applyCapLimit = applyCapLimit;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getProspUrl() {
        return prospUrl;
    }

    public void setProspUrl(String prospUrl) {
        this.prospUrl = prospUrl;
    }
}
