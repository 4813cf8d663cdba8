/*
 * Single-method test on a QuoteSnapshot that returns true or false.
 */
package unnamed;

public interface MinuteFilter
{
	boolean call(QuoteSnapshot minuteItem);
}
