package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * <p>
 * 标题: 个人交易账户概要查询结果类
 * </p>
 * 
 */

public class PersonalTradeAccountResult extends BaseResultWeb {
	/**
	 * Null until set; callers must check it before reading account figures.
	 */
	private PersonalTradeAccountData data;

	/**
	 * Account summary; money values are doubles, while the two rates are floats.
	 */
	public static class PersonalTradeAccountData {
		private double availableBalance;// 可用资金
		private double marketValue;// 总市值
		private double totalAssets;// 总资产
		private double todayIncome;// 今日盈亏
		/**
		 * Holds today's yield rate; the field name keeps its spelling, so renaming it could change
		 * the bound property name.
		 */
		private float totayYieldrate;// 今日收益 %
		private double totalIncome;// 盈利总额
		private float totalYieldrate;// 收益率

		/**
		 * @return the availableBalance
		 */
		public double getAvailableBalance() {
			return availableBalance;
		}

		/**
		 * @param availableBalance
		 *            the availableBalance to set
		 */
		public void setAvailableBalance(double availableBalance) {
			this.availableBalance = availableBalance;
		}

		/**
		 * @return the marketValue
		 */
		public double getMarketValue() {
			return marketValue;
		}

		/**
		 * @param marketValue
		 *            the marketValue to set
		 */
		public void setMarketValue(double marketValue) {
			this.marketValue = marketValue;
		}

		/**
		 * @return the totalAssets
		 */
		public double getTotalAssets() {
			return totalAssets;
		}

		/**
		 * @param totalAssets
		 *            the totalAssets to set
		 */
		public void setTotalAssets(double totalAssets) {
			this.totalAssets = totalAssets;
		}

		/**
		 * @return the todayIncome
		 */
		public double getTodayIncome() {
			return todayIncome;
		}

		/**
		 * @param todayIncome
		 *            the todayIncome to set
		 */
		public void setTodayIncome(double todayIncome) {
			this.todayIncome = todayIncome;
		}

		/**
		 * @return the totalIncome
		 */
		public double getTotalIncome() {
			return totalIncome;
		}

		/**
		 * @param totalIncome
		 *            the totalIncome to set
		 */
		public void setTotalIncome(double totalIncome) {
			this.totalIncome = totalIncome;
		}

		/**
		 * @return the totayYieldrate
		 */
		public float getTotayYieldrate() {
			return totayYieldrate;
		}

		/**
		 * @param totayYieldrate
		 *            the totayYieldrate to set
		 */
		public void setTotayYieldrate(float totayYieldrate) {
			this.totayYieldrate = totayYieldrate;
		}

		/**
		 * @return the totalYieldrate
		 */
		public float getTotalYieldrate() {
			return totalYieldrate;
		}

		/**
		 * @param totalYieldrate
		 *            the totalYieldrate to set
		 */
		public void setTotalYieldrate(float totalYieldrate) {
			this.totalYieldrate = totalYieldrate;
		}

	}

	/**
	 * @return the data
	 */
	public PersonalTradeAccountData getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(PersonalTradeAccountData data) {
		this.data = data;
	}

}
