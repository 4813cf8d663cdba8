/*
 * Holds today's withdrawable orders: Data wraps the list and Entrust is one order. Entrust is read
 * through getters only, except getFormatTime, which turns the order's two numeric date and time
 * fields into text through DateUtils.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of TradeService.CANC_ENTRUST: today's orders that can still be withdrawn.
 */
public class CCancelEntrustResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        /**
         * Starts empty, so getCancelableList is not null unless something replaces the list with
         * null.
         */
        private List<Entrust> cancelableList = new ArrayList<Entrust>();

        public List<Entrust> getCancelableList() {
            return cancelableList;
        }

    }

    /** One order; entrustBsNo is its EntrustBs value, canWithdraw 1 when it can be withdrawn. */
    public static class Entrust {
        private String stockCode;
        private String stockName;
        private String entrustNo;
        private String entrustBs;
        private String entrustBsNo;
        private String entrustPrice;
        /**
         * entrustAmount and businessAmount are ints, 0 when never set.
         */
        private int entrustAmount;
        private int businessAmount;
        private String entrustStatusName;
        /**
         * 0 when never set, which does not mean withdrawable.
         */
        private int canWithdraw;
        /**
         * initDate and entrustTime are numbers, not formatted text; read them through
         * getFormatTime.
         */
        private long initDate;
        private long entrustTime;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getEntrustNo() {
            return entrustNo;
        }

        public String getEntrustBs() {
            return entrustBs;
        }

        public String getEntrustBsNo() {
            return entrustBsNo;
        }

        public String getEntrustPrice() {
            return entrustPrice;
        }

        public int getEntrustAmount() {
            return entrustAmount;
        }

        public int getBusinessAmount() {
            return businessAmount;
        }

        public String getEntrustStatusName() {
            return entrustStatusName;
        }

        public int getCanWithdraw() {
            return canWithdraw;
        }

        /** The order's date and time (initDate, entrustTime) in the given pattern. */
        public String getFormatTime(String datePattern) {
            // Passes both numbers and the pattern to DateUtils.getDateFromNumber, so the same
            // order gives different text for different patterns.
            return DateUtils.getDateFromNumber(initDate, entrustTime, datePattern);
        }

    }
}
