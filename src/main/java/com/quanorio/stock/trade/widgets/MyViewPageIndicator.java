/*
 * Adds no behavior: both constructors pass straight to the parent class, so instances built in
 * code or inflated from XML act exactly as the parent does.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row above the trade screens' pagers: com.quanorio.tougu.views.MyViewPageIndicator under
 * the name the trade layouts and code use.
 */
public class MyViewPageIndicator extends com.quanorio.tougu.views.MyViewPageIndicator {
    public MyViewPageIndicator(Context context) {
        super(context);
    }

    public MyViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
