/*
 * Collects the app version, OS release and device model into static fields and formats them as one
 * identifying string. init reads all three and logs the result, so it must run before getAppInfo
 * or APP_VERSION_NAME, SYSTEM_VERSION_NAME and DEVICE_NAME are still null and are appended as
 * "null". The version lookups swallow a missing package and return an empty string instead.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.pingan.core.happy.log.PALog;

public class ApplicationUtil {
    private static final String TAG = "ApplicationUtil";
    public static String APP_NAME = "PAChat";
    public static String APP_VERSION_NAME = null;
    public static String SYSTEM_VERSION_NAME = null;
    public static String SYSTEM_NAME = "android";
    public static String DEVICE_NAME = null;

    /**
     * Overwrites the shared static fields on every call, so the last Context passed decides the
     * version stored.
     */
    public static void init(Context context) {
        APP_VERSION_NAME = getAppVersionName(context);
        SYSTEM_VERSION_NAME = getSystemVersionName();
        DEVICE_NAME = getDeviceName();
        PALog.v(TAG, "应用信息:"+getAppInfo());
    }

    public static String getAppInfo() {
        StringBuilder resultData = new StringBuilder();
        // With version "V1.0", release "9" and model "M1" this gives "PAChatV1.0(android;9;M1)";
        // the "V" comes from getAppVersionName, not from here.
        resultData.append(APP_NAME).append(APP_VERSION_NAME).append("(")
                .append(SYSTEM_NAME).append(";").append(SYSTEM_VERSION_NAME).append(";").append(DEVICE_NAME)
                .append(")");
        return resultData.toString();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = "V" + packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getSystemVersionName() {
        String model = "";
        // Appending to "" turns a null release into the text "null" rather than returning null.
        model += Build.VERSION.RELEASE;
        return model;
    }

    public static String getDeviceName() {
        String system = "";
        system += Build.MODEL;
        return system;
    }
}
