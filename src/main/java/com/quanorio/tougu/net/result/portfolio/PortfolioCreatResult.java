/*
 * Describes the reply to building a portfolio: data holds one PortfolioCreat with the new
 * portfolio's identity, pricing, balances, timestamps and return figures. The holder has only
 * getter/setter pairs, so nothing is computed or checked here. For example, the percent fields are
 * not derived from currentBalance, stockValue or totalAssets; they are stored exactly as given.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 *
 * @ClassName: PortfolioCreatResult 
 * @Description: 带有返回结果的构建组合返回类 
 */
public class PortfolioCreatResult extends TouguBaseResult {

    /**
     * Pre-built, so getData() is non-null on a fresh result, with every numeric field reading 0
     * and every String null until set.
     */
    private PortfolioCreat data = new PortfolioCreat();

    public PortfolioCreat getData() {
        return data;
    }

    public void setData(PortfolioCreat data) {
        this.data = data;
    }
    
    
    
    /**
     * Static nested, so it is created independently of the outer result; its fields are read and
     * written only through the accessors below.
     */
    public static class PortfolioCreat {

        /**
         * ctime, mtime, firstTradeTime and lastTradeTime are longs that default to 0. An unset
         * time therefore reads as 0 rather than null, and callers cannot tell it apart from an
         * explicit 0.
         */
        private long ctime;
        /**
         * currentBalance and currentBalancePercent are separate fields, so setting one leaves the
         * other unchanged. For example, setCurrentBalance(500) leaves currentBalancePercent at
         * whatever it held before.
         */
        private double currentBalance;
        private double currentBalancePercent;
        private long firstTradeTime;
        private long lastTradeTime;
        private long mtime;
        /**
         * An int count, while PortfolioCollectionItemsResult.PortfolioStatis holds
         * monthConcludeTimes as a long.
         */
        private int monthConcludeTimes;
        private double stockValue;
        private double stockValuePercent;
        private double totalAssets;
        private double totalReturns;
        private double biggestLoss;
        private double monthReturns;
        /**
         * The only return statistic kept as a String; biggestLoss, monthReturns, weekReturns,
         * totalReturns and yield are all doubles.
         */
        private String winRate;
        private double weekReturns;
        private String userId;
        private double yield;
        /**
         * An int flag, matching the type of isFree in the other portfolio result classes.
         */
        private int isFree;
        private String pdesc;
        private String pname;
        /**
         * price and promotion are doubles, so summed money values carry binary floating-point
         * rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double price;
        private double promotion;
        /**
         * An int here, whereas PortfolioItemsResult and PortfolioOrderListResult hold pid as a
         * long. Copying a long pid into this field needs an explicit cast, which keeps only the
         * low 32 bits of values beyond int range.
         */
        private int pid;
        
        
        public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public String getPdesc() {
            return pdesc;
        }

        public void setPdesc(String pdesc) {
            this.pdesc = pdesc;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPromotion() {
            return promotion;
        }

        public void setPromotion(double promotion) {
            this.promotion = promotion;
        }
        

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public double getYield() {
            return yield;
        }

        public void setYield(double yield) {
            this.yield = yield;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public double getCurrentBalancePercent() {
            return currentBalancePercent;
        }

        public void setCurrentBalancePercent(double currentBalancePercent) {
            this.currentBalancePercent = currentBalancePercent;
        }

        public long getFirstTradeTime() {
            return firstTradeTime;
        }

        public void setFirstTradeTime(long firstTradeTime) {
            this.firstTradeTime = firstTradeTime;
        }

        public long getLastTradeTime() {
            return lastTradeTime;
        }

        public void setLastTradeTime(long lastTradeTime) {
            this.lastTradeTime = lastTradeTime;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public int getMonthConcludeTimes() {
            return monthConcludeTimes;
        }

        public void setMonthConcludeTimes(int monthConcludeTimes) {
            this.monthConcludeTimes = monthConcludeTimes;
        }

        public double getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(double currentBalance) {
            this.currentBalance = currentBalance;
        }

        public double getStockValue() {
            return stockValue;
        }

        public void setStockValue(double stockValue) {
            this.stockValue = stockValue;
        }

        public double getStockValuePercent() {
            return stockValuePercent;
        }

        public void setStockValuePercent(double stockValuePercent) {
            this.stockValuePercent = stockValuePercent;
        }

        public double getTotalAssets() {
            return totalAssets;
        }

        public void setTotalAssets(double totalAssets) {
            this.totalAssets = totalAssets;
        }

        public double getTotalReturns() {
            return totalReturns;
        }

        public void setTotalReturns(double totalReturns) {
            this.totalReturns = totalReturns;
        }

        public double getBiggestLoss() {
            return biggestLoss;
        }

        public void setBiggestLoss(double biggestLoss) {
            this.biggestLoss = biggestLoss;
        }

        public double getMonthReturns() {
            return monthReturns;
        }

        public void setMonthReturns(double monthReturns) {
            this.monthReturns = monthReturns;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public double getWeekReturns() {
            return weekReturns;
        }

        public void setWeekReturns(double weekReturns) {
            this.weekReturns = weekReturns;
        }

    }


}
