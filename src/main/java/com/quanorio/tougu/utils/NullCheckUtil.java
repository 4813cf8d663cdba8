/*
 * Decides whether a value counts as empty: null, a zero-length string, array or collection, or a
 * recycled Bitmap.
 */
package com.quanorio.tougu.utils;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 空判断，包括String,Bitmap
 */
public class NullCheckUtil {

    /**
     * 对象判空
     */
    public static <T> boolean isNullOrEmpty(T t) {
        // Overloads are picked at compile time, so any value typed as T lands here, and these
        // instanceof checks route it at run time to the private overloads. A null matches none of
        // them and returns true.
        if (t instanceof Bitmap) {
            return isNullOrEmpty((Bitmap) t);
        } else if (t instanceof String) {
            return isNullOrEmpty((String) t);
        } else if (t instanceof Collection) {
            return isNullOrEmpty((Collection) t);
        }
        return t == null;
    }

    /**
     * 数组判空
     */
    public static <T> boolean isNullOrEmpty(T[] t) {
        if (t == null) {
            return true;
        }
        return t.length == 0;
    }

    /**
     * 集合判空
     */
    private static <T> boolean isNullOrEmpty(Collection<T> list) {
        if (list == null) {
            return true;
        }
        return list.size() == 0;
    }

    /**
     * 字符串判空
     */
    private static boolean isNullOrEmpty(String myStr) {
        return myStr == null || myStr.length() == 0;
    }

    /**
     * 位图判空
     */
    private static boolean isNullOrEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }
}
