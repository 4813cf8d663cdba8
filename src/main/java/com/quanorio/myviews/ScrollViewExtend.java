/*
 * ScrollView that declines to intercept a move when the sideways travel since the finger went down
 * exceeds the vertical travel, leaving such gestures to its children. All other events go through
 * ScrollView's normal interception.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView for pages holding sideways-scrolling parts (banners, pagers, horizontal lists): it
 * takes over a gesture only when the finger moves more up or down than sideways, so sideways
 * swipes stay with the inner views.
 */
public class ScrollViewExtend extends ScrollView {

    private float downX;
    private float downY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100, 100) and a move to (130, 110) gives 30 > 10, so the child
                // keeps the touch. A move to (105, 140) is left to ScrollView.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
