/*
 * Holds a list of groups under the inherited base result. Each group is a Data object carrying
 * ids, name, description, type, net value, yields over several periods, timestamps and a stock
 * count. Gson's SerializedName annotations bind snake_case keys to the camelCase fields, and
 * unannotated fields bind by their own names. Data also implements Android's Parcelable:
 * writeToParcel writes nineteen values in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.quanorio.tougu.net.result.newstock;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;

public class GroupListResult extends BaseResultWeb{
    /**
     * Empty by default, so a fresh result iterates without a null check.
     */
    private ArrayList<Data> data = new ArrayList<>();

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data implements Parcelable {
        /**
         * Without an annotation, userid, groupid, sn, ctime, utime and mystock_count bind to keys
         * spelled exactly like the fields, so renaming any of them changes the expected key.
         */
        private String userid;
        private long groupid;
        /**
         * Gson reads and writes this field under the key group_vis_id, so renaming the Java field
         * keeps the key while editing the annotation changes it.
         */
        @SerializedName("group_vis_id") private int groupVisId;
        @SerializedName("group_name") private String groupName;
        @SerializedName("group_desc") private String groupDesc;
        @SerializedName("start_trade_date") private String startTradeDate;
        @SerializedName("group_type_id") private int groupTypeId;
        private int sn;
        @SerializedName("group_net_value") private double groupNetValue;
        @SerializedName("group_day_yld") private double groupDayYld;
        @SerializedName("group_total_yld") private double groupTotalYld;
        @SerializedName("group_5day_yld") private double group5dayYld;
        @SerializedName("group_20day_yld") private double group20dayYld;
        @SerializedName("group_month_yld") private double groupMonthYld;
        @SerializedName("group_quarter_yld") private double groupQuarterYld;
        @SerializedName("group_year_yld")private double groupYearYld;
        private String ctime;
        private String utime;
        /**
         * The underscore name is itself the key, since no SerializedName is given, and the
         * accessors keep that spelling.
         */
        private int mystock_count;

        public int getMystock_count() {
            return mystock_count;
        }

        public void setMystock_count(int mystock_count) {
            this.mystock_count = mystock_count;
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

        public int getGroupVisId() {
            return groupVisId;
        }

        public void setGroupVisId(int groupVisId) {
            this.groupVisId = groupVisId;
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

        @Override
        public int describeContents() {
            // Returning 0 flags no special objects, such as file descriptors, in the flattened
            // data.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values without names, so this order is the format, and the
            // constructor below must read the same types in the same order. Adding an int before
            // sn here but not there would make sn read that int and shift every double after it.
            dest.writeString(userid);
            dest.writeLong(groupid);
            dest.writeInt(groupVisId);
            dest.writeString(groupName);
            dest.writeString(groupDesc);
            dest.writeString(startTradeDate);
            dest.writeInt(groupTypeId);
            dest.writeInt(sn);
            dest.writeDouble(groupNetValue);
            dest.writeDouble(groupDayYld);
            dest.writeDouble(groupTotalYld);
            dest.writeDouble(group5dayYld);
            dest.writeDouble(group20dayYld);
            dest.writeDouble(groupMonthYld);
            dest.writeDouble(groupQuarterYld);
            dest.writeDouble(groupYearYld);
            dest.writeString(ctime);
            dest.writeString(utime);
            // The last value written, so new fields go after it here and after the matching read
            // in the constructor.
            dest.writeInt(mystock_count);
        }

        /**
         * Android looks up this public static field by the name CREATOR to rebuild Data from a
         * Parcel, so its name and modifiers must stay as they are.
         */
        public static final Parcelable.Creator<Data> CREATOR
                = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                // Returns an array of the given size filled with nulls, for the caller to fill
                // with Data items.
                return new Data[size];
            }
        };

        /**
         * The only constructor, so Data has no no-arg constructor and other code cannot call new
         * Data().
         */
        public Data(Parcel in){
            // Mirrors writeToParcel step for step: a string, a long, an int, three strings, two
            // ints, eight doubles, two strings and an int.
            userid = in.readString();
            groupid = in.readLong();
            groupVisId = in.readInt();
            groupName = in.readString();
            groupDesc = in.readString();
            startTradeDate = in.readString();
            groupTypeId = in.readInt();
            sn = in.readInt();
            groupNetValue = in.readDouble();
            groupDayYld = in.readDouble();
            groupTotalYld = in.readDouble();
            group5dayYld = in.readDouble();
            group20dayYld = in.readDouble();
            groupMonthYld = in.readDouble();
            groupQuarterYld = in.readDouble();
            groupYearYld = in.readDouble();
            ctime = in.readString();
            utime = in.readString();
            mystock_count = in.readInt();
        }
    }
}
