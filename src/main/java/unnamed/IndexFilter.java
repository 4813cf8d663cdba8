/*
 * Single-method test on a QuoteUdaInfo that returns true or false.
 */
package unnamed;

public interface IndexFilter
{
	boolean call(QuoteUdaInfo indexInfo);
}
