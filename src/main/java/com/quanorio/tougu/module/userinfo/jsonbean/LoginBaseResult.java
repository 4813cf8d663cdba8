/*
 * A plain bean with one field per reply value. Every field is a string except timeout, which is a
 * long. Each field has both a getter and a setter except ssoToken, which can only be read.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import com.quanorio.tougu.net.result.BaseResult;

/**
 * What the passport log-in and sign-up services answer: the signed-in account, its tokens and
 * whether the image check-code must be shown on the next try (showVerifyCode "1").
 */
public class LoginBaseResult extends BaseResult {
    private String userName;
    private String mobile;
    private String passportId;
    /**
     * Kept as a string, like showVerifyCode, and not turned into a boolean here.
     */
    private String isNeedComplete;
    private String loginToken;
    private String accessToken;
    /**
     * The only numeric field; it stays 0 unless it is set.
     */
    private long timeout;
    private String showVerifyCode;
    /**
     * It has a getter but no setter, unlike the other fields.
     */
    private String ssoToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getIsNeedComplete() {
        return isNeedComplete;
    }

    public void setIsNeedComplete(String isNeedComplete) {
        this.isNeedComplete = isNeedComplete;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getShowVerifyCode() {
        return showVerifyCode;
    }

    public void setShowVerifyCode(String showVerifyCode) {
        this.showVerifyCode = showVerifyCode;
    }

    public String getSsoToken() {
        return ssoToken;
    }
}
