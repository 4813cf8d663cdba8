/*
 * Holds the parsed group home response: the fields inherited from TouguBaseResult plus one
 * GroupHomeData payload. That payload carries a list of GroupHomeItem sections, a list of
 * IndexItem entries and an image URL string. Each section holds its own AdviserGroupItem entries
 * along with a page number, page count and total count. In the nested classes, the list getters
 * replace a null list with a new empty ArrayList and keep it. Callers can therefore iterate those
 * lists without null checks, although getData itself still returns null when no payload was set.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupHomeResult extends TouguBaseResult {
	
	private GroupHomeData data;

	public GroupHomeData getData() {
		return data;
	}

	public void setData(GroupHomeData data) {
		this.data = data;
	}
	
	/**
	 * Pairs an int pid with a title. It is Serializable so that a GroupHomeData holding these
	 * entries can be serialized as a whole.
	 */
	public static class IndexItem implements Serializable {
		private int pid;
		private String title;
		public int getPid() {
			return pid;
		}
		public void setPid(int pid) {
			this.pid = pid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
	
	public static class GroupHomeItem implements Serializable {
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
		public List<AdviserGroupItem> getModuleList() {
			// On the first read with no list set, this stores a new empty list. Later reads return
			// that same list, so items added to it are kept.
			if(moduleList==null){
				moduleList = new ArrayList<AdviserGroupItem>();
			}
			return moduleList;
		}
		public void setModuleList(List<AdviserGroupItem> moduleList) {
			this.moduleList = moduleList;
		}
		public String getModuleTitile() {
			return moduleTitile;
		}
		public void setModuleTitile(String moduleTitile) {
			this.moduleTitile = moduleTitile;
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
	
	/**
	 * Implements Serializable. Its nested lists hold GroupHomeItem and IndexItem, which are
	 * Serializable as well.
	 */
	public static class GroupHomeData implements Serializable {
		private List<GroupHomeItem> dataList;
		private List<IndexItem> indexDataList;
		private String mastersMatchImgUrl;

		public List<IndexItem> getIndexDataList() {
			// Both GroupHomeData lists use the same lazy empty list, so a home payload without
			// sections or index entries reads as empty rather than null.
			if(indexDataList==null){
				indexDataList = new ArrayList<IndexItem>();
			}
			return indexDataList;
		}
		public void setIndexDataList(List<IndexItem> indexDataList) {
			this.indexDataList = indexDataList;
		}
		public List<GroupHomeItem> getDataList() {
			if(dataList==null){
				dataList = new ArrayList<GroupHomeItem>();
			}
			return dataList;
		}
		public void setDataList(List<GroupHomeItem> dataList) {
			this.dataList = dataList;
		}
		public String getMastersMatchImgUrl() {
			return mastersMatchImgUrl;
		}
		public void setMastersMatchImgUrl(String mastersMatchImgUrl) {
			this.mastersMatchImgUrl = mastersMatchImgUrl;
		}
	}
}
