/*
 * ZPanListData carries one page: base describes the Z-point type itself, list holds the
 * ZPanDataItem rows, and nextStart is what to request for the following page. Each row carries the
 * stock's identity, its price as ready-made text, its change as a fraction, the operation text, an
 * icon flag and ZPanDataItemLabels tags. Both lists start empty rather than null, while base can
 * be null.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the stocks of a Z-point type (zpointOperationDetail): the type's description
 * (base), the update time, the stock count, the rows and the start of the next page (-1: none).
 */
public class ZPanListDataResult extends BaseResultWeb {
    private ZPanListData data;

    public ZPanListData getData() {
        return data;
    }

    public static class ZPanListData {
        private ZPanBase base;
        private String updateTimeDisp;
        /**
         * The type's whole stock count, not just the rows on this page.
         */
        private int stockNum;
        /**
         * An int, so it is 0 when nothing sets it, which differs from the -1 that ends paging.
         */
        private int nextStart;
        /**
         * Starts empty, so a page without rows gives an empty list rather than null, unless a null
         * is set.
         */
        private List<ZPanDataItem> list = new ArrayList<ZPanDataItem>();

        public ZPanBase getBase() {
            return base;
        }

        public String getUpdateTimeDisp() {
            return updateTimeDisp;
        }

        public int getStockNum() {
            return stockNum;
        }

        public int getNextStart() {
            return nextStart;
        }

        public List<ZPanDataItem> getList() {
            return list;
        }
    }

    public static class ZPanBase {
        private String name;
        private String profile;
        private String bgImgUrl;
        /**
         * The page that explains the type, like guideUrl in StrategyDetail.
         */
        private String guideUrl;

        public String getName() {
            return name;
        }

        public String getProfile() {
            return profile;
        }

        public String getBgImgUrl() {
            return bgImgUrl;
        }

        public String getGuideUrl() {
            return guideUrl;
        }
    }

    public static class ZPanDataItem {
        private String stkid;
        private String stkcode;
        private String stkname;
        private String market;
        private String stktype;
        /**
         * Kept as text, unlike changeRatio, which is a number still to be formatted.
         */
        private String price;
        /** A fraction: 0.0123 is 1.23%. */
        private double changeRatio;
        private String operationDesc;
        /** 1 to 4: the flag shown on the row. */
        private int iconType;
        /**
         * Starts empty, so a row without tags needs no null check unless a null is set.
         */
        private List<ZPanDataItemLabels> labels = new ArrayList<ZPanDataItemLabels>();

        public String getStkid() {
            return stkid;
        }

        public String getStkcode() {
            return stkcode;
        }

        public String getStkname() {
            return stkname;
        }

        public String getMarket() {
            return market;
        }

        public String getStktype() {
            return stktype;
        }

        public String getPrice() {
            return price;
        }

        public double getChangeRatio() {
            return changeRatio;
        }

        public String getOperationDesc() {
            return operationDesc;
        }

        public int getIconType() {
            return iconType;
        }

        public List<ZPanDataItemLabels> getLabels() {
            return labels;
        }
    }

    public static class ZPanDataItemLabels {
        /** 1: a plain tag; other types are clickable. */
        private int type;
        private String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
