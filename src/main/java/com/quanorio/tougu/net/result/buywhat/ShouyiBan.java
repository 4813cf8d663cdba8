/*
 * Mirrors the ranking response with its own retCode and msg, which do not come from
 * TouguBaseResult, plus data holding the ranked entries. Each entry nests its manager (User), its
 * last deal (Trading) and its return figures (PortfolioStatis). The total, month and week returns
 * sit side by side, so one entry type carries all three periods. No class here has setters.
 */
package com.quanorio.tougu.net.result.buywhat;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the portfolio earnings ranking (total, month or week returns), as the ranking
 * screen reads it and keeps it in its cache as JSON.
 */
public class ShouyiBan {
    /**
     * Reads 0 when absent.
     */
    private int retCode;
    private String msg;
    /**
     * Null when the response has no data object.
     */
    private ShouyiData data;

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public ShouyiData getData() {
        return data;
    }

    public static class ShouyiData {
        /**
         * Starts empty, so getList returns an empty list rather than null if nothing assigns the
         * field.
         */
        private List<portfolioStatisItem> list = new ArrayList<portfolioStatisItem>();

        public List<portfolioStatisItem> getList() {
            return list;
        }
    }

    public static class portfolioStatisItem {
        private long pid;
        private String pname;
        /**
         * An int that reads 0 when absent.
         */
        private int isFree;
        /**
         * Reads false when absent; the getter is isMatch.
         */
        private boolean match;
        private User user;
        /**
         * May be null as a whole, which differs from a Trading whose concludeTime is 0, so check
         * both.
         */
        private Trading lastTrading;
        private PortfolioStatis portfolioStatis;

        public long getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public int getIsFree() {
            return isFree;
        }

        public boolean isMatch() {
            return match;
        }

        public User getUser() {
            return user;
        }

        public Trading getLastTrading() {
            return lastTrading;
        }

        public PortfolioStatis getPortfolioStatis() {
            return portfolioStatis;
        }
    }

    public static class User {
        private String userName;
        private int signV;

        public String getUserName() {
            return userName;
        }

        public int getSignV() {
            return signV;
        }
    }

    /** The latest deal of a portfolio; concludeTime in milliseconds, 0 when unknown. */
    public static class Trading {
        private long concludeTime;

        public long getConcludeTime() {
            return concludeTime;
        }
    }

    /** Returns in percent as the server writes them (e.g. "12.34"). */
    public static class PortfolioStatis {
        /**
         * Text, so sort by the parsed numbers; compared as strings, "9.5" sorts above "12.34".
         */
        private String totalReturns;
        private String monthReturns;
        private String weekReturns;
        private String surpass;
        /**
         * An int that reads 0 when absent.
         */
        private int monthConcludeTimes;

        public String getTotalReturns() {
            return totalReturns;
        }

        public String getMonthReturns() {
            return monthReturns;
        }

        public String getWeekReturns() {
            return weekReturns;
        }

        public String getSurpass() {
            return surpass;
        }

        public int getMonthConcludeTimes() {
            return monthConcludeTimes;
        }
    }
}
