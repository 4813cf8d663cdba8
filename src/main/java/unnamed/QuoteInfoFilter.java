/*
 * Single-method test on a QuoteInfoBean that returns true or false.
 */
package unnamed;

public interface QuoteInfoFilter
{
	boolean call(QuoteInfoBean quoteInfo);
}
