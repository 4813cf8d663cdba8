/*
 * Three currencies. Each has a code from "0" to "2", returned by getValue for ValueableEnum, and a
 * Chinese display label returned by getName.
 */
package com.quanorio.stock.trade.commen;

/**
 * Currency of a bank account bound to the trade account. The bank lists send the constant's
 * name (MoneyType.valueOf(...)); value is the broker's currency code, name the text shown.
 */
public enum MoneyType implements ValueableEnum {
    RMB("0", "人民币"),
    USD("1", "美元"),
    HKD("2", "港币");

    private final String value;
    /**
     * Display label, separate from the enum's own name(), which gives RMB, USD or HKD.
     */
    private final String name;

    MoneyType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
