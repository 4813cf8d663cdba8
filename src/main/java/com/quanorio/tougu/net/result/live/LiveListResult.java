/*
 * data holds one page: rankList in rank order and nextStart for the following request. A caller
 * pages by sending nextStart back as the start until it reads -1.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

import java.util.List;

/**
 * One page of a live ranking board (popularity or sales): the ranked rooms and the start of the
 * next page (-1 on the last page).
 */
public class LiveListResult extends LiveBaseResult {

    private int status;
    private String info;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * No initial value, so this is null when the answer carries no list.
         */
        private List<LiveListDetailItem> rankList;
        /**
         * For example, a page requested from 0 that returns nextStart 20 is followed by a request
         * from 20; a page that returns -1 ends paging.
         */
        private int nextStart;

        public List<LiveListDetailItem> getRankList() {
            return rankList;
        }

        public int getNextStart() {
            return nextStart;
        }
    }

    public static class LiveListDetailItem {
        /**
         * roomId is a long here, while the other room lists in this package keep the room id as a
         * string.
         */
        private long roomId;
        private String userId;
        private String userName;
        private String headImage;
        private String introduce;
        private int channelStatus;
        /**
         * The ranking figure as a number; shortValue is a text form for display.
         */
        private long value;
        private String shortValue;

        public long getRoomId() {
            return roomId;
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

        public String getIntroduce() {
            return introduce;
        }

        public int getChannelStatus() {
            return channelStatus;
        }

        public long getValue() {
            return value;
        }

        public String getShortValue() {
            return shortValue;
        }
    }
}
