/*
 * Holds one page of the follow feed in layers: data, then list of OpinionItem, each pointing to
 * its author (User) and its details (ContentInfo). contentType and ctype stay strings, so screens
 * pick a layout by comparing text. The two transient text copies are the only state set after
 * parsing; everything else stays as the answer sent it.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the follow feed: what followed advisers and stocks published (contentType names the
 * kind: viewPoint, liveView, answer ...), and concernsCode telling whether the user follows
 * advisers or stocks at all.
 */
public class GZOpinionListBean extends TouguBaseResult {
    /**
     * No default: null when the answer has no data object, and concernsCode and list are reachable
     * only through it.
     */
    private GZData data;

    public GZData getData() {
        return data;
    }

    public static class GZData {
        /**
         * Read as 0 when the answer omits it.
         */
        private int concernsCode;
        /**
         * Starts empty, so a data object without list gives an empty page rather than null.
         */
        private List<OpinionItem> list = new ArrayList<OpinionItem>();

        public int getConcernsCode() {
            return concernsCode;
        }

        public List<OpinionItem> getList() {
            return list;
        }
    }

    public static class OpinionItem {
        /**
         * id and subId are strings here, unlike the int ids in HotOpinionListBean.
         */
        private String id;
        private String subId;
        private String contentType;
        private String ctype;
        /** "yyyy-MM-dd HH:mm:ss" */
        private String pubTime;
        /**
         * An int here, while QuestionSearchResult's riseDrop is a double.
         */
        private int riseDrop;
        /** 5 when the user is signed to the adviser */
        private int relationStatus;
        private String mainContent;
        private String subContent;
        /**
         * No default, unlike list above: null when the item names no stocks.
         */
        private List<String> stocks;
        /**
         * user and cInfo have no default, so each is null when the item lacks it.
         */
        private User user;
        private ContentInfo cInfo;
        /** Display copies of the texts, made on the device; not part of the answer nor the cache. */
        private transient CharSequence summarySpannableString;
        /**
         * Like the summary copy, null until set after parsing.
         */
        private transient CharSequence titleSpannableString;

        public String getId() {
            return id;
        }

        public String getSubId() {
            return subId;
        }

        public String getContentType() {
            return contentType;
        }

        public String getCtype() {
            return ctype;
        }

        public String getPubTime() {
            return pubTime;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        /**
         * 0 when the answer omits the field, which is not 5, so such an item reads as not signed.
         */
        public int getRelationStatus() {
            return relationStatus;
        }

        public String getMainContent() {
            return mainContent;
        }

        public String getSubContent() {
            return subContent;
        }

        public List<String> getStocks() {
            return stocks;
        }

        public User getUser() {
            return user;
        }

        public ContentInfo getcInfo() {
            return cInfo;
        }

        public CharSequence getSummarySpannableString() {
            return summarySpannableString;
        }

        /**
         * Neither setter touches mainContent or subContent, so the raw texts stay as sent.
         */
        public void setSummarySpannableString(CharSequence summarySpannableString) {
            this.summarySpannableString = summarySpannableString;
        }

        public CharSequence getTitleSpannableString() {
            return titleSpannableString;
        }

        public void setTitleSpannableString(CharSequence titleSpannableString) {
            this.titleSpannableString = titleSpannableString;
        }
    }

    /**
     * An author record used only by this feed, separate from UserInfoResult and TouguUserBean,
     * with five string fields and no id beyond userId.
     */
    public static class User {
        private String userId;
        private String userName;
        private String headImage;
        private String company;
        private String typeDesc;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getCompany() {
            return company;
        }

        public String getTypeDesc() {
            return typeDesc;
        }
    }

    /**
     * The published item: its picture(s), an answer's voice, its view count, and limits 2 for
     * signed readers only.
     */
    public static class ContentInfo {
        /**
         * An int count; 0 when the answer omits it.
         */
        private int pv;
        private String pointPic;
        private String image;
        private String answerVoice;
        private int limits;

        public int getPv() {
            return pv;
        }

        public String getPointPic() {
            return pointPic;
        }

        public String getImage() {
            return image;
        }

        public String getAnswerVoice() {
            return answerVoice;
        }

        public int getLimits() {
            return limits;
        }
    }
}
