/*
 * Models the position list reply as a BaseResponse whose Data part holds two lists of HoldItem,
 * one for stock positions and one for reverse repo positions. Each HoldItem is a flat record of
 * one position's quantities, prices, profit figures, dates and display flags. The nested StockType
 * enum maps a type id string to a constant with a one-letter code, falling back to stock for empty
 * or unknown ids. Data and both lists start non-null, but only the stock list getter guards
 * against a later null.
 */
package com.quanorio.stock.trade.service.stock.response;

import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 持仓列表
 */
public class HoldListResponse extends BaseResponse {

	/**
	 * Initialised so getData is non-null until setData(null) is called.
	 */
	private Data data = new Data();

	/**
	 * Both lists share the HoldItem type, so a reverse repo entry carries the same fields as a
	 * stock position.
	 */
	public static class Data {
		/**
		 * 股票持仓
		 */
		private List<HoldItem> stockInfoList = new ArrayList<HoldItem>();

		/**
		 * Returns a new empty list when the field is null, so callers can iterate without a check;
		 * items added to that fresh list are not kept, because it is never stored back into the
		 * field.
		 */
		public List<HoldItem> getStockInfoList() {
			if (stockInfoList == null) {
				return new ArrayList<HoldItem>();
			} else {
				return stockInfoList;
			}
		}

		/**
		 * Accepts null; the getter then masks it with an empty list.
		 */
		public void setStockInfoList(List<HoldItem> stockInfoList) {
			this.stockInfoList = stockInfoList;
		}

		/**
		 * 逆回购
		 */
		private List<HoldItem> positionReverseRepoList = new ArrayList<HoldItem>();

		/**
		 * Unlike getStockInfoList, there is no null guard: after setPositionReverseRepoList(null)
		 * this returns null.
		 */
		public List<HoldItem> getPositionReverseRepoList() {
			return positionReverseRepoList;
		}

		public void setPositionReverseRepoList(List<HoldItem> positionReverseRepoList) {
			this.positionReverseRepoList = positionReverseRepoList;
		}

	}

	/**
	 * One position row. Primitive fields default to 0, 0.0 or false and object fields to null
	 * until set; quantities are ints, prices and money mostly doubles, and dates are longs.
	 */
	public static class HoldItem {
		/**
		 * ffareKind and bfareKind are longs defaulting to 0 until set.
		 */
		private long ffareKind;
		
		private long bfareKind;
		
		private String profitFlag;
		
		// 类型
		private String bsType;
		
	    private String exchangeType;
	    
	    // 股东代码
	    private String stockAccount;

	    // 证券代码
	    private String stockCode;
	    
	    private String handFlag;
	    
	    // 证券类型
	    private String stockType;
	    
	    // 证券名称
	    private String stockName;
	    
	    // 持有数量
	    private int holdAmount;
	    
	    // 当前数量
	    private int currentAmount;
	    
	    // 盈亏
	    private double incomeBalance;
	    
	    // 成本价
	    private double costPrice;
	    
	    // 冻结数量
	    private int frozenAmount;
	    
	    // 可解冻数量
	    private int unfrozenAmount;
	    
	    // 可用数量
	    private int enableAmount;
	    
	    // 买入数量
	    private int realBuyAmount;
	    
	    // 卖出数量
	    private int realSellAmount;
	    
	    private int uncomeBuyAmount;
	    
	    private int uncomeSellAmount;
	    
	    private int entrustSellAmount;
	    
	    /**
	     * No field is computed from another: marketValue, profit and the balances are stored as
	     * given, so marketValue is not checked against holdAmount times lastPrice.
	     */
	    private double assetPrice;
	    
	    // 参考市值 
	    private double marketValue;
	    
	    // 市价 
	    private double lastPrice;
	    
	    private String positionStr;
	    
	    // 总买数量
	    private int sumBuyAmount;
	    
	    // 总买金额
	    private double sumBuyBalance;
	    
	    // 总卖数量
	    private int sumSellAmount;
	    
	    // 总卖金额
	    private double sumSellBalance;
	    
	    // 今日买
	    private double realBuyBalance;
	    
	    // 今日卖
	    private double realSellBalance;
	    
	    // 是否摘牌
	    private String delistFlag;
	    
	    // 摘牌日期
	    private long delistDate;
	    
	    // 参考面值
	    private double parValue;
	    
	    // 空列表
	    private boolean showEmpty;
	    
	    /**
	     * The three show flags are plain booleans defaulting to false.
	     */
	    private boolean showBsIndicator;
	    
	    private boolean showNeedLoginView;
	    
	    /**
	     * percent, rate and todayIncomePercent are kept as strings, so any formatting such as a
	     * percent sign is stored as given.
	     */
	    private String percent;
	    
	    /**
	     * payBackDate and canWithdrawDate are longs defaulting to 0 when unset.
	     */
	    private long payBackDate;
	    
	    private long canWithdrawDate;
	    
	    // 成本
	    private BigDecimal costBalance;
	    
	    private String rate;
	    
	    // 浮盈亏
	    private double profit;
	    
	    /**
	     * todayIncomeBalance is a double beside the string todayIncomePercent; the two are set
	     * independently.
	     */
	    private double todayIncomeBalance;
	    
	    private String todayIncomePercent;

		public long getFfareKind() {
			return ffareKind;
		}

		public void setFfareKind(long ffareKind) {
			this.ffareKind = ffareKind;
		}

		public long getBfareKind() {
			return bfareKind;
		}

		public void setBfareKind(long bfareKind) {
			this.bfareKind = bfareKind;
		}

		public String getProfitFlag() {
			return profitFlag;
		}

		public void setProfitFlag(String profitFlag) {
			this.profitFlag = profitFlag;
		}

		public String getExchangeType() {
			return exchangeType;
		}

		public void setExchangeType(String exchangeType) {
			this.exchangeType = exchangeType;
		}

		public String getStockAccount() {
			return stockAccount;
		}

		public void setStockAccount(String stockAccount) {
			this.stockAccount = stockAccount;
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getStockType() {
			return stockType;
		}

		public void setStockType(String stockType) {
			this.stockType = stockType;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		/**
		 * holdAmount and the other quantities are ints, so counts above Integer.MAX_VALUE cannot
		 * be held.
		 */
		public int getHoldAmount() {
			return holdAmount;
		}

		public void setHoldAmount(int holdAmount) {
			this.holdAmount = holdAmount;
		}

		public int getCurrentAmount() {
			return currentAmount;
		}

		public void setCurrentAmount(int currentAmount) {
			this.currentAmount = currentAmount;
		}

		public double getIncomeBalance() {
			return incomeBalance;
		}

		public void setIncomeBalance(double incomeBalance) {
			this.incomeBalance = incomeBalance;
		}

		public double getCostPrice() {
			return costPrice;
		}

		public void setCostPrice(double costPrice) {
			this.costPrice = costPrice;
		}

		public String getHandFlag() {
			return handFlag;
		}

		public void setHandFlag(String handFlag) {
			this.handFlag = handFlag;
		}

		public int getFrozenAmount() {
			return frozenAmount;
		}

		public void setFrozenAmount(int frozenAmount) {
			this.frozenAmount = frozenAmount;
		}

		public int getUnfrozenAmount() {
			return unfrozenAmount;
		}

		public void setUnfrozenAmount(int unfrozenAmount) {
			this.unfrozenAmount = unfrozenAmount;
		}

		public int getEnableAmount() {
			return enableAmount;
		}

		public void setEnableAmount(int enableAmount) {
			this.enableAmount = enableAmount;
		}

		public int getRealBuyAmount() {
			return realBuyAmount;
		}

		public void setRealBuyAmount(int realBuyAmount) {
			this.realBuyAmount = realBuyAmount;
		}

		public int getRealSellAmount() {
			return realSellAmount;
		}

		public void setRealSellAmount(int realSellAmount) {
			this.realSellAmount = realSellAmount;
		}

		public int getUncomeBuyAmount() {
			return uncomeBuyAmount;
		}

		public void setUncomeBuyAmount(int uncomeBuyAmount) {
			this.uncomeBuyAmount = uncomeBuyAmount;
		}

		public int getUncomeSellAmount() {
			return uncomeSellAmount;
		}

		public void setUncomeSellAmount(int uncomeSellAmount) {
			this.uncomeSellAmount = uncomeSellAmount;
		}

		public int getEntrustSellAmount() {
			return entrustSellAmount;
		}

		public void setEntrustSellAmount(int entrustSellAmount) {
			this.entrustSellAmount = entrustSellAmount;
		}

		public double getAssetPrice() {
			return assetPrice;
		}

		public void setAssetPrice(double assetPrice) {
			this.assetPrice = assetPrice;
		}

		public double getLastPrice() {
			return lastPrice;
		}

		public void setLastPrice(double lastPrice) {
			this.lastPrice = lastPrice;
		}

		public double getMarketValue() {
			return marketValue;
		}

		public void setMarketValue(double marketValue) {
			this.marketValue = marketValue;
		}

		public String getPositionStr() {
			return positionStr;
		}

		public void setPositionStr(String positionStr) {
			this.positionStr = positionStr;
		}

		public int getSumBuyAmount() {
			return sumBuyAmount;
		}

		public void setSumBuyAmount(int sumBuyAmount) {
			this.sumBuyAmount = sumBuyAmount;
		}

		public double getSumBuyBalance() {
			return sumBuyBalance;
		}

		public void setSumBuyBalance(double sumBuyBalance) {
			this.sumBuyBalance = sumBuyBalance;
		}

		public int getSumSellAmount() {
			return sumSellAmount;
		}

		public void setSumSellAmount(int sumSellAmount) {
			this.sumSellAmount = sumSellAmount;
		}

		public double getSumSellBalance() {
			return sumSellBalance;
		}

		public void setSumSellBalance(double sumSellBalance) {
			this.sumSellBalance = sumSellBalance;
		}

		public double getRealBuyBalance() {
			return realBuyBalance;
		}

		public void setRealBuyBalance(double realBuyBalance) {
			this.realBuyBalance = realBuyBalance;
		}

		public double getRealSellBalance() {
			return realSellBalance;
		}

		public void setRealSellBalance(double realSellBalance) {
			this.realSellBalance = realSellBalance;
		}

		public String getDelistFlag() {
			return delistFlag;
		}

		public void setDelistFlag(String delistFlag) {
			this.delistFlag = delistFlag;
		}

		public long getDelistDate() {
			return delistDate;
		}

		public void setDelistDate(long delistDate) {
			this.delistDate = delistDate;
		}

		public double getParValue() {
			return parValue;
		}

		public void setParValue(double parValue) {
			this.parValue = parValue;
		}

		public boolean isShowEmpty() {
			return showEmpty;
		}

		public void setShowEmpty(boolean showEmpty) {
			this.showEmpty = showEmpty;
		}

		public boolean isShowBsIndicator() {
			return showBsIndicator;
		}

		public void setShowBsIndicator(boolean showBsIndicator) {
			this.showBsIndicator = showBsIndicator;
		}

		public boolean isShowNeedLoginView() {
			return showNeedLoginView;
		}

		public void setShowNeedLoginView(boolean showNeedLoginView) {
			this.showNeedLoginView = showNeedLoginView;
		}

		public String getPercent() {
			return percent;
		}

		public void setPercent(String percent) {
			this.percent = percent;
		}

		public long getPayBackDate() {
			return payBackDate;
		}

		public void setPayBackDate(long payBackDate) {
			this.payBackDate = payBackDate;
		}

		public long getCanWithdrawDate() {
			return canWithdrawDate;
		}

		public void setCanWithdrawDate(long canWithdrawDate) {
			this.canWithdrawDate = canWithdrawDate;
		}

		/**
		 * The only BigDecimal field, so unlike the double money fields it is null, not 0.0, until
		 * set; callers doing arithmetic on it need a null check.
		 */
		public BigDecimal getCostBalance() {
			return costBalance;
		}

		public void setCostBalance(BigDecimal costBalance) {
			this.costBalance = costBalance;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public double getProfit() {
			return profit;
		}

		public void setProfit(double profit) {
			this.profit = profit;
		}

		public String getBsType() {
			return bsType;
		}

		public void setBsType(String bsType) {
			this.bsType = bsType;
		}

		public double getTodayIncomeBalance() {
			return todayIncomeBalance;
		}

		public void setTodayIncomeBalance(double todayIncomeBalance) {
			this.todayIncomeBalance = todayIncomeBalance;
		}

		public String getTodayIncomePercent() {
			return todayIncomePercent;
		}

		public void setTodayIncomePercent(String todayIncomePercent) {
			this.todayIncomePercent = todayIncomePercent;
		}

		
		/**
		 * Maps a type id to a constant carrying a one-letter code: "1" gives stock/"s", "3" gives
		 * fund/"f", "7" gives bound/"b".
		 */
		public enum StockType {
			stock("1", "s"),fund("3", "f"),bound("7", "b");
	        
			/**
			 * Enum constructors are implicitly private; each constant stores its id and letter
			 * here.
			 */
			private StockType(String typeid, String typeChar) {
				this.typeid = typeid;
				this.typeChar = typeChar;
			}
			
			private String typeid;
	        
			private String typeChar;
	        
			/**
			 * Returns the matching constant itself, not its letter; call getTypeChar on the result
			 * for the letter. Example: "3" matches fund, so getTypeCharByTypeId("3").getTypeChar()
			 * is "f"; "9" matches none and yields stock, "s".
			 */
			public static StockType getTypeCharByTypeId(String typeId) {
				// Ids that StringUtils.isEmpty treats as empty skip the search and fall to the
				// stock default.
				if (!StringUtils.isEmpty(typeId)) {
					// Scans the constants in declaration order and returns the first whose typeid
					// equals the argument exactly; the comparison is case-sensitive and does not
					// trim.
					for (StockType valid : StockType.values()) {
						if (valid.getTypeid().equals(typeId)) {
							return valid;
						}
					}
					// Unknown non-empty ids also give stock, so a caller cannot tell an unknown id
					// from "1" by the result.
					return StockType.stock;
				} else {
					return StockType.stock;
				}
			}
	        
			public String getTypeChar() {
		        return typeChar;
		    }

			/**
			 * Enum constants are single shared instances, so this setter changes the letter for
			 * every user of the constant.
			 */
			public void setTypeChar(String typeChar) {
		        this.typeChar = typeChar;
		    }

		    public String getTypeid() {
		        return typeid;
		    }

		    /**
		     * Changing typeid on a constant also changes which id getTypeCharByTypeId matches from
		     * then on, for all callers.
		     */
		    public void setTypeid(String typeid) {
		        this.typeid = typeid;
		    }

		}
	}

	public Data getData() {
		return data;
	}

	/**
	 * Passing null here makes getData return null; the initial non-null Data is lost.
	 */
	public void setData(Data data) {
		this.data = data;
	}
}
