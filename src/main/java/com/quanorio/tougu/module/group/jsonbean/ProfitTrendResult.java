/*
 * Holds a profit trend under a TouguBaseResult. ProfitTrendData pairs a datesList of strings with
 * a valuesList of floats, plus a single mdate string.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class ProfitTrendResult extends TouguBaseResult {
	
	private ProfitTrendData data;

	public ProfitTrendData getData() {
		return data;
	}

	public void setData(ProfitTrendData data) {
		this.data = data;
	}
	
	public static class ProfitTrendData {
		private String mdate;
		private List<String> datesList;
		private List<Float> valuesList;
		
		public String getMdate() {
			return mdate;
		}
		public void setMdate(String mdate) {
			this.mdate = mdate;
		}
		public List<String> getDatesList() {
			// Both list getters store and return an empty ArrayList when none was set, so a trend
			// with no points reads as two empty lists rather than null.
			if(datesList==null){
				datesList = new ArrayList<String>();
			}
			return datesList;
		}
		public void setDatesList(List<String> datesList) {
			this.datesList = datesList;
		}
		public List<Float> getValuesList() {
			if(valuesList==null){
				valuesList = new ArrayList<Float>();
			}
			return valuesList;
		}
		public void setValuesList(List<Float> valuesList) {
			this.valuesList = valuesList;
		}
	}
}
