/*
 * Holds the parsed answer that lists today's orders: Data wraps the list, and each Entrust carries
 * one order's fields as the server sends them. The price is kept as text, and the date and time
 * are kept as the counter's numbers, which getFormatTime turns into display text through
 * DateUtils.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of TradeService.TRADE_ENTRUST: today's orders.
 */
public class EntrustResponse extends BaseResponse {
    /**
     * Has no initializer, so it stays null unless the parsed answer sets it.
     */
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        private List<Entrust> list = new ArrayList<Entrust>();

        public List<Entrust> getList() {
            return list;
        }

    }

    /** One order with its state as the broker names it. */
    public static class Entrust {
        private String stockCode;
        private String stockName;
        private String entrustPrice;
        private int entrustAmount;
        private String entrustBsName;
        private String entrustStatus;
        /**
         * Counter date as a yyyyMMdd number; entrustTime is the matching HHmmss number, e.g.
         * 20160105 and 93005.
         */
        private long initDate;
        private long entrustTime;

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getEntrustPrice() {
            return entrustPrice;
        }

        public int getEntrustAmount() {
            return entrustAmount;
        }

        public String getEntrustBsName() {
            return entrustBsName;
        }

        public String getEntrustStatus() {
            return entrustStatus;
        }

        /** The order's date and time (initDate, entrustTime) in the given pattern. */
        public String getFormatTime(String datePattern) {
            // Example: initDate 20160105 and entrustTime 93005 with pattern HH:mm give 09:30; a
            // pair that does not parse gives the empty string.
            return DateUtils.getDateFromNumber(initDate, entrustTime, datePattern);
        }

    }
}
