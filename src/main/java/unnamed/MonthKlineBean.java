/*
 * KlineListBean variant that reports its own type code and action string.
 */
package unnamed;

public class MonthKlineBean extends KlineListBean
{
	@Override
	public int getType()
	{
		return 92;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.quote_monthkline_action";
	}

}
