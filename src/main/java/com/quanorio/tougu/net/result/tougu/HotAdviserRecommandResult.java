/*
 * Nests recommendations three deep: data, then titled groups in list, then each group's advisers
 * in users. An adviser in two groups is parsed as two separate objects, so a follow change made on
 * one does not show on the other.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot adviser recommendations: data.list holds groups, each with a title and its users.
 */
public class HotAdviserRecommandResult extends TouguBaseResult {

    private HotAdviserRecommandData data;

    public HotAdviserRecommandData getData() {
        return data;
    }

    public static class HotAdviserRecommandData {
        /**
         * Starts empty, so a data object without list yields no groups.
         */
        private List<HotAdviserRecommandItem> list = new ArrayList<HotAdviserRecommandItem>();

        public List<HotAdviserRecommandItem> getList() {
            return list;
        }
    }

    public static class HotAdviserRecommandItem {
        private String title;
        /**
         * Starts empty, so a group without users shows no rows rather than failing on null.
         */
        private List<AdviserItem> users = new ArrayList<AdviserItem>();

        public String getTitle() {
            return title;
        }

        public List<AdviserItem> getUsers() {
            return users;
        }
    }

    /**
     * Carries the same profile fields as BaseAdviserItem minus id and verify, but does not extend
     * it, so code written for one class does not accept the other.
     */
    public static class AdviserItem {
        private String userId;
        private String userName;
        private String headImage;
        private String typeDesc;
        private String intro;
        /** 0: not followed. */
        private int isFan;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getIntro() {
            return intro;
        }

        public int getIsFan() {
            return isFan;
        }

        /**
         * Changes only this object; nothing is sent, and no other copy of the same adviser
         * changes.
         */
        public void setIsFan(int isFan) {
            this.isFan = isFan;
        }
    }
}
