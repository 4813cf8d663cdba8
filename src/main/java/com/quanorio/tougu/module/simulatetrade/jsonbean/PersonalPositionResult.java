package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标题: 个人账户持仓查询结果类
 * </p>
 * 
 */

public class PersonalPositionResult extends BaseResultWeb {

	/**
	 * Null until set, so callers must check getData() before reading the position data.
	 */
	private PersonalPositionData data;

	public static class PersonalPositionData {
		private int total;// 总市值
		/**
		 * Starts at -1, so a reply without this field still reads -1 and can mark the first page
		 * or no further page.
		 */
		private int positionStr = -1;// 最后一条记录的Id,用于分页查询下一页的时候参数中的Id
		private List<PersonalPositionItem> items;
		

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
		

		/**
		 * @return the positionStr
		 */
		public int getPositionStr() {
			return positionStr;
		}

		/**
		 * @param positionStr the positionStr to set
		 */
		public void setPositionStr(int positionStr) {
			this.positionStr = positionStr;
		}

		/**
		 * @return the items
		 */
		public List<PersonalPositionItem> getItems() {
			// A missing list is replaced by an empty one and kept, so getItems() never returns
			// null.
			if(items==null){
				items=new ArrayList<PersonalPositionResult.PersonalPositionItem>();
			}
			return items;
		}

		/**
		 * @param items the items to set
		 */
		public void setItems(List<PersonalPositionItem> items) {
			this.items = items;
		}

	}

	/**
	 * One held position; showEmpty and selected are screen-side flags and start as false.
	 */
	public static class PersonalPositionItem {
		private String stockName;// 证券名称
		private String stockCode;// 证券代码
		private String exchangeType;//交易所类型			
		private String stockType;//股票类型
		private float currentAmount;// 股票余额
		private float cancellAmount;// 可卖余额
		private float costPrice;// 成本价 （买入均价）
		private float currentPrice;// 最新价
		private double currentBalance;// 市值 （持股市值）
		/**
		 * Capitalised field names are kept as they stand, since bean property mapping may depend
		 * on them.
		 */
		private double IncomeBalance;// 参考盈亏 （持股盈亏）
		private float IncomeRate;// 盈亏比例 （盈亏比例）
		/**
		 * Lets one item stand for an empty-list notice instead of a real holding.
		 */
		private boolean showEmpty = false;// 是否显示空记录提示
		private boolean selected = false;//是否选中

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * @return the stockName
		 */
		public String getStockName() {
			return stockName;
		}

		/**
		 * @param stockName
		 *            the stockName to set
		 */
		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		/**
		 * @return the stockCode
		 */
		public String getStockCode() {
			return stockCode;
		}

		/**
		 * @param stockCode
		 *            the stockCode to set
		 */
		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		/**
		 * @return the currentAmount
		 */
		public float getCurrentAmount() {
			return currentAmount;
		}

		/**
		 * @param currentAmount
		 *            the currentAmount to set
		 */
		public void setCurrentAmount(float currentAmount) {
			this.currentAmount = currentAmount;
		}

		/**
		 * @return the cancellAmount
		 */
		public float getCancellAmount() {
			return cancellAmount;
		}

		/**
		 * @param cancellAmount
		 *            the cancellAmount to set
		 */
		public void setCancellAmount(float cancellAmount) {
			this.cancellAmount = cancellAmount;
		}

		/**
		 * @return the costPrice
		 */
		public float getCostPrice() {
			return costPrice;
		}

		/**
		 * @param costPrice
		 *            the costPrice to set
		 */
		public void setCostPrice(float costPrice) {
			this.costPrice = costPrice;
		}

		/**
		 * @return the currentPrice
		 */
		public float getCurrentPrice() {
			return currentPrice;
		}

		/**
		 * @param currentPrice
		 *            the currentPrice to set
		 */
		public void setCurrentPrice(float currentPrice) {
			this.currentPrice = currentPrice;
		}

		/**
		 * @return the currentBalance
		 */
		public double getCurrentBalance() {
			return currentBalance;
		}

		/**
		 * @param currentBalance
		 *            the currentBalance to set
		 */
		public void setCurrentBalance(double currentBalance) {
			this.currentBalance = currentBalance;
		}

		/**
		 * @return the incomeBalance
		 */
		public double getIncomeBalance() {
			return IncomeBalance;
		}

		/**
		 * @param incomeBalance
		 *            the incomeBalance to set
		 */
		public void setIncomeBalance(double incomeBalance) {
			this.IncomeBalance = incomeBalance;
		}

		/**
		 * @return the incomeRate
		 */
		public float getIncomeRate() {
			return IncomeRate;
		}

		/**
		 * @param incomeRate
		 *            the incomeRate to set
		 */
		public void setIncomeRate(float incomeRate) {
			this.IncomeRate = incomeRate;
		}

		public String getExchangeType() {
			// Null-guarded: a null or unknown code maps to "cn.sz"; only "SH" maps to "cn.sh".
			return exchangeType!=null && exchangeType.equals("SH")?"cn.sh":"cn.sz";
		}

		public void setExchangeType(String exchangeType) {
			this.exchangeType = exchangeType;
		}
		
		public String getStockType() {
			// A null code returns null rather than throwing; "0" maps to "stock", "2" to "fund",
			// others pass through.
			return stockType ==null?null:stockType.equals("0")?"stock":stockType.equals("2")?"fund":stockType;
		}

		public void setStockType(String stockType) {
			this.stockType = stockType;
		}

		public boolean isShowEmpty() {
			return showEmpty;
		}

		public void setShowEmpty(boolean showEmpty) {
			this.showEmpty = showEmpty;
		}

	}

	/**
	 * @return the data
	 */
	public PersonalPositionData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(PersonalPositionData data) {
		this.data = data;
	}

}
