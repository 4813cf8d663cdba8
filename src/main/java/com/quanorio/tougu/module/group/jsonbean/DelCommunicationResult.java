/*
 * Carries the delete answer inside the base result. The screen can find the removed item by id,
 * tell a comment from a reply by comparing id with replyRootId, and show message in its place.
 * Nothing defaults, so data may be null.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * Answer to deleting a comment or reply: which one (a comment has id equal to replyRootId) and the
 * text the service puts in its place.
 */
public class DelCommunicationResult extends TouguBaseResult {

	private DelCommunicationData data;

	public DelCommunicationData getData() {
		return data;
	}

	public static class DelCommunicationData {
		private String id;
		private String replyRootId;
		private String message;

		public String getId() {
			return id;
		}

		public String getReplyRootId() {
			return replyRootId;
		}

		public String getMessage() {
			return message;
		}
	}
}
