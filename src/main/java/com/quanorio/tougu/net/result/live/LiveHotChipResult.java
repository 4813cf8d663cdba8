/*
 * Nested in two levels: data lists the chips, each chip lists its rooms, and a chip's type tells
 * the screen how to lay out those rooms. status and info describe the answer as a whole.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

import java.util.List;

/**
 * The live ranking page: chips (sections) of rooms; a chip of type 1 lists rooms live now, the
 * others are rankings.
 */
public class LiveHotChipResult extends LiveBaseResult {
	private int status;
	private String info;
	/**
	 * Lists here have no initial value, so data and each chip's items are null when the answer
	 * omits them.
	 */
	private List<HotChipItem> data;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public List<HotChipItem> getData() {
		return data;
	}

	public static class HotChipItem {
		private int type;
		private String chipname;
		private List<HotLiveRoom> items;

		public int getType() {
			return type;
		}

		public String getChipname() {
			return chipname;
		}

		public List<HotLiveRoom> getItems() {
			return items;
		}
	}

	public static class HotLiveRoom {
		private String room_id;
		private String room_name;
		private String userid;
		private String userName;
		private String headImage;
		private String reason;
		private int uv_show;
		/** 1 or 3: video live now; 11: a live to come, at startTime. */
		private int channelStatus;
		/**
		 * Meaningful only when channelStatus is 11; it is a text, not a parsed time.
		 */
		private String startTime;

		public String getRoom_id() {
			return room_id;
		}

		public String getRoom_name() {
			return room_name;
		}

		public String getUserid() {
			return userid;
		}

		public String getUserName() {
			return userName;
		}

		public String getHeadImage() {
			return headImage;
		}

		public String getReason() {
			return reason;
		}

		public int getUv_show() {
			return uv_show;
		}

		public int getChannelStatus() {
			return channelStatus;
		}

		public String getStartTime() {
			return startTime;
		}
	}
}
