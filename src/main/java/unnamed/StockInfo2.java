/*
 * A serializable bean of plain getters and setters whose only logic is identity. equals compares
 * stid when both entries have one. Otherwise it falls back to market plus code. hashCode hashes
 * only the stock code.
 */
package unnamed;

import java.io.Serializable;

/**
 * A stock as the quote screens pass it around: code, name, market, type and the quote-server id
 * (stid), as read from the local stock dictionary, the search history and the read records.
 * Two entries are the same stock when their stid match (or, without stid, market and code).
 */
public class StockInfo2 implements Serializable {
    private String stockCode;
    private String stockName;
    private String marketID;
    private String type;
    /**
     * When both entries being compared have an stid, this field alone decides equality.
     */
    private String stid;
    private String stockPinyin;
    private String stockType;
    private int stockSubType;
    private int stockStatus;
    private String orderNo;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getMarketID() {
        return marketID;
    }

    public void setMarketID(String marketID) {
        this.marketID = marketID;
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

    public String getStockPinyin() {
        return stockPinyin;
    }

    public void setStockPinyin(String stockPinyin) {
        this.stockPinyin = stockPinyin;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StockInfo2)) return false;
        StockInfo2 other = (StockInfo2) o;
        // If either side lacks an stid, the comparison falls back to market and code. For example,
        // stid "x" against a null stid, with the same market and code, counts as equal.
        if (stid != null && other.stid != null) {
            return stid.equals(other.stid);
        }
        return eq(marketID, other.marketID) && eq(stockCode, other.stockCode);
    }

    /**
     * Null-tolerant equality: two nulls match, but a null and a value do not.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0.
        return stockCode == null ? 0 : stockCode.hashCode();
    }
}
