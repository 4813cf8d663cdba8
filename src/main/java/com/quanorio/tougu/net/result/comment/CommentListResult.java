/*
 * Carries the total count next to one page of listData, in which each element is an array of
 * CommentItem forming a reply chain. Chains differ in length, so the shown comment sits at index
 * length - 1, for example index 2 in a chain of three, and the earlier items are what it replies
 * to.
 */
package com.quanorio.tougu.net.result.comment;

import com.quanorio.tougu.net.result.CommentBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of news comments. Each entry of listData is a reply chain: the comment replied to first,
 * the comment itself last.
 */
public class CommentListResult extends CommentBaseResult {

    /**
     * Reads 0 when absent.
     */
    private int totalCount;
    /**
     * Starts empty, so getListData returns an empty list rather than null if nothing assigns the
     * field.
     */
    private List<CommentItem[]> listData = new ArrayList<CommentItem[]>();

    public int getTotalCount() {
        return totalCount;
    }

    public List<CommentItem[]> getListData() {
        return listData;
    }

    public static class CommentItem {
        private String id;
        private String senderId;
        private String senderName;
        private String headPic;
        private String district;
        /**
         * A String here, not a long as in the other result types, so format or parse it as text.
         */
        private String ctime;
        private String content;
        /**
         * Text with the only setter in the class; raising it by one means parsing "7", adding 1
         * and storing "8".
         */
        private String supportNum;
        private String replyRootid;
        /** "1" or "2" when the comment was sent from a phone. */
        private String deviceType;

        public String getId() {
            return id;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getDistrict() {
            return district;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public String getSupportNum() {
            return supportNum;
        }

        public void setSupportNum(String supportNum) {
            this.supportNum = supportNum;
        }

        public String getReplyRootid() {
            return replyRootid;
        }

        public String getDeviceType() {
            return deviceType;
        }
    }
}
