/*
 * Wraps an AccountFund payload in a BaseResponse. The payload is a value holder of account
 * balances, floating profit and loss figures, a position ratio and two tip strings, with one plain
 * getter and setter per field. Unlike StockValidResponse, data is not created up front, so getData
 * returns null until setData is called.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * 获取账户资金信息
 *
 */

public class AccountFundResponse extends BaseResponse {

    private AccountFund data;

    public AccountFund getData() {
        return data;
    }

    public void setData(AccountFund data) {
        this.data = data;
    }

    /**
     * All amounts are primitive double, so an unset field reads as 0.0 and cannot be told apart
     * from a real zero. double also carries binary rounding, so sums built from these values may
     * differ in the last digits from exact decimal totals.
     */
    public static class AccountFund {
        private double currentBalance; //总资产
        private double enableBalance; //可用资金
        private double fetchBalance; //可取资金
        private double frozenBalance; //冻结资金
        private double unfrozenBalance;//在途资金
        private double fundBalance;//股票资产
        private double incomeBalance; //冻结盈亏
        private double assetPrice; //总资产市值
        private double profitAmount; // 浮动盈亏
        /**
         * Profit, deficit and fairAmount are kept as separate fields, and no relation among them
         * or with the balances above is enforced here.
         */
        private double deficitAmount;// 浮动亏损
        private double fairAmount; // 平盘
        /**
         * percent is a String, not a number, so any arithmetic or comparison on it needs parsing
         * first, and its format is not fixed in this class.
         */
        private String percent; // 仓位
        /**
         * Both tip fields are plain strings that stay null when unset; this class does not decide
         * when either one applies.
         */
        private String clearPeriodTip; //清算期提示语
        private String notCommissionPeriodTip;//非委托期提示语

        public double getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(double currentBalance) {
            this.currentBalance = currentBalance;
        }

        public double getEnableBalance() {
            return enableBalance;
        }

        public void setEnableBalance(double enableBalance) {
            this.enableBalance = enableBalance;
        }

        public double getFetchBalance() {
            return fetchBalance;
        }

        public void setFetchBalance(double fetchBalance) {
            this.fetchBalance = fetchBalance;
        }

        public double getFrozenBalance() {
            return frozenBalance;
        }

        public void setFrozenBalance(double frozenBalance) {
            this.frozenBalance = frozenBalance;
        }

        public double getUnfrozenBalance() {
            return unfrozenBalance;
        }

        public void setUnfrozenBalance(double unfrozenBalance) {
            this.unfrozenBalance = unfrozenBalance;
        }

        public double getFundBalance() {
            return fundBalance;
        }

        public void setFundBalance(double fundBalance) {
            this.fundBalance = fundBalance;
        }

        public double getIncomeBalance() {
            return incomeBalance;
        }

        public void setIncomeBalance(double incomeBalance) {
            this.incomeBalance = incomeBalance;
        }

        public double getAssetPrice() {
            return assetPrice;
        }

        public void setAssetPrice(double assetPrice) {
            this.assetPrice = assetPrice;
        }

        public double getProfitAmount() {
            return profitAmount;
        }

        public void setProfitAmount(double profitAmount) {
            this.profitAmount = profitAmount;
        }

        public double getDeficitAmount() {
            return deficitAmount;
        }

        public void setDeficitAmount(double deficitAmount) {
            this.deficitAmount = deficitAmount;
        }

        public double getFairAmount() {
            return fairAmount;
        }

        public void setFairAmount(double fairAmount) {
            this.fairAmount = fairAmount;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getClearPeriodTip() {
            return clearPeriodTip;
        }

        public void setClearPeriodTip(String clearPeriodTip) {
            this.clearPeriodTip = clearPeriodTip;
        }

        public String getNotCommissionPeriodTip() {
            return notCommissionPeriodTip;
        }

        public void setNotCommissionPeriodTip(String notCommissionPeriodTip) {
            this.notCommissionPeriodTip = notCommissionPeriodTip;
        }
    }
}
