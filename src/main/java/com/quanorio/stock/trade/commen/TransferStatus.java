/*
 * Names fund-transfer states, each with a one-character code and a Chinese label, and exposes the
 * code through getValue. The codes mix digits, capitals and a lower-case x; 6, 9 and F are absent.
 */
package com.quanorio.stock.trade.commen;

/**
 * 划款状态
 *
 */
public enum TransferStatus implements ValueableEnum {
    NOT_REPORT("0", "未报"),
    REPORTED("1", "已报"),
    SUCCESS("2", "成功"),
    ABANDON("3", "作废"),
    WAIT_WITHDRAW("4", "待撤"),
    WITHDRAWED("5", "撤销"),
    WAIT_CORRECTION("7", "待冲正"),
    CORRECTIONED("8", "已冲正"),
    WAIT_REPORTED("A", "待报"),
    RE_REPORTED("B", "重发已报"),
    RE_TIMEOUT("C", "重发超时"),
    CORRECTION_TIMEOUT("D", "冲正超时"),
    CORRECTION_FAIL("E", "冲正失败"),
    CORRECTION_WAITR("G", "冲正待报"),
    REPORTING("P", "正报"),
    CONFIRMED("Q", "已确认"),
    /**
     * The comma before the semicolon is legal Java and adds no constant.
     */
    WAIT_CONFIRM("x", "待确认"),;

    private final String value;
    private final String name;

    TransferStatus(String value, String name) {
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
}
