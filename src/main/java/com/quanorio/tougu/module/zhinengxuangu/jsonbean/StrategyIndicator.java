/*
 * A plain holder with public fields and getters that return the same values; color is an int that
 * is 0 when unset, which counts as level.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

/**
 * One figure of a stock-picking strategy (its return, win rate, ...): the label, the value as the
 * service formats it, and its colour: 1 up, -1 down, anything else level. The panels read the
 * fields directly, the lists through the getters.
 */
public class StrategyIndicator {
    public String label;
    public String value;
    public int color;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
