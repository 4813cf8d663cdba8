/*
 * Mutable bean for the trade module's logged-in user, persisted whole as one JSON string under a
 * single key in a private SharedPreferences file. readTradeUserInfo parses that string back and
 * falls back to an empty user. Only clearSessionid and clear save by themselves; the setters
 * change memory only, so callers must call saveTradeUserInfo afterwards. The preferences come from
 * the application singleton; when it is missing, reads give an empty user and saves do nothing.
 */
package com.quanorio.stock.trade.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorio.stock.trade.service.account.response.ConfigPassWordResult;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

/**
 * The user logged in to the trade module: the trade session (userId, sessionId), the broker
 * account in use and what that broker allows (the op types and urls of its config). Kept in the
 * application; saveTradeUserInfo writes it to the preferences and readTradeUserInfo reads it
 * back when the application starts.
 */
public class LoginedUser {
    /**
     * Preference file name and key. Changing either one leaves users saved under the old names
     * unread.
     */
    private static final String PREFS = "trade_logined_user";
    private static final String KEY = "user";

    /**
     * Session identity from the trade login; clearSessionid drops sessionId alone.
     */
    private String userId;
    private String sessionId;
    private String mobileno;
    private String realName;
    private String inviteCode;
    private boolean completeInvite;
    private boolean haveBroker;
    private String status;

    /**
     * Broker account fields, filled together by setLoginedUserAccountConfig from the chosen
     * BrokerBasicData.
     */
    private String broker;
    private String brokerName;
    private String brokerType;
    private String accountId;
    private String fundAccount;
    private String tradeWay;
    private String hengtaiWebUrl;
    private String requestDomain;
    private boolean priorityAccessAccount;

    /**
     * Operation types from the broker config, only ever set together through setOpType.
     */
    private String buysell;
    private String transfer;
    private String withdraw;
    private String entrust;
    private String business;
    private String fund;
    /**
     * Starts non-null, and readTradeUserInfo and clear restore that state. getConfigPassWordResult
     * returns null only after setConfigPassWordResult(null).
     */
    private ConfigPassWordResult configPassWordResult = new ConfigPassWordResult();

    /** The saved user, or an empty one when none was saved. */
    public static LoginedUser readTradeUserInfo() {
        LoginedUser user = null;
        SharedPreferences sp = prefs();
        if (sp != null) {
            // A missing key passes null to JSONUtils.parseObject. A null result, whatever its
            // cause, is replaced by an empty user below.
            user = JSONUtils.parseObject(sp.getString(KEY, null), LoginedUser.class);
        }
        if (user == null) {
            user = new LoginedUser();
        }
        // Parsing may set this field to null, so it is reset to keep the config non-null for
        // callers.
        if (user.configPassWordResult == null) {
            user.configPassWordResult = new ConfigPassWordResult();
        }
        return user;
    }

    public void saveTradeUserInfo() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            sp.edit().putString(KEY, JSONUtils.toJsonString(this)).commit();
        }
    }

    private static SharedPreferences prefs() {
        JRJAppApplication app = JRJAppApplication.getInstance();
        // Null before the application instance exists; both read and save then treat the store as
        // absent.
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Takes the broker account chosen by the user as the one the trade requests use. */
    public void setLoginedUserAccountConfig(BrokerBasicData data) {
        // Null data leaves the previous account untouched.
        if (data == null) {
            return;
        }
        // Some fields take differently named getters: fundAccount comes from getFundId,
        // hengtaiWebUrl from getDomainUrl and requestDomain from getHttpDomain. haveBroker and
        // priorityAccessAccount are left as they were, and nothing is saved here.
        broker = data.getBrokerId();
        brokerName = data.getBrokerName();
        brokerType = data.getBrokerType();
        accountId = data.getAccountId();
        fundAccount = data.getFundId();
        tradeWay = data.getTradeWay();
        hengtaiWebUrl = data.getDomainUrl();
        requestDomain = data.getHttpDomain();
    }

    /** What the broker's config allows: the buy/sell, transfer, withdraw, entrust, business and fund types. */
    public void setOpType(String buysell, String transfer, String withdraw, String entrust, String business, String fund) {
        this.buysell = buysell;
        this.transfer = transfer;
        this.withdraw = withdraw;
        this.entrust = entrust;
        this.business = business;
        this.fund = fund;
    }

    /** Ends the trade session; the user and broker account stay. */
    public void clearSessionid() {
        // Saves straight away, so the next readTradeUserInfo also has no session.
        sessionId = null;
        saveTradeUserInfo();
    }

    /** Forgets everything, saved copy included. */
    public void clear() {
        userId = null;
        sessionId = null;
        mobileno = null;
        realName = null;
        inviteCode = null;
        completeInvite = false;
        haveBroker = false;
        status = null;
        broker = null;
        brokerName = null;
        brokerType = null;
        accountId = null;
        fundAccount = null;
        tradeWay = null;
        hengtaiWebUrl = null;
        requestDomain = null;
        priorityAccessAccount = false;
        // Goes through setOpType so that all six operation types clear together.
        setOpType(null, null, null, null, null, null);
        // A fresh config object, not null, so the non-null default holds after clearing.
        configPassWordResult = new ConfigPassWordResult();
        // Overwrites the saved JSON with the empty user instead of removing the key, so
        // readTradeUserInfo returns an empty user either way.
        saveTradeUserInfo();
    }

    /** The profile is complete once the user's mobile number is known. */
    public boolean isCompleted() {
        // Depends only on mobileno; the name, invite and broker state play no part.
        return !StringUtils.isEmpty(mobileno);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isCompleteInvite() {
        return completeInvite;
    }

    public void setCompleteInvite(boolean completeInvite) {
        this.completeInvite = completeInvite;
    }

    public boolean isHaveBroker() {
        return haveBroker;
    }

    public void setHaveBroker(boolean haveBroker) {
        this.haveBroker = haveBroker;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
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

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getTradeWay() {
        return tradeWay;
    }

    public String getHengtaiWebUrl() {
        return hengtaiWebUrl;
    }

    public void setHengtaiWebUrl(String hengtaiWebUrl) {
        this.hengtaiWebUrl = hengtaiWebUrl;
    }

    public String getRequestDomain() {
        return requestDomain;
    }

    public void setRequestDomain(String requestDomain) {
        this.requestDomain = requestDomain;
    }

    public boolean isPriorityAccessAccount() {
        return priorityAccessAccount;
    }

    public void setPriorityAccessAccount(boolean priorityAccessAccount) {
        this.priorityAccessAccount = priorityAccessAccount;
    }

    public String getBuysell() {
        return buysell;
    }

    public String getTransfer() {
        return transfer;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getEntrust() {
        return entrust;
    }

    public String getBusiness() {
        return business;
    }

    public String getFund() {
        return fund;
    }

    public ConfigPassWordResult getConfigPassWordResult() {
        return configPassWordResult;
    }

    public void setConfigPassWordResult(ConfigPassWordResult configPassWordResult) {
        // Stores whatever is passed, null included, unlike the defaults that read and clear put in
        // place.
        this.configPassWordResult = configPassWordResult;
    }
}
