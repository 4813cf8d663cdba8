/*
 * Holds one page of groups under a TouguBaseResult. MyGroupsData pairs the paging counters
 * (current page, page count and total count) with that page's AdviserGroupItem entries in plist.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsResult extends TouguBaseResult {
	
	private MyGroupsData data;

	public MyGroupsData getData() {
		return data;
	}

	public void setData(MyGroupsData data) {
		this.data = data;
	}
	
	public static class MyGroupsData {
		private int currentPageNo;
		private int pages;
		private int totalCount;
		private List<AdviserGroupItem> plist;
		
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
		public List<AdviserGroupItem> getPlist() {
			// Creates and keeps an empty list when plist was never set, so an empty page reads as
			// zero items rather than null.
			if(plist==null){
				plist = new ArrayList<AdviserGroupItem>();
			}
			return plist;
		}
		public void setPlist(List<AdviserGroupItem> plist) {
			this.plist = plist;
		}
	} 
}
