/*
 * Holds one group entry as plain fields with getters and setters, and is Serializable so the whole
 * entry can be passed on. Two methods compute a value instead of returning a field: getPrice
 * scales the stored value down by 100, and getTermTypeDsc maps a term code to a display label.
 */
package com.quanorio.tougu.module.group.jsonbean;

import java.io.Serializable;

public class GroupItem implements Serializable {
	private int pid;
	private String pname;
	private double curProfit;
	private int flowStatus;
	private int runStatus;
	private int showDate;
	private String startDate;
	private int termType;
	private float yield;
	private float lossLine;
	private float price;//实际拿到的是分，要显示价格，需要除以100
	private boolean canBook;
	private int ptype;
	private float yearAvgProfit;
	
	public float getYearAvgProfit() {
		return yearAvgProfit;
	}
	public void setYearAvgProfit(float yearAvgProfit) {
		this.yearAvgProfit = yearAvgProfit;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public double getCurProfit() {
		return curProfit;
	}
	public void setCurProfit(double curProfit) {
		this.curProfit = curProfit;
	}
	public int getFlowStatus() {
		return flowStatus;
	}
	public void setFlowStatus(int flowStatus) {
		this.flowStatus = flowStatus;
	}
	public int getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
	public int getShowDate() {
		return showDate;
	}
	public void setShowDate(int showDate) {
		this.showDate = showDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public int getTermType() {
		return termType;
	}
	public void setTermType(int termType) {
		this.termType = termType;
	}
	/**
	 * Reads only its argument, not the termType field, so callers must pass the code in. Codes 1
	 * to 5 map to the 7, 30, 60, 90 and 180 day labels; any other value, including 0, gives "--".
	 */
	public String getTermTypeDsc(int termType){
		return termType==1 ? "7天"
				: termType==2 ? "30天"
				: termType==3 ? "60天"
				: termType==4 ? "90天"
				: termType==5 ? "180天"
				: "--";
	}
	public float getYield() {
		return yield;
	}
	public void setYield(float yield) {
		this.yield = yield;
	}
	public float getLossLine() {
		return lossLine;
	}
	public void setLossLine(float lossLine) {
		this.lossLine = lossLine;
	}
	public float getPrice() {
		// For example, a stored 1990 returns 19.9. setPrice stores the raw value as given, so
		// passing getPrice back into setPrice shrinks the price by another factor of 100.
		return price/100f;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public boolean isCanBook() {
		return canBook;
	}
	public void setCanBook(boolean canBook) {
		this.canBook = canBook;
	}
	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
}
