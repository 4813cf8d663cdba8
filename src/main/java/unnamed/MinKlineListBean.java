/*
 * Collects per-minute candlestick items with a security id, a time, int prices for previous close,
 * open, high, low and last, and a long volume and value. add appends in call order, and it()
 * returns an iterator over that same list, so readers see items in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MinKlineListBean extends BaseMessage{
	public List<MinKlineItem> klineMins = new ArrayList<MinKlineItem>();

	public void add(MinKlineItem klineMinItem)
	{
		klineMins.add(klineMinItem);
	}
	
	/**
	 * The iterator comes from an ArrayList, so adding items while iterating makes its next call
	 * throw ConcurrentModificationException; its remove also deletes from klineMins.
	 */
	public Iterator<MinKlineItem> it()
	{
		return klineMins.iterator();
	}
	
	@Override
	public int getType()
	{
		return 120;
	}

	@Override
	public String getAction()
	{
		return "con.jrj.action.quotes.kline_min";
	}
	
	public static class MinKlineItem
	{
		private int nSecurityID;
		private int nTime;
		/**
		 * Prices are int here, while KlineListBean items keep them as long.
		 */
		private int nPreClosePx;
		private int nOpenPx;
		private int nHighPx;
		private int nLowPx;
		private int nLastPx;
		private long llVolume;
		private long llValue;
		public int getnSecurityID() {
			return nSecurityID;
		}
		public void setnSecurityID(int nSecurityID) {
			this.nSecurityID = nSecurityID;
		}
		public int getnTime() {
			return nTime;
		}
		public void setnTime(int nTime) {
			this.nTime = nTime;
		}
		public int getnPreClosePx() {
			return nPreClosePx;
		}
		public void setnPreClosePx(int nPreClosePx) {
			this.nPreClosePx = nPreClosePx;
		}
		public int getnOpenPx() {
			return nOpenPx;
		}
		public void setnOpenPx(int nOpenPx) {
			this.nOpenPx = nOpenPx;
		}
		public int getnHighPx() {
			return nHighPx;
		}
		public void setnHighPx(int nHighPx) {
			this.nHighPx = nHighPx;
		}
		public int getnLowPx() {
			return nLowPx;
		}
		public void setnLowPx(int nLowPx) {
			this.nLowPx = nLowPx;
		}
		public int getnLastPx() {
			return nLastPx;
		}
		public void setnLastPx(int nLastPx) {
			this.nLastPx = nLastPx;
		}
		public long getLlVolume() {
			return llVolume;
		}
		public void setLlVolume(long llVolume) {
			this.llVolume = llVolume;
		}
		public long getLlValue() {
			return llValue;
		}
		public void setLlValue(long llValue) {
			this.llValue = llValue;
		}
	}
}
