/*
 * Carries the reply to a stock check as a BaseResponse whose payload is a CheckedStock: the
 * stock's prices and price bounds, order amount limits, holdings and funds available, status
 * strings and a list of fee settings. The types only hold values; nothing here validates an order
 * or computes a fee, so any limit checks live in the code that reads these getters. The payload is
 * created along with the response and the fee list is created on first read, so readers get
 * non-null objects unless a setter stores null.
 */
package com.quanorio.stock.trade.service.stock.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockValidResponse extends BaseResponse {
    /**
     * Created eagerly, so getData returns an object even when no payload was ever set; only
     * setData(null) can make it return null.
     */
    private CheckedStock data = new CheckedStock();

    public CheckedStock getData() {
        return data;
    }

    public void setData(CheckedStock data) {
        this.data = data;
    }

    /**
     * Plain holder with one getter and setter per field. The numeric fields are primitives, so a
     * value never set reads as 0 (0.0 for prices, 0L for delistDate) rather than null, and callers
     * cannot tell a missing value from a real zero.
     */
    public static class CheckedStock {
       private String exchangeType;
       private String stockAccount; // 股东账户
       private String stockCode; //股票代码
       private String stockName; // 股票名称
       private String stockType; //股票类型
       private String moneyType;
       /**
        * Prices here are double while the fee fields in FeeConfigItem are BigDecimal, so
        * arithmetic that mixes the two needs an explicit conversion.
        */
       private double lastPrice; // 最新价
       private double upPrice; // 涨停价
       private double downPrice;// 跌停价
       private double costPrice; // 成本价
       private int highAmount; // 最高委托数量
       private int lowAmount; //最低委托数量
       /**
        * Held as a String rather than a boolean, and no set of allowed values is enforced here.
        */
       private String handFloag; //买入是否是整百
       private int enableAmount; // 可用数量
       private int transmitAmount; // 可转托管的份额
       private double enableBalance; // 可用金额,用来买入的话还有多少额度可以用
       private double stockInterest; //配股权益
       private String noticeNo; //健康度id
       private String noticeInfo; // 健康度
       private String delistFlag;//是否退市
       /**
        * A long with no unit or format fixed by this class; it reads as 0 when unset.
        */
       private long delistDate; //退市日期
       private double parValue;//面值
       private String witType;//交易类型,进行交易限制
       /**
        * Stays null until getFeeConfigItems is first called or setFeeConfigItems stores a list.
        */
       private List<FeeConfigItem> feeConfigItems;

       public String getExchangeType() {
           return exchangeType;
       }

       public void setExchangeType(String exchangeType) {
           this.exchangeType = exchangeType;
       }

       public String getStockAccount() {
           return stockAccount;
       }

       public void setStockAccount(String stockAccount) {
           this.stockAccount = stockAccount;
       }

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

       public String getStockType() {
           return stockType;
       }

       public void setStockType(String stockType) {
           this.stockType = stockType;
       }

       public String getMoneyType() {
           return moneyType;
       }

       public void setMoneyType(String moneyType) {
           this.moneyType = moneyType;
       }

       public double getLastPrice() {
           return lastPrice;
       }

       public void setLastPrice(double lastPrice) {
           this.lastPrice = lastPrice;
       }

       public double getUpPrice() {
           return upPrice;
       }

       public void setUpPrice(double upPrice) {
           this.upPrice = upPrice;
       }

       public double getDownPrice() {
           return downPrice;
       }

       public void setDownPrice(double downPrice) {
           this.downPrice = downPrice;
       }

       public double getCostPrice() {
           return costPrice;
       }

       public void setCostPrice(double costPrice) {
           this.costPrice = costPrice;
       }

       public int getHighAmount() {
           return highAmount;
       }

       public void setHighAmount(int highAmount) {
           this.highAmount = highAmount;
       }

       public int getLowAmount() {
           return lowAmount;
       }

       public void setLowAmount(int lowAmount) {
           this.lowAmount = lowAmount;
       }

       public String getHandFloag() {
           return handFloag;
       }

       public void setHandFloag(String handFloag) {
           this.handFloag = handFloag;
       }

       public int getEnableAmount() {
           return enableAmount;
       }

       public void setEnableAmount(int enableAmount) {
           this.enableAmount = enableAmount;
       }

       public int getTransmitAmount() {
           return transmitAmount;
       }

       public void setTransmitAmount(int transmitAmount) {
           this.transmitAmount = transmitAmount;
       }

       public double getEnableBalance() {
           return enableBalance;
       }

       public void setEnableBalance(double enableBalance) {
           this.enableBalance = enableBalance;
       }

       public double getStockInterest() {
           return stockInterest;
       }

       public void setStockInterest(double stockInterest) {
           this.stockInterest = stockInterest;
       }

       public String getNoticeNo() {
           return noticeNo;
       }

       public void setNoticeNo(String noticeNo) {
           this.noticeNo = noticeNo;
       }

       public String getNoticeInfo() {
           return noticeInfo;
       }

       public void setNoticeInfo(String noticeInfo) {
           this.noticeInfo = noticeInfo;
       }

       public String getDelistFlag() {
           return delistFlag;
       }

       public void setDelistFlag(String delistFlag) {
           this.delistFlag = delistFlag;
       }

       public long getDelistDate() {
           return delistDate;
       }

       public void setDelistDate(long delistDate) {
           this.delistDate = delistDate;
       }

       public double getParValue() {
           return parValue;
       }

       public void setParValue(double parValue) {
           this.parValue = parValue;
       }

       public String getWitType() {
           return witType;
       }

       public void setWitType(String witType) {
           this.witType = witType;
       }

       /**
        * Replaces a null list with a new empty ArrayList and keeps it, so the result is never null
        * and later calls return that same list. The list is handed out directly, so a caller that
        * adds to it changes this object. After setFeeConfigItems(null), the next call creates a
        * fresh empty list.
        */
       public List<FeeConfigItem> getFeeConfigItems() {
           if (feeConfigItems == null) {
               feeConfigItems = new ArrayList<>();
           }
           return feeConfigItems;
       }

       /**
        * Stores the given list as is, without copying it, so later changes to that list show
        * through this object.
        */
       public void setFeeConfigItems(List<FeeConfigItem> feeConfigItems) {
           this.feeConfigItems = feeConfigItems;
       }

       /**
        * One fee setting made of a minimum, a rate and a type string; no fee is computed here, and
        * any of the three may be null.
        */
       public static class FeeConfigItem {
            private BigDecimal feeMin;
            private BigDecimal feeRate;
            private String feeType;

           public BigDecimal getFeeMin() {
               return feeMin;
           }

           public void setFeeMin(BigDecimal feeMin) {
               this.feeMin = feeMin;
           }

           public BigDecimal getFeeRate() {
               return feeRate;
           }

           public void setFeeRate(BigDecimal feeRate) {
               this.feeRate = feeRate;
           }

           public String getFeeType() {
               return feeType;
           }

           public void setFeeType(String feeType) {
               this.feeType = feeType;
           }
       }
    }
}
