/*
 * Reads the client's version code once, when the class is first loaded, and keeps it as text in a
 * public static field.
 */
package com.quanorio.tougu.utils.next;

import android.content.pm.PackageManager;

import com.quanorio.tougu.MyApplication;

/**
 * Facts on the installed client.
 */
public class DeviceUtil {

    /** The installed version code as text; "0" when it cannot be read. */
    public static String mClientVersionCode = readVersionCode();

    private static String readVersionCode() {
        try {
            android.content.Context context = MyApplication.getAppContext();
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "0";
        }
    }
}
