/*
 * Collects per-minute extension items, each with a security id, a time, an average price, bid and
 * offer average prices, and total bid and offer volumes. add appends in call order, and
 * getKlineMinExts returns that same list rather than a copy, so items come back in the order they
 * were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class MinExtListBean extends BaseMessage{
	/**
	 * Public and returned as is, so any caller can add to or remove from the contents.
	 */
	public List<MinExtItem> klineMinExts = new ArrayList<MinExtItem>();

	public void add(MinExtItem klineMinExt)
	{
		klineMinExts.add(klineMinExt);
	}
	
	
	public List<MinExtItem> getKlineMinExts() {
		return klineMinExts;
	}
	@Override
	public int getType() {
		return 122;
	}

	@Override
	public String getAction() {
		return "con.jrj.action.quotes.min_data";
	}
	public static class MinExtItem {
		private int nSecurityID;
		private int nTime;
		/**
		 * The average prices are int while the two total volumes are long.
		 */
		private int nAvePx;
		private int nBidAvePx;
		private long llTotalBidVolume;
		private int  nOfferAvePx;
		private long llTotalOfferVolume;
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
		public int getnAvePx() {
			return nAvePx;
		}
		public void setnAvePx(int nAvePx) {
			this.nAvePx = nAvePx;
		}
		public int getnBidAvePx() {
			return nBidAvePx;
		}
		public void setnBidAvePx(int nBidAvePx) {
			this.nBidAvePx = nBidAvePx;
		}
		public long getLlTotalBidVolume() {
			return llTotalBidVolume;
		}
		public void setLlTotalBidVolume(long llTotalBidVolume) {
			this.llTotalBidVolume = llTotalBidVolume;
		}
		public int getnOfferAvePx() {
			return nOfferAvePx;
		}
		public void setnOfferAvePx(int nOfferAvePx) {
			this.nOfferAvePx = nOfferAvePx;
		}
		public long getLlTotalOfferVolume() {
			return llTotalOfferVolume;
		}
		public void setLlTotalOfferVolume(long llTotalOfferVolume) {
			this.llTotalOfferVolume = llTotalOfferVolume;
		}
	}
}
