/*
 * Reads the screen size from the context's display metrics. Builds a device line from the OS
 * release, the model and, when DeviceStatus knows it, the app version.
 */
package com.quanorio.stock.trade.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.quanorio.stock.trade.commen.DeviceStatus;

/**
 * Screen size in pixels, and the device line the download requests send as User-Agent-YN.
 */
public class DeviceUtil {

    public static int getWinWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels of the current display metrics, which follow the current orientation.
        return dm.widthPixels;
    }

    public static int getWinHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** "Android/<release>;<model>;<app version>": the app version is left out before DeviceStatus exists. */
    public static String getDeviceInfoForUserAgentYN() {
        DeviceStatus status = DeviceStatus.getInstance(null);
        StringBuilder sb = new StringBuilder("Android/").append(Build.VERSION.RELEASE).append(';').append(Build.MODEL);
        // For example Android/9;M1;1.0 with a version, or Android/9;M1 when there is no status or
        // no version.
        if (status != null && status.getAppver() != null) {
            sb.append(';').append(status.getAppver());
        }
        return sb.toString();
    }
}
