/*
 * A read-only view of a stock's static quote fields. Implementations supply the values, and the
 * interface itself holds no state.
 */
package unnamed;

/**
 * A stock's static quote data as pushed by the quote server (QuoteStockInfo): trading status,
 * previous close scaled by 10000, total and tradable share counts.
 */
public interface StockInfo {

    /** The trading status; 2 is suspended. */
    int getStatus();

    /** The previous close, scaled by 10000. */
    long getPrice();

    long getClosePrice();

    long getTotalShares();

    long getFloatShares();

    long getFlowShares();
}
