// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (not served by any
// registry): a Weibo access token, read from the values of a sign-in (uid, access_token,
// refresh_token, expires_in in seconds); expiresTime is the moment it runs out, in milliseconds.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.setUid(bundle.getString("uid", ""));
        t.setToken(bundle.getString("access_token", ""));
        t.setRefreshToken(bundle.getString("refresh_token", ""));
        String expiresIn = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
