/*
 * Holds the parsed IPO calendar response: a date plus three lists of calendar items, for
 * application, lot and listing. Each list getter replaces a missing list with a new empty one and
 * keeps it, so callers never get null from them and items added to the returned list stay in the
 * bean. Each item adds issue price, lot rate, dates and int flags to the common stock fields.
 */
package com.quanorio.tougu.module.ipo.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.common.StockInfoItem;

import java.util.ArrayList;
import java.util.List;

public class IPOCalenderResult extends BaseResultWeb {

    private String date;
    private List<NewStockCalenderItem> applyDetail;
    private List<NewStockCalenderItem> lotDetail;
    private List<NewStockCalenderItem> listDetail;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Creates and stores an empty list on first call when none was set, so the same list is
     * returned on later calls.
     */
    public List<NewStockCalenderItem> getApplyDetail() {
        if (applyDetail == null)
            applyDetail = new ArrayList<NewStockCalenderItem>();
        return applyDetail;
    }

    public void setApplyDetail(List<NewStockCalenderItem> applyDetail) {
        this.applyDetail = applyDetail;
    }

    /**
     * Same lazy empty-list rule as getApplyDetail.
     */
    public List<NewStockCalenderItem> getLotDetail() {
        if (lotDetail == null)
            lotDetail = new ArrayList<NewStockCalenderItem>();
        return lotDetail;
    }

    public void setLotDetail(List<NewStockCalenderItem> lotDetail) {
        this.lotDetail = lotDetail;
    }

    /**
     * Same lazy empty-list rule as getApplyDetail.
     */
    public List<NewStockCalenderItem> getListDetail() {
        if (listDetail == null)
            listDetail = new ArrayList<NewStockCalenderItem>();
        return listDetail;
    }

    public void setListDetail(List<NewStockCalenderItem> listDetail) {
        this.listDetail = listDetail;
    }

    /**
     * One stock in a calendar list; name and code come from StockInfoItem.
     */
    public static class NewStockCalenderItem extends StockInfoItem {
        /**
         * Issue price is numeric, while the lot rate and both dates are kept as text with no
         * parsing or formatting here.
         */
        private float issPrice;
        private String lotRate;// 中签率
        private String listDate;
        private String lotPublicationDate;
        /**
         * Integer flags left at 0 when not set.
         */
        private int isApply;
        private int type;
        private int isList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsList() {
            return isList;
        }

        public void setIsList(int isList) {
            this.isList = isList;
        }

        public float getIssPrice() {
            return issPrice;
        }

        public void setIssPrice(float issPrice) {
            this.issPrice = issPrice;
        }

        public String getLotRate() {
            return lotRate;
        }

        public void setLotRate(String lotRate) {
            this.lotRate = lotRate;
        }

        public String getListDate() {
            return listDate;
        }

        public void setListDate(String listDate) {
            this.listDate = listDate;
        }

        public String getLotPublicationDate() {
            return lotPublicationDate;
        }

        public void setLotPublicationDate(String lotPublicationDate) {
            this.lotPublicationDate = lotPublicationDate;
        }

        public int getIsApply() {
            return isApply;
        }

        public void setIsApply(int isApply) {
            this.isApply = isApply;
        }
    }
}
