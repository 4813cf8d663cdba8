package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /** The installed version code of this app, 0 if the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
