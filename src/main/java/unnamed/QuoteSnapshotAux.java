/*
 * Holds the extended part of a snapshot: a time, an ETF value, yield to maturity, a warrant
 * exercise total, ETF subscription and redemption counts, amounts and money, buy and sell
 * cancellation figures, total order counts, longest waits to fill and order price levels. Counts
 * and durations are int, while amounts and money are long, matching the getter and setter types.
 * Every field is private and reached only through a plain getter and setter pair that stores or
 * returns the value unchanged. getType and getAction tag it as message code 101.
 */
package unnamed;

/**
 * 行情快照(扩展)
 */

public class QuoteSnapshotAux extends BaseMessage {
    /**
     * Snapshot time is a bare int with no format check.
     */
    private int nTime;
    private int nIOPV;//ETF
    /**
     * Stored as an int like the ETF value above, and nothing in this class scales or converts it.
     */
    private int nYieldToMaturity;//到期收益率
    /**
     * 权证行权总量
     */
    private long llTotalWarrantExecVolume;
    /**
     * ETF申购笔数
     */
    private int nEtfBuyNumber;
    /**
     * ETF申购数量
     */
    private long llEtfBuyAmount;
    /**
     * ETF申购金额
     */
    private long llEtfBuyMoney;
    /**
     * ETF赎回笔数
     */
    private int nEtfSellNumber;
    /**
     * ETF赎回数量
     */
    private long llEtfSellAmount;
    /**
     * ETF赎回金额
     */
    private long llEtfSellMoney;
    /**
     * 买入撤单笔数
     */
    private int nWithdrawBuyNumber;
    /**
     * 买入撤单数量
     */
    private long llWithdrawBuyAmount;
    /**
     * 买入撤单金额
     */
    private long llWithdrawBuyMoney;
    /**
     * 卖出撤单笔数
     */
    private int nWithdrawSellNumber;
    /**
     * 卖出撤单数量
     */
    private long llWithdrawSellAmount;
    /**
     * 卖出撤单金额
     */
    private long llWithdrawSellMoney;
    /**
     * 买入总委托数量
     */
    private int nTotalBidNumber;
    /**
     * 卖出总委托数量
     */
    private int nTotalOfferNumber;
    /**
     * 买入委托成交最大等待时间
     */
    private int nBidTradeMaxDuration;
    /**
     * 卖出委托成交最大等待时间
     */
    private int nOfferTradeMaxDuration;
    /**
     * 买入委托价位
     */
    private int nNumBidOrders;
    /**
     * 卖出委托价位
     */
    private int nNumOfferOrders;
    
    // ---------------------- getter setter -----------------------

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
    }

    public int getnIOPV() {
        return nIOPV;
    }

    public void setnIOPV(int nIOPV) {
        this.nIOPV = nIOPV;
    }

    public int getnYieldToMaturity() {
        return nYieldToMaturity;
    }

    public void setnYieldToMaturity(int nYieldToMaturity) {
        this.nYieldToMaturity = nYieldToMaturity;
    }

    public long getLlTotalWarrantExecVolume() {
        return llTotalWarrantExecVolume;
    }

    public void setLlTotalWarrantExecVolume(long llTotalWarrantExecVolume) {
        this.llTotalWarrantExecVolume = llTotalWarrantExecVolume;
    }

    public int getnEtfBuyNumber() {
        return nEtfBuyNumber;
    }

    /**
     * Counts are limited to the int range and amounts and money to the long range. The setters
     * take exactly those types and do no narrowing or checks.
     */
    public void setnEtfBuyNumber(int nEtfBuyNumber) {
        this.nEtfBuyNumber = nEtfBuyNumber;
    }

    public long getLlEtfBuyAmount() {
        return llEtfBuyAmount;
    }

    public void setLlEtfBuyAmount(long llEtfBuyAmount) {
        this.llEtfBuyAmount = llEtfBuyAmount;
    }

    public long getLlEtfBuyMoney() {
        return llEtfBuyMoney;
    }

    public void setLlEtfBuyMoney(long llEtfBuyMoney) {
        this.llEtfBuyMoney = llEtfBuyMoney;
    }

    public int getnEtfSellNumber() {
        return nEtfSellNumber;
    }

    public void setnEtfSellNumber(int nEtfSellNumber) {
        this.nEtfSellNumber = nEtfSellNumber;
    }

    public long getLlEtfSellAmount() {
        return llEtfSellAmount;
    }

    public void setLlEtfSellAmount(long llEtfSellAmount) {
        this.llEtfSellAmount = llEtfSellAmount;
    }

    public long getLlEtfSellMoney() {
        return llEtfSellMoney;
    }

    public void setLlEtfSellMoney(long llEtfSellMoney) {
        this.llEtfSellMoney = llEtfSellMoney;
    }

    public int getnWithdrawBuyNumber() {
        return nWithdrawBuyNumber;
    }

    /**
     * Cancellation figures follow the same pattern per side as the ETF ones: an int count with
     * long amount and money.
     */
    public void setnWithdrawBuyNumber(int nWithdrawBuyNumber) {
        this.nWithdrawBuyNumber = nWithdrawBuyNumber;
    }

    public long getLlWithdrawBuyAmount() {
        return llWithdrawBuyAmount;
    }

    public void setLlWithdrawBuyAmount(long llWithdrawBuyAmount) {
        this.llWithdrawBuyAmount = llWithdrawBuyAmount;
    }

    public long getLlWithdrawBuyMoney() {
        return llWithdrawBuyMoney;
    }

    public void setLlWithdrawBuyMoney(long llWithdrawBuyMoney) {
        this.llWithdrawBuyMoney = llWithdrawBuyMoney;
    }

    public int getnWithdrawSellNumber() {
        return nWithdrawSellNumber;
    }

    public void setnWithdrawSellNumber(int nWithdrawSellNumber) {
        this.nWithdrawSellNumber = nWithdrawSellNumber;
    }

    public long getLlWithdrawSellAmount() {
        return llWithdrawSellAmount;
    }

    public void setLlWithdrawSellAmount(long llWithdrawSellAmount) {
        this.llWithdrawSellAmount = llWithdrawSellAmount;
    }

    public long getLlWithdrawSellMoney() {
        return llWithdrawSellMoney;
    }

    public void setLlWithdrawSellMoney(long llWithdrawSellMoney) {
        this.llWithdrawSellMoney = llWithdrawSellMoney;
    }

    public int getnTotalBidNumber() {
        return nTotalBidNumber;
    }

    /**
     * The total bid and offer order counts are ints, even though the other quantities in this
     * class are long.
     */
    public void setnTotalBidNumber(int nTotalBidNumber) {
        this.nTotalBidNumber = nTotalBidNumber;
    }

    public int getnTotalOfferNumber() {
        return nTotalOfferNumber;
    }

    public void setnTotalOfferNumber(int nTotalOfferNumber) {
        this.nTotalOfferNumber = nTotalOfferNumber;
    }

    public int getnBidTradeMaxDuration() {
        return nBidTradeMaxDuration;
    }

    /**
     * Wait durations are stored as bare ints, and this class attaches no unit and converts
     * nothing.
     */
    public void setnBidTradeMaxDuration(int nBidTradeMaxDuration) {
        this.nBidTradeMaxDuration = nBidTradeMaxDuration;
    }

    public int getnOfferTradeMaxDuration() {
        return nOfferTradeMaxDuration;
    }

    public void setnOfferTradeMaxDuration(int nOfferTradeMaxDuration) {
        this.nOfferTradeMaxDuration = nOfferTradeMaxDuration;
    }

    public int getnNumBidOrders() {
        return nNumBidOrders;
    }

    /**
     * Like every setter here, it overwrites the previous value with no validation, so the last
     * call wins.
     */
    public void setnNumBidOrders(int nNumBidOrders) {
        this.nNumBidOrders = nNumBidOrders;
    }

    public int getnNumOfferOrders() {
        return nNumOfferOrders;
    }

    public void setnNumOfferOrders(int nNumOfferOrders) {
        this.nNumOfferOrders = nNumOfferOrders;
    }

    /**
     * Code 101 sits next to 100 for the base snapshot and 102 for the calculated snapshot figures
     * in this package.
     */
    @Override
    public int getType() {
        return 101;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.snapshot_aux";
    }
}
