/*
 * Maps a JSON response that pairs one group's descriptive record, read from the "group_data" key,
 * with a list of dated return rows read from "data". Both are plain holders with getters and
 * setters and no checks. Field initializers give each a non-null default, so a response that omits
 * either key still yields an empty list or an all-default GroupData. Keys without @SerializedName
 * are matched by the Java field name.
 */
package com.quanorio.tougu.net.result.newstock;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;

public class GroupProfitResult extends BaseResultWeb {
	/**
	 * Starts as an empty list, so getData does not return null when "data" is absent; Gson runs
	 * this initializer through the implicit no-arg constructor. getData hands out this same list,
	 * so a caller that edits it changes the result object.
	 */
	private ArrayList<Data> data = new ArrayList<GroupProfitResult.Data>();
	/**
	 * The field name differs from the key, so this annotation is what links the field to
	 * "group_data"; renaming the field keeps the mapping.
	 */
	@SerializedName("group_data")
	private GroupData groupData = new GroupData();

	public ArrayList<Data> getData() {
		return data;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public GroupData getGroupData() {
		return groupData;
	}

	public void setGroupData(GroupData groupData) {
		this.groupData = groupData;
	}

	/**
	 * Every int and long field here reads as 0 when its key is missing. An absent group_vis_id is
	 * therefore indistinguishable from an explicit 0, which the comment below treats as not
	 * visible.
	 */
	public static class GroupData {
		private String userid;
		/**
		 * Held as a long, like the groupid on each Data row, so the two compare directly.
		 */
		private long groupid;
		// 用户分组名称
		@SerializedName("group_name")
		private String groupName;
		// 分组简介
		@SerializedName("group_desc")
		private String groupDesc;
		// 开始监控时间
		@SerializedName("start_trade_date")
		private String startTradeDate;
		// 分组类型id 1：新股分组
		@SerializedName("group_type_id")
		private int groupTypeId;
		/**
		 * Has no annotation, so it maps to the key "sn" exactly.
		 */
		private int sn;
		// 可见id 0:不可见 1：可见
		@SerializedName("group_vis_id")
		private int groupVisId;
		/**
		 * Both timestamps stay as the server's raw strings; nothing here parses them.
		 */
		private String ctime;
		private String utime;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getGroupDesc() {
			return groupDesc;
		}

		public void setGroupDesc(String groupDesc) {
			this.groupDesc = groupDesc;
		}

		public String getStartTradeDate() {
			return startTradeDate;
		}

		public void setStartTradeDate(String startTradeDate) {
			this.startTradeDate = startTradeDate;
		}

		public int getGroupTypeId() {
			return groupTypeId;
		}

		public void setGroupTypeId(int groupTypeId) {
			this.groupTypeId = groupTypeId;
		}

		public int getSn() {
			return sn;
		}

		public void setSn(int sn) {
			this.sn = sn;
		}

		public int getGroupVisId() {
			return groupVisId;
		}

		public void setGroupVisId(int groupVisId) {
			this.groupVisId = groupVisId;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getUtime() {
			return utime;
		}

		public void setUtime(String utime) {
			this.utime = utime;
		}
	}

	/**
	 * One dated row of group returns. The yield and net-value fields are primitive doubles, so a
	 * key missing from the JSON leaves 0.0, which looks the same as a real zero return.
	 */
	public static class Data {
		private String userid;
		private long groupid;
		private int id;
		// 收益日期
		@SerializedName("trade_date")
		private String tradeDate;
		// 分组今年以来收益
		@SerializedName("group_year_yld")
		private double groupYearYld;
		// 分组收益
		@SerializedName("group_total_yld")
		private double groupTotalYld;
		// 分组季度收益
		@SerializedName("group_quarter_yld")
		private double groupQuarterYld;
		// 分组净值
		@SerializedName("group_net_value")
		private double groupNetValue;
		// 分组月收益
		@SerializedName("group_month_yld")
		private double groupMonthYld;
		// 分组日收益
		@SerializedName("group_day_yld")
		private double groupDayYld;
		// 分组5日收益
		@SerializedName("group_5day_yld")
		private double group5dayYld;
		/**
		 * The key "group_20day_yld" differs from the camel-case field name, so the explicit name
		 * is required, as for the 5-day field above.
		 */
		@SerializedName("group_20day_yld")
		private double group20dayYld;
		// 组创建时间
		@SerializedName("group_create_time")
		private String groupCreateTime;
		/**
		 * ctime and utime have no annotation and map to keys of the same name, unlike the
		 * snake_case keys around them.
		 */
		private String ctime;
		private String utime;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTradeDate() {
			// Returns the date string as received; no format is enforced.
			return this.tradeDate;
		}

		public void setTradeDate(String tradeDate) {
			this.tradeDate = tradeDate;
		}

		public double getGroupYearYld() {
			return groupYearYld;
		}

		public void setGroupYearYld(double groupYearYld) {
			this.groupYearYld = groupYearYld;
		}

		public double getGroupTotalYld() {
			return groupTotalYld;
		}

		public void setGroupTotalYld(double groupTotalYld) {
			this.groupTotalYld = groupTotalYld;
		}

		public double getGroupQuarterYld() {
			return groupQuarterYld;
		}

		public void setGroupQuarterYld(double groupQuarterYld) {
			this.groupQuarterYld = groupQuarterYld;
		}

		public double getGroupNetValue() {
			return groupNetValue;
		}

		public void setGroupNetValue(double groupNetValue) {
			this.groupNetValue = groupNetValue;
		}

		public double getGroupMonthYld() {
			return groupMonthYld;
		}

		public void setGroupMonthYld(double groupMonthYld) {
			this.groupMonthYld = groupMonthYld;
		}

		public double getGroupDayYld() {
			return groupDayYld;
		}

		public void setGroupDayYld(double groupDayYld) {
			this.groupDayYld = groupDayYld;
		}

		public double getGroup5dayYld() {
			return group5dayYld;
		}

		public void setGroup5dayYld(double group5dayYld) {
			this.group5dayYld = group5dayYld;
		}

		public double getGroup20dayYld() {
			return group20dayYld;
		}

		public void setGroup20dayYld(double group20dayYld) {
			this.group20dayYld = group20dayYld;
		}

		public String getGroupCreateTime() {
			return groupCreateTime;
		}

		public void setGroupCreateTime(String groupCreateTime) {
			this.groupCreateTime = groupCreateTime;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getUtime() {
			return utime;
		}

		public void setUtime(String utime) {
			this.utime = utime;
		}
	}
}
