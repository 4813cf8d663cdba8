/*
 * Single-method test on a QuoteSnapshotCalc that returns true or false.
 */
package unnamed;

public interface KlineFilter
{
	boolean call(QuoteSnapshotCalc klineItem);
}
