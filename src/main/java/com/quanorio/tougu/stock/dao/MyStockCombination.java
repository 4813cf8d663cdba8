/*
 * Maps one row of mystock_combination through ORMLite: a named group belonging to a user, with
 * display settings such as type, visibility, order number and colour, and performance figures
 * stored as doubles. A group is created with its group id, user id and name. The remaining columns
 * are filled through setters, or by ORMLite when it reads a row. The public constants name each
 * column, so other code can query by the same strings the annotations use.
 */
package com.quanorio.tougu.stock.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "mystock_combination")
public class MyStockCombination{
	public static final String GROUPID = "groupid";
	public static final String USERID = "userid";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_VIS_ID = "group_vis_id";
	public static final String SN = "sn";
	public static final String START_TRADE_DATE = "start_trade_date";
	public static final String GROUP_NET_VALUE = "group_net_value";
	public static final String GROUP_DAY_YLD = "group_day_yld";
	public static final String GROUP_TOTAL_YLD = "group_total_yld";
	public static final String GROUP_5DAY_YLD = "group_5day_yld";
    public static final String GROUP_20DAY_YLD = "group_20day_yld";
	public static final String GROUP_MONTH_YLD = "group_month_yld";
	public static final String GROUP_QUARTER_YLD = "group_quarter_yld";
	public static final String GROUP_YEAR_YLD = "group_year_yld";
	public static final String STOCKCOUNT = "mystock_count";
	public static final String CTIME = "ctime";
	public static final String UTIME = "utime";
	public static final String GROUP_TYPE_ID = "group_type_id";
	public static final String COLOR = "color";


	/**
	 * Database-generated row key, exposed as getId/setId; it is separate from groupid, which the
	 * caller supplies.
	 */
	@DatabaseField(generatedId=true, columnName="_id")
	int _id;

	/**
	 * groupid and userid share the unique index u_index_groupid_userid, so the pair must be
	 * unique. One groupid may appear under different users, but a given non-null user cannot have
	 * two rows with the same groupid.
	 */
	@DatabaseField(uniqueIndex = true, uniqueIndexName = "u_index_groupid_userid", columnName=GROUPID)
	long groupid;

	@DatabaseField(uniqueIndex = true, uniqueIndexName = "u_index_groupid_userid", columnName=USERID)
	String userid;

	@DatabaseField(columnName=GROUP_TYPE_ID)
	int groupTypeId;

	@DatabaseField(columnName=GROUP_NAME)
	String groupName;
	
	@DatabaseField(columnName=GROUP_VIS_ID)
	int groupVisId;
	
	@DatabaseField(columnName=SN)
	int sn;
	
	/**
	 * Stored with ORMLite's default Date handling and null until set; ctime and utime below behave
	 * the same way.
	 */
	@DatabaseField(columnName=START_TRADE_DATE)
	Date startTradeDate;
	
	/**
	 * The net value and all yield figures are primitive doubles, so a value that was never set
	 * reads back as 0.0 rather than null, and a real zero looks the same as a missing one.
	 */
	@DatabaseField(columnName=GROUP_NET_VALUE)
	double groupNetValue;
	
	@DatabaseField(columnName=GROUP_DAY_YLD)
	double groupDayYld;
	
	@DatabaseField(columnName=GROUP_TOTAL_YLD)
	double groupTotalYld;
	
	@DatabaseField(columnName=GROUP_5DAY_YLD)
	double group5dayYld;
	
	@DatabaseField(columnName=GROUP_20DAY_YLD)
	double group20dayYld;
	
	@DatabaseField(columnName=GROUP_MONTH_YLD)
	double groupMonthYld;
	
	@DatabaseField(columnName=GROUP_QUARTER_YLD)
	double groupQuarterYld;

	@DatabaseField(columnName= GROUP_YEAR_YLD)
	double groupYearYld;
	
	/**
	 * The column name comes from STOCKCOUNT, which is "mystock_count", matching the Java field
	 * name rather than the constant's name.
	 */
	@DatabaseField(columnName=STOCKCOUNT)
	int mystock_count;
	
	@DatabaseField(columnName=CTIME)
	Date ctime;
	
	@DatabaseField(columnName=UTIME)
	Date utime;
	
	@DatabaseField(columnName=COLOR)
	int color;
	
	/**
	 * Package-private no-argument constructor for ORMLite, which creates instances reflectively
	 * when mapping query results.
	 */
	MyStockCombination(){}

	/**
	 * Sets only the three identifying values; every numeric column starts at 0 and every Date at
	 * null. There are no setters for groupid, userid or groupName, so after construction they
	 * change only when ORMLite fills them from a row.
	 */
	public MyStockCombination(long groupid, String userid, String groupName) {
		this.groupid = groupid;
		this.userid = userid;
		this.groupName = groupName;
	}

	public int getMystock_count() {
		return mystock_count;
	}

	public void setMystock_count(int mystock_count) {
		this.mystock_count = mystock_count;
	}


	/**
	 * Returns the generated _id, not groupid.
	 */
	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public long getGroupid() {
		return groupid;
	}

	public String getUserid() {
		return userid;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getGroupTypeId() {
		return groupTypeId;
	}

	public void setGroupTypeId(int groupTypeId) {
		this.groupTypeId = groupTypeId;
	}

	public int getGroupVisId() {
		return groupVisId;
	}

	public void setGroupVisId(int groupVisId) {
		this.groupVisId = groupVisId;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public Date getStartTradeDate() {
		return startTradeDate;
	}

	public void setStartTradeDate(Date startTradeDate) {
		this.startTradeDate = startTradeDate;
	}

	public double getGroupNetValue() {
		return groupNetValue;
	}

	public void setGroupNetValue(double groupNetValue) {
		this.groupNetValue = groupNetValue;
	}

	public double getGroupDayYld() {
		return groupDayYld;
	}

	public void setGroupDayYld(double groupDayYld) {
		this.groupDayYld = groupDayYld;
	}

	public double getGroupTotalYld() {
		return groupTotalYld;
	}

	public void setGroupTotalYld(double groupTotalYld) {
		this.groupTotalYld = groupTotalYld;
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


	public double getGroupMonthYld() {
		return groupMonthYld;
	}

	public void setGroupMonthYld(double groupMonthYld) {
		this.groupMonthYld = groupMonthYld;
	}

	public double getGroupQuarterYld() {
		return groupQuarterYld;
	}

	public void setGroupQuarterYld(double groupQuarterYld) {
		this.groupQuarterYld = groupQuarterYld;
	}


	public double getGroupYearYld() {
		return groupYearYld;
	}

	public void setGroupYearYld(double groupYearYld) {
		this.groupYearYld = groupYearYld;
	}

	public Date getCtime() {
		return ctime;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}

	public Date getUtime() {
		return utime;
	}

	public void setUtime(Date utime) {
		this.utime = utime;
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}


}
