/*
 * Holds two parallel groups, hs and ss, each an ItemInfo list paired with its own int total, plus
 * lhbDate as text. The totals are stored separately and never computed from the lists here, so
 * hs_total can read 50 while hs holds only 10 items.
 */
package com.quanorio.tougu.net.result.info;

import java.util.ArrayList;
import java.util.List;

public class JXFragmentLHBResult {

	private int hs_total;
	private String lhbDate;
	/**
	 * Both lists start empty, so a fresh instance iterates cleanly while the totals read 0.
	 */
	private List<ItemInfo> hs = new ArrayList<ItemInfo>();
	private int ss_total;
	private List<ItemInfo> ss = new ArrayList<ItemInfo>();

	public int getHs_total() {
		return hs_total;
	}

	public void setHs_total(int hs_total) {
		this.hs_total = hs_total;
	}

	public String getLhbDate() {
		return lhbDate;
	}

	public void setLhbDate(String lhbDate) {
		this.lhbDate = lhbDate;
	}

	public List<ItemInfo> getHs() {
		return hs;
	}

	public void setHs(List<ItemInfo> hs) {
		this.hs = hs;
	}

	public int getSs_total() {
		return ss_total;
	}

	public void setSs_total(int ss_total) {
		this.ss_total = ss_total;
	}

	public List<ItemInfo> getSs() {
		return ss;
	}

	public void setSs(List<ItemInfo> ss) {
		this.ss = ss;
	}

	/**
	 * Every field is a String, neTvalue and chagPct included, so any arithmetic on them needs
	 * parsing and a null check first.
	 */
	public static class ItemInfo {
		private String stockCode;
		private String exchange;
		private String stockName;
		private String infoClsName;
		/**
		 * Spelled neTvalue; getNeTvalue and setNeTvalue keep that casing.
		 */
		private String neTvalue;
		private String chagPct;

		public String getChagPct() {
			return chagPct;
		}

		public void setChagPct(String chagPct) {
			this.chagPct = chagPct;
		}

		public String getExchange() {
			return exchange;
		}

		public void setExchange(String exchange) {
			this.exchange = exchange;
		}

		public String getInfoClsName() {
			return infoClsName;
		}

		public void setInfoClsName(String infoClsName) {
			this.infoClsName = infoClsName;
		}

		public String getNeTvalue() {
			return neTvalue;
		}

		public void setNeTvalue(String neTvalue) {
			this.neTvalue = neTvalue;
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
	}
}
