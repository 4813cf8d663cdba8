package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share dialog's name for com.quanorio.android.library.views.DrawableCenterTextView (icon
 * and text centred together).
 */
public class DrawableTextView extends com.quanorio.android.library.views.DrawableCenterTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
