/*
 * Kline list message whose overrides return the same type code and action as KlineListBean.
 */
package unnamed;

public class DayKlineBean extends KlineListBean
{
	@Override
	public int getType()
	{
		return 90;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.quote_daykling_action";
	}

}
