/*
 * Models a paged list of portfolios: data wraps a PortfolioItemList whose list holds PortfolioItem
 * entries next to recordnum. Each PortfolioItem links three nested static types: PortfolioStatis
 * for its statistics, User for its owner's profile and LastTrading for its latest trade. A full
 * entry is therefore reached as data, then list, then item, then one of those. The holders keep no
 * logic; they only store what their setters receive.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class PortfolioCollectionItemsResult extends TouguBaseResult {
	
	/**
	 * Pre-built empty holder, so getData().getList() works on a fresh result and yields an empty
	 * list instead of a null reference.
	 */
	private PortfolioItemList data = new PortfolioItemList();
	
	public PortfolioItemList getData() {
		return data;
	}

	public void setData(PortfolioItemList data) {
		this.data = data;
	}
	
	public static class PortfolioItemList {
		private int recordnum; //列表请求支持分页，该字段决定是否还请求下一页。
		/**
		 * Begins as an empty ArrayList; setList replaces the reference outright, so passing null
		 * makes getList() return null.
		 */
		private List<PortfolioItem> list = new ArrayList<PortfolioItem>();
		
		public List<PortfolioItem> getList() {
			return list;
		}
		public void setList(List<PortfolioItem> list) {
			this.list = list;
		}
		public int getRecordnum() {
			return recordnum;
		}
		public void setRecordnum(int recordnum) {
			this.recordnum = recordnum;
		}		
	}
	
	
	
	/**
	 * @ClassName: User
	 * @Description: 基础数据实体类
	 *
	 */
	public static class User {
		
		/**
		 * Stored as an int, not a boolean, so an instance whose setter was never called reports 0.
		 */
		private int isAdviser;
		private String company;
		private String city;
		private String level;
		private String userName;
		private int growupVal; //成长值
		private int signV;
		
		private String province;
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getCompany() {
			return company;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public int getGrowupVal() {
			return growupVal;
		}
		public void setGrowupVal(int growupVal) {
			this.growupVal = growupVal;
		}
		public int getIsAdviser() {
			return isAdviser;
		}
		public void setIsAdviser(int isAdviser) {
			this.isAdviser = isAdviser;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public int getSignV() {
			return signV;
		}
		public void setSignV(int signV) {
			this.signV = signV;
		}
		
		
		
	}
    
	public static class LastTrading {

	    /**
	     * These four fields lack the private modifier, so code in the same package can reach them
	     * directly as well as through the accessors. commissionType is a String here, while the
	     * sibling result classes hold commission types as int.
	     */
	    String commissionType;
	    long concludeTime;
	    String stockCode;
	    String stockName;

	    public String getCommissionType() {
	        return commissionType;
	    }

	    public void setCommissionType(String commissionType) {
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
	 * @ClassName: PortfolioStatis
	 * @Description: 组合统计数据实体类
	 *
	 */
	public static class PortfolioStatis {
		
		/**
		 * Every statistic except winRate is numeric; winRate is kept as text and must be parsed
		 * before any numeric comparison.
		 */
		private int attentionNum;
		private double biggestLoss;
		private double monthReturns;
		private double surpass;
		private double totalReturns;
		private String winRate;
		/**
		 * A long count, unlike the int monthConcludeTimes in PortfolioCreat, so copying this value
		 * into that field needs an explicit narrowing cast.
		 */
		private long monthConcludeTimes;
		
		public int getAttentionNum() {
			return attentionNum;
		}
		public void setAttentionNum(int attentionNum) {
			this.attentionNum = attentionNum;
		}
		
		
		
		public double getBiggestLoss() {
			return biggestLoss;
		}
		public void setBiggestLoss(double biggestLoss) {
			this.biggestLoss = biggestLoss;
		}
		public long getMonthConcludeTimes() {
			return monthConcludeTimes;
		}
		public void setMonthConcludeTimes(long monthConcludeTimes) {
			this.monthConcludeTimes = monthConcludeTimes;
		}
		public double getMonthReturns() {
			return monthReturns;
		}
		public void setMonthReturns(double monthReturns) {
			this.monthReturns = monthReturns;
		}
		public double getSurpass() {
			return surpass;
		}
		public void setSurpass(double surpass) {
			this.surpass = surpass;
		}
		public double getTotalReturns() {
			return totalReturns;
		}
		public void setTotalReturns(double totalReturns) {
			this.totalReturns = totalReturns;
		}
		public String getWinRate() {
			return winRate;
		}
		public void setWinRate(String winRate) {
			this.winRate = winRate;
		}
		
		
		
		
		
		
	}



	/**
	 * @ClassName: PortfolioItem
	 * @Description: 对应组合数据实体类
	 *
	 */
	public static class PortfolioItem {

		/**
		 * An int here, while PortfolioItemsResult.PortfolioItem uses long for its field of the
		 * same name.
		 */
		private int pid;//组合ID
		private int isFree;        //是否是免费组合
		private String pname;
		/**
		 * Nested objects default to null, and unlike data and list nothing pre-builds them.
		 * getPortfolioStatis().getTotalReturns() throws NullPointerException when the statistics
		 * were never set, so callers must check first.
		 */
		private PortfolioStatis portfolioStatis;
		private User user;
		private long serviceEndDate;
		private LastTrading lastTrading;
		
		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		/**
		 * Declared between accessors with package-private access. isMatch() and setMatch() form
		 * the JavaBeans boolean property named match, while the field itself is named isMatch.
		 */
		boolean isMatch;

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

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		public PortfolioStatis getPortfolioStatis() {
			return portfolioStatis;
		}

		public void setPortfolioStatis(PortfolioStatis portfolioStatis) {
			this.portfolioStatis = portfolioStatis;
		}
		
		
		
		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
		
		

		public long getServiceEndDate() {
			return serviceEndDate;
		}

		public void setServiceEndDate(long serviceEndDate) {
			this.serviceEndDate = serviceEndDate;
		}

		public LastTrading getLastTrading() {
			return lastTrading;
		}

		public void setLastTrading(LastTrading lastTrading) {
			this.lastTrading = lastTrading;
		}
		
		
	}



}
