/*
 * Keeps horizontal drags inside this scroller. On every move event, both while deciding whether to
 * intercept and while scrolling, it asks its parent chain not to intercept, so an enclosing
 * scroller cannot take over the gesture. The framework clears that request when the next gesture
 * starts.
 */
package com.custom.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class HorizontalScrollViewEx extends HorizontalScrollView {

    private ViewGroup scrollControl;

    public void setScrollControl(ViewGroup scrollControl) {
        this.scrollControl = scrollControl;
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only move events send the request; down and up events go straight to the default
        // handling.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(getParent()!=null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(ev);
    }
}
