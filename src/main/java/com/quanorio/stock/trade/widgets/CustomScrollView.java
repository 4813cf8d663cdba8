/*
 * A plain ScrollView with no added behavior; the two constructors let it be built in code or
 * inflated from layout XML.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the trade fragments' base layout (BaseFragment's scrollView1).
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
