/*
 * Collects candlestick items, each holding a security id, a time, open, high, low, last and
 * previous close prices, a volume and a value. Items are appended with add in arrival order and
 * read back through getKlineList or the public field, which are the same live list. DayKlineBean
 * and MonthKlineBean extend it and override the type code and action.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KlineListBean extends BaseMessage
{
	/**
	 * Public and shared with getKlineList, so additions or removals made outside change this
	 * message's contents.
	 */
	public List<KlineItem> klineList = new ArrayList<KlineItem>();

	public void add(KlineItem klineItem)
	{
		klineList.add(klineItem);
	}
	
	public List<KlineItem> getKlineList()
	{
		return klineList;
	}
	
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

	public static class KlineItem
	{
		private int nSecurityID;
		private int nTime;
		/**
		 * Prices here are long, unlike the int prices in MinKlineListBean items.
		 */
		private long nPreClosePx;
		private long nOpenPx;
		private long nHighPx;
		private long nLowPx;
		private long nLastPx;
		private long llVolume;
		private long llValue;
		
		public int getnSecurityID()
		{
			return nSecurityID;
		}
		public void setnSecurityID(int nSecurityID)
		{
			this.nSecurityID = nSecurityID;
		}
		public int getnTime()
		{
			return nTime;
		}
		public void setnTime(int nTime)
		{
			this.nTime = nTime;
		}
		public long getnPreClosePx()
		{
			return nPreClosePx;
		}
		public void setnPreClosePx(long nPreClosePx)
		{
			this.nPreClosePx = nPreClosePx;
		}
		public long getnOpenPx()
		{
			return nOpenPx;
		}
		public void setnOpenPx(long nOpenPx)
		{
			this.nOpenPx = nOpenPx;
		}
		public long getnHighPx()
		{
			return nHighPx;
		}
		public void setnHighPx(long nHighPx)
		{
			this.nHighPx = nHighPx;
		}
		public long getnLowPx()
		{
			return nLowPx;
		}
		public void setnLowPx(long nLowPx)
		{
			this.nLowPx = nLowPx;
		}
		public long getnLastPx()
		{
			return nLastPx;
		}
		public void setnLastPx(long nLastPx)
		{
			this.nLastPx = nLastPx;
		}
		public long getLlVolume()
		{
			return llVolume;
		}
		public void setLlVolume(long llVolume)
		{
			this.llVolume = llVolume;
		}
		public long getLlValue()
		{
			return llValue;
		}
		public void setLlValue(long llValue)
		{
			this.llValue = llValue;
		}
		
	}
}
