/*
 * Serializable description of a tradable stock: code, market, name, identifiers and order number.
 * The getters for code, market and name never return null, and the setters for sync state and
 * order number substitute defaults for null. getStockBizType derives a category string from the
 * subtype bits and the status, and equality depends only on stid.
 */
package com.quanorio.trade.base;

import java.io.Serializable;

public class TradeStock implements Serializable {


    /**
     * Category strings returned by getStockBizType; they are public and non-final, so any
     * assignment changes what every later call returns.
     */
    public static String ZQ = "4";
    public static String ZQ_HG = "4_5";

    /**
     * Fixed value, so serialized instances stay readable as long as the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 8239560079315256978L;

    private String stockCode;
    private String marketID;
    /**
     * Shows "--" until set; a later setStockName(null) makes the getter return "" rather than
     * "--".
     */
    private String stockName = "--";
    private String type;
    private String stid;
    private String stockPinyin;
    private String syncState = "";
    /**
     * Defaults to "0", and setOrderNo maps null back to "0".
     */
    private String orderNo = "0";

    private int stockSubType;

    private int stockStatus;


    public int getStockSubType() {
        return stockSubType;
    }

    public void setStockSubType(int stockSubType) {
        this.stockSubType = stockSubType;
    }

    public int getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getStockCode() {
        return stockCode != null ? stockCode : "";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getMarketID() {
        return marketID != null ? marketID : "";
    }

    public void setMarketID(String marketID) {
        this.marketID = marketID;
    }

    public String getStockName() {
        return stockName != null ? stockName : "";
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockPinyin() {
        return stockPinyin;
    }

    public void setStockPinyin(String stockPinyin) {
        this.stockPinyin = stockPinyin;
    }

    public String getSyncState() {
        return syncState;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState == null ? "" : syncState;
    }

    /**
     * Checks run in order. Subtype 0 gives "other". A subtype whose top four bits equal 0x4 gives
     * ZQ_HG when it is exactly 0x40050000, and ZQ otherwise. Any other nonzero subtype gives
     * "newstock" if the status is 104, else "". Examples: 0x40010000 gives "4", 0x40050000 gives
     * "4_5", and 0x10000000 with status 104 gives "newstock".
     */
    public String getStockBizType() {
        if (getStockSubType() == 0) {
            return "other";
        } else {
            if ((getStockSubType() & 0xF0000000) == 0x40000000) {
                if (getStockSubType() == 0x40050000) {
                    return TradeStock.ZQ_HG;
                } else {
                    return TradeStock.ZQ;
                }
            }else if (104 == getStockStatus()){
                return "newstock";
            }
        }

        return "";
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo == null ? "0" : orderNo;
    }

    /**
     * Two stocks are equal when their stid values match, whatever their codes or names.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TradeStock))
            return false;
        return ((TradeStock) o).stid.equals(stid);
    }

    @Override
    public String toString() {
        return "TradeStock{" +
                "stockCode='" + stockCode + '\'' +
                ", marketID='" + marketID + '\'' +
                ", stockName='" + stockName + '\'' +
                ", type='" + type + '\'' +
                ", stid='" + stid + '\'' +
                ", stockPinyin='" + stockPinyin + '\'' +
                ", syncState='" + syncState + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", stockSubType=" + stockSubType +
                ", stockStatus=" + stockStatus +
                '}';
    }
}
