/*
 * Single-method test on a KlineMinQuote that returns true or false.
 */
package unnamed;

public interface TradeFilter
{
	boolean call(KlineMinQuote trade);
}
