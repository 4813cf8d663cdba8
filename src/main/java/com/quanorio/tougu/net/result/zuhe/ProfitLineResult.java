/*
 * Models a profit-line reply as a BaseResultWeb holding one Data, which pairs a list of DayProfit
 * points with an Order. Data, its list and its Order all start pre-created, so on a fresh instance
 * getData().getList() is empty and getData().getOrder() is non-null. Setters keep the given
 * references without copying.
 */
package com.quanorio.tougu.net.result.zuhe;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益线
 */

public class ProfitLineResult extends BaseResultWeb {

    /**
     * Pre-created so getData() is non-null until setData(null) is called.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Points are kept in whatever order they were added; nothing here sorts them or removes
         * duplicate dates.
         */
        private List<DayProfit> list = new ArrayList<>();
        private Order order = new Order();

        public List<DayProfit> getList() {
            return list;
        }

        public void setList(List<DayProfit> list) {
            this.list = list;
        }

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }
    }

    public static class Order {
        private String buyUserId;
        /**
         * Start and end are raw longs; nothing checks that serviceStartDate comes before
         * serviceEndDate.
         */
        private long serviceEndDate;
        private long serviceStartDate;
        private float yield;

        public String getBuyUserId() {
            return buyUserId;
        }

        public void setBuyUserId(String buyUserId) {
            this.buyUserId = buyUserId;
        }

        public long getServiceEndDate() {
            return serviceEndDate;
        }

        public void setServiceEndDate(long serviceEndDate) {
            this.serviceEndDate = serviceEndDate;
        }

        public long getServiceStartDate() {
            return serviceStartDate;
        }

        public void setServiceStartDate(long serviceStartDate) {
            this.serviceStartDate = serviceStartDate;
        }

        public float getYield() {
            return yield;
        }

        public void setYield(float yield) {
            this.yield = yield;
        }
    }

    public static class DayProfit {
        /**
         * Each point keeps both a numeric date and a separate strDate, set independently, so the
         * two can disagree; yieldrate is a double that defaults to 0.0.
         */
        private long date;
        private double yieldrate;
        private String strDate;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public double getYieldrate() {
            return yieldrate;
        }

        public void setYieldrate(double yieldrate) {
            this.yieldrate = yieldrate;
        }

        public String getStrDate() {
            return strDate;
        }

        public void setStrDate(String strDate) {
            this.strDate = strDate;
        }
    }


}
