/*
 * Single-method test on a QuoteStockInfo that returns true or false.
 */
package unnamed;

public interface TickFilter
{
	boolean call(QuoteStockInfo tick);
}
