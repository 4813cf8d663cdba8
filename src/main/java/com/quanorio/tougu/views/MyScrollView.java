/*
 * Adds two things to ScrollView: a public canScroll switch that, when false, makes it neither
 * intercept nor handle touches, and a listener told of every scroll change after the ScrollView
 * has applied it.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position to a listener and that a controller
 * (ControlScrollView) can stop from scrolling while an inner list scrolls: canScroll false lets
 * touches through to the children.
 */
public class MyScrollView extends ScrollView {

    /**
     * Written directly by other code; while false the view stays where it is and the gesture goes
     * to its children.
     */
    public boolean canScroll = true;

    private OnScrollChangeListener onScrollChangeListener;

    public interface OnScrollChangeListener {
        void onScrollChange(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also tells the parent this view did not consume the event.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, x, y, oldx, oldy);
        }
    }
}
