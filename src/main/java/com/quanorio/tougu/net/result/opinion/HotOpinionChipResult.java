/*
 * Each OpinionItem carries its own UserInfo, so the adviser is read per item rather than from a
 * shared table. The list starts empty.
 */
package com.quanorio.tougu.net.result.opinion;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot opinions of the opinion home page: each with its adviser, its call (riseDrop above 0
 * bullish, below 0 bearish, 0 none) and its summary.
 */
public class HotOpinionChipResult extends TouguBaseResult {
    private OpinionData data;

    public OpinionData getData() {
        return data;
    }

    public static class OpinionData {
        /**
         * Starts empty, so an answer without opinions gives an empty list unless the reader writes
         * null.
         */
        private List<OpinionItem> list = new ArrayList<OpinionItem>();

        public List<OpinionItem> getList() {
            return list;
        }
    }

    public static class OpinionItem {
        /**
         * id is an int here, while the label ids in HotOpinionLabelResult are strings.
         */
        private int id;
        private String title;
        private String summary;
        private String detailUrl;
        /**
         * Only the sign matters: riseDrop 2 and riseDrop 1 both read as bullish, and 0 shows no
         * call.
         */
        private int riseDrop;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String ctime;
        private boolean recommend;
        /**
         * No initial value, so this is null when the answer omits it.
         */
        private UserInfo userInfo;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public String getCtime() {
            return ctime;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfo {
        private String userid;
        private String username;
        private String headimage;
        /** The adviser's organisation. */
        private String desc;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getDesc() {
            return desc;
        }
    }
}
