/*
 * Holds a comment as parsed, plus two fields the screen writes afterwards. Content, canDelete and
 * replyCount have setters, so a delete or a new reply can update the row in place, while the ids,
 * sender details and time stay as parsed. getReply stores the empty list it creates, so replies
 * appended to it stay with the item.
 */
package com.quanorio.tougu.module.group.jsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * One comment in a portfolio's discussion, with the first replies the service sends along and the
 * count of all of them. loadState and curPage are kept by the screen: whether more replies were
 * fetched and shown, and the last page of replies fetched.
 */
public class GroupCommunicationItem {
	private String id;
	private String senderId;
	private String senderName;
	private String senderHeadImage;
	private int userType;
	private String content;
	private String ctime;
	private boolean canDelete;
	private boolean showReplyButton;
	/**
	 * Can exceed the size of reply, which holds only the replies sent along; the setter lets the
	 * screen keep the count current after adding or deleting one.
	 */
	private int replyCount;
	private List<CommunicationReplyItem> reply;
	/**
	 * Both loadState and curPage start at 0 on a fresh item, and their values have no named
	 * meaning in this class.
	 */
	private int loadState;
	private int curPage;

	public String getId() {
		return id;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderHeadImage() {
		return senderHeadImage;
	}

	public int getUserType() {
		return userType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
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

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	/** Never null: an absent list reads as empty. */
	public List<CommunicationReplyItem> getReply() {
		// Because the created list is stored, replies fetched later and added to it remain on this
		// item.
		if (reply == null) {
			reply = new ArrayList<CommunicationReplyItem>();
		}
		return reply;
	}

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
}
