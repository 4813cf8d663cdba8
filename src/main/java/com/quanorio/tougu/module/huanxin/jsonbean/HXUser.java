/*
 * Chat account record with a result code, a message, a username and a password; objectFromData
 * parses it from a JSON string with Gson.
 */
package com.quanorio.tougu.module.huanxin.jsonbean;

import com.google.gson.Gson;

import java.io.Serializable;

public class HXUser implements Serializable {

    private static final long serialVersionUID = 1;
    public int retCode;
    public String retMsg;
    public String password;
    public String username;

    public static HXUser objectFromData(String str) {

        return new Gson().fromJson(str, HXUser.class);
    }
}
