/*
 * Makes a grid RecyclerView wrap its height to its rows, so the grid can be sized to its content,
 * for example inside another scrolling view. onMeasure steps through the first item of each row
 * and asks measureScrapChild to measure that item. measureScrapChild writes the item's size into
 * the shared mMeasuredDimension array, and onMeasure adds up the row heights. It then keeps the
 * total when it is under the height spec's size and otherwise falls back to the normal
 * GridLayoutManager measurement.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapHeightGridLayoutManager extends GridLayoutManager {
    /**
     * Reused output buffer for measureScrapChild: index 0 gets the decorated width plus horizontal
     * margins, and index 1 gets the decorated height plus vertical margins.
     */
    private int[] mMeasuredDimension = new int[2];
    /**
     * Copy of the span count, used as the step between the first items of consecutive rows.
     */
    private int mChildPerLines;

    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mChildPerLines = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);


        int height = 0;

        // measure the first child of every line and sum up the line heights
        for (int i = 0; i < state.getItemCount(); i += mChildPerLines) {

            // Only one item per row is measured, so each row's height is taken from its first
            // item. Example: with span count 3 and 7 items, positions 0, 3 and 6 are measured,
            // giving three rows.
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i,View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            height = mMeasuredDimension[1] + height;

        }

        // The summed height is kept when it is below the spec size, except that an EXACTLY spec
        // keeps the requested size. For example, rows totalling 300 against a 500 spec give 300
        // under AT_MOST and 500 under EXACTLY. A total at or above the spec size, including any
        // total against a size of zero, uses the default grid measurement.
        if (height < heightSize){
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
            }

            setMeasuredDimension(widthSize, height);
        }else {
            super.onMeasure(recycler,state,widthSpec,heightSpec);
        }
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // Gets the view bound to this position from the recycler and measures it. It then copies
        // the decorated size plus margins into the array and hands the view back to the recycler
        // with recycleView.
        View view = recycler.getViewForPosition(position);
        super.measureChildWithMargins(view, 0, 0);
        if (null != view) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

}
