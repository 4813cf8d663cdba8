/*
 * Holds a live-room ranking response: an integer status, an info string and a list of LiveRoomItem
 * entries. Each entry describes one room by its ids, names, title, praise, view and talk counts,
 * head image, last opening and open flag. Unlike the other results here it extends no base class
 * and keeps its own status and info.
 */
package com.quanorio.tougu.net.result.live;

import java.util.ArrayList;
import java.util.List;

public class LiveRankListResult {

	private int status;
	private String info;
	/**
	 * Starts as an empty list, so getData returns non-null unless setData is passed null.
	 */
	private List<LiveRoomItem> data = new ArrayList<LiveRoomItem>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<LiveRoomItem> getData() {
		return data;
	}

	public void setData(List<LiveRoomItem> data) {
		this.data = data;
	}

	/**
	 * Plain holder; the int fields uv_show, opinion_num, talk_num and zhibo_isopen are 0 when
	 * unset, while every String field, praise included, is null.
	 */
	public static class LiveRoomItem {
		private String room_id;
		private String room_name;
		private String userid;
		private int uv_show;
		private String zhibo_title;
		private String praise;
		private int opinion_num;
		private int talk_num;
		private String headImage;
		private String last_open;
		private int zhibo_isopen;

		public String getRoom_id() {
			return room_id;
		}

		public void setRoom_id(String room_id) {
			this.room_id = room_id;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getRoom_name() {
			return room_name;
		}

		public void setRoom_name(String room_name) {
			this.room_name = room_name;
		}

		public String getZhibo_title() {
			return zhibo_title;
		}

		public void setZhibo_title(String zhibo_title) {
			this.zhibo_title = zhibo_title;
		}

		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public int getUv_show() {
			return uv_show;
		}

		public void setUv_show(int uv_show) {
			this.uv_show = uv_show;
		}

		public int getOpinion_num() {
			return opinion_num;
		}

		public void setOpinion_num(int opinion_num) {
			this.opinion_num = opinion_num;
		}

		public int getTalk_num() {
			return talk_num;
		}

		public void setTalk_num(int talk_num) {
			this.talk_num = talk_num;
		}

		public String getHeadImage() {
			return headImage;
		}

		public void setHeadImage(String headImage) {
			this.headImage = headImage;
		}

		public String getLast_open() {
			return last_open;
		}

		public void setLast_open(String last_open) {
			this.last_open = last_open;
		}

		public int getZhibo_isopen() {
			return zhibo_isopen;
		}

		public void setZhibo_isopen(int zhibo_isopen) {
			this.zhibo_isopen = zhibo_isopen;
		}

	}

}
