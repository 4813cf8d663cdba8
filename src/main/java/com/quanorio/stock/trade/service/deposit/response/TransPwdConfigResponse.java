/*
 * Models the password-configuration query result: data is a DataList wrapping a list of PwdConfig
 * entries. Each entry pairs a bank number and a broker id with an int flag, an int type and three
 * booleans for the bank, fund and overall password requirements.
 */
package com.quanorio.stock.trade.service.deposit.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TransPwdConfigResponse extends BaseResponse {
    
    /**
     * Null until setData runs, while the list inside DataList starts out empty instead.
     */
    private DataList data;

    public DataList getData() {
        return data;
    }

    public void setData(DataList data) {
        this.data = data;
    }
    
    public static class PwdConfig {
        private String bankNo;
        /**
         * Booleans default to false, so an entry whose value was never set reads as not requiring
         * that password.
         */
        private boolean bankPasswordRequired;
        private String brokerId;
        /**
         * flag and type are plain ints with no range enforced here; when unset they read 0.
         */
        private int flag;
        private boolean fundPasswordRequired;
        private boolean passwordRequired;
        private int type;

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public boolean isBankPasswordRequired() {
            return bankPasswordRequired;
        }

        public void setBankPasswordRequired(boolean bankPasswordRequired) {
            this.bankPasswordRequired = bankPasswordRequired;
        }

        public String getBrokerId() {
            return brokerId;
        }

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public boolean isFundPasswordRequired() {
            return fundPasswordRequired;
        }

        public void setFundPasswordRequired(boolean fundPasswordRequired) {
            this.fundPasswordRequired = fundPasswordRequired;
        }

        public boolean isPasswordRequired() {
            return passwordRequired;
        }

        public void setPasswordRequired(boolean passwordRequired) {
            this.passwordRequired = passwordRequired;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
    
    public static class DataList {
        /**
         * Initialized to an empty list, so getList returns non-null until setList replaces it,
         * possibly with null.
         */
        private List<PwdConfig> list = new ArrayList<>();

        public List<PwdConfig> getList() {
            return list;
        }

        public void setList(List<PwdConfig> list) {
            this.list = list;
        }
    }
}
