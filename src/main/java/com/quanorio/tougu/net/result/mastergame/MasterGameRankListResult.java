/*
 * Models a ranked list of portfolios. The inherited base result wraps a data object whose list
 * holds one item per portfolio. Each item points to three nested objects: its statistics, its
 * owner and its last trade. Every class is a plain holder with getters and setters and no logic,
 * so no value is derived, validated or kept in sync here. Only the top-level data and its list
 * start non-null; the nested objects stay null until set.
 */
package com.quanorio.tougu.net.result.mastergame;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterGameRankListResult extends TouguBaseResult {
	/**
	 * Starts as an empty wrapper, so a fresh result yields an empty list from getData().getList()
	 * rather than null; passing null to setData would undo that.
	 */
	private MasterGameList data = new MasterGameList();

	public MasterGameList getData() {
		return data;
	}

	public void setData(MasterGameList data) {
		this.data = data;
	}

	/**
	 * Same shape and name as the wrapper in MasterGameListResult, but a separate class whose list
	 * holds this file's item type, so the two are not interchangeable.
	 */
	public static class MasterGameList {
		private List<MasterGameListItem> list = new ArrayList<MasterGameListItem>();

		public List<MasterGameListItem> getList() {
			return list;
		}

		public void setList(List<MasterGameListItem> list) {
			this.list = list;
		}
	}

	/**
	 * One ranked portfolio entry. Its scalar fields read 0 or null until set, and portfolioStatis,
	 * user and lastTrading have no default instance, so readers must null-check them.
	 */
	public static class MasterGameListItem implements Serializable {
		/**
		 * Held as an int rather than a boolean, so any numeric value is kept as is, and an unset
		 * field reads 0.
		 */
		private int isFree;
		private long pid;
		private String pname;
		private PortfolioStatis portfolioStatis;
		private User user;
		/**
		 * A single TradingItem rather than a list, so only one trade is kept per entry.
		 */
		private TradingItem lastTrading;

		public int getIsFree() {
			return isFree;
		}

		public void setIsFree(int isFree) {
			this.isFree = isFree;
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

		public TradingItem getLastTrading() {
			return lastTrading;
		}

		public void setLastTrading(TradingItem lastTrading) {
			this.lastTrading = lastTrading;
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
	}

	/**
	 * Statistics for one portfolio, several of them stored in more than one form. biggestLoss,
	 * dayReturns, weekReturns, monthReturns and totalReturns each have a float and a double field.
	 * weekReturns, monthReturns and totalReturns also have a String field, and surpass and
	 * monthConcludeTimes each have a String twin. Each form is its own field and no setter touches
	 * another, so setting weekReturns leaves weekReturnsDouble and weekReturnsStr unchanged.
	 */
	public static class PortfolioStatis{
		private int attentionNum;
		private long monthConcludeTimes;
		/**
		 * A float keeps about seven significant digits, so 1234.56789 stored here reads back as
		 * about 1234.5679; the matching double fields keep about fifteen.
		 */
		private float winRate;
		private float surpass;
		private float biggestLoss;
		private float dayReturns;
		private float weekReturns;
		private float monthReturns;
		private float totalReturns;
		private double biggestLossDouble;
		private double dayReturnsDouble;
		private double weekReturnsDouble;
		private double monthReturnsDouble;
		private double totalReturnsDouble;
		/**
		 * The rank is kept as text, so if these values were sorted as Strings, "10" would come
		 * before "9".
		 */
		private String ranking;
		/**
		 * These text forms are set independently of their numeric twins; nothing here formats
		 * surpass or monthConcludeTimes into them.
		 */
		private String stringSurpass;
		private String monthReturnsStr;
		private String stringMonthConcludeTimes;
		private String totalReturnsStr;
		private String weekReturnsStr;

		public int getAttentionNum() {
			return attentionNum;
		}

		public void setAttentionNum(int attentionNum) {
			this.attentionNum = attentionNum;
		}

		public long getMonthConcludeTimes() {
			return monthConcludeTimes;
		}

		public void setMonthConcludeTimes(long monthConcludeTimes) {
			this.monthConcludeTimes = monthConcludeTimes;
		}

		public float getWinRate() {
			return winRate;
		}

		public void setWinRate(float winRate) {
			this.winRate = winRate;
		}

		public float getSurpass() {
			return surpass;
		}

		public void setSurpass(float surpass) {
			this.surpass = surpass;
		}

		public float getBiggestLoss() {
			return biggestLoss;
		}

		public void setBiggestLoss(float biggestLoss) {
			this.biggestLoss = biggestLoss;
		}

		public float getDayReturns() {
			return dayReturns;
		}

		public void setDayReturns(float dayReturns) {
			this.dayReturns = dayReturns;
		}

		public float getWeekReturns() {
			return weekReturns;
		}

		public void setWeekReturns(float weekReturns) {
			this.weekReturns = weekReturns;
		}

		public float getMonthReturns() {
			return monthReturns;
		}

		public void setMonthReturns(float monthReturns) {
			this.monthReturns = monthReturns;
		}

		public float getTotalReturns() {
			return totalReturns;
		}

		public void setTotalReturns(float totalReturns) {
			this.totalReturns = totalReturns;
		}

		public double getBiggestLossDouble() {
			return biggestLossDouble;
		}

		public void setBiggestLossDouble(double biggestLossDouble) {
			this.biggestLossDouble = biggestLossDouble;
		}

		public double getDayReturnsDouble() {
			return dayReturnsDouble;
		}

		public void setDayReturnsDouble(double dayReturnsDouble) {
			this.dayReturnsDouble = dayReturnsDouble;
		}

		public double getWeekReturnsDouble() {
			return weekReturnsDouble;
		}

		public void setWeekReturnsDouble(double weekReturnsDouble) {
			this.weekReturnsDouble = weekReturnsDouble;
		}

		public double getMonthReturnsDouble() {
			return monthReturnsDouble;
		}

		public void setMonthReturnsDouble(double monthReturnsDouble) {
			this.monthReturnsDouble = monthReturnsDouble;
		}

		public double getTotalReturnsDouble() {
			return totalReturnsDouble;
		}

		public void setTotalReturnsDouble(double totalReturnsDouble) {
			this.totalReturnsDouble = totalReturnsDouble;
		}

		public String getRanking() {
			return ranking;
		}

		public void setRanking(String ranking) {
			this.ranking = ranking;
		}

		public String getStringSurpass() {
			return stringSurpass;
		}

		public void setStringSurpass(String stringSurpass) {
			this.stringSurpass = stringSurpass;
		}

		public String getMonthReturnsStr() {
			return monthReturnsStr;
		}

		public void setMonthReturnsStr(String monthReturnsStr) {
			this.monthReturnsStr = monthReturnsStr;
		}

		public String getStringMonthConcludeTimes() {
			return stringMonthConcludeTimes;
		}

		public void setStringMonthConcludeTimes(String stringMonthConcludeTimes) {
			this.stringMonthConcludeTimes = stringMonthConcludeTimes;
		}

		public String getTotalReturnsStr() {
			return totalReturnsStr;
		}

		public void setTotalReturnsStr(String totalReturnsStr) {
			this.totalReturnsStr = totalReturnsStr;
		}

		public String getWeekReturnsStr() {
			return weekReturnsStr;
		}

		public void setWeekReturnsStr(String weekReturnsStr) {
			this.weekReturnsStr = weekReturnsStr;
		}
	}

	/**
	 * Owner of the portfolio. isAdviser, signV, relationStatus and type are plain ints with no
	 * range checks, and growupVal is text rather than a number.
	 */
	public static class User{
		private String city;
		private String headImage;
		private String province;
		private int isAdviser;
		private String growupVal;
		private String pisition;
		private String company;
		private int signV;
		private String passportName;
		private int relationStatus;
		private int type;
		private String typeDesc;
		private String userId;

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

		public String getGrowupVal() {
			return growupVal;
		}

		public void setGrowupVal(String growupVal) {
			this.growupVal = growupVal;
		}

		public String getHeadImage() {
			return headImage;
		}

		public void setHeadImage(String headImage) {
			this.headImage = headImage;
		}

		public int getIsAdviser() {
			return isAdviser;
		}

		public void setIsAdviser(int isAdviser) {
			this.isAdviser = isAdviser;
		}

		public String getPassportName() {
			return passportName;
		}

		public void setPassportName(String passportName) {
			this.passportName = passportName;
		}

		public String getPisition() {
			return pisition;
		}

		public void setPisition(String pisition) {
			this.pisition = pisition;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public int getRelationStatus() {
			return relationStatus;
		}

		public void setRelationStatus(int relationStatus) {
			this.relationStatus = relationStatus;
		}

		public int getSignV() {
			return signV;
		}

		public void setSignV(int signV) {
			this.signV = signV;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTypeDesc() {
			return typeDesc;
		}

		public void setTypeDesc(String typeDesc) {
			this.typeDesc = typeDesc;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		/**
		 * Declared after the accessors that use it; Java resolves fields regardless of position,
		 * so this placement has no effect on behaviour.
		 */
		private String userName;
	}

	/**
	 * The entry's last trade, holding when it concluded, which stock it was and a commission type
	 * code.
	 */
	public static class TradingItem{
		/**
		 * Stored as a long with no unit conversion here; an unset value reads 0.
		 */
		private long concludeTime;
		private String stockCode;
		private String stockName;
		/**
		 * Starts at -1 rather than 0, so until setCommissionType is called a reader can tell an
		 * unset type from an explicit 0.
		 */
		private int commissionType=-1;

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
}
