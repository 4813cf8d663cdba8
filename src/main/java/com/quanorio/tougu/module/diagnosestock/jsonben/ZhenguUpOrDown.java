/*
 * Describes a stock's current or interval price movement in one mutable bean. The constructor
 * fixes stockCode and stockName, and every other field, from prices and moving averages to cycle
 * counts and limits, is filled through setters. The fields fall into the two groups the comments
 * mark, but nothing in the class ties one group to the other or checks either group.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * 股票当前或区间涨跌幅和周期
 *
 */
public class ZhenguUpOrDown {
	// 00相关字段
	private String stockId;
	/**
	 * Set by the constructor, whereas stockId starts null and comes only from setStockId.
	 */
	private String stockCode;
	private String stockName;
	/**
	 * nowPrice and fnowPrice are separate fields with no link between them in this class, and each
	 * setter writes only its own field.
	 */
	private double nowPrice;
	private double fnowPrice;
	private double fiveAvgPrice;
	private double tenAvgPrice;
	/**
	 * A String, so its date-time format is whatever the caller supplies.
	 */
	private String hqDateTime;
	private double maxClosePrice;
	private double minClosePrice;
	/**
	 * The int fields status, upOrDownStatus, upOrDownCycle, upOrDownCyclePeriod and
	 * upOrDownCycleNums default to 0, so an unset value cannot be told apart from a real 0.
	 */
	private int status;

	// 01相关字段
	private double beforeFnowPrice;
	/**
	 * Its accessors are named getbFiveAvgPrice and setbFiveAvgPrice, with a lower-case b after get
	 * and set, and bTenAvgPrice follows the same pattern.
	 */
	private double bFiveAvgPrice;
	private double bTenAvgPrice;
	private int upOrDownCyclePeriod;
	private int upOrDownStatus;
	private int upOrDownCycle;
	private int upOrDownCycleNums;
	/**
	 * This field and the two averages below it are doubles that read 0.0 until set, like every
	 * other numeric field here.
	 */
	private double upOrDownPeriodLimit;
	private double avgUpOrDownCycle;
	private double avgUpOrDownLimit;

	/**
	 * This is the only constructor, so a no-arg instance cannot be created; both arguments are
	 * stored as given, null included.
	 */
	public ZhenguUpOrDown(String stockCode, String stockName) {
		super();
		this.stockCode = stockCode;
		this.stockName = stockName;
	}

	public double getBeforeFnowPrice() {
		return beforeFnowPrice;
	}

	public void setBeforeFnowPrice(double beforeFnowPrice) {
		this.beforeFnowPrice = beforeFnowPrice;
	}

	public double getbFiveAvgPrice() {
		return bFiveAvgPrice;
	}

	public void setbFiveAvgPrice(double bFiveAvgPrice) {
		this.bFiveAvgPrice = bFiveAvgPrice;
	}

	public double getbTenAvgPrice() {
		return bTenAvgPrice;
	}

	public void setbTenAvgPrice(double bTenAvgPrice) {
		this.bTenAvgPrice = bTenAvgPrice;
	}

	public int getUpOrDownCyclePeriod() {
		return upOrDownCyclePeriod;
	}

	public void setUpOrDownCyclePeriod(int upOrDownCyclePeriod) {
		this.upOrDownCyclePeriod = upOrDownCyclePeriod;
	}

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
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

	public double getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(double nowPrice) {
		this.nowPrice = nowPrice;
	}

	public double getFnowPrice() {
		return fnowPrice;
	}

	public void setFnowPrice(double fnowPrice) {
		this.fnowPrice = fnowPrice;
	}

	public double getFiveAvgPrice() {
		return fiveAvgPrice;
	}

	public void setFiveAvgPrice(double fiveAvgPrice) {
		this.fiveAvgPrice = fiveAvgPrice;
	}

	public double getTenAvgPrice() {
		return tenAvgPrice;
	}

	public void setTenAvgPrice(double tenAvgPrice) {
		this.tenAvgPrice = tenAvgPrice;
	}

	public String getHqDateTime() {
		return hqDateTime;
	}

	public void setHqDateTime(String hqDateTime) {
		this.hqDateTime = hqDateTime;
	}

	public double getMaxClosePrice() {
		return maxClosePrice;
	}

	public void setMaxClosePrice(double maxClosePrice) {
		this.maxClosePrice = maxClosePrice;
	}

	public double getMinClosePrice() {
		return minClosePrice;
	}

	public void setMinClosePrice(double minClosePrice) {
		this.minClosePrice = minClosePrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUpOrDownStatus() {
		return upOrDownStatus;
	}

	public void setUpOrDownStatus(int upOrDownStatus) {
		this.upOrDownStatus = upOrDownStatus;
	}

	public int getUpOrDownCycle() {
		return upOrDownCycle;
	}

	public void setUpOrDownCycle(int upOrDownCycle) {
		this.upOrDownCycle = upOrDownCycle;
	}

	public int getUpOrDownCycleNums() {
		return upOrDownCycleNums;
	}

	public void setUpOrDownCycleNums(int upOrDownCycleNums) {
		this.upOrDownCycleNums = upOrDownCycleNums;
	}
	
	public double getUpOrDownPeriodLimit() {
		return upOrDownPeriodLimit;
	}

	public void setUpOrDownPeriodLimit(double upOrDownPeriodLimit) {
		this.upOrDownPeriodLimit = upOrDownPeriodLimit;
	}

	public double getAvgUpOrDownCycle() {
		return avgUpOrDownCycle;
	}

	public void setAvgUpOrDownCycle(double avgUpOrDownCycle) {
		this.avgUpOrDownCycle = avgUpOrDownCycle;
	}

	public double getAvgUpOrDownLimit() {
		return avgUpOrDownLimit;
	}

	public void setAvgUpOrDownLimit(double avgUpOrDownLimit) {
		this.avgUpOrDownLimit = avgUpOrDownLimit;
	}

	/**
	 * Shows only stockCode and stockName, none of the prices or cycle figures.
	 */
	@Override
	public String toString() {
		return "ZhenguUpOrDown [stockCode=" + stockCode + ", stockName="
				+ stockName + "]";
	}
}
