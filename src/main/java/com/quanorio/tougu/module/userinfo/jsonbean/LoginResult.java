/*
 * Login response that adds a nickname to its base fields and can save itself to, load itself from
 * and erase itself from a private preferences file. Writing and reading use the same eight keys,
 * so a saved bean comes back with the same values.
 */
package com.quanorio.tougu.module.userinfo.jsonbean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类说明:登录返回结果
 */
public class LoginResult extends LoginBaseResult {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private static final String PREF_NAME = "new_logined_result_bean";

    /**
     * Overwrites each key with the bean's current value, and commit writes synchronously before
     * returning; a null bean throws on the first getter.
     */
    public static void writeNewLoginResult(Context context, LoginResult bean) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userName", bean.getUserName());
        edit.putString("mobile", bean.getMobile());
        edit.putString("passportId", bean.getPassportId());
        edit.putString("isNeedComplete", bean.getIsNeedComplete());
        edit.putString("loginToken", bean.getLoginToken());
        edit.putString("accessToken", bean.getAccessToken());
        edit.putLong("timeout", bean.getTimeout());
        edit.putString("nickName", bean.getNickName());
        edit.commit();
    }

    /**
     * Always returns a new bean; a key never written comes back as null, or 0 for timeout, so
     * after clear every field is null and timeout is 0.
     */
    public static LoginResult readNewLoginResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        LoginResult bean = new LoginResult();
        bean.setUserName(sp.getString("userName", null));
        bean.setMobile(sp.getString("mobile", null));
        bean.setPassportId(sp.getString("passportId", null));
        bean.setIsNeedComplete(sp.getString("isNeedComplete", null));
        bean.setLoginToken(sp.getString("loginToken", null));
        bean.setAccessToken(sp.getString("accessToken", null));
        bean.setTimeout(sp.getLong("timeout", 0));
        bean.setNickName(sp.getString("nickName", null));
        return bean;
    }

    /**
     * Removes every key in the file, leaving later reads with the defaults above.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        edit.clear().commit();
    }
}
