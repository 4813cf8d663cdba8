/*
 * Holds one reply as the discussion service sends it: the ids tie it to its thread and to what it
 * answers, the two names are shown as sender and receiver, and two flags decide whether the delete
 * and reply actions appear. Only the content and the two flags have setters, so the screen can
 * change those in place while the ids and names stay as parsed.
 */
package com.quanorio.tougu.module.group.jsonbean;

/**
 * One reply under a portfolio comment: who wrote it to whom, in which thread (replyRootId: the
 * comment it hangs under), and whether the user may delete it or answer it. commentType 1 is a
 * reply to the comment itself, others a reply to a reply.
 */
public class CommunicationReplyItem {
	private String id;
	private String replyRootId;
	private String replyToId;
	private String senderId;
	private String senderName;
	private String receiverName;
	private int commentType;
	private String content;
	private boolean canDelete;
	private boolean showReplyButton;

	public String getId() {
		return id;
	}

	public String getReplyRootId() {
		return replyRootId;
	}

	public String getReplyToId() {
		return replyToId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isShowReplyButton() {
		return showReplyButton;
	}

	public void setShowReplyButton(boolean showReplyButton) {
		this.showReplyButton = showReplyButton;
	}
}
