/*
 * Single-method test on a TradeRecordQuote that returns true or false.
 */
package unnamed;

public interface OrderBookFilter
{
	boolean call(TradeRecordQuote orderBook);
}
