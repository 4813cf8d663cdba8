/*
 * Two device helpers: one reads a text asset into a String, the other finds the phone's current IP
 * address as text. getPhoneIp takes the Wi-Fi connection's address when MyStockHolder.isWifi
 * reports Wi-Fi. Otherwise it scans network interfaces for the first address that is neither
 * loopback nor link-local.
 */
package com.quanorio.tougu.module.zixun.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quanorio.tougu.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import unnamed.Logger2;
import unnamed.MyStockHolder;

public class PhoneUtils
{
    public static String loadJSFile(String jsFileName)
    {
        // Returned unchanged if the asset cannot be opened or read, so an I/O error gives the
        // caller an empty string, not an exception.
        String mJsContent = "";

        InputStream inputStream = null;
        BufferedReader in = null;
        try
        {
            inputStream = MyApplication.get().getAssets().open(jsFileName);
            in = new BufferedReader(new InputStreamReader(inputStream, "utf8"));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
            {
                // readLine drops line breaks, so each line is written back with a newline.
                sb.append(line).append('\n');
            }
            mJsContent = sb.toString();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                // Any exception while closing is ignored, including one from a stream that was
                // never opened, so the method still returns.
                inputStream.close();
                in.close();
            } catch (Exception e)
            {
            }
        }

        return mJsContent;
    }

    public static String getPhoneIp(Context context)
    {
        String ip = null;
        if (MyStockHolder.isWifi(context))
        {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled())
            {
                // This call can change device state: Wi-Fi is switched on when the check reports
                // Wi-Fi but the radio is off.
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            ip = intToIp(wifiinfo.getIpAddress());
        } else
        {
            try
            {
                // The first address that passes the filter is returned at once and may be IPv4 or
                // IPv6, depending on enumeration order; if none qualifies or enumeration throws,
                // ip stays null.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                        .hasMoreElements(); )
                {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); )
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress())
                        {
                            ip = inetAddress.getHostAddress().toString();
                            return ip;
                        }
                    }
                }
            } catch (Exception ex)
            {
                Logger2.error("NetUtils", "WifiPreference IpAddress", ex);
            }
        }
        return ip;
    }

    private static String intToIp(int ipAddress)
    {
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "."
                + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
    }
}
