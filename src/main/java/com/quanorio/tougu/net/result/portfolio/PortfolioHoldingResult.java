/*
 * Wraps the holdings answer of one portfolio around the common result fields; data has no default
 * and is null when the answer carries none.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * The holdings of one portfolio; the presenter hands data on to its screen.
 */
public class PortfolioHoldingResult extends TouguBaseResult {
    private PortfolioHolding data;

    public PortfolioHolding getData() {
        return data;
    }

    /** No screen reads its fields yet. */
    public static class PortfolioHolding {
    }
}
