/*
 * Holds a praise result: three long ids and the support number, exposed through plain getters and
 * setters.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

public class DoPraiseResult {
	private long appId;

	private long appItemid;

	private long commentId;

	/**
	 * Stored as a String, unlike the three numeric id fields.
	 */
	private String supportNum;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getAppItemid() {
		return appItemid;
	}

	public void setAppItemid(long appItemid) {
		this.appItemid = appItemid;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}
}
