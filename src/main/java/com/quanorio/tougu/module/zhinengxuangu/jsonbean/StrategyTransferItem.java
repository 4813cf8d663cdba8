/*
 * Holds one record behind private fields, sixteen in all, with a getter and setter for each and no
 * other logic. Each setter assigns only its own field, so raw values and their display Strings
 * (tradeTime and tradeTimeDisp, status and statusDisp, price and priceDisp) are stored
 * independently and nothing here keeps them in step. Numeric fields read zero and String fields
 * read null until set.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

public class StrategyTransferItem {

    /**
     * A long, so id values beyond the int range fit without overflow.
     */
    private long id;
    private String stkcode;
    private String stkid;
    private String stkname;
    private String market;
    private String stktype;
    /**
     * tradeType and status are bare ints with no range check; any value set is stored as is and
     * reads 0 when never set.
     */
    private int tradeType;
    private String tradeTime;
    private String tradeTimeDisp;
    private int status;
    private String statusDisp;
    private float price;
    private String priceDisp;
    /**
     * positionFrom and positionTo are two separate floats; nothing here requires any order or
     * range between them.
     */
    private float positionFrom;
    private float positionTo;
    private String tradeSuggestion;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStkcode() {
        return stkcode;
    }

    public void setStkcode(String stkcode) {
        this.stkcode = stkcode;
    }

    public String getStkid() {
        return stkid;
    }

    public void setStkid(String stkid) {
        this.stkid = stkid;
    }

    public String getStkname() {
        return stkname;
    }

    public void setStkname(String stkname) {
        this.stkname = stkname;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getStktype() {
        return stktype;
    }

    public void setStktype(String stktype) {
        this.stktype = stktype;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getTradeTimeDisp() {
        return tradeTimeDisp;
    }

    public void setTradeTimeDisp(String tradeTimeDisp) {
        this.tradeTimeDisp = tradeTimeDisp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDisp() {
        return statusDisp;
    }

    public void setStatusDisp(String statusDisp) {
        this.statusDisp = statusDisp;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPriceDisp() {
        return priceDisp;
    }

    public void setPriceDisp(String priceDisp) {
        this.priceDisp = priceDisp;
    }

    public float getPositionFrom() {
        return positionFrom;
    }

    public void setPositionFrom(float positionFrom) {
        this.positionFrom = positionFrom;
    }

    public float getPositionTo() {
        return positionTo;
    }

    public void setPositionTo(float positionTo) {
        this.positionTo = positionTo;
    }

    public String getTradeSuggestion() {
        return tradeSuggestion;
    }

    public void setTradeSuggestion(String tradeSuggestion) {
        this.tradeSuggestion = tradeSuggestion;
    }
}
