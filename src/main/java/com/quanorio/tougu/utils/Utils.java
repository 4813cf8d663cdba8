/*
 * Static device helpers that ask the context's resources, input method service or package manager
 * on every call; nothing is cached.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small device helpers: the soft keyboard, pixel sizes, tablet or phone, the installed version.
 */
public class Utils {

    /** px to dp, rounded (as CommonUtils2.px2dip). */
    public static int px2dip(Context context, float pxValue) {
        // Adds 0.5 before truncating, so 100 px at density 3.0 gives 33.33 + 0.5, cut to 33.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the soft keyboard for the view, which takes the focus. */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view takes the focus first, because the input method shows for the focused view.
        view.requestFocus();
        if (imm != null) {
            // SHOW_IMPLICIT makes an implicit request, not a forced one.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard of the view's window. */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Goes by the view's window token, so any view in the same window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A tablet: a screen of the large size class or above. */
    public static boolean isTabletDevice(Context context) {
        // Compares the size bits of screenLayout, so both the large and the extra-large size
        // classes count.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The installed version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package manager cannot find this package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
