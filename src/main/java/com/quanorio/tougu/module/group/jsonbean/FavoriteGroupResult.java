/*
 * Wraps one page of followed portfolios. currentPageNo is the page returned and pages the number
 * of pages; both read 0 when the answer lacks them, and together they tell whether a later page
 * remains.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolios the user follows (Urls of FavoriteGroupListFragment), one page at a time.
 */
public class FavoriteGroupResult extends TouguBaseResult {

	private FavoriteGroupData data;

	public FavoriteGroupData getData() {
		return data;
	}

	public void setData(FavoriteGroupData data) {
		this.data = data;
	}

	public static class FavoriteGroupData {
		private List<AdviserGroupItem> moduleList;
		private int currentPageNo;
		private int pages;

		/** Never null: an absent list reads as empty. */
		public List<AdviserGroupItem> getModuleList() {
			// The new list is kept in the field, so anything a caller adds to it stays with this
			// bean.
			if (moduleList == null) {
				moduleList = new ArrayList<AdviserGroupItem>();
			}
			return moduleList;
		}

		public int getCurrentPageNo() {
			return currentPageNo;
		}

		public int getPages() {
			return pages;
		}
	}
}
