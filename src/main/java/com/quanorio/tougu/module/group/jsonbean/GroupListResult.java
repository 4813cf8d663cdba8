/*
 * Holds one page of a group list on top of the fields inherited from TouguBaseResult. The
 * GroupListData payload carries a module id and title, the AdviserGroupItem entries, and the page
 * number, page count and total count. getData returns null when no payload was set.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class GroupListResult extends TouguBaseResult {
	
	private GroupListData data;

	public GroupListData getData() {
		return data;
	}

	public void setData(GroupListData data) {
		this.data = data;
	}
	
	public static class GroupListData {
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
		/**
		 * An absent list is replaced by a new empty ArrayList, which stays stored, so callers can
		 * loop over it or add to it without a null check.
		 */
		public List<AdviserGroupItem> getModuleList() {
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
