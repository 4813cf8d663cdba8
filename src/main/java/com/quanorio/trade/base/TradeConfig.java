/*
 * Persists single sign-on login state in the private "trade_config" preferences file. One key
 * holds the current user id, and every other value is stored under that id plus a suffix. Each
 * getter therefore reads the id first and returns null when none is stored. saveSooLoginState must
 * run before the getters and updaters can find anything, and it writes the id before calling
 * setTimeOut, which looks the id up again. Writes use apply on API levels above 8 and commit
 * otherwise, since apply first appeared in API level 9.
 */
package com.quanorio.trade.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.quanorio.stock.trade.utils.StringUtils;

/**
 * 保存交易的登录状态保存类
 */
public class TradeConfig {

    /**
     * Name of the preferences file; it also prefixes the user id key, giving
     * "trade_config_userid".
     */
    private static final String SHARE_PREFERENCE_NAME = "trade_config";
    /**
     * The only fixed key; all other keys are built from the value stored here, so user id "u1"
     * gives "u1_logintoken", "u1_accesstoken" and "u1_timeout".
     */
    private static final String SHARE_PREFERENCE_USERID = SHARE_PREFERENCE_NAME
            + "_userid";

    /**
     * 设置SSO登录数据
     *
     * @param userid
     * @param loginName
     * @param userName
     * @param loginToken
     * @param accessToken
     * @param headimg
     */
    public static void saveSooLoginState(String userid, String loginName,
                                         String userName, String loginToken, String accessToken, String headimg) {

        // Each value goes through its own editor, and the user id is written first so that every
        // later lookup of the current id already sees the new user.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            if (Build.VERSION.SDK_INT > 8) {
                // apply updates the in-memory copy at once and writes to disk in the background,
                // so the next getString already returns the new id even before it reaches disk.
                preferences.edit().putString(SHARE_PREFERENCE_USERID, userid)
                        .apply();
                preferences.edit()
                        .putString(userid + "_logintoken", loginToken)
                        .apply();
                preferences.edit()
                        .putString(userid + "_loginname", loginName)
                        .apply();
                preferences.edit()
                        .putString(userid + "_username", userName)
                        .apply();
                preferences.edit()
                        .putString(userid + "_accesstoken", accessToken)
                        .apply();

                preferences.edit()
                        .putString(userid + "_headimg", headimg)
                        .apply();

            } else {
                // Below API level 9 commit is the only choice; it writes synchronously on the
                // calling thread.
                preferences.edit().putString(SHARE_PREFERENCE_USERID, userid)
                        .commit();
                preferences.edit()
                        .putString(userid + "_logintoken", loginToken)
                        .commit();
                preferences.edit()
                        .putString(userid + "_loginname", loginName)
                        .commit();
                preferences.edit()
                        .putString(userid + "_username", userName)
                        .commit();
                preferences.edit()
                        .putString(userid + "_accesstoken", accessToken)
                        .commit();

                preferences.edit()
                        .putString(userid + "_headimg", headimg)
                        .commit();


            }
        }

        // Resets the timeout flag for the user just saved; this only works because the user id key
        // was written above, since setTimeOut builds its key from it.
        setTimeOut(false);
    }

    /**
     * 获取SSO登录LoginToken
     */
    public static String getSsoLoginToken() {
        // Returns null when the file holds no user id or an empty one, and also when a user is
        // stored but no login token was saved for it.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String userid = null;
        if (preferences != null) {
            userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                return preferences.getString(userid + "_logintoken", null);
            }
        }
        return null;
    }

    /**
     * 获取AccesssToken
     */
    public static String getSsoAccessToken() {
        // Same lookup as the login token getter, but for the access token, which
        // updateSsoAccessToken may have replaced since login.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String userid = null;
        if (preferences != null) {
            userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                return preferences.getString(userid + "_accesstoken", null);
            }
        }
        return null;
    }

    /**
     * 更新AccesssToken
     */
    public static void updateSsoAccessToken(String userid, String accesssToken) {

        // Writes the new token only when userid matches the stored current user; a call with any
        // other id, or when no user is stored, changes nothing, so a token for another user never
        // lands under the current one.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            String tmpuserid = preferences.getString(SHARE_PREFERENCE_USERID,
                    null);
            if (!StringUtils.isEmpty(tmpuserid) && tmpuserid.equals(userid)) {
                if (Build.VERSION.SDK_INT > 8) {
                    preferences.edit()
                            .putString(tmpuserid + "_accesstoken", accesssToken)
                            .apply();
                } else {
                    preferences.edit()
                            .putString(tmpuserid + "_accesstoken", accesssToken)
                            .commit();
                }
            }
        }

    }


    /**
     * 更新头像
     */
    public static void updateSsoHeadImg(String headimg) {

        // Unlike updateSsoAccessToken this takes no user id; it writes under whichever user is
        // currently stored and does nothing if none is.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            String tmpuserid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(tmpuserid)) {
                if (Build.VERSION.SDK_INT > 8) {
                    preferences.edit()
                            .putString(tmpuserid + "_headimg", headimg)
                            .apply();
                } else {
                    preferences.edit()
                            .putString(tmpuserid + "_headimg", headimg)
                            .commit();
                }
            }
        }

    }

    /**
     * 获取SSO登录的登录名
     */
    public static String getSsoLoginName() {
        // Returns the login name saved at login, or null if no user is stored.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String userid = null;
        if (preferences != null) {
            userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                return preferences
                        .getString(userid + "_loginname", null);
            }
        }
        return null;
    }

    /**
     * 获取SSO登录的用户名
     */
    public static String getSsoUserName() {
        // Returns the user name saved at login; login name and user name are separate keys and may
        // hold different values.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String userid = null;
        if (preferences != null) {
            userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                return preferences
                        .getString(userid + "_username", null);
            }
        }
        return null;
    }


    /**
     * 获取SSO登录的头像地址
     */
    public static String getSsoHeadImg() {
        // Returns the head image value from login or from the latest updateSsoHeadImg call, or
        // null.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String userid = null;
        if (preferences != null) {
            userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                return preferences.getString(userid + "_headimg", null);
            }
        }
        return null;
    }


    /**
     * 获取用户ID
     */
    public static String getSsoUserid() {
        // Unlike the other getters this returns the stored id unchecked, so it can give an empty
        // string where they would give null.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);

        return preferences != null ? preferences.getString(
                SHARE_PREFERENCE_USERID, null) : null;
    }

    /**
     * 清除所有的登录状态信息
     */
    public static void clearLoginState() {
        // Clearing the whole file removes the current id and the per-user keys of every user ever
        // saved, so afterwards every getter returns null and hasTimeOut returns false.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            if (Build.VERSION.SDK_INT > 8) {
                preferences.edit().clear().apply();
            } else {
                preferences.edit().clear().commit();
            }
        }
    }

    /**
     * 设置用户超时状态
     *
     * @param timeout
     */
    public static void setTimeOut(boolean timeout) {

        // Does nothing when no user id is stored, so a timeout cannot be recorded before the first
        // saveSooLoginState.
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            String userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {
                if (Build.VERSION.SDK_INT > 8) {
                    preferences.edit()
                            .putBoolean(userid + "_timeout", timeout)
                            .apply();
                } else {
                    preferences.edit()
                            .putBoolean(userid + "_timeout", timeout)
                            .commit();
                }
            }
        }

    }

    /**
     * @return 用户是否超时了
     */
    public static boolean hasTimeOut() {

        // Defaults to false, so with no stored user or no flag yet the user counts as not timed
        // out; TradeResponseFilter sets the flag to true on a CODE_ZQT_SESSION_TIMEOUT response.
        boolean outTime = false;
        SharedPreferences preferences = JRJAppApplication.getInstance().getSharedPreferences(
                SHARE_PREFERENCE_NAME, Activity.MODE_PRIVATE);
        if (preferences != null) {
            String userid = preferences.getString(SHARE_PREFERENCE_USERID, null);
            if (!StringUtils.isEmpty(userid)) {

                outTime = preferences.getBoolean(userid + "_timeout", false);

            }
        }
        return outTime;
    }

}
