/*
 * Holds the parsed response of an add-comment request. TouguBaseResult supplies the common
 * response fields, and data carries an AddCommentData payload with an app id, an item id, a biz
 * type and a CommentItem.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class AddCommentResult extends TouguBaseResult {

    private AddCommentData data;

    public AddCommentData getData() {
        return data;
    }

    public void setData(AddCommentData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AddCommentResult{" +
                "data=" + data +
                '}';
    }

    /**
     * Payload nested under data. Its own data field holds the comment as a CommentItem, so callers
     * reach it through getData().getData(), and either level may be null.
     */
    public static class AddCommentData {
        private int appId;
        private String appItemId;
        private int bizType;
        private CommentItem data;

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getAppItemId() {
            return appItemId;
        }

        public void setAppItemId(String appItemId) {
            this.appItemId = appItemId;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public CommentItem getData() {
            return data;
        }

        public void setData(CommentItem data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "AddCommentData{" +
                    "appId=" + appId +
                    ", appItemId='" + appItemId + '\'' +
                    ", bizType=" + bizType +
                    ", data=" + data +
                    '}';
        }
    }
}
