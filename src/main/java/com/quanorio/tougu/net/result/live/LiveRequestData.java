/*
 * Serializable bundle of one live update: a notice, a record time, the top item, the feed entries
 * and the deleted ids; LiveNewReturnBean converts its list and top for display.
 */
package com.quanorio.tougu.net.result.live;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 公告
	 */
	public LiveNotice notice;
	/**
	 * 记录时间
	 */
	public Long rTime;

	/**
	 * 顶部
	 */
	public LiveTopItem top;

	/**
	 * 服务内容
	 */
	public ArrayList<LiveItemData> list ;

	/**
	 * 删除的id
	 */
	public ArrayList<Long> delIDs;

}
