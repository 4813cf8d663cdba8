/*
 * Holds a bare list of past videos; data is public, also has a getter, and has no empty fallback.
 * In each item only videoId is public and has no getter, so code reads it straight from the field,
 * which is the only way to take the last id for the next page.
 */
package com.quanorio.tougu.module.tougu.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/**
 * A page of a live room's past videos, oldest last; the last videoId is the cursor of the next
 * page.
 */
public class TouguVideoHistoryResult extends TouguBaseResult {

    public List<LiveHistoryListItem> data;

    public List<LiveHistoryListItem> getData() {
        return data;
    }

    public static class LiveHistoryListItem {
        public int videoId;
        private String videoTitle;
        private String videoPicture;
        private String videoUrl;
        /** The length as shown, e.g. "12:05". */
        private String lengthTime;
        private String startTime;

        public String getVideoTitle() {
            return videoTitle;
        }

        public String getVideoPicture() {
            return videoPicture;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getLengthTime() {
            return lengthTime;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
