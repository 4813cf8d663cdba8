/*
 * Carries the trade session and profile returned by the passport log-in; every value is a String
 * read through getters only, so the flags must be compared as text.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of the passport log-in to the trade service: the trade session and the user's profile;
 * flag "true" when the user has a broker, isInvitateCode "false" once an invite code was given.
 */
public class LoginPPResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        /**
         * userId and sessionId are the pair that OnlineBaseRequest's constructor takes for later
         * session requests.
         */
        private String userId;
        private String sessionId;
        private String flag;
        private String mobileNo;
        private String realName;
        private String isInvitateCode;
        /**
         * invitateCode holds the code itself, apart from the isInvitateCode flag.
         */
        private String invitateCode;

        public String getUserId() {
            return userId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getFlag() {
            return flag;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getRealName() {
            return realName;
        }

        public String getIsInvitateCode() {
            return isInvitateCode;
        }

        public String getInvitateCode() {
            return invitateCode;
        }

    }
}
