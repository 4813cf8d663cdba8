/*
 * Holds two sides of an order book as lists of price and volume records, plus counts, level totals
 * and a start and end index. Records are appended per side with addBuyRecord and addSellRecord.
 * The ByPosition lookups turn an absolute position into a list index by subtracting startIndex, so
 * startIndex has to match the position of the first record added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EntrustBookBean extends BaseMessage
{
	/**
	 * Public and also returned by getBuyEntrust, so callers can change the list directly; the sell
	 * list is exposed the same way.
	 */
	public List<EntrustRecord> enturstBuyRecords = new ArrayList<EntrustRecord>();
	public List<EntrustRecord> enturstSellRecords = new ArrayList<EntrustRecord>();
	private int nBuyCount;
	private int nSellCount;
	private int nBuyLevelTotal;
	private int nSellLevelTotal;
	/**
	 * Position of the first record in both lists; endIndex is stored, but the lookups check only
	 * against list size.
	 */
	private int startIndex;
	private int endIndex;
	
	public static class EntrustRecord
	{
		private long nPx;
		private long llVolume;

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

	public int getnBuyCount()
	{
		return nBuyCount;
	}

	public void setnBuyCount(int nBuyCount)
	{
		this.nBuyCount = nBuyCount;
	}

	public int getnSellCount()
	{
		return nSellCount;
	}

	public void setnSellCount(int nSellCount)
	{
		this.nSellCount = nSellCount;
	}

	public int getnBuyLevelTotal()
	{
		return nBuyLevelTotal;
	}

	public void setnBuyLevelTotal(int nBuyLevelTotal)
	{
		this.nBuyLevelTotal = nBuyLevelTotal;
	}

	public int getnSellLevelTotal()
	{
		return nSellLevelTotal;
	}

	public void setnSellLevelTotal(int nSellLevelTotal)
	{
		this.nSellLevelTotal = nSellLevelTotal;
	}
	
	public void addBuyRecord(EntrustRecord buyRecord)
	{
		enturstBuyRecords.add(buyRecord);
	}
	
	public void addSellRecord(EntrustRecord buyRecord)
	{
		enturstSellRecords.add(buyRecord);
	}

	public List<EntrustRecord> getBuyEntrust()
	{
		return enturstBuyRecords;
	}
	
	public List<EntrustRecord> getSellEntrust()
	{
		return enturstSellRecords;
	}

	public int getStartIndex()
	{
		return startIndex;
	}

	public void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}
	
	@Override
	public int getType()
	{
		return 0x41;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.quote_fullview_action";
	}
	
	public EntrustRecord getBuyEntrustByPosition(int shelfPos)
	{
		// With startIndex 10, position 12 gives index 2, the third record; position 9 gives -1 and
		// returns null, as does any index past the end of the list.
		int pos = shelfPos - startIndex;
		if (pos >= 0 && pos < enturstBuyRecords.size())
		{
			return enturstBuyRecords.get(pos);
		}
		return null;
	}
	
	public EntrustRecord getSellEntrustByPosition(int shelfPos)
	{
		int pos = shelfPos - startIndex;
		if (pos >= 0 && pos < enturstSellRecords.size())
		{
			return enturstSellRecords.get(pos);
		}
		return null;
	}
}
