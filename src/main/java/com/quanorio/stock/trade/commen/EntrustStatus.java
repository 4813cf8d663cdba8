/*
 * Lists order states, each with a string code and a Chinese label. CONCLUDED and SUCCESS share
 * code "8" and the same label.
 */
package com.quanorio.stock.trade.commen;

import com.quanorio.stock.trade.utils.StringUtils;

/**
 * 委托状态
 *
 */
public enum EntrustStatus implements ValueableEnum {
    NOT_REPORT("0", "未报"),
    WAIT_REPORT("1", "待报"),
    REPORTED("2", "已报"),
    WAIT_WITHDRAW("3", "已报待撤"),
    PART_WAIT_WITHDRAW("4", "部成待撤"),
    PART_WITHDRAW("5", "部撤"),
    WITHDRAWED("6", "已撤"),
    PART_CONCLUDED("7", "部成"),
    CONCLUDED("8", "已成"),
    /**
     * Identical in code and label to CONCLUDED; only the identifier differs, and that identifier
     * is what getEnumValueByName compares.
     */
    SUCCESS("8", "已成"),
    ABANDON("9", "废单");

    private final String value;
    private final String name;

    EntrustStatus(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /*
     * 值
	 */
    public String getValue() {
        return value;
    }

    /*
     * 意义
	 */
    public String getName() {
        return name;
    }

    /**
     * Case-insensitive match on the identifier: "reported" returns REPORTED, while "已报", empty
     * text or null return null.
     */
    public static EntrustStatus getEnumValueByName(String name) {
        if (!StringUtils.isEmpty(name)) {
            for (EntrustStatus entrustBs : EntrustStatus.values()) {
                if (entrustBs.name().equalsIgnoreCase(name)) {
                    return entrustBs;
                }
            }
        }
        return null;
    }
}
