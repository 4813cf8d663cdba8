/*
 * Single-method test on a TradeScaleStat that returns true or false.
 */
package unnamed;

public interface StockInfoFilter
{
	boolean call(TradeScaleStat stockInfo);
}
