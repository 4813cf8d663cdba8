/*
 * Subclass that adds nothing: both constructors pass straight to
 * com.quanorio.tougu.views.MyScrollView, so it behaves exactly like that view under this package's
 * name.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trade screens' name for com.quanorio.tougu.views.MyScrollView.
 */
public class MyScrollView extends com.quanorio.tougu.views.MyScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
