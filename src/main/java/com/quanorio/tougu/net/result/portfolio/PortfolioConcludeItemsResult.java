/*
 * Models a paged list of trade fills for one user: data wraps a PortfolioConcludeItemList carrying
 * recordnum, userId and a list of PortfolioConcludeItem rows. Besides the fill fields, each row
 * also carries extra flags and text (asTitle, tradeLogContent, showBottom, canInput) in the same
 * object. Everything is plain storage; values change only through the setters.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class PortfolioConcludeItemsResult extends TouguBaseResult {
	
	/**
	 * Pre-built, so on a fresh result getData().getList() yields an empty list and getUserId()
	 * yields null rather than throwing.
	 */
	private PortfolioConcludeItemList data = new PortfolioConcludeItemList();
	
	public PortfolioConcludeItemList getData() {
		return data;
	}

	public void setData(PortfolioConcludeItemList data) {
		this.data = data;
	}
	
	public static class PortfolioConcludeItemList {
		private int recordnum; //列表请求支持分页，该字段决定是否还请求下一页。
		/**
		 * Empty ArrayList by default. setList swaps the reference, so a list a caller obtained
		 * earlier from getList() does not change after a later setList.
		 */
		private List<PortfolioConcludeItem> list = new ArrayList<PortfolioConcludeItem>();
		private String userId;
		public List<PortfolioConcludeItem> getList() {
			return list;
		}
		public void setList(List<PortfolioConcludeItem> list) {
			this.list = list;
		}
		public int getRecordnum() {
			return recordnum;
		}
		public void setRecordnum(int recordnum) {
			this.recordnum = recordnum;
		}
        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }

	}
	
	/**
	 * @ClassName: PortfolioConcludeItem
	 * @Description: 对应成交记录实体类
	 *
	 */
	public static class PortfolioConcludeItem {
		private String commissionId;
		/**
		 * An int here, whereas LastTrading in PortfolioCollectionItemsResult keeps commissionType
		 * as a String.
		 */
		private int commissionType;
		private int concludeAmount;
		private String concludeId;
		private double concludePrice;
		private long concludeTime;
		/**
		 * Kept as a String while concludePrice is a double, so any percentage arithmetic needs
		 * parsing first.
		 */
		private String positionPercent;
		private String stockCode;
		private String stockName;
		
		/**
		 * asTitle and tradeLogContent hold values beyond the fill record; with no setter call they
		 * stay false and null.
		 */
		private boolean asTitle;
		
		private String tradeLogContent;
		
		public String getCommissionId() {
			return commissionId;
		}

		public void setCommissionId(String commissionId) {
			this.commissionId = commissionId;
		}

		public int getCommissionType() {
			return commissionType;
		}

		public void setCommissionType(int commissionType) {
			this.commissionType = commissionType;
		}

		public int getConcludeAmount() {
			return concludeAmount;
		}

		public void setConcludeAmount(int concludeAmount) {
			this.concludeAmount = concludeAmount;
		}

		public String getConcludeId() {
			return concludeId;
		}

		public void setConcludeId(String concludeId) {
			this.concludeId = concludeId;
		}

		public double getConcludePrice() {
			return concludePrice;
		}

		public void setConcludePrice(double concludePrice) {
			this.concludePrice = concludePrice;
		}

		public long getConcludeTime() {
			return concludeTime;
		}

		public void setConcludeTime(long concludeTime) {
			this.concludeTime = concludeTime;
		}

		public String getPositionPercent() {
			return positionPercent;
		}

		public void setPositionPercent(String positionPercent) {
			this.positionPercent = positionPercent;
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
		

		
		

		public boolean isAsTitle() {
			return asTitle;
		}

		public void setAsTitle(boolean asTitle) {
			this.asTitle = asTitle;
		}

		public String getTradeLogContent() {
			return tradeLogContent;
		}

		public void setTradeLogContent(String tradeLogContent) {
			this.tradeLogContent = tradeLogContent;
		}
		
		

		public boolean isShowBottom() {
			return showBottom;
		}

		public void setShowBottom(boolean showBottom) {
			this.showBottom = showBottom;
		}

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public boolean isCanInput() {
            return canInput;
        }

        public void setCanInput(boolean canInput) {
            this.canInput = canInput;
        }

		/**
		 * Declared after the accessors, which makes no difference in Java; these three fields
		 * behave like the ones at the top of the class.
		 */
		private String market;
        /**
         * transient excludes showBottom from Java serialization, so after a Java serialization
         * round trip it reads false while market and canInput keep their values.
         */
        private transient boolean showBottom;
		private boolean canInput;
	}
	
	


}
