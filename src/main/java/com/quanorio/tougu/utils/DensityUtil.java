/*
 * Converts dp and sp to pixels: dp2px hands off to the inherited dip2px, and sp2px scales by the
 * display's scaledDensity, which follows the user's font size.
 */
package com.quanorio.tougu.utils;

import android.content.Context;

/**
 * dp and sp to px, as the Histogram chart sizes its gaps and texts.
 */
public class DensityUtil extends unnamed.DensityUtils {

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float sp2px(Context context, float sp) {
        // The result is not rounded: 14 sp at scaledDensity 2.0 gives 28.0.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
