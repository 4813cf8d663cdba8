/*
 * Static helpers shared by the HTTP layer: joining strings into a path-style key, blank checks
 * that treat the literal "null" as blank, connectivity and external-storage checks, draining an
 * InputStream into a String or byte array, deriving a 24-character key from a seed string, and a
 * null-tolerant equality test. The methods keep no state and do not call each other, so they can
 * be used in any order.
 */
package com.pingan.core.happy.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 公共工具方法
 */
public class Tools {

    public static final String TAG = Tools.class.getSimpleName();

    /**
     * 得到key
     */
    public static String getKey(String... value) {
        // A null varargs array yields an empty key, and an empty array also yields "" because the
        // loop never runs.
        if (value == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Joins parts with the platform separator, so ("user", "cache") gives "user/cache" on
        // Android; a null element is appended as the text "null".
        for (int i = 0; i < value.length; i++) {
            sb.append(value[i]);
            // Stopping at the last element keeps a trailing separator off the key.
            if (i == value.length - 1) {
                break;
            }
            sb.append(File.separator);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only input and the word "null" with any surrounding spaces both count as
        // empty, so " null " returns true.
        if (text == null || "".equals(text.trim()) || "null".equals(text.trim())) {
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否连通
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;

        // Without a connectivity service the method returns false rather than failing.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    // Returns true as soon as any network reports CONNECTED; connecting or
                    // suspended networks do not count.
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检查SDCard是否已经安装
     */
    public static boolean avaiableSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Converts inputstream to data.
     * @param in
     * @return
     * @throws IOException
     */
    public static String inputStream2String(InputStream in) throws IOException {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder buffer = new StringBuilder();
        String line = "";
        try {
            // readLine drops line terminators, so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            // Read failures are printed and rethrown; the finally block still closes the stream.
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // The stream is closed whether reading succeeded or not, so callers must not reuse
                // it.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Converts inputstream to bytearrary.
     * @param in
     * @return
     * @throws IOException
     */
    public static byte[] inputStream2ByteArrary(InputStream in) throws IOException {
        // Unlike inputStream2String, this leaves the stream open; closing it stays with the
        // caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies in 1024-byte chunks until read reports end of stream.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 将key与其反转拼接，重复到至少48个字符，再取前48个字符中的偶数位
     */
    public static String buildSessionKey(String mSessionKey) {
        // Null or empty input returns "" without building a key.
        if (mSessionKey != null && mSessionKey.length() > 0) {
            final StringBuilder revKey = new StringBuilder(mSessionKey);
            // Appends the reversed key, so "abc" becomes "abccba".
            mSessionKey = new StringBuilder(mSessionKey).append(
                    revKey.reverse()).toString();
            // Doubling until at least 48 chars: 6 -> 12 -> 24 -> 48. An empty key never reaches
            // here, since doubling "" stays empty.
            while (mSessionKey.length() < 48) {
                mSessionKey = new StringBuilder(mSessionKey).append(mSessionKey)
                        .toString();
            }
            final StringBuilder realkey = new StringBuilder();
            // Keeps every second character of the first 48, giving 24 characters; for "abc" the
            // 48-character string repeats "abccba", whose even positions give "acb", so the key is
            // "acb" eight times.
            for (int i = 0; i < 48; i += 2) {
                realkey.append(mSessionKey.charAt(i));
            }
            mSessionKey = realkey.toString();

            return mSessionKey;
        } else {
            return "";
        }
    }

    /**
     * 如果两个对象相同则返回true，否则返回false
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal, a null first argument with a non-null second gives false, and
        // otherwise obj1.equals decides.
        if (obj1 == null) {
            return obj1 == obj2;
        }
        return obj1.equals(obj2);
    }

}
