/*
 * Holds a list result made of the inherited base result fields plus a data object whose list of
 * items starts empty, so a fresh result reads getData().getList() as an empty list rather than
 * null.
 */
package com.quanorio.tougu.net.result.mastergame;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterGameListResult extends TouguBaseResult {
	private MasterGameList data = new MasterGameList();

	public MasterGameList getData() {
		return data;
	}

	public void setData(MasterGameList data) {
		this.data = data;
	}

	public static class MasterGameList {
		private List<MasterGameListItem> list = new ArrayList<MasterGameListItem>();

		public List<MasterGameListItem> getList() {
			return list;
		}

		public void setList(List<MasterGameListItem> list) {
			this.list = list;
		}
	}

	public static class MasterGameListItem implements Serializable {
	}
}
