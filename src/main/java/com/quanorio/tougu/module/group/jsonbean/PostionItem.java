/*
 * Holds one stock holding as plain fields with getters and setters, and contains no logic. The
 * prices and cost balance are doubles and the position is a float. Market value, floating profit
 * or loss, profit ratio and buyable quantity are kept as strings, so they are shown as received
 * and must be parsed before any arithmetic. Each getter returns its field unchanged.
 */
package com.quanorio.tougu.module.group.jsonbean;

public class PostionItem {
    private int id;
    private String stockName;
    private String stockCode;
    private String stockType;
    private String marketType;
    private double costPrice; // 成本价
    private double currentPrice; // 现价
    private float position; // 仓位

    /**
     * currentAmount is an int while canBuyNum is a String, so comparing the two quantities means
     * parsing canBuyNum first.
     */
    private int currentAmount;//当前持仓
    private String marketValue;//市值
    private String floatingProfitLoss;//浮动盈亏
    private String profitLossRatio;//盈亏比例
    private String canBuyNum;//可买数量

    /**
     * costBalance is stored as set and is not computed in this class from costPrice or
     * currentAmount.
     */
    private double costBalance; // 成本余额
    public int getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getFloatingProfitLoss() {
        return floatingProfitLoss;
    }

    public void setFloatingProfitLoss(String floatingProfitLoss) {
        this.floatingProfitLoss = floatingProfitLoss;
    }

    public String getProfitLossRatio() {
        return profitLossRatio;
    }

    public void setProfitLossRatio(String profitLossRatio) {
        this.profitLossRatio = profitLossRatio;
    }

    public String getCanBuyNum() {
        return canBuyNum;
    }

    public void setCanBuyNum(String canBuyNum) {
        this.canBuyNum = canBuyNum;
    }



	public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public double getCostBalance() {
        return costBalance;
    }
    public void setCostBalance(double costBalance) {
        this.costBalance = costBalance;
    }
    public double getCostPrice() {
        return costPrice;
    }
    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }
    public double getCurrentPrice() {
        return currentPrice;
    }
    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }
    /**
     * position is a float, unlike the double prices. Mixing it with them in arithmetic widens it
     * to double.
     */
    public float getPosition() {
		return position;
	}
	public void setPosition(float position) {
		this.position = position;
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
    public String getStockType() {
        return stockType;
    }
    public void setStockType(String stockType) {
        this.stockType = stockType;
    }
    public String getMarketType() {
        return marketType;
    }
    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }
}
