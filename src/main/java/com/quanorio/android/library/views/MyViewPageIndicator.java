/*
 * Subclass with no added behavior; both constructors pass straight through, and the two-argument
 * one is the one layout inflation calls.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The diagnosis and ranking screens' name for com.quanorio.tougu.views.MyViewPageIndicator.
 */
public class MyViewPageIndicator extends com.quanorio.tougu.views.MyViewPageIndicator {

    public MyViewPageIndicator(Context context) {
        super(context);
    }

    public MyViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
