/*
 * Mutable bean of nine string fields describing an order; any field may be null, because Parcel's
 * writeString and readString carry null. It travels between screens through the Parcelable
 * contract. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, because Parcel data is read back by position, not by name.
 */
package com.quanorio.stock.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the user is about to place, as the buy/sell screens fill it and the confirm dialogs
 * and the broker web pages show it: the stock, price, amount, direction (entrustBs, see
 * EntrustBs) and what it costs. Passed between screens as a Parcelable extra.
 */
public class StockOrderItem implements Parcelable {
    private String fundAccount;
    private String stockCode;
    private String stockName;
    /**
     * Price, amounts and commission are held as text exactly as set; nothing here parses or rounds
     * them.
     */
    private String entrustPrice;
    private String entrustAmount;
    private String exchangeType;
    private String entrustBs;
    private String totalAmount;
    private String commission;

    public StockOrderItem() {
    }

    /**
     * The read order must match writeToParcel one for one. A new field has to go in at the same
     * place in both, or later fields receive each other's values.
     */
    protected StockOrderItem(Parcel in) {
        fundAccount = in.readString();
        stockCode = in.readString();
        stockName = in.readString();
        entrustPrice = in.readString();
        entrustAmount = in.readString();
        exchangeType = in.readString();
        entrustBs = in.readString();
        totalAmount = in.readString();
        commission = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are not used; only strings are written, so the output is the same for every flag
        // value.
        dest.writeString(fundAccount);
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(entrustPrice);
        dest.writeString(entrustAmount);
        dest.writeString(exchangeType);
        dest.writeString(entrustBs);
        dest.writeString(totalAmount);
        dest.writeString(commission);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * The framework finds this field by the name CREATOR to rebuild instances, so it must stay
     * public static final.
     */
    public static final Creator<StockOrderItem> CREATOR = new Creator<StockOrderItem>() {
        @Override
        public StockOrderItem createFromParcel(Parcel in) {
            return new StockOrderItem(in);
        }

        @Override
        public StockOrderItem[] newArray(int size) {
            // An array of nulls of the requested size, for the framework to fill.
            return new StockOrderItem[size];
        }
    };

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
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

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getEntrustBs() {
        return entrustBs;
    }

    public void setEntrustBs(String entrustBs) {
        this.entrustBs = entrustBs;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
