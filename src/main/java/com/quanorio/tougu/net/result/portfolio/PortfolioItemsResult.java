/*
 * Models a list of portfolio summaries that carries no paging data: data wraps a PortfolioItemList
 * whose list holds PortfolioItem entries. Each entry may point to a TradingItem for its most
 * recent trade. The holders store setter input unchanged and compute nothing.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: PortfolioItemsResult
 * @Description: PortfolioResult
 */
public class PortfolioItemsResult extends TouguBaseResult {
	
	/**
	 * Pre-built with an empty list, so getData().getList() is non-null on a fresh result.
	 */
	private PortfolioItemList data = new PortfolioItemList();
	
	public PortfolioItemList getData() {
		return data;
	}

	public void setData(PortfolioItemList data) {
		this.data = data;
	}
	
	/**
	 * Unlike the same-named holder in PortfolioCollectionItemsResult, it has no recordnum and so
	 * carries no paging count.
	 */
	public static class PortfolioItemList {
		
		private List<PortfolioItem> list = new ArrayList<PortfolioItem>();
		
		public List<PortfolioItem> getList() {
			return list;
		}
		public void setList(List<PortfolioItem> list) {
			this.list = list;
		}
		
		
	}
	
	
	public static class TradingItem {
		/**
		 * Starts at -1 rather than 0, so a TradingItem whose type was never set reads -1; any
		 * value passed to the setter replaces it.
		 */
		private int commissionType = -1;
		private long concludeTime;
		private String stockCode;
		private String stockName;
		
		
		
		public int getCommissionType() {
			return commissionType;
		}
		public void setCommissionType(int commissionType) {
			this.commissionType = commissionType;
		}
		public long getConcludeTime() {
			return concludeTime;
		}
		public void setConcludeTime(long concludeTime) {
			this.concludeTime = concludeTime;
		}
		public String getStockCode() {
			return stockCode;
		}
		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}
		public String getStockName() {
			return stockName;
		}
		public void setStockName(String stockName) {
			this.stockName = stockName;
		}
		
		
		
	}
	

	/**
	 *
	 * @ClassName: PortfolioItem 
	 * @Description: 对应组合数据实体类
	 */
	public static class PortfolioItem {
		
		/**
		 * A long, unlike the int pid of PortfolioCollectionItemsResult.PortfolioItem and of
		 * PortfolioCreat.
		 */
		private long pid;        //组合ID
		private String pname;		
		private int attentionNum;        //关注数
		private int isFree;        //是否是免费组合
		/**
		 * isMatch() and setMatch() make this the JavaBeans boolean property named match, while the
		 * field name stays isMatch.
		 */
		private boolean isMatch;
		private int monthConcludeTimes;        //当月调仓次数
		private double monthYield;        //当月收益率
		private double surpass;        //战胜人数百分比
		private double totalYield;        //总收益
        /**
         * Null until setLastTrading is called, since nothing pre-builds it;
         * getLastTrading().getStockCode() needs a null check first.
         */
        private TradingItem lastTrading;
		/**
		 * The only float field among these holders, so it keeps about seven significant digits;
		 * for example, 0.123456789f is stored as roughly 0.12345679.
		 */
		private float willProb;
		
		public float getWillProb() {
			return willProb;
		}
		public void setWillProb(float willProb) {
			this.willProb = willProb;
		}
		public long getPid() {
			return pid;
		}
		public void setPid(long pid) {
			this.pid = pid;
		}
		public String getPname() {
			return pname;
		}
		public void setPname(String pname) {
			this.pname = pname;
		}
		public int getAttentionNum() {
			return attentionNum;
		}
		public void setAttentionNum(int attentionNum) {
			this.attentionNum = attentionNum;
		}
		public int getIsFree() {
			return isFree;
		}
		public void setIsFree(int isFree) {
			this.isFree = isFree;
		}
		public boolean isMatch() {
			return isMatch;
		}
		public void setMatch(boolean isMatch) {
			this.isMatch = isMatch;
		}
		public int getMonthConcludeTimes() {
			return monthConcludeTimes;
		}
		public void setMonthConcludeTimes(int monthConcludeTimes) {
			this.monthConcludeTimes = monthConcludeTimes;
		}
		public double getMonthYield() {
			return monthYield;
		}
		public void setMonthYield(double monthYield) {
			this.monthYield = monthYield;
		}
		public double getSurpass() {
			return surpass;
		}
		public void setSurpass(double surpass) {
			this.surpass = surpass;
		}
		public double getTotalYield() {
			return totalYield;
		}
		public void setTotalYield(double totalYield) {
			this.totalYield = totalYield;
		}
        public TradingItem getLastTrading() {
            return lastTrading;
        }

        public void setLastTrading(TradingItem lastTrading) {
            this.lastTrading = lastTrading;
        }
		
		
	}

}
