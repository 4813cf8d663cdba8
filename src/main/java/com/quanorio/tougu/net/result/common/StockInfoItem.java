/*
 * A read-only stock row with no setters, so its values come only from parsing.
 */
package com.quanorio.tougu.net.result.common;

/**
 * The common part of a stock row the services send: the stock's name, code, market and type
 * (what QuotationActivity.launch opens it by), and its latest and previous-close prices.
 */
public class StockInfoItem {
    private String stockName;
    private String stockCode;
    /**
     * Both type fields are strings, so compare them with equals.
     */
    private String marketType;
    private String stockType;
    /**
     * A float keeps about seven significant digits, so prices with more digits can differ in the
     * last place; both prices read 0 when absent.
     */
    private float price;
    private float preClosePrice;

    public String getStockName() {
        return stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getStockType() {
        return stockType;
    }

    public float getPrice() {
        return price;
    }

    public float getPreClosePrice() {
        return preClosePrice;
    }
}
