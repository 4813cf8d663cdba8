/*
 * Stores and reads back the most recent login name in the app's default SharedPreferences under
 * the key last_login_name. Saving encrypts with EncryptAndDecrypt.encrypt_aex and reading decrypts
 * with decrypt_aex, so the two methods must stay paired.
 */
package com.quanorio.tougu.module.userinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quanorio.tougu.utils.EncryptAndDecrypt;

public class LoginUtils {

    public static String getLastLoginName(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastLoginName = preferences.getString("last_login_name", null);
        // A missing or empty stored value is returned unchanged, without calling decrypt_aex.
        if (TextUtils.isEmpty(lastLoginName)) {
            return lastLoginName;
        } else {
            return EncryptAndDecrypt.decrypt_aex(lastLoginName);
        }
    }

    public static void saveLastLoginName(String loginname, Context context) {
        // Null or empty names skip encryption and are stored as they are. commit writes
        // synchronously on the calling thread.
        if (!TextUtils.isEmpty(loginname)) {
            loginname = EncryptAndDecrypt.encrypt_aex(loginname);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_login_name", loginname);
        editor.commit();
    }
}
