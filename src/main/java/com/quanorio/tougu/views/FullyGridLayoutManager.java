package com.quanorio.tougu.views;

import android.content.Context;

/**
 * The grid manager that gives a RecyclerView inside a scroll view the height of all its rows:
 * WrapHeightGridLayoutManager under the name the home and adviser screens use.
 */
public class FullyGridLayoutManager extends WrapHeightGridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
