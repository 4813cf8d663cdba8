/*
 * Holds one page of transfer records under a TouguBaseResult. TransferPositionData pairs the
 * page's TransferPositionItem entries in tlist with the current page, page count and total count.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

public class TransferPositionResult extends TouguBaseResult {
	
	private TransferPositionData data;

	public TransferPositionData getData() {
		return data;
	}

	public void setData(TransferPositionData data) {
		this.data = data;
	}
	
	public static class TransferPositionData {
		private List<TransferPositionItem> tlist;
		private int currentPageNo;
		private int pages;
		private int totalCount;
		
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
		public List<TransferPositionItem> getTlist() {
			// A null tlist is replaced by a stored empty ArrayList, so an empty page yields zero
			// items instead of null.
			if(tlist==null){
				tlist = new ArrayList<TransferPositionItem>();
			}
			return tlist;
		}
		public void setTlist(List<TransferPositionItem> tlist) {
			this.tlist = tlist;
		}
	}
}
