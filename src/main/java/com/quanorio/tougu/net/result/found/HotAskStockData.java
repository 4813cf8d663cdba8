/*
 * Each item is filled in two steps: the web answer fills code, name, type and question count, and
 * the caller then writes market, price, change and the stop flag through the setters once quotes
 * arrive. Until that happens, price and increase read 0 and stopTrade reads false.
 */
package com.quanorio.tougu.net.result.found;

import com.quanorio.tougu.net.result.BaseResultWeb;
import java.util.ArrayList;
import java.util.List;

/**
 * The stocks most asked about: each with its code, name and how many questions; its price, change (%) and whether trading stopped come from the quote service.
 */
public class HotAskStockData extends BaseResultWeb {
    /**
     * Starts empty, so iterating needs no null check unless the reader writes null here.
     */
    private List<HotLAskStockItem> data = new ArrayList<HotLAskStockItem>();

    public List<HotLAskStockItem> getData() {
        return data;
    }

    public static class HotLAskStockItem {
        private String stockCode;
        private String stockName;
        private String market;
        private String type;
        /**
         * Number of questions asked about the stock, as the list shows it.
         */
        private int docCount;
        private float price;
        private float increase;
        private boolean stopTrade;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getMarket() {
            return market;
        }

        /**
         * Setters exist only for the quote-driven fields; code, name, type and docCount have none
         * and stay as they were read.
         */
        public void setMarket(String market) {
            this.market = market;
        }

        public String getType() {
            return type;
        }

        public int getDocCount() {
            return docCount;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getIncrease() {
            return increase;
        }

        public void setIncrease(float increase) {
            this.increase = increase;
        }

        public boolean isStopTrade() {
            return stopTrade;
        }

        public void setStopTrade(boolean stopTrade) {
            this.stopTrade = stopTrade;
        }
    }
}
