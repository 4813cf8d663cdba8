/*
 * Holds the parsed response for the new-share list: a BaseResultWeb subclass whose data is a list
 * of StockItem entries, each carrying a share's codes, name, name spelling and subscription limit
 * as strings.
 */
package com.quanorio.tougu.net.result.ipostock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股投顾new-ipotgbaidu列表信息
 */
public class IPOStockListResult extends BaseResultWeb {

    /**
     * Plain holder with one getter and setter per field; values stay null until set and none is
     * checked or converted.
     */
    public static class StockItem {
        private String buy_code1;   // 申购代码
        private String buy_ceil;    //申购上限
        private String chi_spel; // 股票名称拼音
        private String stockCode; // 股票代码
        private String stocksName; // 股票名称
        private String trade_mkt_ref; // 交易代码

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getStocksName() {
            return stocksName;
        }

        public void setStocksName(String stocksName) {
            this.stocksName = stocksName;
        }

        public String getChi_spel() {
            return chi_spel;
        }

        public void setChi_spel(String chi_spel) {
            this.chi_spel = chi_spel;
        }

        public String getBuy_code1() {
            return buy_code1;
        }

        public void setBuy_code1(String buy_code1) {
            this.buy_code1 = buy_code1;
        }

        public String getBuy_ceil() {
            return buy_ceil;
        }

        public void setBuy_ceil(String buy_ceil) {
            this.buy_ceil = buy_ceil;
        }

        public String getTrade_mkt_ref() {
            return trade_mkt_ref;
        }

        public void setTrade_mkt_ref(String trade_mkt_ref) {
            this.trade_mkt_ref = trade_mkt_ref;
        }
    }


    /**
     * Public and also reachable through the accessors; it starts as an empty list, so iterating a
     * fresh result yields nothing unless setData is passed null.
     */
    public List<StockItem> data = new ArrayList<>();

    public List<StockItem> getData() {
        return data;
    }

    public void setData(List<StockItem> data) {
        this.data = data;
    }


}
