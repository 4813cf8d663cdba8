/*
 * Models a list response in three layers: UserNeiCanResult, which extends BaseResultWeb, holds a
 * UserNeicamList, and that holds a list of UserNeicamListItem records. Both data and list are
 * created empty at construction, so code that never calls their setters reads an empty list
 * instead of null. Passing null to a setter removes that guarantee. Getters hand back the stored
 * objects themselves, so changes made through them show up in this result. Each item is a flat
 * record whose fields are package-private and are also exposed through getters and setters.
 */
package com.quanorio.tougu.net.result;

import java.util.ArrayList;
import java.util.List;

public class UserNeiCanResult extends BaseResultWeb {

    /**
     * Starts as an empty UserNeicamList, so getData().getList() stays non-null until setData is
     * given null.
     */
    private UserNeicamList data = new UserNeicamList();

    public UserNeicamList getData() {
        return data;
    }

    public void setData(UserNeicamList data) {
        this.data = data;
    }



    /**
     * Static, so it can be created without an enclosing UserNeiCanResult instance.
     */
    public static class UserNeicamList{

        /**
         * getList returns this list itself, not a copy, so adding to the returned list changes
         * this object.
         */
        private List<UserNeicamListItem> list = new ArrayList<>();

        public List<UserNeicamListItem> getList() {
            return list;
        }

        public void setList(List<UserNeicamListItem> list) {
            this.list = list;
        }
    }

    /**
     * Declared without static, so each item is an inner-class instance tied to an enclosing
     * UserNeiCanResult. Creating one from outside needs an outer instance, as in outer.new
     * UserNeicamListItem().
     */
    public class UserNeicamListItem{

        /**
         * These fields have no access modifier, so code in the same package can read and write
         * them directly, bypassing the accessors below.
         */
        String begintime;
        /**
         * The start time is held three ways: begintime and strBegintime as strings and
         * dateBegintime as a long. Nothing here derives one from another, so each must be set on
         * its own.
         */
        String strBegintime;
        int contentnum;
        long ctime;
        /**
         * The end time is split the same way, into endtime, strEndtime and dateEndtime; the last
         * is declared further down.
         */
        String endtime;
        String strEndtime;
        long id;
        String img;
        /**
         * isBuy is a String while isdel is an int, and the code applies no fixed set of values to
         * either.
         */
        String isBuy;
        int isdel;
        long lastupdate;
        long mtime;
        /**
         * price, signprice, yuanPrice and yuanSignprice are four independent doubles; no accessor
         * computes one from another.
         */
        double price;
        double signprice;
        int purchaseamount;
        int status;
        String statusStr;
        String tdesc;
        String title;
        String username;
        double yuanPrice;
        double yuanSignprice;
        long dateBegintime;

        /**
         * An accessor may come before its field: headimg is declared just below, which Java allows
         * for instance fields.
         */
        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        String headimg;

        public long getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(long orderdate) {
            this.orderdate = orderdate;
        }

        long orderdate;


        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public int getContentnum() {
            return contentnum;
        }

        public void setContentnum(int contentnum) {
            this.contentnum = contentnum;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getDateBegintime() {
            return dateBegintime;
        }

        public void setDateBegintime(long dateBegintime) {
            this.dateBegintime = dateBegintime;
        }

        public long getDateEndtime() {
            return dateEndtime;
        }

        public void setDateEndtime(long dateEndtime) {
            this.dateEndtime = dateEndtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        long dateEndtime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public int getIsdel() {
            return isdel;
        }

        public void setIsdel(int isdel) {
            this.isdel = isdel;
        }

        public long getLastupdate() {
            return lastupdate;
        }

        public void setLastupdate(long lastupdate) {
            this.lastupdate = lastupdate;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getPurchaseamount() {
            return purchaseamount;
        }

        public void setPurchaseamount(int purchaseamount) {
            this.purchaseamount = purchaseamount;
        }

        public double getSignprice() {
            return signprice;
        }

        public void setSignprice(double signprice) {
            this.signprice = signprice;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getStrBegintime() {
            return strBegintime;
        }

        public void setStrBegintime(String strBegintime) {
            this.strBegintime = strBegintime;
        }

        public String getStrEndtime() {
            return strEndtime;
        }

        public void setStrEndtime(String strEndtime) {
            this.strEndtime = strEndtime;
        }

        /**
         * Returns strLastupdate, which is declared near the end of the class together with userid.
         */
        public String getStrLastupdate() {
            return strLastupdate;
        }

        public void setStrLastupdate(String strLastupdate) {
            this.strLastupdate = strLastupdate;
        }

        public String getTdesc() {
            return tdesc;
        }

        public void setTdesc(String tdesc) {
            this.tdesc = tdesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public double getYuanPrice() {
            return yuanPrice;
        }

        public void setYuanPrice(double yuanPrice) {
            this.yuanPrice = yuanPrice;
        }

        public double getYuanSignprice() {
            return yuanSignprice;
        }

        public void setYuanSignprice(double yuanSignprice) {
            this.yuanSignprice = yuanSignprice;
        }

        String strLastupdate;
        long userid;

    }
}
