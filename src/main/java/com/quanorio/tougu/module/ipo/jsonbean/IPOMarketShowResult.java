/*
 * Holds one page of the new-stock market-performance response: the page number, a total count and
 * the page's rows. IPOMarketShowFragment reads only getData, whose size it compares with its page
 * size to decide whether load-more stays enabled. Each row adds issue price, change figures,
 * limit-up day count and listing date to the common stock fields.
 */
package com.quanorio.tougu.module.ipo.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.common.StockInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股市场
 */
public class IPOMarketShowResult extends BaseResultWeb {

    private int currentPage;
    private int totalCount;
    private List<MarketShowItem> data;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Never returns null: a missing list becomes a stored empty list, so callers can call size()
     * on it without a check.
     */
    public List<MarketShowItem> getData() {
        if (data == null)
            data = new ArrayList<MarketShowItem>();
        return data;
    }

    public void setData(List<MarketShowItem> data) {
        this.data = data;
    }

    /**
     * One stock row; name, code, price and previous close come from StockInfoItem.
     */
    public static class MarketShowItem extends StockInfoItem {

        private float issPrice;
        /**
         * Change values are plain numbers; the fragment adds the "%" sign and picks the colour
         * from their sign.
         */
        private float todayChg;
        private float totalChg;
        /**
         * Count of limit-up days; the fragment shows a placeholder instead of a number when it is
         * 0.
         */
        private int upDates;
        private String listDate;

        public float getIssPrice() {
            return issPrice;
        }

        public void setIssPrice(float issPrice) {
            this.issPrice = issPrice;
        }

        public float getTodayChg() {
            return todayChg;
        }

        public void setTodayChg(float todayChg) {
            this.todayChg = todayChg;
        }

        public float getTotalChg() {
            return totalChg;
        }

        public void setTotalChg(float totalChg) {
            this.totalChg = totalChg;
        }

        public int getUpDates() {
            return upDates;
        }

        public void setUpDates(int upDates) {
            this.upDates = upDates;
        }

        public String getListDate() {
            return listDate;
        }

        public void setListDate(String listDate) {
            this.listDate = listDate;
        }
    }
}
