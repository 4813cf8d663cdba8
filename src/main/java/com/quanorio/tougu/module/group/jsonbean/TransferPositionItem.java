/*
 * Holds one position transfer record as plain fields with getters and setters. It covers the
 * stock's identity, the position moved from and to, the trade time, prices and amounts, and the
 * user and match the record belongs to. Only canShow starts with a non-default value; every other
 * field keeps Java's default until set. Several money-like values are strings, while
 * commissionPrice is a double and curProfit a float, so arithmetic across them needs parsing
 * first.
 */
package com.quanorio.tougu.module.group.jsonbean;

public class TransferPositionItem {
	private int id;
	private String stockName;
	private String stockCode;
	private String stockType;
	private String marketType;
	/**
	 * fromPosition and toPosition are stored exactly as given, and no range is applied to them
	 * here.
	 */
	private float fromPosition;
	private float toPosition;
	/**
	 * concludeTime is a long, and this class does not fix its unit or epoch.
	 */
	private long concludeTime;
	private double commissionPrice;
	private String concludePrice;
	private String commissionAmount;
	private String totalMoney;
	private int commissionType;
	private int matchId;
	private String linkUrl;
	private String userName;
	private long wUserId;
	private float curProfit;
	private String  headPic;
	/**
	 * Starts as true, so a record whose setter is never called reads as visible. A deserializer
	 * that builds the object through its constructor keeps this default when the field is absent.
	 */
	private boolean canShow=true;

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public float getCurProfit() {
		return curProfit;
	}

	public void setCurProfit(float curProfit) {
		this.curProfit = curProfit;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The accessor names keep the lower-case w of the field, as getwUserId rather than getWUserId,
	 * so callers must use that spelling.
	 */
	public long getwUserId() {
		return wUserId;
	}

	public void setwUserId(long wUserId) {
		this.wUserId = wUserId;
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public String getLinkUrl(){
		return this.linkUrl;
	}
	
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getConcludePrice() {
		return concludePrice;
	}

	public void setConcludePrice(String concludePrice) {
		this.concludePrice = concludePrice;
	}

	public String getCommissionAmount() {
		return commissionAmount;
	}

	public void setCommissionAmount(String commissionAmount) {
		this.commissionAmount = commissionAmount;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getCommissionPrice() {
		return commissionPrice;
	}

	public void setCommissionPrice(double commissionPrice) {
		this.commissionPrice = commissionPrice;
	}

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

	public float getFromPosition() {
		return fromPosition;
	}

	public void setFromPosition(float fromPosition) {
		this.fromPosition = fromPosition;
	}

	public float getToPosition() {
		return toPosition;
	}

	public void setToPosition(float toPosition) {
		this.toPosition = toPosition;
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

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public boolean isCanShow() {
		return canShow;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}
}
