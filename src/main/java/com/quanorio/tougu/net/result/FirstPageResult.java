/*
 * The answer head comes from TouguBaseResult; the body is data, a list of Data sections, each
 * holding its own list of Items. Items is one flat bean for every kind of section, so for any
 * entry most fields stay null, or 0 for numbers, and a reader picks fields by the section's id.
 * The beans have getters only, so plain Java code cannot change them once built.
 */
package com.quanorio.tougu.net.result;

import com.quanorio.tougu.net.result.tougu.TouguUserBean;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page: data lists its sections in order, each with an id (the kind: slides, adviser shows, topics, today's top, live rooms, opinions on stocks, trade moves), a title, whether it shows, and its items.
 */
public class FirstPageResult extends TouguBaseResult {
    /**
     * Starts empty, so a result that was never filled has no sections rather than null data.
     */
    private List<Data> data = new ArrayList<Data>();

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * An int, while Items.id is a String; the two ids are not interchangeable.
         */
        private int id;
        private String title;
        /**
         * A boolean, false when never set, so getShow returns false for a section that lacks the
         * flag; its items are still there.
         */
        private boolean show;
        /**
         * Starts empty, so every section gives a list even when it has no entries.
         */
        private List<Items> items = new ArrayList<Items>();

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean getShow() {
            return show;
        }

        public List<Items> getItems() {
            return items;
        }
    }

    /** One entry of a section; each kind of section fills the fields it needs. */
    public static class Items {
        private String id;
        private int type;
        private String title;
        private String src;
        /**
         * linkurl and linkUrl are two separate fields that differ only in case; getLinkurl and
         * getLinkUrl read different values.
         */
        private String linkurl;
        private String opentype;
        private String imgUrl;
        private String detailUrl;
        private String linkUrl;
        private String userId;
        private String userName;
        /**
         * headImage and headPic are likewise separate, read by getHeadImage and getHeadPic.
         */
        private String headImage;
        private String headPic;
        /**
         * A nested bean, null when the entry carries no userInfo.
         */
        private TouguUserBean userInfo;
        private String roomName;
        private String intro;
        private String summary;
        private String labels;
        /**
         * The numeric fields here read 0 when absent, so 0 cannot be told apart from a missing
         * value.
         */
        private int reads;
        private int zhiboIsOpen;
        private String stockCode;
        private String stockName;
        private String stockType;
        private String marketType;
        private String stockMarket;
        private int riseDrop;
        private int validity;
        private String expChange;
        private int commissionType;
        private double commissionPrice;
        private long concludeTime;
        private double curProfit;
        private double fromPosition;
        private double toPosition;
        /** An entrance's picture and link (the topic grid). */
        private String picUrl;
        /**
         * A link field apart from linkurl, linkUrl and detailUrl; getUrl reads only this one.
         */
        private String url;
        /** An adviser's two labels. */
        private String label1;
        private String label2;

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getLabel1() {
            return label1;
        }

        public String getLabel2() {
            return label2;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSrc() {
            return src;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getOpentype() {
            return opentype;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getHeadPic() {
            return headPic;
        }

        public TouguUserBean getUserInfo() {
            return userInfo;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getIntro() {
            return intro;
        }

        public String getSummary() {
            return summary;
        }

        public String getLabels() {
            return labels;
        }

        public int getReads() {
            return reads;
        }

        public int getZhiboIsOpen() {
            return zhiboIsOpen;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockType() {
            return stockType;
        }

        public String getMarketType() {
            return marketType;
        }

        public String getStockMarket() {
            return stockMarket;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public int getValidity() {
            return validity;
        }

        public String getExpChange() {
            return expChange;
        }

        public int getCommissionType() {
            return commissionType;
        }

        public double getCommissionPrice() {
            return commissionPrice;
        }

        /**
         * Returns 0 when the entry had no concludeTime, since the long field starts at 0.
         */
        public long getConcludeTime() {
            return concludeTime;
        }

        public double getCurProfit() {
            return curProfit;
        }

        public double getFromPosition() {
            return fromPosition;
        }

        /**
         * toPosition and fromPosition are independent doubles; each reads 0.0 when absent.
         */
        public double getToPosition() {
            return toPosition;
        }
    }
}
