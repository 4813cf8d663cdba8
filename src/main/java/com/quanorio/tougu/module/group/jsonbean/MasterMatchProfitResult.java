/*
 * Gives the total and weekly rankings the same shape FavoriteGroupResult has: a list of
 * AdviserGroupItem with currentPageNo and pages, but with the list field named list instead of
 * moduleList.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The masters-match portfolios ranked by profit (ProfitTotalFragment / ProfitWeekFragment), one page at a time.
 */
public class MasterMatchProfitResult extends TouguBaseResult {

	private MasterMatchProfitData data;

	public MasterMatchProfitData getData() {
		return data;
	}

	public void setData(MasterMatchProfitData data) {
		this.data = data;
	}

	public static class MasterMatchProfitData {
		private List<AdviserGroupItem> list;
		private int currentPageNo;
		private int pages;

		/** Never null: an absent list reads as empty. */
		public List<AdviserGroupItem> getList() {
			// The created list is kept in the field, so repeated reads return the same list.
			if (list == null) {
				list = new ArrayList<AdviserGroupItem>();
			}
			return list;
		}

		public int getCurrentPageNo() {
			return currentPageNo;
		}

		public int getPages() {
			return pages;
		}
	}
}
