/*
 * Holds a quote snapshot: a time, arrays of buy and sell price levels, a weighted average bid
 * price and a total bid volume. The arrays are stored and returned by reference and stay null
 * until their setters run.
 */
package unnamed;

public class QuoteInfoBean extends BaseMessage
{
	private int nTime;
	private QuoteLevel[] buyQuotes;
	/**
	 * Stored as given; the class does not compute it from buyQuotes.
	 */
	private long nWeightedAvgBidPx;
	private long llTotalBidVolume;
	private QuoteLevel[] sellQuotes;
	
	public static class QuoteLevel 
	{
		/**
		 * The fields are public as well as wrapped by accessors, so either path can change a
		 * level.
		 */
		public long nPx;
		public long llVolume;

		public long getnPx()
		{
			return nPx;
		}

		public void setnPx(long nPx)
		{
			this.nPx = nPx;
		}

		public long getLlVolume()
		{
			return llVolume;
		}

		public void setLlVolume(long llVolume)
		{
			this.llVolume = llVolume;
		}
		
	}
	
	public int getnTime()
	{
		return nTime;
	}
	public void setnTime(int nTime)
	{
		this.nTime = nTime;
	}
	public QuoteLevel[] getBuyQuotes()
	{
		return buyQuotes;
	}
	public void setBuyQuotes(QuoteLevel[] buyQuotes)
	{
		this.buyQuotes = buyQuotes;
	}
	public long getnWeightedAvgBidPx()
	{
		return nWeightedAvgBidPx;
	}
	public void setnWeightedAvgBidPx(long nWeightedAvgBidPx)
	{
		this.nWeightedAvgBidPx = nWeightedAvgBidPx;
	}
	public long getLlTotalBidVolume()
	{
		return llTotalBidVolume;
	}
	public void setLlTotalBidVolume(long llTotalBidVolume)
	{
		this.llTotalBidVolume = llTotalBidVolume;
	}
	public QuoteLevel[] getSellQuotes()
	{
		return sellQuotes;
	}
	public void setSellQuotes(QuoteLevel[] sellQuotes)
	{
		this.sellQuotes = sellQuotes;
	}
	
	@Override
	public int getType()
	{
		return 110;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.quote_info";
	}
}
