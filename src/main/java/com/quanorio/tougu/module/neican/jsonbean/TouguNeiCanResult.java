/*
 * Models a list response: the data field holds a TouguNeicanList carrying a sign-up status, a tips
 * count and a list of TouguNeicanListItem entries, each describing one service with its times,
 * prices, purchase count, status and author. Every field has a getter and setter, and the holder
 * and its list start non-null, so a fresh result can be read without null checks until a setter
 * stores null. Items carry several forms of the same moment (longs, raw strings and formatted
 * strings) that no method keeps in step.
 */
package com.quanorio.tougu.module.neican.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TouguNeiCanResult extends BaseResultWeb {

    /**
     * Starts as an empty holder rather than null; setData(null) undoes that, so callers of getData
     * must then handle null.
     */
    private TouguNeicanList data = new TouguNeicanList();// 主要业务数据内容

    public TouguNeicanList getData() {
        return data;
    }

    public void setData(TouguNeicanList data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an enclosing result; its fields have no access
     * modifier and are reached from outside the package only through the accessors.
     */
    public static class  TouguNeicanList{
        /**
         * Stored as a plain int; an absent value reads as 0.
         */
        int signStatus;//是否报名
        int tipsCount;
        /**
         * Defaults to an empty ArrayList, so iterating a fresh holder yields no items instead of
         * failing.
         */
        private List<TouguNeicanListItem> list = new ArrayList<TouguNeicanListItem>();// 业务数据内容


        public int getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(int signStatus) {
            this.signStatus = signStatus;
        }

        public int getTipsCount() {
            return tipsCount;
        }

        public void setTipsCount(int tipsCount) {
            this.tipsCount = tipsCount;
        }

        public List<TouguNeicanListItem> getList() {
            return list;
        }

        public void setList(List<TouguNeicanListItem> list) {
            this.list = list;
        }
    }

    /**
     * Not static: each item belongs to an enclosing TouguNeiCanResult instance, and code outside
     * needs one (outer.new TouguNeicanListItem()) to construct an item directly.
     */
    public class TouguNeicanListItem implements Serializable {

        /**
         * Start time appears three times (this long, begintime and strBegintime); each setter
         * writes only its own field, so changing one leaves the others as they were.
         */
        public long dateBegintime;//服务开始时间
        public long dateEndtime;//服务结束时间
        public long id;//id
        public long ctime;
        public long mtime;
        public String tdesc;//服务描述
        public String title;//标题
        public long contentnum;//内容数量
        public String begintime;//服务开始时间
        public String endtime;//服务结束时间
        /**
         * price and signprice are floats, while yuanPrice and yuanSignprice are separate doubles;
         * no method derives one pair from the other.
         */
        public float price;//价格
        /**
         * purchaseamountStr is a separate text field; setting the count does not update it.
         */
        public long purchaseamount;//购买数量
        public String purchaseamountStr;//购买数量
        public float signprice;//价格
        public int status;//报名状态，0，不可购买。1，待报名。2，待开始（已报名，但服务还未开始）。3，进行中（已报名，服务已开始，但服务还未到期）。4，服务已到期。5，放弃订阅
        public String statusStr;//报名状态 与status对应
        public String strBegintime;//开始时间日期字符串（格式yyyy-MM-dd）
        public String strEndtime;//结束时间日期字符串（格式yyyy-MM-dd）
        public String strLastupdate;//开始更新时间日期字符串（格式yyyy-MM-dd）
        public String username;//用户名
        public long userid;//服务提供人的唯一标示
        public String headimg;//头像地址
        public long lastupdate;//更新时间
        public String img;// 封面地址
        public String suittypeStr;//类型（基金月报，快讯通，资讯汇，投研内参）

        /**
         * The field shares its name with the isBuy() method, which Java allows; isBuy() and
         * getIsBuy() both read it and setBuy and setIsBuy both write it, so either pair can be
         * used.
         */
        public boolean isBuy;////是否已购买（true，已购买。false，未购买）
        /**
         * isdel and status are plain ints with no range checks; any value from the source is
         * stored as is, including ones outside the listed codes.
         */
        public int isdel;//是否删除（0：默认，1：已删除）
        public int type;//服务类型： 0-机构版 1-专家版


        /**
         * Kept apart from price and never computed here; it changes only through setYuanPrice or
         * direct assignment, since the field is public.
         */
        public double yuanPrice;// 前端算的价格 yuan

        public double yuanSignprice;// 前端算的价格 yuan

        public boolean isBuy() {
            return isBuy;
        }

        public String getPurchaseamountStr() {
            return purchaseamountStr;
        }

        public void setPurchaseamountStr(String purchaseamountStr) {
            this.purchaseamountStr = purchaseamountStr;
        }

        public String getHeadimg() {
            return headimg;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        /**
         * Same effect as setIsBuy.
         */
        public void setBuy(boolean buy) {
            isBuy = buy;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public long getContentnum() {
            return contentnum;
        }

        public void setContentnum(long contentnum) {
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

        public boolean getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(boolean isBuy) {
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

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public long getPurchaseamount() {
            return purchaseamount;
        }

        public void setPurchaseamount(long purchaseamount) {
            this.purchaseamount = purchaseamount;
        }

        public float getSignprice() {
            return signprice;
        }

        public void setSignprice(float signprice) {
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


        /**
         * Setter comes before the getter here; both simply store and return the raw type label.
         */
        public void setSuittypeStr(String suittypeStr) {
            this.suittypeStr = suittypeStr;
        }

        public String getSuittypeStr() {
            return suittypeStr;
        }
    }
}
