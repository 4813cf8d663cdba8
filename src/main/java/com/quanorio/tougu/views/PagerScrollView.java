/*
 * Extends ScrollView to report two kinds of scroll events to a ScrollListener: one
 * onScrollToBottom call each time the content reaches its bottom, and onPageScroll positions at
 * any other time. onOverScrolled finds the bottom by comparing the viewport with the first child,
 * and _calCount suppresses repeat bottom calls until the view leaves the bottom.
 * onInterceptTouchEvent passes down events straight to ScrollView. For later events,
 * YScrollDetector lets the ScrollView take the gesture only when the motion is at least as
 * vertical as it is horizontal, which leaves horizontal swipes to the children.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView包装的ViewPager,主要是处理滑动到底部时能够加载数据
 */
public class PagerScrollView extends ScrollView {

    private GestureDetector mGestureDetector;
    private float mDownY;
    private ScrollListener mListener;
    /**
     * Counts consecutive overscroll callbacks at the bottom. Zero means the view is not at the
     * bottom.
     */
    private int _calCount;

    public void setScrollListener(ScrollListener mListener) {
        this.mListener = mListener;
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PagerScrollView(Context context) {
        super(context);
        init();
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Requires exactly one laid-out child, as ScrollView does. Without a child this reference
        // would be null.
        View child = getChildAt(0);
        // Bottom means viewport height plus scroll offset equals the child height. For example, a
        // height of 800 with a child of 2000 reaches the bottom at scrollY 1200.
        if (getHeight() + getScrollY() == child.getHeight()) {
            // The first callback at the bottom sets the count to 1, and later ones keep
            // incrementing it. Only the value 1 triggers the listener, so it fires once per
            // arrival.
            _calCount = _calCount > 0 ? ++_calCount : 1;
            if (_calCount == 1 && mListener != null) {
                mListener.onScrollToBottom();
            }
        } else {
            // Leaving the bottom resets the count so the next arrival notifies again.
            _calCount = 0;
            if (mListener != null) {
                mListener.onPageScroll(scrollX, scrollY);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down events go to ScrollView alone so it records the start point of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // 只拦截纵向滑动的事件，交由ScrollView处理
            return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        }
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        private YScrollDetector() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties count as vertical. With distanceX 3 and distanceY -3, both absolute values are
            // 3, so this returns true.
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                // 上下滑动事件拦截 ，使ScrollView处理

                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface ScrollListener {

        public void onScrollToBottom();

        public void onPageScroll(int X, int Y);
    }

}
