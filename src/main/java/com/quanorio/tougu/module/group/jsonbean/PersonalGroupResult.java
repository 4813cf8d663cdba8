/*
 * Holds one page of groups with three float statistics under a TouguBaseResult. PersonalGroupData
 * carries the paging counters, the AdviserGroupItem entries in moduleList, and stockSucRate,
 * winRate and yearAvgProfit. getData returns null when no payload was set.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class PersonalGroupResult extends TouguBaseResult {
	
	private PersonalGroupData data;

	public PersonalGroupData getData() {
		return data;
	}

	public void setData(PersonalGroupData data) {
		this.data = data;
	}
	
	public static class PersonalGroupData {
		private int totalCount;
		private int pages;
		private int currentPageNo;
		private List<AdviserGroupItem> moduleList;
		/**
		 * These primitive float fields read 0 until they are set, so a value that was never set
		 * cannot be told apart from a real zero.
		 */
		private float stockSucRate;
		private float winRate;
		private float yearAvgProfit;
		
		public List<AdviserGroupItem> getModuleList() {
			// A null list is replaced by a stored empty ArrayList before it is returned.
			if(moduleList==null){
				moduleList = new ArrayList<AdviserGroupItem>();
			}
			return moduleList;
		}
		public void setModuleList(List<AdviserGroupItem> moduleList) {
			this.moduleList = moduleList;
		}
		public float getStockSucRate() {
			return stockSucRate;
		}
		public void setStockSucRate(float stockSucRate) {
			this.stockSucRate = stockSucRate;
		}
		public float getWinRate() {
			return winRate;
		}
		public void setWinRate(float winRate) {
			this.winRate = winRate;
		}
		public float getYearAvgProfit() {
			return yearAvgProfit;
		}
		public void setYearAvgProfit(float yearAvgProfit) {
			this.yearAvgProfit = yearAvgProfit;
		}
		public int getCurrentPageNo() {
			return currentPageNo;
		}
		public void setCurrentPageNo(int currentPageNo) {
			this.currentPageNo = currentPageNo;
		}
		public int getPages() {
			return pages;
		}
		public void setPages(int pages) {
			this.pages = pages;
		}
		public int getTotalCount() {
			return totalCount;
		}
		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}
	} 
}
