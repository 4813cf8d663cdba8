/*
 * Defines AccountInfo, one broker account of the user's list; it has getters only, so its values
 * are read as received, and it is Serializable.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;
import java.io.Serializable;

/**
 * The user's broker accounts (AccountInfo is also the data of AccountDetailResponse).
 */
public class AccountListResponse extends BaseResponse {

    /** A broker account: accountStatus is the open/transfer state, accountType 1 open 2 transfer, status the broker's bind state (AccountUtils). */
    public static class AccountInfo implements Serializable {
        private String accountStatus;
        private String accountType;
        /**
         * status is a primitive int, so an unset value reads as 0, while the String fields stay
         * null when never set.
         */
        private int status;
        private String realName;
        private String fundId;

        public String getAccountStatus() {
            return accountStatus;
        }

        public String getAccountType() {
            return accountType;
        }

        public int getStatus() {
            return status;
        }

        public String getRealName() {
            return realName;
        }

        public String getFundId() {
            return fundId;
        }

    }
}
