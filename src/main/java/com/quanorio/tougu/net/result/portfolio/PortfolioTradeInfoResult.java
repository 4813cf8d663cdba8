/*
 * Pairs the common result fields with one data object; because PortfolioTradeInfo declares no
 * fields, nothing inside that part of the answer is kept.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * What a trade in a portfolio may be (price limits, amounts) for one stock; the presenter hands data on to its screen.
 */
public class PortfolioTradeInfoResult extends TouguBaseResult {
    private PortfolioTradeInfo data;

    public PortfolioTradeInfo getData() {
        return data;
    }

    /** No screen reads its fields yet. */
    public static class PortfolioTradeInfo {
    }
}
