/*
 * Read-only bean: every field has only a getter and nothing here sets them. The prices and the
 * share are floats that stay 0 when no value is given.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

/**
 * One stock held by a stock-picking strategy: the stock (code, name, market, type, by which the
 * quote screen opens it), its latest and cost price, and its share of the strategy (0.25 = 25%).
 */
public class StrategyPositionItem {
    private String stkcode;
    private String stkname;
    private String market;
    private String stktype;
    private float currPrice;
    private float costPrice;
    private float position;

    public String getStkcode() {
        return stkcode;
    }

    public String getStkname() {
        return stkname;
    }

    public String getMarket() {
        return market;
    }

    public String getStktype() {
        return stktype;
    }

    public float getCurrPrice() {
        return currPrice;
    }

    public float getCostPrice() {
        return costPrice;
    }

    public float getPosition() {
        return position;
    }
}
