/*
 * Adds no behavior of its own: both constructors delegate to the parent class, whose refresh
 * listener and refresh-state methods are used unchanged.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The trade screens' pull-to-refresh container: com.quanorio.tougu.views.SwipeRefreshLayout
 * under the name the trade layouts and code use (OnRefreshListener, stopRefresh, isRefreshing).
 */
public class SwipeRefreshLayout extends com.quanorio.tougu.views.SwipeRefreshLayout {
    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
