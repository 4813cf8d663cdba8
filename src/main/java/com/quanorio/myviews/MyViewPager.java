/*
 * Pager that turns NoScrollViewPager's switch around, so callers pass true to allow swiping
 * instead of passing true to block it.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;

import com.quanorio.tougu.views.live.NoScrollViewPager;

/**
 * The trade screens' pager, whose swiping is on or off by setScrollEnable: the same switch as
 * NoScrollViewPager.
 */
public class MyViewPager extends NoScrollViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true calls setNoScroll(false), which lets the user swipe; false blocks swiping.
     */
    public void setScrollEnable(boolean enable) {
        setNoScroll(!enable);
    }
}
