/*
 * Lists order directions and other entrust actions, each with a string code returned by getValue
 * and a Chinese label returned by getName.
 */
package com.quanorio.stock.trade.commen;

import com.quanorio.stock.trade.utils.StringUtils;

/**
 * 交易方向
 *
 */
public enum EntrustBs implements ValueableEnum {

    BUY("1", "买入"),
    SELL("2", "卖出"),
    MARKET_BUY("3", "市价买入"),
    MARKET_SELL("4", "市价卖出"),
    DIVIDEND("5", "送股"),
    BONUS("6", "派息"),
    REGISTER_ASSIGN("7", "登记指定"),
    IPO("8", "新股申购"),
    REVERSE_REPOS("9", "逆回购"),
    CANCEL_ASSIGN("11", "撤销指定"),
    RONG_QUAN_HUI_GOU("12", "融券回购"),
    PURCHASE_FUND("13", "基金申购"),
    REDEMING_FUND("14", "基金赎回");


    private String value;
    private String name;

    EntrustBs(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * 值
     */
    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }


    /**
     * Matches the constant identifier, not the label, and ignores case: "buy" returns BUY, while
     * "买入", an unknown name, empty text or null all return null.
     */
    public static EntrustBs getEnumValueByName(String name) {
        if (!StringUtils.isEmpty(name)) {
            for (EntrustBs entrustBs : EntrustBs.values()) {
                if (entrustBs.name().equalsIgnoreCase(name)) {
                    return entrustBs;
                }
            }
        }
        return null;
    }
}
