/*
 * Holds the parsed response for one new-share subscription detail. The outer result extends
 * BaseResultWeb and carries a single Data object, which stores the share's codes, name, issue
 * price, subscription limit and lot rate as strings, plus a string-to-string map of lot figures.
 * Callers read the fields through getters and can call Data.isNull to learn whether any of the
 * seven string fields was left unset. LotMap is a separate holder of six string values with
 * getters and setters.
 */
package com.quanorio.tougu.net.result.ipostock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * 新股投顾详情信息new-ipo-detail
 */
public class IPOStockInfoResult extends BaseResultWeb {

    /**
     * Every field is kept as a string as received, so numeric values such as the price or the
     * limit must be parsed by whoever reads them; all fields start null except lot_map.
     */
    public static class Data {
        private String buy_ceil;   //申购上限(股)
        private String buy_code1;   // 申购代码
        private String iss_prc; // 发行价
        private String lot_result; //中签率
        private String stockcode; // 股票代码
        private String stocksname; // 股票名称
        private String trade_mkt_ref; // 交易代码
        private Map<String, String> lot_map = new HashMap<>(); //中签率字段

        public String getBuy_ceil() {
            return buy_ceil;
        }

        public void setBuy_ceil(String buy_ceil) {
            this.buy_ceil = buy_ceil;
        }

        public String getBuy_code1() {
            return buy_code1;
        }

        public void setBuy_code1(String buy_code1) {
            this.buy_code1 = buy_code1;
        }

        public String getIss_prc() {
            return iss_prc;
        }

        public void setIss_prc(String iss_prc) {
            this.iss_prc = iss_prc;
        }

        public Map<String, String> getLot_map() {
            return lot_map;
        }

        /**
         * Replaces the map outright; passing null makes getLot_map return null instead of the
         * empty default.
         */
        public void setLot_map(Map<String, String> lot_map) {
            this.lot_map = lot_map;
        }

        public String getLot_result() {
            return lot_result;
        }

        public void setLot_result(String lot_result) {
            this.lot_result = lot_result;
        }

        public String getStockcode() {
            return stockcode;
        }

        public void setStockcode(String stockcode) {
            this.stockcode = stockcode;
        }

        public String getStocksname() {
            return stocksname;
        }

        public void setStocksname(String stocksname) {
            this.stocksname = stocksname;
        }

        public String getTrade_mkt_ref() {
            return trade_mkt_ref;
        }

        public void setTrade_mkt_ref(String trade_mkt_ref) {
            this.trade_mkt_ref = trade_mkt_ref;
        }

        /**
         * True as soon as one of the seven string fields is null; lot_map is not checked, so an
         * empty or null map still counts as complete. Example: every field set but lot_result null
         * gives true.
         */
        public boolean isNull() {
            return buy_ceil == null || buy_code1 == null || iss_prc == null
                    || lot_result == null || stockcode == null || stocksname == null
                    || trade_mkt_ref == null;
        }
    }

    /**
     * Starts as an empty Data, so getData is non-null until setData is given null; on a fresh
     * instance isNull is true because every string is still null.
     */
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Six independent string slots named after numbers, each null until set; nothing in this class
     * ties them to Data.lot_map.
     */
    public static class LotMap {
        private String eight;
        private String five;
        private String four;
        private String nine;
        private String seven;
        private String six;

        public String getEight() {
            return eight;
        }

        public void setEight(String eight) {
            this.eight = eight;
        }

        public String getFive() {
            return five;
        }

        public void setFive(String five) {
            this.five = five;
        }

        public String getFour() {
            return four;
        }

        public void setFour(String four) {
            this.four = four;
        }

        public String getNine() {
            return nine;
        }

        public void setNine(String nine) {
            this.nine = nine;
        }

        public String getSeven() {
            return seven;
        }

        public void setSeven(String seven) {
            this.seven = seven;
        }

        public String getSix() {
            return six;
        }

        public void setSix(String six) {
            this.six = six;
        }
    }
}
