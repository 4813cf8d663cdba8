/*
 * The answer fills data with two independent lists, view and talk. Each item also carries
 * transient fields that the screens set and read back: the spanned content, the spanned quoted
 * reply and the formatted time, so each text can be built once per item and reused. These start
 * null and are never filled by reading the answer, so a screen must check for null and build them
 * before use.
 */
package com.quanorio.tougu.net.result.live;

import android.text.SpannableStringBuilder;

import com.quanorio.tougu.net.result.LiveBaseResult;

import java.util.List;

/**
 * One day of a live room's history: the adviser's opinions (view: text or image, time, the change
 * id of a portfolio change) and the talk of the room (talk: who said what, at what time, and the
 * message quoted when it is a reply). The screens keep the texts made ready to show (SSB) and the
 * formatted time on the items.
 */
public class LiveOpinionHistoryBean extends LiveBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * No initial value: view or talk is null when that part of the day is missing from the
         * answer.
         */
        private List<ViewItem> view;
        private List<TalkInfo> talk;

        public List<ViewItem> getView() {
            return view;
        }

        public List<TalkInfo> getTalk() {
            return talk;
        }
    }

    public static class ViewItem {
        private String answer_content;
        private String answer_ctime;
        private String answer_image;
        private String answer_type;
        private String change_id;
        /**
         * transient keeps these out of Java serialization and out of JSON readers that honour the
         * modifier, so after reading they stay null until a screen sets them.
         */
        private transient SpannableStringBuilder mContentSSB;
        private transient String formatTime;

        public String getAnswer_content() {
            return answer_content;
        }

        public String getAnswer_ctime() {
            return answer_ctime;
        }

        public String getAnswer_image() {
            return answer_image;
        }

        public String getAnswer_type() {
            return answer_type;
        }

        public String getChange_id() {
            return change_id;
        }

        public SpannableStringBuilder getmContentSSB() {
            return mContentSSB;
        }

        /**
         * A screen-side cache: it holds what the screen built from answer_content, and this class
         * never recomputes it.
         */
        public void setmContentSSB(SpannableStringBuilder mContentSSB) {
            this.mContentSSB = mContentSSB;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }
    }

    public static class TalkInfo {
        /**
         * Both uid and userId are carried, and this class does not relate the two.
         */
        private String uid;
        private String userId;
        private String userName;
        private String headImage;
        private int isAdviser;
        private String time;
        private String content;
        /**
         * Check for null first, since only replies carry a quote.
         */
        private Quote quote;
        private transient SpannableStringBuilder contentSSB;
        /**
         * Holds the spanned text of the quote, kept apart from contentSSB so the message and the
         * quoted one can be drawn separately.
         */
        private transient SpannableStringBuilder mReplyContentSSB;

        public String getUid() {
            return uid;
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

        /** 1 or 2 when the speaker is an adviser. */
        public int getIsAdviser() {
            return isAdviser;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public Quote getQuote() {
            return quote;
        }

        public SpannableStringBuilder getContentSSB() {
            return contentSSB;
        }

        /**
         * Like the other SSB setters, this stores what the screen built; nothing here clears it,
         * and content has no setter that could make it stale.
         */
        public void setContentSSB(SpannableStringBuilder contentSSB) {
            this.contentSSB = contentSSB;
        }

        public SpannableStringBuilder getmReplyContentSSB() {
            return mReplyContentSSB;
        }

        public void setmReplyContentSSB(SpannableStringBuilder mReplyContentSSB) {
            this.mReplyContentSSB = mReplyContentSSB;
        }
    }

    /** The message a talk item replies to. */
    public static class Quote {
        private String userName;
        private String content;

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }
    }
}
