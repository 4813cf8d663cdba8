/*
 * ListView that draws a copy of the current section head over its top edge. On each scroll it
 * walks back from the first visible row to the nearest row whose view type the adapter marks as
 * pinned. It then builds and lays out a private copy of that row through the adapter. dispatchDraw
 * paints the copy after the children, shifted up by pinnedOffset as the next head approaches. The
 * list is its own scroll listener.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section heads (rows of a view type the adapter calls pinned) stay at the top
 * while the rows of their section scroll under them; the next head pushes the pinned one up. With
 * the shadow visible a short shade is drawn under the pinned head.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { 0x40000000, 0x00000000 });
    private boolean shadowVisible = true;
    /**
     * The copy made by the adapter, not one of the list's children; null when nothing is pinned.
     */
    private View pinnedView;
    /**
     * List position of the row held in pinnedView, with headers included, or -1.
     */
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Header or footer views wrap the adapter, so the inner adapter is the one checked for the
        // pinned interface.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(int position) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // List positions count header views but adapter indices don't. Headers and footers fall
        // outside the index range, so they are never pinned.
        int index = position - getHeaderViewsCount();
        return adapter != null && index >= 0 && index < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(index));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int section = -1;
        for (int p = firstVisibleItem; p >= getHeaderViewsCount(); p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        View first = getChildAt(0);
        // While the head row itself still sits fully at the top, no copy is needed; pinning starts
        // once it begins to scroll off.
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= 0)) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        // Rebuilt only when the section changes. The copy is measured at the list's inner width
        // and its own natural height, from a fresh adapter view because no recycled one is passed.
        if (section != pinnedPosition || pinnedView == null) {
            PinnedSectionListAdapter adapter = pinnedAdapter();
            pinnedView = adapter.getView(section - getHeaderViewsCount(), null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Finds the next visible head. Example: a copy 40 px tall with the next head's top at 25
        // gives an offset of -15, so the copy is drawn 15 px higher and its bottom meets that
        // head.
        for (int i = 1; i < visibleItemCount; i++) {
            if (isPinned(firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            if (shadowVisible) {
                // A 4 dp shade below the copy, fading from translucent black to transparent.
                int shadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
                shadow.draw(canvas);
            }
            canvas.restoreToCount(save);
        }
    }
}
