/*
 * Represents one stock inside a user's stock group. It is persisted in mystock_list through
 * ORMLite, passed between Android components as a Parcelable, and sorted through Comparable. Each
 * row is keyed by a unique groupid, userid and stockid triple, with quote figures such as last
 * price, change ratios and market value stored beside it. compareTo has no fixed order: on every
 * call it reads the static TYPE_UPDOWN and SORTORDER fields of OptionalStockQuotationFragment, so
 * a sort stays consistent only while those fields do not change. The Parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package com.quanorio.tougu.stock.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanorio.tougu.module.optionalstock.fragment.OptionalStockQuotationFragment;

@DatabaseTable(tableName = "mystock_list")
public class MyStockListItem implements Parcelable, Comparable<Object>{


    @DatabaseField(generatedId=true, columnName="_id")
    int _id;
	
	/**
	 * groupid, userid and stockid together form the unique index u_i_gid_uid_sid. One stock may
	 * sit in several groups or under several users, but only once per group and user.
	 */
	@DatabaseField(uniqueIndex = true, uniqueIndexName = "u_i_gid_uid_sid", columnName=GROUPID)
	long groupid;

	@DatabaseField(uniqueIndex = true, uniqueIndexName = "u_i_gid_uid_sid", columnName=USERID)
	String userid;

	@DatabaseField(columnName=ADD_PRICE)
	double addPrice;

	@DatabaseField(columnName=ADD_PRICE_AFTER_RIGHT)
	double addPriceAfterRight;

	@DatabaseField(columnName=ID)
	long id;

	@DatabaseField(columnName=MRKT)
	String mrkt;

	@DatabaseField(columnName=SN)
	int sn;

	@DatabaseField(columnName=SOURCE_LINK)
	String sourceLink;

	@DatabaseField(columnName=SOURCE_TITLE)
	String sourceTitle;
	
	@DatabaseField(columnName=SOURCE_TYPE)
	int sourceType;
	
	@DatabaseField(columnName=STOCK_CODE)
	String stockCode;
	
	@DatabaseField(columnName=STOCK_NAME)
	String stockName;
	
	@DatabaseField(columnName=STOCK_TYPE)
	String stockType;
	
	/**
	 * Boxed Double so the column can hold null; writeToParcel turns null into 0.0, so a parcelled
	 * copy never carries null here.
	 */
	@DatabaseField(columnName=STOCK_YIELD)
	Double stockYield;
	
	@DatabaseField(uniqueIndex = true, uniqueIndexName = "u_i_gid_uid_sid", columnName=STOCKID)
	String stockid;
	
	@DatabaseField(columnName=WGCOUNT)
	int wgCount;
	
	@DatabaseField(columnName=DAYCOUNT)
	int position_days;
	
	@DatabaseField(columnName=PRICEDAY5)
	String priceday5;
	
	@DatabaseField(columnName=PRICEDAY20)
	String priceday20;

	@DatabaseField(columnName=LASTPRICE)
	double lastPrice;

	/**
	 * These quote columns use literal names rather than constants, so any query on them must
	 * repeat the same strings.
	 */
	@DatabaseField(columnName="pxChgRadio")
	double pxChgRadio;

	@DatabaseField(columnName="pxIncRadio")
	double pxIncRadio;

	@DatabaseField(columnName="nPxChg")
	float nPxChg;

	@DatabaseField(columnName="tradeSatus")
	int tradeSatus;

	@DatabaseField(columnName="marketValue")
	float marketValue;

	/**
	 * passedPrice has no DatabaseField and is not written to the parcel, so it exists only on this
	 * instance and is lost when the item is reloaded or parcelled.
	 */
	Double passedPrice;

	public Double getPassedPrice() {
		return passedPrice;
	}

	public void setPassedPrice(Double passedPrice) {
		this.passedPrice = passedPrice;
	}

	public double getLastPrice() {
		return lastPrice;
	}

	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}

	public int getPosition_days() {
		return position_days;
	}

	public void setPosition_days(int position_days) {
		this.position_days = position_days;
	}

	@DatabaseField(columnName="seted")
	boolean seted;

	/**
	 * selected is neither stored nor parcelled, so it is false on any copy read from the database
	 * or a Parcel; seted above is both stored and parcelled.
	 */
	boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public float getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(float marketValue) {
		this.marketValue = marketValue;
	}

	public float getnPxChg() {
		return nPxChg;
	}

	public void setnPxChg(float nPxChg) {
		this.nPxChg = nPxChg;
	}

	public double getPxChgRadio() {
		return pxChgRadio;
	}

	public void setPxChgRadio(double pxChgRadio) {
		this.pxChgRadio = pxChgRadio;
	}

	public double getPxIncRadio() {
		return pxIncRadio;
	}

	public void setPxIncRadio(double pxIncRadio) {
		this.pxIncRadio = pxIncRadio;
	}

	public boolean isSeted() {
		return seted;
	}

	public void setSeted(boolean seted) {
		this.seted = seted;
	}

	public int getTradeSatus() {
		return tradeSatus;
	}

	public void setTradeSatus(int tradeSatus) {
		this.tradeSatus = tradeSatus;
	}

	MyStockListItem(){

	}

	/**
	 * Sets only the three unique-key values; names, codes and prices stay at their defaults until
	 * setters or setRefreshData fill them.
	 */
	public MyStockListItem(String userid, long groupid, String stockid) {
		this.groupid = groupid;
		this.userid = userid;
		this.stockid = stockid;
	}

	public String getPriceday20() {
		return priceday20;
	}

	public void setPriceday20(String priceday20) {
		this.priceday20 = priceday20;
	}

	public String getPriceday5() {
		return priceday5;
	}

	public void setPriceday5(String priceday5) {
		this.priceday5 = priceday5;
	}

	public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public Double getStockYield() {
		return stockYield;
	}

	public void setStockYield(Double stockYield) {
		this.stockYield = stockYield;
	}

	public String getStockid() {
		return stockid;
	}

	public void setStockid(String stockid) {
		this.stockid = stockid;
	}

	public int getWgCount() {
		return wgCount;
	}

	public void setWgCount(int wgCount) {
		this.wgCount = wgCount;
	}

	/**
	 * Replaces the four descriptive fields in one call and leaves the key fields and every price
	 * figure unchanged.
	 */
	public void setRefreshData(String stockCode, String stockName, String mrkt, String stockType) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.mrkt = mrkt;
		this.stockType = stockType;
	}

	/**
	 * A negative result puts this item first. value1 is taken from the other item and value2 from
	 * this one. With TYPE_UPDOWN 0 the order is by sn: for this.sn 3 and other.sn 1, compare(1.0,
	 * 3.0) gives -1, so the larger sn comes first.
	 */
	public int compareTo(Object object) {
		int value = 1;
		if (object == null) {
			value = -1;
		} else if (this == null) {
			value = -1;
		} else if (object == this) {
			value = 1;
		} else {
			double value1 = 0;
			double value2 = 0;
			MyStockListItem list = (MyStockListItem) object;
			if (OptionalStockQuotationFragment.TYPE_UPDOWN == 0) {
				// 默认排序，按照列表拿到的sn排序
				value1 = list.getSn();
				value2 = getSn();
				value = doOrder(list, value1, value2, false);
			} else {
				// With a non-zero TYPE_UPDOWN, SORTORDER chooses the figure: sn, last price,
				// pxChgRadio, nPxChg or market value. Any other SORTORDER leaves both values at 0,
				// so every pair compares equal.
				boolean needDolt = false;
				switch (OptionalStockQuotationFragment.SORTORDER) {
					case NORMAL:
						value1 = list.getSn();
						value2 = getSn();
						break;
					case ZXJ: {
						value1 = list.getLastPrice();
						value2 = getLastPrice();
					}
					break;
					case ZDF: {
						if (OptionalStockQuotationFragment.TYPE_UPDOWN == 0) {
							value1 = list.getSn();
							value2 = getSn();
						} else {
							value1 = list.getPxChgRadio();
							value2 = getPxChgRadio();
						}
						needDolt = true;
					}
					break;
					case ZDE: {
						value1 = list.getnPxChg();
						value2 = getnPxChg();
						needDolt = true;
					}
					break;
					case ZSZ: {
						value1 = list.getMarketValue();
						value2 = getMarketValue();
					}
					break;
				}
				value = doOrder(list, value1, value2, needDolt);
			}
		}
		return value;
	}

	/**
	 * Float counterpart of the double doOrder below, with the same TYPE_UPDOWN rules, except that
	 * it returns 0 when none of its branches applies instead of comparing.
	 */
	private int doOrder(MyStockListItem item, float value1, float value2, boolean needDolt){
		int value = 0;
		if (OptionalStockQuotationFragment.SORTORDER == OptionalStockQuotationFragment.ORDER.ZDF && OptionalStockQuotationFragment.TYPE_UPDOWN == 0){
			value = compare(value1,value2);
		} else if (OptionalStockQuotationFragment.TYPE_UPDOWN == 1){
			value = compare(value1,value2);
		} else if (OptionalStockQuotationFragment.TYPE_UPDOWN == 2){
			value = compare(value2,value1);
		}
		return value;
	}

	/**
	 * Null-tolerant comparison of the first argument against the second. Two nulls are equal, a
	 * null first argument gives 1 and a null second argument gives -1. Otherwise ordinary values
	 * follow numeric order.
	 */
	public static int compare(Double anotherVal,Double thisVal) {
		if (anotherVal == null){
			return thisVal == null ? 0 : 1;
		} else if(thisVal == null){
			return -1;
		} else if (anotherVal < thisVal) {
			return -1;
		} else if (anotherVal > thisVal)
			return 1;

		// Trace for zeros: compare(-0.0, 0.0) passes both range checks, then 0.0d == -0.0 is true,
		// neither value is NaN, and the shifted sign bits give -1 - 0 = -1, so negative zero ranks
		// below positive zero.
		long anotherBits = Double.doubleToLongBits(anotherVal);
		long thisBits = Double.doubleToLongBits(thisVal);
		if (anotherVal != thisVal || 0.0d == anotherVal) {
			if (Double.isNaN(anotherVal)) {
				return Double.isNaN(thisVal) ? 0 : 1;
			}
			// equal values: NaN sorts last, otherwise the sign bits decide
			return Double.isNaN(thisVal) ? -1 : (int) ((anotherBits >> 63) - (thisBits >> 63));
		}
		return 0;
	}

	/**
	 * Gives the same order as Float.compare: -1, 1 or 0 for ordinary values, a NaN first argument
	 * above any number, and -0.0f below 0.0f. The zero case is settled by the sign bit, which
	 * floatToRawIntBits >> 31 turns into -1 or 0.
	 */
	private int compare(float anotherVal,float thisVal){
		return (anotherVal < thisVal ? -1 : (anotherVal > thisVal ? 1 : (anotherVal == thisVal && 0.0f != anotherVal ? 0 :
				(Float.isNaN(anotherVal) ? (Float.isNaN(thisVal) ? 0 : 1)
						: (Float.isNaN(thisVal) ? -1 : ((Float.floatToRawIntBits(anotherVal) >> 31) - (Float.floatToRawIntBits(thisVal) >> 31)))))));
	}

	/**
	 * TYPE_UPDOWN sets the direction. The value 2 swaps the arguments, so the smaller figure sorts
	 * first; 1, 0 and any other value pass the other item's value first, so the larger figure
	 * sorts first. Example: with TYPE_UPDOWN 2, this price 8 and other price 10, compare(8, 10) =
	 * -1, so the cheaper item goes first.
	 */
	private int doOrder(MyStockListItem item, double value1, double value2, boolean needDolt){
		int value = 1;
		if (OptionalStockQuotationFragment.SORTORDER == OptionalStockQuotationFragment.ORDER.ZDF && OptionalStockQuotationFragment.TYPE_UPDOWN == 0){
			value = compare(value1,value2);
		} else if (OptionalStockQuotationFragment.TYPE_UPDOWN == 1){
			value = compare(value1,value2);
		} else if (OptionalStockQuotationFragment.TYPE_UPDOWN == 2){
			value = compare(value2,value1);
		} else {
			value = compare(value1,value2);
		}
		return value;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static CREATOR field by name when unparcelling; it hands each Parcel to
	 * the protected constructor.
	 */
	public static final Creator<MyStockListItem> CREATOR = new Creator<MyStockListItem>(){
		@Override
		public MyStockListItem createFromParcel(Parcel source) {
			return new MyStockListItem(source);
		}

		@Override
		public MyStockListItem[] newArray(int size) {
			return new MyStockListItem[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel writes. Changing a field on one side only shifts
	 * every later read and corrupts the rebuilt item. seted travels as a single byte, and any
	 * non-zero value reads as true.
	 */
	protected MyStockListItem(Parcel in) {
		_id = in.readInt();
		groupid = in.readLong();
		userid = in.readString();
		addPrice = in.readDouble();
		addPriceAfterRight = in.readDouble();
		id = in.readLong();
		mrkt = in.readString();
		sn = in.readInt();
		sourceLink = in.readString();
		sourceTitle = in.readString();
		sourceType = in.readInt();
		stockCode = in.readString();
		stockName = in.readString();
		stockType = in.readString();
		stockYield = in.readDouble();
		stockid = in.readString();
		wgCount = in.readInt();
		position_days = in.readInt();
		priceday5 = in.readString();
		priceday20 = in.readString();
		lastPrice = in.readDouble();
		pxChgRadio = in.readDouble();
		pxIncRadio = in.readDouble();
		nPxChg = in.readFloat();
		tradeSatus = in.readInt();
		marketValue = in.readFloat();
		seted = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeLong(groupid);
		dest.writeString(userid);
		dest.writeDouble(addPrice);
		dest.writeDouble(addPriceAfterRight);
		dest.writeLong(id);
		dest.writeString(mrkt);
		dest.writeInt(sn);
		dest.writeString(sourceLink);
		dest.writeString(sourceTitle);
		dest.writeInt(sourceType);
		dest.writeString(stockCode);
		dest.writeString(stockName);
		dest.writeString(stockType);
		dest.writeDouble(stockYield == null ? 0D : stockYield);
		dest.writeString(stockid);
		dest.writeInt(wgCount);
		dest.writeInt(position_days);
		dest.writeString(priceday5);
		dest.writeString(priceday20);
		dest.writeDouble(lastPrice);
		dest.writeDouble(pxChgRadio);
		dest.writeDouble(pxIncRadio);
		dest.writeFloat(nPxChg);
		dest.writeInt(tradeSatus);
		dest.writeFloat(marketValue);
		dest.writeByte((byte) (seted ? 1 : 0));
	}
	
	/**
	 * Column-name constants used by the annotations above; as compile-time constants they may be
	 * declared after they are used.
	 */
	public static final String GROUPID = "groupid";
	public static final String USERID = "userid";
	public static final String ADD_PRICE = "add_price";
	public static final String ADD_PRICE_AFTER_RIGHT = "add_price_after_right";
	public static final String ID = "id";
	public static final String MRKT = "mrkt";
	public static final String SN = "sn";
	public static final String SOURCE_LINK = "source_link";
	public static final String SOURCE_TITLE = "source_title";
	public static final String SOURCE_TYPE = "source_type";
	public static final String STOCK_CODE = "stock_code";
	public static final String STOCK_NAME = "stock_name";
	public static final String STOCK_TYPE = "stock_type";
	public static final String STOCK_YIELD = "stock_yield";
	public static final String STOCKID = "stockid";
	public static final String WGCOUNT = "wg_count";
	public static final String LASTPRICE = "lastprice";
	public static final String DAYCOUNT = "position_days";
	public static final String PRICEDAY5 = "priceday5";
	public static final String PRICEDAY20 = "priceday20";


}
