/*
 * Wraps one page of comments; currentPage and totalPage together tell whether a later page exists.
 * Neither data nor its list has an empty fallback, so both may be null.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * One page of a portfolio's discussion (Urls.GROUP_COMMUNICATION), newest first.
 */
public class GroupCommunicationResult extends TouguBaseResult {

	private GroupCommunicationData data;

	public GroupCommunicationData getData() {
		return data;
	}

	public static class GroupCommunicationData {
		private int currentPage;
		private int totalPage;
		private List<GroupCommunicationItem> data;

		public int getCurrentPage() {
			return currentPage;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public List<GroupCommunicationItem> getData() {
			return data;
		}
	}
}
