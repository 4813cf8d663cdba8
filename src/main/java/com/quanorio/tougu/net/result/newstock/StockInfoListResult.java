/*
 * Each Item is one stock's row of the comparison table. The item carries no stock code or id, only
 * stockName, so a caller matches rows to stocks by name or by position in the list.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.List;

/**
 * Facts on stocks asked for by their ids, as the stock comparison table shows them: industry,
 * five-day change (percent), P/E, and business income, net profit and net worth (in yuan).
 */
public class StockInfoListResult extends BaseResultWeb {

    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String stockName;
        private String induName;
        /**
         * Percent, so 3.2 means up 3.2% over five days.
         */
        private double fiveDayPl;
        private double pe;
        /**
         * Plain yuan amounts, so for example busIncome 1.5E9 is 1.5 billion yuan, and display code
         * has to scale it before printing.
         */
        private double busIncome;
        private double netProfit;
        private double netWorth;

        public String getStockName() {
            return stockName;
        }

        public String getInduName() {
            return induName;
        }

        public double getFiveDayPl() {
            return fiveDayPl;
        }

        public double getPe() {
            return pe;
        }

        public double getBusIncome() {
            return busIncome;
        }

        public double getNetProfit() {
            return netProfit;
        }

        public double getNetWorth() {
            return netWorth;
        }
    }
}
