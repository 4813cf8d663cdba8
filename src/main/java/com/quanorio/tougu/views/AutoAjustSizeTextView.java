/*
 * Subclass that adds nothing and only keeps the inflation constructor, so layouts can refer to it
 * under this package's name.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quotation list's name for com.quanorio.myviews.AutoAjustSizeTextView (text shrunk to fit).
 */
public class AutoAjustSizeTextView extends com.quanorio.myviews.AutoAjustSizeTextView {

    public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
