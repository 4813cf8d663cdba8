package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The quotation page's name for com.quanorio.myviews.ControlScrollView: the parent of an inner
 * list that stops the page's MyScrollView while the list scrolls. A pull on the page refreshes
 * only when the press was outside that list.
 */
public class ControlScrollViewParent extends com.quanorio.myviews.ControlScrollView
        implements SwipeRefreshLayout.ControlScrollView {

    public ControlScrollViewParent(Context context) {
        super(context);
    }

    public ControlScrollViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlScrollViewParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isCanScroll(MotionEvent ev, int scrollX, int scrollY) {
        return !isOutsideList(ev, scrollX, scrollY);
    }
}
