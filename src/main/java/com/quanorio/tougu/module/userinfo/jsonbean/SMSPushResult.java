/*
 * Response for the SMS notification query: a list of entries, each holding a passport id, a
 * business department code and a message type, with a readable label for the department code.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：查询短消息通知
 */
public class SMSPushResult extends BaseResult {
    /**
     * getData returns an empty list rather than null until setData replaces it.
     */
    private List<SMSPushBean> data = new ArrayList<SMSPushBean>();

    public List<SMSPushBean> getData() {
        return data;
    }

    public void setData(List<SMSPushBean> data) {
        this.data = data;
    }

    public static class SMSPushBean {
        private String passportId;
        private String bizDept;
        private String msgType;

        public String getPassportId() {
            return passportId;
        }

        public void setPassportId(String passportId) {
            this.passportId = passportId;
        }

        public String getBizDept() {
            return bizDept;
        }

        public void setBizDept(String bizDept) {
            this.bizDept = bizDept;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        /**
         * Only the code "TG_NC" has a label; every other value, null included, yields "未知项"
         * because the constant is the receiver of equals.
         */
        public String getBizDeptDesc() {
            if ("TG_NC".equals(bizDept)) {
                return "内参短信通知";
            }
            return "未知项";
        }
    }
}
