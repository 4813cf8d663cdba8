/*
 * Models a reply that, on top of TouguBaseResult, carries one data object with appId, appItemId,
 * bizType and a GroupCommunicationItem.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class AddCommunicationResult extends TouguBaseResult{

    private AddCommunicationData data;

    public AddCommunicationData getData() {
        return data;
    }

    public void setData(AddCommunicationData data) {
        this.data = data;
    }

    /**
     * Both levels name their payload data, so the GroupCommunicationItem sits at
     * getData().getData(); neither level gets a default, so either getData can return null.
     */
    public static class AddCommunicationData{
        private int appId;
        private String appItemId;
        private int bizType ;
        private GroupCommunicationItem data;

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

        public GroupCommunicationItem getData() {
            return data;
        }

        public void setData(GroupCommunicationItem data) {
            this.data = data;
        }
    }
}
