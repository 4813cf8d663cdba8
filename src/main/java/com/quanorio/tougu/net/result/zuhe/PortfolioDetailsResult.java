/*
 * Models a portfolio detail reply as a BaseResultWeb carrying one Data object, which groups the
 * portfolio record, its statistics, a user, industry weights and a list of trades. Each level
 * pre-creates its child objects and lists, so a fresh result can be walked from getData() down to
 * getPortfolio() or getTradings() without null checks, as long as no setter is handed null.
 * Setters store the given reference as-is and getters return it, so lists are shared with whoever
 * set them. Only Portfolio.setPname alters its input; every other accessor passes values straight
 * through.
 */
package com.quanorio.tougu.net.result.zuhe;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.tougu.TouguUserBean;
import com.quanorio.tougu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PortfolioDetailsResult extends BaseResultWeb implements Serializable {

    /**
     * Pre-created so getData() is non-null on a new instance; calling setData(null) removes that
     * guarantee.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Java serialization of a Data also walks every object it references, including the
     * TouguUserBean held in user, so each of those must be serializable as well.
     */
    public static class Data implements Serializable {
        /**
         * relation is a bare int code with no constants defined here; when never set, it reads 0.
         */
        private int relation;
        private long pid;
        /**
         * Balance, stock value and total assets are Strings, unlike the float price fields in
         * Portfolio, so any arithmetic on them needs parsing by the caller.
         */
        private String currentBalance;
        private String stockValue;
        private String totalAssets;
        /**
         * Data and Portfolio each carry their own userId; nothing here keeps the two in step.
         */
        private String userId;
        /**
         * industries, user, portfolio, portfolioStatis and tradings all start as fresh instances,
         * so a Data with none of them set still returns usable objects, e.g. getTradings().size()
         * is 0 rather than throwing a NullPointerException.
         */
        private List<IndustryProportion> industries = new ArrayList<>();
        private TouguUserBean user = new TouguUserBean();
        private Portfolio portfolio = new Portfolio();
        private PortfolioStatis portfolioStatis = new PortfolioStatis();
        private List<StockTrade> tradings = new ArrayList<>();
        /**
         * collection and subscribed both default to false when never set.
         */
        private boolean collection;
        private boolean subscribed;

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        public String getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(String currentBalance) {
            this.currentBalance = currentBalance;
        }

        public List<IndustryProportion> getIndustries() {
            return industries;
        }

        /**
         * Stores the list reference itself, so later changes to the caller's list show through
         * getIndustries().
         */
        public void setIndustries(List<IndustryProportion> industries) {
            this.industries = industries;
        }

        public TouguUserBean getUser() {
            return user;
        }

        public void setUser(TouguUserBean user) {
            this.user = user;
        }

        public Portfolio getPortfolio() {
            return portfolio;
        }

        public void setPortfolio(Portfolio portfolio) {
            this.portfolio = portfolio;
        }

        public PortfolioStatis getPortfolioStatis() {
            return portfolioStatis;
        }

        public void setPortfolioStatis(PortfolioStatis portfolioStatis) {
            this.portfolioStatis = portfolioStatis;
        }

        public String getStockValue() {
            return stockValue;
        }

        public void setStockValue(String stockValue) {
            this.stockValue = stockValue;
        }

        public String getTotalAssets() {
            return totalAssets;
        }

        public void setTotalAssets(String totalAssets) {
            this.totalAssets = totalAssets;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<StockTrade> getTradings() {
            return tradings;
        }

        public void setTradings(List<StockTrade> tradings) {
            this.tradings = tradings;
        }

        public boolean isCollection() {
            return collection;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }
    }

    /**
     * Holds return and activity figures; most are Strings, but attentionNum is an int and surpass
     * a double, so those two default to 0 and 0.0 while the rest default to null.
     */
    public static class PortfolioStatis implements Serializable {
        private int attentionNum;
        private String monthConcludeTimes;
        /**
         * monthReturns, totalReturns and weekReturns each have a separate field ending in Str;
         * both members of each pair are set independently, and nothing here derives one from the
         * other.
         */
        private String monthReturns;
        private String totalReturns;
        private String winRate;
        /**
         * surpass is the only floating-point value in this class, so it can be compared
         * numerically without parsing.
         */
        private double surpass;
        private String monthReturnsStr;
        private String totalReturnsStr;
        private String weekReturnsStr;
        private String weekReturns;
        /**
         * biggestLoss is text like the other figures, so its sign and format are whatever the
         * setter received.
         */
        private String biggestLoss;

        public int getAttentionNum() {
            return attentionNum;
        }

        public void setAttentionNum(int attentionNum) {
            this.attentionNum = attentionNum;
        }

        public String getBiggestLoss() {
            return biggestLoss;
        }

        public void setBiggestLoss(String biggestLoss) {
            this.biggestLoss = biggestLoss;
        }

        public String getMonthConcludeTimes() {
            return monthConcludeTimes;
        }

        public void setMonthConcludeTimes(String monthConcludeTimes) {
            this.monthConcludeTimes = monthConcludeTimes;
        }

        public String getMonthReturns() {
            return monthReturns;
        }

        public void setMonthReturns(String monthReturns) {
            this.monthReturns = monthReturns;
        }

        public double getSurpass() {
            return surpass;
        }

        public void setSurpass(double surpass) {
            this.surpass = surpass;
        }

        public String getTotalReturns() {
            return totalReturns;
        }

        public void setTotalReturns(String totalReturns) {
            this.totalReturns = totalReturns;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public String getMonthReturnsStr() {
            return monthReturnsStr;
        }

        public void setMonthReturnsStr(String monthReturnsStr) {
            this.monthReturnsStr = monthReturnsStr;
        }

        public String getTotalReturnsStr() {
            return totalReturnsStr;
        }

        public void setTotalReturnsStr(String totalReturnsStr) {
            this.totalReturnsStr = totalReturnsStr;
        }

        public String getWeekReturns() {
            return weekReturns;
        }

        public void setWeekReturns(String weekReturns) {
            this.weekReturns = weekReturns;
        }

        public String getWeekReturnsStr() {
            return weekReturnsStr;
        }

        public void setWeekReturnsStr(String weekReturnsStr) {
            this.weekReturnsStr = weekReturnsStr;
        }
    }

    /**
     * Portfolio header with price data held as floats; isFree is an int code rather than a boolean
     * and defaults to 0.
     */
    public static class Portfolio implements Serializable {
        private String pname;
        private int isFree;
        /**
         * price and promotion are independent floats; nothing here compares or combines them.
         */
        private float price;
        private float promotion;
        private String userId;
        private float yield;

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            // The only setter that transforms its value: pname passes through
            // StringUtils.replaceAllDoubleQuotationMarks before being stored, so getPname() can
            // differ from what was given. The private field has no other writer here, so a
            // reflective write that skips the setter also skips this step.
            this.pname = StringUtils.replaceAllDoubleQuotationMarks(pname);
        }

        public int getIsFree() {
            return isFree;
        }

        public void setIsFree(int isFree) {
            this.isFree = isFree;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getPromotion() {
            return promotion;
        }

        public void setPromotion(float promotion) {
            this.promotion = promotion;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public float getYield() {
            return yield;
        }

        public void setYield(float yield) {
            this.yield = yield;
        }
    }

    /**
     * One trade entry of the kind held in Data's tradings list.
     */
    public static class StockTrade implements Serializable {

        private String stockCode;
        private String stockName;
        /**
         * commissionType is an int code whose values are not defined in this class.
         */
        private int commissionType;
        /**
         * concludePrice is a float here but a double in StockPositions, so copying from
         * StockPositions into this class narrows precision.
         */
        private float concludePrice;
        /**
         * concludeTime is a raw long; its unit and epoch are not fixed by this class.
         */
        private long concludeTime;
        /**
         * positionPercent is a float with no range check, so whatever scale the caller uses is
         * kept.
         */
        private float positionPercent;
        private String tradeLogContent;

        public int getCommissionType() {
            return commissionType;
        }

        public void setCommissionType(int commissionType) {
            this.commissionType = commissionType;
        }

        public float getConcludePrice() {
            return concludePrice;
        }

        public void setConcludePrice(float concludePrice) {
            this.concludePrice = concludePrice;
        }

        public long getConcludeTime() {
            return concludeTime;
        }

        public void setConcludeTime(long concludeTime) {
            this.concludeTime = concludeTime;
        }

        public float getPositionPercent() {
            return positionPercent;
        }

        public void setPositionPercent(float positionPercent) {
            this.positionPercent = positionPercent;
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

        public String getTradeLogContent() {
            return tradeLogContent;
        }

        public void setTradeLogContent(String tradeLogContent) {
            this.tradeLogContent = tradeLogContent;
        }
    }

    /**
     * One industry weight of the kind held in Data's industries list; proportion is a float with
     * no range check or normalisation, so the weights across the list are not forced to sum to any
     * total.
     */
    public static class IndustryProportion implements Serializable {
        private String code;
        private String name;
        private float proportion;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getProportion() {
            return proportion;
        }

        public void setProportion(float proportion) {
            this.proportion = proportion;
        }

    }

    /**
     * Position record that shares stockCode, stockName, commissionType and concludeTime with
     * StockTrade, and adds ids, an amount, profit and content.
     */
    public static class StockPositions implements Serializable {
        /**
         * commissionId and concludeId are ints, unlike the long pid in Data.
         */
        private int commissionId;
        private int concludeId;
        private String stockType;
        private String stockName;
        private String stockCode;
        /**
         * concludeAmount is an int count, paired with a double concludePrice.
         */
        private int concludeAmount;
        private double concludePrice;
        private int commissionType;
        private long concludeTime;
        /**
         * profit is text, so any numeric use requires parsing by the caller.
         */
        private String profit;
        private String content;

        public int getCommissionId() {
            return commissionId;
        }

        public void setCommissionId(int commissionId) {
            this.commissionId = commissionId;
        }

        public int getConcludeId() {
            return concludeId;
        }

        public void setConcludeId(int concludeId) {
            this.concludeId = concludeId;
        }

        public String getStockType() {
            return stockType;
        }

        public void setStockType(String stockType) {
            this.stockType = stockType;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public int getConcludeAmount() {
            return concludeAmount;
        }

        public void setConcludeAmount(int concludeAmount) {
            this.concludeAmount = concludeAmount;
        }

        public double getConcludePrice() {
            return concludePrice;
        }

        public void setConcludePrice(double concludePrice) {
            this.concludePrice = concludePrice;
        }

        public int getCommissionType() {
            return commissionType;
        }

        public void setCommissionType(int commissionType) {
            this.commissionType = commissionType;
        }

        public long getConcludeTime() {
            return concludeTime;
        }

        public void setConcludeTime(long concludeTime) {
            this.concludeTime = concludeTime;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
