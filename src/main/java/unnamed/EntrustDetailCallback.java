/*
 * Single-method callback that receives an EntrustDetailBean.
 */
package unnamed;

public interface EntrustDetailCallback
{
	void call(EntrustDetailBean entrustDetail);
}
