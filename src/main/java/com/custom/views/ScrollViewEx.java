/*
 * A ScrollView without fading edges that intercepts a touch only when the ScrollView itself would
 * and the GestureDetector reports the latest scroll as more vertical than horizontal. Mostly
 * horizontal drags therefore stay with child views.
 */
package com.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView{

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFadingEdgeLength(0);
    }

    private GestureDetector gestureDetector = new GestureDetector(new GestureListener());

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener  {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal distances count as horizontal, so they are not intercepted.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
