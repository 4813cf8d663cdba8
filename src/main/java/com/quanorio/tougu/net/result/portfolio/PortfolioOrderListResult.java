/*
 * Models a list of portfolio commission orders: data wraps a PortfolioOrderList whose list holds
 * PortfolioOrder entries. Each order keeps its price, type, amount, time, status, ids and stock
 * details in fields set one by one. No field is derived from another.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: PortfolioOrderListResult 
 * @Description: PortfolioOrderListResult
 */
public class PortfolioOrderListResult extends TouguBaseResult {
	
	/**
	 * Pre-built with an empty list, so a fresh result returns a non-null, empty list from
	 * getData().getList().
	 */
	private PortfolioOrderList data = new PortfolioOrderList();
	
	public PortfolioOrderList getData() {
		return data;
	}

	public void setData(PortfolioOrderList data) {
		this.data = data;
	}
	
	public static class PortfolioOrderList {
		
		private List<PortfolioOrder> list = new ArrayList<PortfolioOrder>();
		
		public List<PortfolioOrder> getList() {
			return list;
		}
		public void setList(List<PortfolioOrder> list) {
			this.list = list;
		}		
	}

	/**
	 *
	 * @ClassName: PortfolioOrder 
	 * @Description: 组合委托订单
	 */
	public static class PortfolioOrder {
		
		/**
		 * Because of the -1 default, an order built without calling setCommissionPrice already
		 * reads as the market-price marker described in the comment.
		 */
		private double commissionPrice = -1;  //price == -1表示为市价的价格
		private int commissionType; //1: 买入 2: 卖出 （也适用于撤单类型）
		private int commissionAmount;  //数量
		private long commissionTime;  //委托时间（毫秒）
		/**
		 * Starts at -1, so status reads -1 until set, while commissionType has no initializer and
		 * reads 0 until set.
		 */
		private int commissionStatus = -1;  //状态码
		private long pid; //组合Id
		/**
		 * A long, as in PortfolioTradeCommissionResult, whereas PortfolioConcludeItem keeps
		 * commissionId as a String.
		 */
		private long commissionId; //委托Id
		/**
		 * A String, so the market-order marker in the comment arrives as the text "128" and must
		 * be compared with equals rather than ==.
		 */
		private String stockType;  //委托类型（市价 = 128 )
		private String stockName;  //股票名称
		private String stockCode;  //股票代码
		private String market;  //市场
		public long getPid() {
			return pid;
		}
		public void setPid(long pid) {
			this.pid = pid;
		}
		public long getCommissionId() {
			return commissionId;
		}
		public void setCommissionId(long commissionId) {
			this.commissionId = commissionId;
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
		public String getStockCode() {
			return stockCode;
		}
		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}
		public int getCommissionAmount() {
			return commissionAmount;
		}
		public void setCommissionAmount(int commissionAmount) {
			this.commissionAmount = commissionAmount;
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
		public long getCommissionTime() {
			return commissionTime;
		}
		public void setCommissionTime(long commissionTime) {
			this.commissionTime = commissionTime;
		}
		public int getCommissionStatus() {
			return commissionStatus;
		}
		public void setCommissionStatus(int commissionStatus) {
			this.commissionStatus = commissionStatus;
		}
		public String getMarket() {
			return market;
		}
		public void setMarket(String market) {
			this.market = market;
		}
		
		
		
		
	}

}
