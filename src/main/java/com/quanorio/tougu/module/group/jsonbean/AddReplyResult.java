/*
 * Models a reply that, on top of TouguBaseResult, carries one data object with appId, appItemId,
 * bizType and a CommunicationReplyItem.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class AddReplyResult extends TouguBaseResult{

    private AddReplyData data;

    public AddReplyData getData() {
        return data;
    }

    public void setData(AddReplyData data) {
        this.data = data;
    }

    /**
     * Both levels name their payload data, so the CommunicationReplyItem sits at
     * getData().getData(); neither level gets a default, so either getData can return null.
     */
    public static class AddReplyData{
        private int appId;
        private String appItemId;
        private int bizType;
        private CommunicationReplyItem data;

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

        public CommunicationReplyItem getData() {
            return data;
        }

        public void setData(CommunicationReplyItem data) {
            this.data = data;
        }
    }
}
