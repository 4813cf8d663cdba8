/*
 * Carries four turnover averages. All four are required by the only constructor and can be
 * replaced later through setters.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * "todayAvg": 1.76,"dayAvg": 1.77,"weekAvg": 1.76,"monthAvg": 1.72
 */
public class ZhenguTurnOverBean {
	/**
	 * A primitive double, so it cannot be null, and the constructor always sets it.
	 */
	private double todayAvg;
	private double dayAvg;
	private double weekAvg;
	private double monthAvg;

	/**
	 * The argument order is today, day, week, month; since all four are doubles, swapping two of
	 * them still compiles without error.
	 */
	public ZhenguTurnOverBean(double todayAvg,double dayAvg,double weekAvg,double monthAvg) {
		this.todayAvg = todayAvg;
		this.dayAvg = dayAvg;
		this.weekAvg = weekAvg;
		this.monthAvg = monthAvg;
	}
	
	public double getDayAvg() {
		return dayAvg;
	}
	public void setDayAvg(double dayAvg) {
		this.dayAvg = dayAvg;
	}
	public double getWeekAvg() {
		return weekAvg;
	}
	public void setWeekAvg(double weekAvg) {
		this.weekAvg = weekAvg;
	}
	public double getMonthAvg() {
		return monthAvg;
	}
	public void setMonthAvg(double monthAvg) {
		this.monthAvg = monthAvg;
	}
	public double getTodayAvg() {
		return todayAvg;
	}
	public void setTodayAvg(double todayAvg) {
		this.todayAvg = todayAvg;
	}
	
	/**
	 * Prints dayAvg, weekAvg and monthAvg but not todayAvg.
	 */
	@Override
	public String toString() {
		return "ZhenguTurnOverBean [dayAvg=" + dayAvg
				+ ", weekAvg=" + weekAvg + ", monthAvg="
				+ monthAvg + "]";
	}
}
