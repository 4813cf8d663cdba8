/*
 * Keeps horizontal scroll views at one offset: each view holds a list of views it drives, and any
 * scroll of it is copied to them; linking two rows both ways takes a call on each side.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock comparison table's sideways scrolling rows: the title row and every row are linked
 * both ways (addScrollerListener), so scrolling one scrolls the others to the same offset. A row
 * linked to the title row (setTitleScroll(true)) starts at the title's current offset.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private final List<MyHorizontalScrollView> linked = new ArrayList<>();
    private boolean titleScroll;
    private boolean following;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleScroll(boolean titleScroll) {
        this.titleScroll = titleScroll;
    }

    public void addScrollerListener(final MyHorizontalScrollView other) {
        // Null and repeated links are ignored, so each linked row is scrolled once per change.
        if (other == null || linked.contains(other)) {
            return;
        }
        linked.add(other);
        if (titleScroll) {
            // Posted rather than run now, so the new row takes the title's offset later on the UI
            // thread, once it is in place.
            other.post(new Runnable() {
                @Override
                public void run() {
                    other.scrollTo(getScrollX(), 0);
                }
            });
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (following) {
            return;
        }
        // following stops the echo: A scrolls B, and B's loop skips A because A is still marked as
        // following.
        following = true;
        for (MyHorizontalScrollView other : linked) {
            if (!other.following && other.getScrollX() != l) {
                other.scrollTo(l, other.getScrollY());
            }
        }
        following = false;
    }
}
