/*
 * Collects a login id, password, device id, device type and charset, and toString turns them into
 * a URL-encoded query string. Unlike the other requests here, it does not extend BaseRequest.
 */
package com.quanorio.stock.trade.service.user.request;

import com.quanorio.stock.trade.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JRJLoginRequest {
    /**
     * The query keys in toString are literals spelled like these fields, capitals included, so
     * renaming a field does not change its key.
     */
    private String LoginID;
    private String Passwd;
    private String DeviceID;
    private String DeviceType;
    private String charset;

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginId) {
        LoginID = loginId;
    }

    public String getPasswd() {
        return Passwd;
    }

    public void setPasswd(String passwd) {
        Passwd = passwd;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Builds a query string such as "LoginID=a&Passwd=b", skipping empty fields. Values are
     * URL-encoded as UTF-8.
     */
    @Override
    public String toString() {
        StringBuilder sb  = new StringBuilder();
        // Each non-empty field adds a leading '&'. For example, LoginID "a b" and Passwd "x&y"
        // give "&LoginID=a+b&Passwd=x%26y".
        sb.append(StringUtils.isEmpty(this.LoginID) ? "" : "&LoginID=" + encode(this.LoginID))
               .append(StringUtils.isEmpty(this.Passwd) ? "" : "&Passwd=" + encode(this.Passwd))
               .append(StringUtils.isEmpty(this.DeviceID) ? "" : "&DeviceID=" + encode(this.DeviceID))
               .append(StringUtils.isEmpty(this.DeviceType) ? "" : "&DeviceType=" + encode(this.DeviceType))
               .append(StringUtils.isEmpty(this.charset) ? "" : "&charset=" + encode(this.charset));
        // Drops the first '&'. If every field is empty, the builder is empty and substring(1)
        // throws StringIndexOutOfBoundsException.
        return sb.substring(1);
    }

    private static String encode(String value) {
        try {
            // Java platforms must support UTF-8, so the checked exception is rethrown unchecked
            // and toString needs no throws clause.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
