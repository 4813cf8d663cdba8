/*
 * Returns the coupon-eligible services as data, then a list of CouponServiceListItem, plus two
 * counters on the result for how many portfolios and how many tips can still be taken. One item
 * class holds the fields for every kind of service side by side. Fields not sent for an item stay
 * null, 0 or false. Only suittypeStr is public and writable; every other field has only a getter.
 */
package com.quanorio.tougu.net.result.coupons;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The services (portfolios or tips) that a coupon can be used on, with how many of each the user
 * may still take.
 */
public class CouponsServiceListResult extends TouguBaseResult {

    /**
     * Starts as an empty holder, unlike data in the other results, so getData is non-null when
     * nothing assigns the field.
     */
    private CouponServiceList data = new CouponServiceList();
    /**
     * This limit and the next read 0 when absent, the same value as no remaining uses.
     */
    private int portfolioLimitCount;
    private int tipsLimitCount;

    public CouponServiceList getData() {
        return data;
    }

    public int getPortfolioLimitCount() {
        return portfolioLimitCount;
    }

    public int getTipsLimitCount() {
        return tipsLimitCount;
    }

    public static class CouponServiceList {
        private List<CouponServiceListItem> list = new ArrayList<CouponServiceListItem>();

        public List<CouponServiceListItem> getList() {
            return list;
        }
    }

    public static class CouponServiceListItem {
        private long id;
        private long limitId;
        private String limitName;
        private String title;
        private String img;
        private String tdesc;
        /**
         * Reads false when absent; the getter is isBuy.
         */
        private boolean isBuy;
        /**
         * A number stored beside purchaseamountStr; nothing in this class keeps the number and the
         * text in step.
         */
        private long purchaseamount;
        private String purchaseamountStr;
        /**
         * An int that reads 0 when absent.
         */
        private int status;
        /**
         * Both times are longs that read 0 when absent.
         */
        private long dateBeginTime;
        private long dateEndTime;
        /**
         * Both prices are floats that read 0 when absent, which cannot be told apart from a sent
         * price of 0.
         */
        private float price;
        private float signPrice;
        private int signStatus;
        private String adviserId;
        private String adviserName;
        private String headImage;
        /**
         * Read only when set; reads 0 when absent.
         */
        private int ptype;
        private String totalReturns;
        private int signV;
        private String stockName;
        private String stockCode;
        private String market;
        /**
         * Text, like concludePrice below, so parse it before comparing or doing arithmetic.
         */
        private String ctime;
        private String concludePrice;
        /** The kind of service as text (fund report, news digest...). */
        public String suittypeStr;

        public long getId() {
            return id;
        }

        public long getLimitId() {
            return limitId;
        }

        public String getLimitName() {
            return limitName;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getTdesc() {
            return tdesc;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public long getPurchaseamount() {
            return purchaseamount;
        }

        public String getPurchaseamountStr() {
            return purchaseamountStr;
        }

        public int getStatus() {
            return status;
        }

        public long getDateBeginTime() {
            return dateBeginTime;
        }

        public long getDateEndTime() {
            return dateEndTime;
        }

        public float getPrice() {
            return price;
        }

        public float getSignPrice() {
            return signPrice;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public String getAdviserId() {
            return adviserId;
        }

        public String getAdviserName() {
            return adviserName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getPtype() {
            return ptype;
        }

        public String getTotalReturns() {
            return totalReturns;
        }

        public int getSignV() {
            return signV;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getMarket() {
            return market;
        }

        public String getCtime() {
            return ctime;
        }

        public String getConcludePrice() {
            return concludePrice;
        }
    }
}
