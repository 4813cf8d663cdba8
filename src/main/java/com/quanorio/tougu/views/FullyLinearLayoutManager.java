package com.quanorio.tougu.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * LinearLayoutManager for a RecyclerView inside a scroll view: unless the parent fixes the size,
 * the list measures to all its items (their heights summed for a vertical list, widths for a
 * horizontal one), so the scroll view, not the list, scrolls.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // An empty list measures to its padding only, or to the exact size when the parent fixes
        // it.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // A horizontal list gives each item unbounded width so it can be as wide as it wants.
            // A vertical one passes on the parent's width mode, so match_parent items fill the
            // width.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(widthSize,
                            getOrientation() == HORIZONTAL ? View.MeasureSpec.UNSPECIFIED : widthMode),
                    getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin, p.width);
            // Height is always unbounded, so each item reports its natural height.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            int w = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            int h = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            // Handed back at once so the recycler can reuse the view during layout.
            recycler.recycleView(view);
            // For a vertical list with items 100, 80 and 120 tall, no margins and padding of 10
            // top and bottom, the height is 320 and the width is that of the widest item.
            if (getOrientation() == HORIZONTAL) {
                width += w;
                height = Math.max(height, h);
            } else {
                height += h;
                width = Math.max(width, w);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // An exact parent size always wins. An AT_MOST size is not used as a cap, so the list can
        // be taller than the space offered and the scroll view scrolls it.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }
}
