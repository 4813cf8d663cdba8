/*
 * Answers two network questions for the app: whether an active network is available, and what the
 * device's IP address is as text. On wifi the IP comes from WifiManager as a packed int, which
 * intToIp turns into dotted form. Otherwise the code walks every network interface and takes the
 * first address that is neither loopback nor link-local.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import unnamed.Logger2;
import unnamed.MyStockHolder;

/**
 * 网络相关工具类
 */

public class NetUtils {

    /**
     * 判断移动手机或者WIFI网络是否已经挂接到Internet
     *
     * @return true 有网络，false 无网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline, so this returns false before isAvailable is ever called
        // on a null.
        if (conMan.getActiveNetworkInfo() == null)
            return false;
        return conMan.getActiveNetworkInfo().isAvailable();
    }

    /**
     * 获取IP，获取不到时返回null
     */
    public static String getPhoneIp(Context context) {
        String ip = null;
        if (MyStockHolder.isWifi(context)) {
            //当前网络为wifi
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // If the helper reports wifi but wifi is switched off, it is switched on before the
            // connection info is read.
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
            ip = intToIp(wifiinfo.getIpAddress());
        } else {
            //当前网络为移动网络
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress.isLoopbackAddress()
                                || inetAddress.isLinkLocalAddress()) {
                            continue;
                        } else {
                            // The first matching address wins, IPv4 or IPv6, in the order the
                            // interfaces report them.
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the method falls through to return null.
                Logger2.error("NetUtils", "WifiPreference IpAddress", e);
            }
        }
        return ip;
    }

    /**
     * wifi连接情况下获取ip
     */
    private static String intToIp(int ipAddress) {
        // The int holds the lowest octet first, and the shift binds tighter than &, so 0x0101A8C0
        // gives 192.168.1.1.
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "."
                + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
    }

}
