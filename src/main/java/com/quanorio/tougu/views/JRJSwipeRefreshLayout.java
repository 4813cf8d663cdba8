package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container under the name the data-picks screen uses; it is the app's
 * SwipeRefreshLayout.
 */
public class JRJSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public JRJSwipeRefreshLayout(Context context) {
        super(context);
    }

    public JRJSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
