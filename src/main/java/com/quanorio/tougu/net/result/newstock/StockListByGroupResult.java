/*
 * Maps the response for one group's stock list: data is a GroupData holding the group's fields and
 * a list of StockItem. Both classes implement Android's Parcelable, so a GroupData with all its
 * stocks can be written to a Parcel and rebuilt. Each writeToParcel and its matching Parcel
 * constructor must handle the same fields in the same order, because a Parcel stores values by
 * position only. Adding a field means adding it at the same point in both methods.
 */
package com.quanorio.tougu.net.result.newstock;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;

public class StockListByGroupResult extends BaseResultWeb {
	/**
	 * Defaults to an empty GroupData, so getData is non-null when "data" is missing.
	 */
	private GroupData data = new GroupData();

	public GroupData getData() {
		return data;
	}

	public void setData(GroupData data) {
		this.data = data;
	}

	/**
	 * One stock in the group. All seventeen fields are written to the Parcel and read back.
	 */
	public static class StockItem implements Parcelable {
		/**
		 * Has no annotation, so the JSON key is "position_days". It is declared first but parceled
		 * last.
		 */
		private int position_days; //调仓天数

		/**
		 * The annotation repeats the field name, which pins the key to "userid" even if the field
		 * is renamed.
		 */
		@SerializedName("userid")
		private String userid;

		@SerializedName("groupid")
		private long groupid;

		@SerializedName("add_price")
		private double addPrice;

		/**
		 * A second add price read from its own key; this class only stores it and computes nothing
		 * from addPrice.
		 */
		@SerializedName("add_price_after_right")
		private double addPriceAfterRight;

		private long id;

		// 市场简称,如'N'代表新股 'I',SH代表上证,'E',SZ代表深证,'GEI',H代表港股,'US'代表美股。
		private String mrkt;

		// 排序权重
		private int sn;

		@SerializedName("source_link")
		private String sourceLink;

		// 来源标题
		@SerializedName("source_title")
		private String sourceTitle;

		// 来源类型, 0:文章 3:问股
		@SerializedName("source_type")
		private int sourceType;

		// 股票代码,不带交易所
		@SerializedName("stock_code")
		private String stockCode;

		// 股票所属市场分组简称
		@SerializedName("stock_type")
		private String stockType;

		// 股票代码+交易所
		private String stockid;

		// 股票名称
		@SerializedName("stock_name")
		private String stockName;
		/**
		 * Has no annotation, so it maps to the key "wgCount" exactly.
		 */
		private int wgCount;

		// 单只股票建仓至今收益
		@SerializedName("stock_yield")
		private Double stockYield;

		public int getPosition_days() {
			return position_days;
		}

		public void setPosition_days(int position_days) {
			this.position_days = position_days;
		}

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public double getAddPrice() {
			return addPrice;
		}

		public void setAddPrice(double addPrice) {
			this.addPrice = addPrice;
		}

		public double getAddPriceAfterRight() {
			return addPriceAfterRight;
		}

		public void setAddPriceAfterRight(double addPriceAfterRight) {
			this.addPriceAfterRight = addPriceAfterRight;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getMrkt() {
			return mrkt;
		}

		public void setMrkt(String mrkt) {
			this.mrkt = mrkt;
		}

		public int getSn() {
			return sn;
		}

		public void setSn(int sn) {
			this.sn = sn;
		}

		public String getSourceLink() {
			return sourceLink;
		}

		public void setSourceLink(String sourceLink) {
			this.sourceLink = sourceLink;
		}

		public String getSourceTitle() {
			return sourceTitle;
		}

		public void setSourceTitle(String sourceTitle) {
			this.sourceTitle = sourceTitle;
		}

		public int getSourceType() {
			return sourceType;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		public String getStockCode() {
			return stockCode;
		}

		public void setStockCode(String stockCode) {
			this.stockCode = stockCode;
		}

		public String getStockType() {
			return stockType;
		}

		public void setStockType(String stockType) {
			this.stockType = stockType;
		}

		public String getStockid() {
			return stockid;
		}

		public void setStockid(String stockid) {
			this.stockid = stockid;
		}

		public String getStockName() {
			return stockName;
		}

		public void setStockName(String stockName) {
			this.stockName = stockName;
		}

		public int getWgCount() {
			return wgCount;
		}

		public void setWgCount(int wgCount) {
			this.wgCount = wgCount;
		}

		/**
		 * Unlike the other numbers this is a boxed Double, so it is null when the key is absent.
		 * Unboxing that null into a double throws NullPointerException.
		 */
		public Double getStockYield() {
			return stockYield;
		}

		public void setStockYield(Double stockYield) {
			this.stockYield = stockYield;
		}

		/**
		 * Needed because declaring the Parcel constructor removes the implicit no-arg one, which
		 * plain callers and Gson's normal instance creation use.
		 */
		public StockItem() {
			super();
		}

		/**
		 * Android reads this public static field named CREATOR to rebuild StockItem objects from a
		 * Parcel. Its two methods only delegate to the Parcel constructor or allocate an empty
		 * array.
		 */
		public static final Parcelable.Creator<StockItem> CREATOR = new Creator<StockItem>() {

			@Override
			public StockItem[] newArray(int size) {
				return new StockItem[size];
			}

			@Override
			public StockItem createFromParcel(Parcel source) {
				return new StockItem(source);
			}
		};

		@Override
		public int describeContents() {
			// 0 means no file descriptors are among the parceled values.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(userid);
			dest.writeLong(groupid);
			dest.writeDouble(addPrice);
			dest.writeDouble(addPriceAfterRight);
			dest.writeLong(id);
			dest.writeString(mrkt);
			dest.writeInt(sn);
			dest.writeString(sourceLink);
			dest.writeString(sourceTitle);
			dest.writeInt(sourceType);
			dest.writeString(stockCode);
			dest.writeString(stockType);
			dest.writeString(stockid);
			dest.writeString(stockName);
			dest.writeInt(wgCount);
			// A null stockYield is written as 0, so it comes back from a round trip as 0.0, not
			// null. null goes out as 0.0, readDouble returns 0.0, and autoboxing stores Double
			// 0.0.
			dest.writeDouble(stockYield == null ? 0 : stockYield);
			dest.writeInt(position_days);
		}

		/**
		 * Reads in exactly the order writeToParcel wrote. Swapping two reads of the same type,
		 * such as sourceLink and sourceTitle, would silently exchange their values.
		 */
		public StockItem(Parcel src) {
			super();
			userid=src.readString();
			groupid=src.readLong();
			addPrice=src.readDouble();
			addPriceAfterRight=src.readDouble();
			id=src.readLong();
			mrkt=src.readString();
			sn=src.readInt();
			sourceLink=src.readString();
			sourceTitle=src.readString();
			sourceType=src.readInt();
			stockCode=src.readString();
			stockType=src.readString();
			stockid=src.readString();
			stockName=src.readString();
			wgCount=src.readInt();
			stockYield=src.readDouble();
			position_days=src.readInt();
		}
	}

	/**
	 * Holds the group's fields plus the stocks in it. The list field has no annotation, so its
	 * JSON key is "myStocks".
	 */
	public static class GroupData implements Parcelable {
		private ArrayList<StockItem> myStocks = new ArrayList<StockItem>();
		private String userid;
		private long groupid;
		@SerializedName("group_name")
		private String groupName;
		@SerializedName("group_desc")
		private String groupDesc;
		@SerializedName("group_net_value")
		private double groupNetValue;
		@SerializedName("group_total_yld")
		private double groupTotalYld;
		@SerializedName("group_type_id")
		private int groupTypeId;
		@SerializedName("group_vis_id")
		private int groupVisId;
		private int sn;

		public ArrayList<StockItem> getMyStocks() {
			return myStocks;
		}

		public void setMyStocks(ArrayList<StockItem> myStocks) {
			this.myStocks = myStocks;
		}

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

		public double getGroupNetValue() {
			return groupNetValue;
		}

		public void setGroupNetValue(double groupNetValue) {
			this.groupNetValue = groupNetValue;
		}

		public double getGroupTotalYld() {
			return groupTotalYld;
		}

		public void setGroupTotalYld(double groupTotalYld) {
			this.groupTotalYld = groupTotalYld;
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

		/**
		 * Lets instances be made without a Parcel. The field initializer sets myStocks whichever
		 * constructor runs.
		 */
		public GroupData() {
			super();
		}

		public static final Parcelable.Creator<GroupData> CREATOR = new Creator<GroupData>() {

			@Override
			public GroupData[] newArray(int size) {
				return new GroupData[size];
			}

			@Override
			public GroupData createFromParcel(Parcel source) {
				return new GroupData(source);
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the scalar fields in declaration order, then myStocks last, even though it is
			// declared first. The Parcel constructor below depends on this order.
			dest.writeString(userid);
			dest.writeLong(groupid);
			dest.writeString(groupName);
			dest.writeString(groupDesc);
			dest.writeDouble(groupNetValue);
			dest.writeDouble(groupTotalYld);
			dest.writeInt(groupTypeId);
			dest.writeInt(groupVisId);
			dest.writeInt(sn);
			// writeList stores each StockItem as a Parcelable value, tagged with its class name,
			// by calling that item's writeToParcel.
			dest.writeList(myStocks);
		}

		public GroupData(Parcel src) {
			super();
			userid=src.readString();
			groupid=src.readLong();
			groupName=src.readString();
			groupDesc=src.readString();
			groupNetValue=src.readDouble();
			groupTotalYld=src.readDouble();
			groupTypeId=src.readInt();
			groupVisId=src.readInt();
			sn=src.readInt();
			// readList appends into the existing list, which the field initializer has already
			// made empty. StockItem's class loader lets the Parcel resolve the class names that
			// writeList wrote.
			src.readList(myStocks, StockItem.class.getClassLoader());
		}
	}

}
