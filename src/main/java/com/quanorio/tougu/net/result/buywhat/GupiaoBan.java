/*
 * Nests each trade as a PortfolioItem that points to three side objects: the Portfolio with its id
 * and name, its PortfolioStatis with the total return, and the managing User. The page list starts
 * empty, every other reference stays null when absent, and no class here has setters.
 */
package com.quanorio.tougu.net.result.buywhat;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest trades of the portfolios (ItouguUrls.BUYWHAT_GUPIAO): for each, the stock, the price
 * and time (ms) of the deal, the share of the portfolio it takes (%), the portfolio, its total
 * return and its manager.
 */
public class GupiaoBan extends BaseResultWeb {
    /**
     * Null when the response has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts empty, so getList returns an empty list, not null, if nothing assigns the field.
         */
        private List<PortfolioItem> list = new ArrayList<PortfolioItem>();

        public List<PortfolioItem> getList() {
            return list;
        }
    }

    public static class PortfolioItem {
        private String stockName;
        private String stockCode;
        private String market;
        /**
         * Kept as the text sent; Float.parseFloat throws NumberFormatException if the text is not
         * a number.
         */
        private String concludePrice;
        private long concludeTime;
        /**
         * A percentage as a number, so 25.5 means 25.5 percent; reads 0 when absent.
         */
        private double positionPercent;
        /**
         * This field and the two after it may each be null when the entry omits them, so check
         * getPortfolio() before calling getPid().
         */
        private Portfolio portfolio;
        private PortfolioStatis portfolioStatis;
        private User user;

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getMarket() {
            return market;
        }

        public String getConcludePrice() {
            return concludePrice;
        }

        public long getConcludeTime() {
            return concludeTime;
        }

        public double getPositionPercent() {
            return positionPercent;
        }

        public Portfolio getPortfolio() {
            return portfolio;
        }

        public PortfolioStatis getPortfolioStatis() {
            return portfolioStatis;
        }

        public User getUser() {
            return user;
        }
    }

    public static class Portfolio {
        /**
         * A long that reads 0 when absent.
         */
        private long pid;
        private String pname;

        public long getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }
    }

    public static class PortfolioStatis {
        /**
         * Text, so format or parse it before any arithmetic.
         */
        private String totalReturns;

        public String getTotalReturns() {
            return totalReturns;
        }
    }

    public static class User {
        private String userId;
        private String userName;
        private String headImage;
        /**
         * An int that reads 0 when absent.
         */
        private int signV;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getSignV() {
            return signV;
        }
    }
}
