/*
 * Holds the positions as a bare list of PostionItem, with no paging and no empty fallback, so data
 * may be null when the answer carries none.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * The positions of one portfolio (Urls.POSITION / POSITION_390), all in one answer.
 */
public class PositionResult extends TouguBaseResult {

	private List<PostionItem> data;

	public List<PostionItem> getData() {
		return data;
	}

	public void setData(List<PostionItem> data) {
		this.data = data;
	}
}
