/*
 * ViewPager turned on its side. A page transformer cancels the horizontal slide and moves each
 * page vertically by the same fraction. Touch coordinates are swapped and rescaled so that
 * ViewPager's horizontal drag logic follows vertical finger movement. With fake dragging set,
 * every touch is refused, so pages turn only through setCurrentItem.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose pages move up and down: each page is shifted back horizontally and moved
 * vertically by its position, and touches are given to ViewPager with x and y swapped. With fake
 * dragging on, it ignores the finger and only turns by setCurrentItem (an automatic ticker).
 */
public class VerticalViewPager extends ViewPager {

    private boolean fakeDragging;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away are hidden. Position 0 is the centred page and -1
                // the one above it.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // ViewPager lays pages side by side; shifting each back by width times
                    // -position lines them up at the same x, and the y shift stacks them.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setFakeDragging(boolean fakeDragging) {
        this.fakeDragging = fakeDragging;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Maps a point onto the swapped axes, scaled so the full height becomes the full
            // width: on a 200x400 view, y=100 becomes x=50.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (fakeDragging) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the swap a second time returns the event to its own coordinates after
        // interception; the two scalings cancel exactly.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fakeDragging) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
