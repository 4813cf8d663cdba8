package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quotation page's name for com.quanorio.myviews.ControlScrollView: the parent of an inner
 * list that stops the page's MyScrollView while the list scrolls.
 */
public class ControlScrollViewParent extends com.quanorio.myviews.ControlScrollView {

    public ControlScrollViewParent(Context context) {
        super(context);
    }

    public ControlScrollViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlScrollViewParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
