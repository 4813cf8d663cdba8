/*
 * Subclass with no added behavior; both constructors pass straight through, and the two-argument
 * one is the one layout inflation calls.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The minute-chart screen's name for com.quanorio.tougu.views.SwipeRefreshLayout.
 */
public class SwipeRefreshLayout extends com.quanorio.tougu.views.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
