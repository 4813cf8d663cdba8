/*
 * Checks that a header MyHScrollView drives the horizontal scroll of several rows through its
 * scroll listeners, and that scrolling past the end is clamped. Each view is measured and laid out
 * by hand, because nothing attaches these views to a window.
 */
package com.quanorio.myviews.jrjgridview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHScrollViewTest {

    /**
     * Builds a 500-wide row holding a 2000-wide child, giving a horizontal scroll range of 2000 -
     * 500 = 1500.
     */
    private static MyHScrollView wideRow() {
        MyHScrollView row = new MyHScrollView(RuntimeEnvironment.getApplication());
        View cells = new View(RuntimeEnvironment.getApplication());
        cells.setMinimumWidth(2000);
        row.addView(cells, new FrameLayout.LayoutParams(2000, 50));
        // Without an explicit measure and layout the row has no width, so scrollTo could not be
        // checked against a range.
        row.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 500, 50);
        return row;
    }

    @Test
    public void rowsFollowTheHeaderColumnsWhenItScrolls() {
        MyHScrollView header = wideRow();
        final MyHScrollView row1 = wideRow();
        final MyHScrollView row2 = wideRow();
        // More than one listener can be registered, and each one is called for every scroll.
        header.addOnScrollListener(new MyHScrollView.OnScrollChangedListener() {
            public void onScrollChanged(int l, int t, int oldl, int oldt) { row1.scrollTo(l, t); }
        });
        header.addOnScrollListener(new MyHScrollView.OnScrollChangedListener() {
            public void onScrollChanged(int l, int t, int oldl, int oldt) { row2.scrollTo(l, t); }
        });

        // The listeners pass the header's new left edge on to their rows, so both rows should end
        // at 300.
        header.scrollTo(300, 0);
        assertEquals(300, row1.getScrollX());
        assertEquals(300, row2.getScrollX());
        header.scrollTo(5000, 0); // clamped to the content: 2000 - 500
        // row2 ends at 1500 because the header reports its already clamped position; row2's own
        // range is also 1500, so that value stands.
        assertEquals(1500, row2.getScrollX());
    }
}
