package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The find page's name for com.quanorio.android.library.views.ClickTextView (pressed look).
 */
public class ClickTextView extends com.quanorio.android.library.views.ClickTextView {

    public ClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
