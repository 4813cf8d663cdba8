/*
 * Filters StockInfo2 records by type. filterStock splits the subclass's comma-separated kind list
 * and keeps each record whose getType equals one of those kinds. The kept records stay in their
 * input order.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps, of stocks found in the local dictionary or the search history, those of the kinds a
 * search screen deals in; a subclass names the kinds ("s,f,i": stocks, funds, indexes).
 */
public abstract class StockFilter {

    /** Kinds of stock to keep, comma-separated, as StockInfo2.getType gives them. */
    public abstract String getfilterType();

    /** The stocks of records whose type is one of getfilterType, in their order; null gives null. */
    public Vector<StockInfo2> filterStock(Vector<StockInfo2> records) {
        if (records == null) {
            return null;
        }
        // Each kind is trimmed when it is compared, so "s, f" filters the same as "s,f".
        String[] kinds = getfilterType().split(",");
        Vector<StockInfo2> kept = new Vector<StockInfo2>();
        for (StockInfo2 stock : records) {
            // Null entries are dropped rather than being compared.
            if (stock == null) {
                continue;
            }
            for (String kind : kinds) {
                // The break stops a record being added twice when the kind list repeats a kind.
                if (kind.trim().equals(stock.getType())) {
                    kept.add(stock);
                    break;
                }
            }
        }
        return kept;
    }
}
