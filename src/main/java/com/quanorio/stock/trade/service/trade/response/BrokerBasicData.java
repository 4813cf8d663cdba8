/*
 * Holds one trade account of the user at a broker. It carries identity fields from the answer and
 * two flags, def and selected, that code can change through setters. It is Serializable, so the
 * flags travel with the object.
 */
package com.quanorio.stock.trade.service.trade.response;

import java.io.Serializable;

/**
 * One trade account of the user at a broker, as the bind/trade account lists send it: the
 * broker, the account and fund ids, the bind state shown to the user, and the broker's own web
 * and request domains.
 */
public class BrokerBasicData implements Serializable {
    private String brokerId;
    private String brokerName;
    private String brokerLogo;
    private String brokerType;
    private String accountId;
    private String fundId;
    private String tradeWay;
    /**
     * Feed it to OpenAccountStatus.getOpenAccountStatus(String); e.g. "4" gives HasBind with the
     * text 去交易, and a null or unknown code gives NoOpen.
     */
    private String statusDisplay;
    private String checkLoginUrl;
    /**
     * httpDomain and domainUrl are separate Strings with no setters; nothing here builds one from
     * the other.
     */
    private String httpDomain;
    private String domainUrl;
    /** 1 when the account is bound to the user. */
    private int isbind;
    /** The user's default account. */
    private boolean def;
    /** Marked in the account list the user picks from. */
    private boolean selected;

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

    public void setBrokerLogo(String brokerLogo) {
        this.brokerLogo = brokerLogo;
    }

    public String getBrokerType() {
        return brokerType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFundId() {
        return fundId;
    }

    public String getTradeWay() {
        return tradeWay;
    }

    public String getStatusDisplay() {
        return statusDisplay;
    }

    public String getCheckLoginUrl() {
        return checkLoginUrl;
    }

    public String getHttpDomain() {
        return httpDomain;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    /**
     * An int, so it is 0 when never set, which is not the bound value 1.
     */
    public int getIsbind() {
        return isbind;
    }

    public boolean isDef() {
        return def;
    }

    /**
     * setDef and setSelected only change this object; clearing the flag on the other accounts of a
     * list is up to the caller.
     */
    public void setDef(boolean def) {
        this.def = def;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
