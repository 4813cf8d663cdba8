/*
 * Carries one detail message: a time, a price, a level, order and reveal counts, share totals, a
 * per-order average and an array of per-entry status and volume items. Every value is set and read
 * through plain accessors, and nothing is computed inside the class.
 */
package unnamed;

public class EntrustDetailBean extends BaseMessage
{
	private int nTime;
	private long nPx;
	private int nLevel;
	private int nOrderCount;
	private int nRevealCount;

	private int totalShou;
	/**
	 * Stored as given and not derived from totalShou and nOrderCount, so the caller has to keep
	 * these consistent.
	 */
	private float shouPerOrder;

	private int dadan;
	
	/**
	 * Null until setEntrustList is called; the getter and setter pass the same array reference, so
	 * edits through either show in the bean.
	 */
	private EntrustItem[] entrustList;
	
	/**
	 * One entry's status code, volume and change in volume, all kept as int.
	 */
	public static class EntrustItem
	{
		private int nStatus;
		private int nVolume;
		private int nChangeVolume;

		public int getnStatus()
		{
			return nStatus;
		}

		public void setnStatus(int nStatus)
		{
			this.nStatus = nStatus;
		}

		public int getnVolume()
		{
			return nVolume;
		}

		public void setnVolume(int nVolume)
		{
			this.nVolume = nVolume;
		}

		public int getnChangeVolume()
		{
			return nChangeVolume;
		}

		public void setnChangeVolume(int nChangeVolume)
		{
			this.nChangeVolume = nChangeVolume;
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

	public long getnPx()
	{
		return nPx;
	}

	public void setnPx(long nPx)
	{
		this.nPx = nPx;
	}

	public int getnLevel()
	{
		return nLevel;
	}

	public void setnLevel(int nLevel)
	{
		this.nLevel = nLevel;
	}

	public int getnOrderCount()
	{
		return nOrderCount;
	}

	public void setnOrderCount(int nOrderCount)
	{
		this.nOrderCount = nOrderCount;
	}

	public int getnRevealCount()
	{
		return nRevealCount;
	}

	public void setnRevealCount(int nRevealCount)
	{
		this.nRevealCount = nRevealCount;
	}

	public int getTotalShou()
	{
		return totalShou;
	}

	public void setTotalShou(int totalShou)
	{
		this.totalShou = totalShou;
	}

	public float getShouPerOrder()
	{
		return shouPerOrder;
	}

	public void setShouPerOrder(float shouPerOrder)
	{
		this.shouPerOrder = shouPerOrder;
	}

	public int getDadan()
	{
		return dadan;
	}

	public void setDadan(int dadan)
	{
		this.dadan = dadan;
	}

	public EntrustItem[] getEntrustList()
	{
		return entrustList;
	}

	public void setEntrustList(EntrustItem[] entrustList)
	{
		this.entrustList = entrustList;
	}

	@Override
	public int getType()
	{
		return 165;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.entrust_detail_action";
	}
}
