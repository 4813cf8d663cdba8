package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.BaseResult;

/**
 * Answer to registering or updating an account (resultCode 0: done): the account's passport id, user name, mobile and its tokens.
 */
public class RegistResultBean extends BaseResult {
    private String passportId;
    private String userName;
    private String mobile;
    private String accessToken;
    private String loginToken;

    public String getPassportId() {
        return passportId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginToken() {
        return loginToken;
    }
}
