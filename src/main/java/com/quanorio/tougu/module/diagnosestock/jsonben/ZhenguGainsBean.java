/*
 * Pairs an index code and name with a list of GainsData rows, each giving a stock's gain and the
 * index's gain for one enddate.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

import java.util.List;

/**
 * "indexcode": "000999","indexname": "上证指数"
 */
public class ZhenguGainsBean{
	private String indexcode;
	private String indexname;
	/**
	 * Null until setData runs. setData keeps the caller's list object itself, so later changes to
	 * that list show through getData.
	 */
	private List<GainsData> data;
	
	public String getIndexcode() {
		return indexcode;
	}
	public void setIndexcode(String indexcode) {
		this.indexcode = indexcode;
	}
	public String getIndexname() {
		return indexname;
	}
	public void setIndexname(String indexname) {
		this.indexname = indexname;
	}
	
	public List<GainsData> getData() {
		return data;
	}

	public void setData(List<GainsData> data) {
		this.data = data;
	}
	/**
	 * Static, so rows can be built without an enclosing ZhenguGainsBean instance.
	 */
	public static class GainsData{
		private String enddate;
		private double gains;//股票涨幅,
		private double indexGains;//指数涨幅
		
		public String getEnddate() {
			return enddate;
		}
		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}
		public double getGains() {
			return gains;
		}
		public void setGains(double gains) {
			this.gains = gains;
		}
		public double getIndexGains() {
			return indexGains;
		}
		public void setIndexGains(double indexGains) {
			this.indexGains = indexGains;
		}
	}

	/**
	 * Leaves the data list out.
	 */
	@Override
	public String toString() {
		return "ZhenguGainsBean [indexcode=" + indexcode + ", indexname="
				+ indexname + "]";
	}
}
