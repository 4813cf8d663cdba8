/*
 * Describes the brokers offered on the open-account page. Data holds the list, and Broker is one
 * entry. Broker's fields are the flags and texts the page shows, plus its id, mark and
 * selfBindFlag. OpenAccountManager and OpenAccountStatus read those three to choose the opening
 * path and the shown status. Only a few fields have setters, which OpenAccountManager uses to
 * build a Broker from web parameters.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the broker list of the open-account page: the brokers one can open, transfer or bind an
 * account at (the "1" flags open, transfer, bind, bindSelf, bindOther), with their page texts.
 */
public class BrokerlistResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        /**
         * Starts as an empty list, so getBrokerList is not null unless something replaces the list
         * with null.
         */
        private List<Broker> brokerList = new ArrayList<Broker>();

        public List<Broker> getBrokerList() {
            return brokerList;
        }

    }

    /** One broker; a copy of it (clone) heads the open-account page. */
    public static class Broker implements Serializable, Cloneable {
        /**
         * The key OpenAccountManager looks its plugins up by; PAZQ and HTZQ go to a plugin, and
         * every other id goes to the web page.
         */
        private String brokerId;
        private String brokerName;
        private String brokerLogo;
        private String accountId;
        private String tradeWay;
        /**
         * These flags are Strings, so they must be compared as text, and an unset flag is null.
         */
        private String open;
        private String transfer;
        private String bind;
        private String bindSelf;
        private String bindOther;
        private boolean canBindSelf;
        /**
         * A String, so "7" and "07" differ; OpenAccountStatus matches the exact text only.
         */
        private String selfBindFlag;
        /**
         * The web opening page's address; when a Broker is built from web parameters,
         * OpenAccountManager fills it from the url key.
         */
        private String mark;
        private String tip;
        private String ext2;
        private String ext3;
        private String backgroundsLogo;
        private String backgroundsPic;
        private String shareTitle;
        private String shareContent;
        private String shareImgUrl;
        private String shareTargetUrl;
        private ConfigPassWordResult configPassWordResult;

        public String getBrokerId() {
            return brokerId;
        }

        public void setBrokerId(String brokerId) {
            this.brokerId = brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public void setBrokerName(String brokerName) {
            this.brokerName = brokerName;
        }

        public String getBrokerLogo() {
            return brokerLogo;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getTradeWay() {
            return tradeWay;
        }

        public void setTradeWay(String tradeWay) {
            this.tradeWay = tradeWay;
        }

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }

        public String getBind() {
            return bind;
        }

        public void setBind(String bind) {
            this.bind = bind;
        }

        public String getBindSelf() {
            return bindSelf;
        }

        public String getBindOther() {
            return bindOther;
        }

        public boolean isCanBindSelf() {
            return canBindSelf;
        }

        public String getSelfBindFlag() {
            return selfBindFlag;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getTip() {
            return tip;
        }

        public String getExt2() {
            return ext2;
        }

        public String getExt3() {
            return ext3;
        }

        public String getBackgroundsLogo() {
            return backgroundsLogo;
        }

        public String getBackgroundsPic() {
            return backgroundsPic;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public String getShareTargetUrl() {
            return shareTargetUrl;
        }

        public ConfigPassWordResult getConfigPassWordResult() {
            return configPassWordResult;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares configPassWordResult with the
         * original, and a change made through either shows in both. The String fields are
         * immutable, so sharing them changes nothing. Because the class implements Cloneable the
         * exception is not raised here, yet callers must still handle it, since the signature
         * declares it.
         */
        @Override
        public Broker clone() throws CloneNotSupportedException {
            return (Broker) super.clone();
        }
    }
}
