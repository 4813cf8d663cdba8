/*
 * Single-method test on an EntrustBookBean that returns true or false.
 */
package unnamed;

public interface EntrustFilter
{
	boolean call(EntrustBookBean entrust);
}
