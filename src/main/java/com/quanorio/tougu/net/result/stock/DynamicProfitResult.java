/*
 * Holds the list of portfolio trades of one stock; unlike most results here it has a setter for
 * data, so a caller can replace or clear the list after parsing.
 */
package com.quanorio.tougu.net.result.stock;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * The portfolio trades of one stock (Urls.GROUP_STOCK_DYNAMICINCOME): who bought or sold it in
 * which portfolio, at what price, when, and that portfolio's profit on it.
 */
public class DynamicProfitResult extends TouguBaseResult {

    /**
     * No default: null when the answer omits it, so callers must check before iterating.
     */
    private List<DynamicProfitData> data;

    public List<DynamicProfitData> getData() {
        return data;
    }

    public void setData(List<DynamicProfitData> data) {
        this.data = data;
    }

    public static class DynamicProfitData {
        private int pid;
        private String stockName;
        /** 1 and 40 are buys, any other code a sell. */
        private int commissionType;
        /**
         * Read as 0 when the answer omits it; rounding is left to whoever shows it.
         */
        private double concludePrice;
        private String concludeTime;
        /**
         * The portfolio's profit on this stock now, which can differ from the outcome of this one
         * trade.
         */
        private double curProfit;
        private String username;
        private String headImage;

        public int getPid() {
            return pid;
        }

        public String getStockName() {
            return stockName;
        }

        public int getCommissionType() {
            return commissionType;
        }

        public double getConcludePrice() {
            return concludePrice;
        }

        public String getConcludeTime() {
            return concludeTime;
        }

        public double getCurProfit() {
            return curProfit;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
