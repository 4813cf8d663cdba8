/*
 * Defines the stock fields shared by the pledge models: identity, market, risk lines, principal,
 * holdings, prices, pledge ratio, fees and a local selection state. CanPledgeStock and
 * PledgeStockListResponse.PledgeStock extend it, so every field here also appears in those lists.
 * It is Serializable, which subclasses inherit. Its only logic is szExchange, which tests the int
 * market type.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import java.io.Serializable;

public class PledgeStockBasic implements Serializable {

    // 证券代码
    private String stockCode;
    // 证券名称
    private String stockName;
    // 证券类型
    private String stockType;
    // 市场类型
    private int exchangeType;
    // 预警线(%)
    private double alarmRate;
    // 平仓线(%)
    private double closeRate;
    // 紧急平仓线(%)
    private double urgentCloseRate;
    // 本金余额
    private double pledgeBalance;
    // 可用数量
    private double currentAmount;
    // 最新市值
    private double marketValue;
    // 现价
    private double currentPrice;
    // 平仓价
    private double closePrice;
    // 开仓价
    private double openPrice;
    // 质押成数(%)
    private double pledgeRate;

    // 本地数据，质押申报、补充质押时的选中状态
    private boolean isChecked;

    // 证券交易成本
    private double stockTradingFee;

    // 质押本金
    private double pledgeAmount;
    // 质押费用
    private double pledgeFee;
    // 合计
    private double totalFee;

    // 委托接口交易市场标识
    private String openApiExchangeType;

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

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    /**
     * szExchange reads this value; the text value in openApiExchangeType is separate and is not
     * kept in step with it.
     */
    public int getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    /**
     * Per the field notes, these rates are plain doubles in percent, so 85 means 85 percent, not
     * 0.85; nothing here converts or bounds them.
     */
    public double getAlarmRate() {
        return alarmRate;
    }

    public void setAlarmRate(double alarmRate) {
        this.alarmRate = alarmRate;
    }

    public double getCloseRate() {
        return closeRate;
    }

    public void setCloseRate(double closeRate) {
        this.closeRate = closeRate;
    }

    public double getUrgentCloseRate() {
        return urgentCloseRate;
    }

    public void setUrgentCloseRate(double urgentCloseRate) {
        this.urgentCloseRate = urgentCloseRate;
    }

    public double getPledgeBalance() {
        return pledgeBalance;
    }

    public void setPledgeBalance(double pledgeBalance) {
        this.pledgeBalance = pledgeBalance;
    }

    /**
     * The available quantity is a double, not an int, so fractional values are kept as received.
     */
    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    public double getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(double closePrice) {
        this.closePrice = closePrice;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getPledgeRate() {
        return pledgeRate;
    }

    public void setPledgeRate(double pledgeRate) {
        this.pledgeRate = pledgeRate;
    }

    /**
     * The field is isChecked, but the accessor pair is isChecked and setChecked, so
     * JavaBeans-style introspection sees a property named checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Local selection state only: it starts false and changes only here, not from other fields.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public double getStockTradingFee() {
        return stockTradingFee;
    }

    public void setStockTradingFee(double stockTradingFee) {
        this.stockTradingFee = stockTradingFee;
    }

    public double getPledgeAmount() {
        return pledgeAmount;
    }

    public void setPledgeAmount(double pledgeAmount) {
        this.pledgeAmount = pledgeAmount;
    }

    public double getPledgeFee() {
        return pledgeFee;
    }

    public void setPledgeFee(double pledgeFee) {
        this.pledgeFee = pledgeFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    /**
     * totalFee is stored, not computed; nothing here keeps it equal to pledgeAmount plus pledgeFee
     * plus stockTradingFee.
     */
    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOpenApiExchangeType() {
        return openApiExchangeType;
    }

    public void setOpenApiExchangeType(String openApiExchangeType) {
        this.openApiExchangeType = openApiExchangeType;
    }

    /**
     * True only when exchangeType equals 1. For example, 1 gives true, while 0, 2 or an unset
     * field (which reads 0) give false.
     */
    public boolean szExchange() {
        return getExchangeType() == 1;
    }
}
