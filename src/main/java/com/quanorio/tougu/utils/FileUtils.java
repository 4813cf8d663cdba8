/*
 * Reports whether external storage is mounted, which callers check before they write downloads to
 * the card.
 */
package com.quanorio.tougu.utils;

import android.os.Environment;

/**
 * Files on external storage: whether the sd card is mounted, to write downloads there.
 */
public class FileUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
