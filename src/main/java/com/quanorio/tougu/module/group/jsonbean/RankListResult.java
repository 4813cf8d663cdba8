/*
 * Holds one page of a single ranking section under a TouguBaseResult. RankListData carries the
 * module id and title, the page's AdviserGroupItem entries, and the current page, page count and
 * total count. Its fields match GroupListResult.GroupListData, but the two types are unrelated, so
 * one cannot be passed where the other is expected.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class RankListResult extends TouguBaseResult {
	
	private RankListData data;

	public RankListData getData() {
		return data;
	}

	public void setData(RankListData data) {
		this.data = data;
	}
	
	public static class RankListData {
		private int moduleId;
		private String moduleTitile;
		private List<AdviserGroupItem> moduleList;
		private int currentPageNo;
		private int pages;
		private int totalCount;

		public int getModuleId() {
			return moduleId;
		}
		public void setModuleId(int moduleId) {
			this.moduleId = moduleId;
		}
		public String getModuleTitile() {
			return moduleTitile;
		}
		public void setModuleTitile(String moduleTitile) {
			this.moduleTitile = moduleTitile;
		}
		public List<AdviserGroupItem> getModuleList() {
			// Stores a new empty list when none was set, so repeated calls return the same
			// instance.
			if(moduleList==null){
				moduleList = new ArrayList<AdviserGroupItem>();
			}
			return moduleList;
		}
		public void setModuleList(List<AdviserGroupItem> moduleList) {
			this.moduleList = moduleList;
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
