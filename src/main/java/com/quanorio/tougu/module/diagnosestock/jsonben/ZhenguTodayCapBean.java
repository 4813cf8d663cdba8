/*
 * Holds a day's fund-flow data as a list of TodayData rows, each with in and out amounts for all,
 * main, mid and small money at one time, plus a SummaryData of four strings. The outer bean only
 * stores references and neither copies nor validates the list or the summary.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

import java.util.List;

/**
 * "MoneyIn": 2.41,"MoneyOut": 0.94,"MainMoneyIn": 0.44,"MainMoneyOut": 0.19,"MidMoneyIn": 0.34,"MidMoneyOut":
 * 0.19,"SmallMoneyIn": 1.63,"SmallMoneyOut": 0.57,"Time": "09:31:00"
 */
public class ZhenguTodayCapBean {
	private List<TodayData> Data;
	/**
	 * Reached only through getSunmmary and setSunmmary, and both pass the same object reference in
	 * and out.
	 */
	private SummaryData Summary;

	public SummaryData getSunmmary() {
		return Summary;
	}

	public void setSunmmary(SummaryData sunmmary) {
		Summary = sunmmary;
	}

	public List<TodayData> getData() {
		return Data;
	}

	/**
	 * Stores the caller's list itself, null included, so getData returns that same object.
	 */
	public void setData(List<TodayData> data) {
		Data = data;
	}

	/**
	 * Static, so rows are created on their own; the eight doubles default to 0.0 and time to null
	 * until set.
	 */
	public static class TodayData {
		private double moneyIn;
		private double moneyOut;
		private double mainMoneyIn;
		private double mainMoneyOut;
		private double midMoneyIn;
		private double midMoneyOut;
		private double smallMoneyIn;
		private double smallMoneyOut;
		/**
		 * Kept as text, so nothing here parses or orders the times of rows.
		 */
		private String time;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public double getMoneyIn() {
			return moneyIn;
		}

		public void setMoneyIn(double moneyIn) {
			this.moneyIn = moneyIn;
		}

		public double getMoneyOut() {
			return moneyOut;
		}

		public void setMoneyOut(double moneyOut) {
			this.moneyOut = moneyOut;
		}

		public double getMainMoneyIn() {
			return mainMoneyIn;
		}

		public void setMainMoneyIn(double mainMoneyIn) {
			this.mainMoneyIn = mainMoneyIn;
		}

		public double getMainMoneyOut() {
			return mainMoneyOut;
		}

		public void setMainMoneyOut(double mainMoneyOut) {
			this.mainMoneyOut = mainMoneyOut;
		}

		public double getMidMoneyIn() {
			return midMoneyIn;
		}

		public void setMidMoneyIn(double midMoneyIn) {
			this.midMoneyIn = midMoneyIn;
		}

		public double getMidMoneyOut() {
			return midMoneyOut;
		}

		public void setMidMoneyOut(double midMoneyOut) {
			this.midMoneyOut = midMoneyOut;
		}

		public double getSmallMoneyOut() {
			return smallMoneyOut;
		}

		public void setSmallMoneyOut(double smallMoneyOut) {
			this.smallMoneyOut = smallMoneyOut;
		}

		public double getSmallMoneyIn() {
			return smallMoneyIn;
		}

		public void setSmallMoneyIn(double smallMoneyIn) {
			this.smallMoneyIn = smallMoneyIn;
		}
	}

	/**
	 * Static nested type holding four Strings, each null until its setter runs, with no other
	 * logic attached.
	 */
	public static class SummaryData {
		private String A1;
		private String A2;
		private String A3;
		private String A4;

		public String getA1() {
			return A1;
		}

		public void setA1(String a1) {
			A1 = a1;
		}

		public String getA2() {
			return A2;
		}

		public void setA2(String a2) {
			A2 = a2;
		}

		public String getA3() {
			return A3;
		}

		public void setA3(String a3) {
			A3 = a3;
		}

		public String getA4() {
			return A4;
		}

		public void setA4(String a4) {
			A4 = a4;
		}
	}
}
