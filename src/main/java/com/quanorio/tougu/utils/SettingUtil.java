/*
 * A lazily created singleton with no fields of its own: each getter and setter opens the
 * preferences file again through the application context, so values last across restarts and every
 * caller sees the same ones. getRefreshIntervalInCurrentNetWork asks the connectivity service for
 * the active network and returns the matching stored interval, or a default when none was set.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanorio.tougu.MyApplication;

/**
 * How often the quote screens refresh by themselves (ms): one interval on wifi, one on a mobile
 * network, kept in the app's preferences. Integer.MAX_VALUE means by hand only.
 */
public class SettingUtil {

    private static final String PREFS = "refresh_interval_settings";
    private static final String KEY_MOBILE = "interval";
    private static final String KEY_WIFI = "wifi_interval";
    private static final int DEFAULT_MOBILE = 15000;
    /**
     * The defaults apply until a setter stores a value: 15000 ms on a mobile network, 5000 ms on
     * wifi.
     */
    private static final int DEFAULT_WIFI = 5000;

    private static SettingUtil instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized SettingUtil getInstance() {
        if (instance == null) {
            instance = new SettingUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The interval on a mobile network. */
    public int getInterval() {
        return prefs().getInt(KEY_MOBILE, DEFAULT_MOBILE);
    }

    public void setInterval(int interval) {
        // apply updates the in-memory preferences at once and writes the file in the background.
        prefs().edit().putInt(KEY_MOBILE, interval).apply();
    }

    /** The interval on wifi. */
    public int getWifiInterval() {
        return prefs().getInt(KEY_WIFI, DEFAULT_WIFI);
    }

    public void setWifiInterval(int interval) {
        prefs().edit().putInt(KEY_WIFI, interval).apply();
    }

    /** The interval of the network the device is on now (the mobile one when not on wifi). */
    public int getRefreshIntervalInCurrentNetWork() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, a disconnected one, or any type other than wifi all fall to the
        // mobile interval.
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi ? getWifiInterval() : getInterval();
    }
}
