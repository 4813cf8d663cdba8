/*
 * Plain bean holding a comment total for one app item, keyed by app id and item id.
 */
package com.quanorio.tougu.net.result.tougu;

public class CommentCountBean {

	private int appId;
	private int appItemid;
	private int totalCount;
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getAppItemid() {
		return appItemid;
	}
	public void setAppItemid(int appItemId) {
		this.appItemid = appItemId;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
}
