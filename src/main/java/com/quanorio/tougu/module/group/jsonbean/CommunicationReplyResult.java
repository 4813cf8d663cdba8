/*
 * Wraps one page of replies in the base result. Both data and its inner list stay null unless the
 * answer fills them, because no getter here falls back to an empty list.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * One page of the replies under one comment of a portfolio's discussion.
 */
public class CommunicationReplyResult extends TouguBaseResult {

	private CommunicationReplyData data;

	public CommunicationReplyData getData() {
		return data;
	}

	public static class CommunicationReplyData {
		private int currentPage;
		private List<CommunicationReplyItem> data;

		public int getCurrentPage() {
			return currentPage;
		}

		public List<CommunicationReplyItem> getData() {
			return data;
		}
	}
}
