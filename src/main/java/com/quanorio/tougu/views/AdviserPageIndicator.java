/*
 * Tab row that, on every touch it receives, tells its parent whether it may intercept the gesture,
 * using a flag the page sets from outside.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The adviser page's tab row (a MyViewPageIndicator) inside the page's scroll view. Once the
 * scroll view has reached its bottom the page sets intercept on: touches on the tabs then keep
 * the scroll view from taking the gesture, so it goes on to the paged content.
 */
public class AdviserPageIndicator extends MyViewPageIndicator {

    private boolean intercept;

    public AdviserPageIndicator(Context context) {
        super(context);
    }

    public AdviserPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // This runs before the normal dispatch on every event, not only on the press, so a
            // change to intercept takes effect in the middle of a gesture; true keeps the parent
            // chain from intercepting.
            getParent().requestDisallowInterceptTouchEvent(intercept);
        }
        return super.dispatchTouchEvent(ev);
    }
}
