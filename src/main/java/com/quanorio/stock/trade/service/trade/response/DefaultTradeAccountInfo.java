/*
 * Carries a single broker account record under the BaseResponse fields. The payload is the
 * DefaultBroker bean, which holds broker identity, account identifiers, several URL and domain
 * strings, and integer status flags. Every member is a plain getter or setter, so values arrive
 * and leave unchanged; no code here validates or converts them.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * 默认交易帐户信息
 */
public class DefaultTradeAccountInfo extends BaseResponse {
    /**
     * Not pre-created, so getData returns null until setData is called and callers must check
     * before reading fields.
     */
    private DefaultBroker data;

    public DefaultBroker getData() {
        return data;
    }

    public void setData(DefaultBroker data) {
        this.data = data;
    }


    public static class DefaultBroker {

        /**
         * An integer flag rather than a boolean; it reads 0 when never set, and the class assigns
         * no meaning to any value.
         */
        private int hasDefaultTradeAccount;
        private String brokerId;
        private String brokerLogo;
        private String fundAccount;
        private String accountId;
        private String userId;
        /**
         * Kept as raw strings with no checks on form, along with domainUrl and httpDomain below.
         */
        private String checkLoginUrl;
        private String domainUrl;
        private String httpDomain;
        private String brokerName;
        /**
         * Like isbind and statusDisplay below, an int that defaults to 0 and is stored and
         * returned without interpretation.
         */
        private int isOpen;
        private int isbind;
        private int statusDisplay;

        public int getHasDefaultTradeAccount() {
            return hasDefaultTradeAccount;
        }

        public void setHasDefaultTradeAccount(int hasDefaultTradeAccount) {
            this.hasDefaultTradeAccount = hasDefaultTradeAccount;
        }

        public String getBrokerId() {
            return brokerId;
        }

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public String getBrokerLogo() {
            return brokerLogo;
        }

        public void setBrokerLogo(String brokerLogo) {
            this.brokerLogo = brokerLogo;
        }

        public String getFundAccount() {
            return fundAccount;
        }

        public void setFundAccount(String fundAccount) {
            this.fundAccount = fundAccount;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCheckLoginUrl() {
            return checkLoginUrl;
        }

        public void setCheckLoginUrl(String checkLoginUrl) {
            this.checkLoginUrl = checkLoginUrl;
        }

        public String getDomainUrl() {
            return domainUrl;
        }

        public void setDomainUrl(String domainUrl) {
            this.domainUrl = domainUrl;
        }

        public String getHttpDomain() {
            return httpDomain;
        }

        public void setHttpDomain(String httpDomain) {
            this.httpDomain = httpDomain;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getIsbind() {
            return isbind;
        }

        public void setIsbind(int isbind) {
            this.isbind = isbind;
        }

        public int getStatusDisplay() {
            return statusDisplay;
        }

        public void setStatusDisplay(int statusDisplay) {
            this.statusDisplay = statusDisplay;
        }
    }
}
