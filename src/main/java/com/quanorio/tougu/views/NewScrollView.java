/*
 * Adds nothing to ScrollViewExtend beyond its two constructors: one for creating it in code, one
 * for inflating it from layout XML.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quanorio.myviews.ScrollViewExtend;

/**
 * The adviser home page's scroll view: like ScrollViewExtend it leaves sideways swipes to the
 * pagers and lists inside it.
 */
public class NewScrollView extends ScrollViewExtend {

    public NewScrollView(Context context) {
        super(context);
    }

    public NewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
