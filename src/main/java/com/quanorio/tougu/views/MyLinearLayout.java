/*
 * Passes every size change of this LinearLayout, after its own handling, to one optional listener;
 * the first layout reports oldw and oldh as 0.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports its size changes (e.g. the soft keyboard opening or closing shrinks
 * or grows it) to a SizeChangeListener.
 */
public class MyLinearLayout extends LinearLayout {

    public interface SizeChangeListener {
        void onChanged(int w, int h, int oldw, int oldh);
    }

    private SizeChangeListener sizeChangeListener;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set the change is simply not reported.
        if (sizeChangeListener != null) {
            sizeChangeListener.onChanged(w, h, oldw, oldh);
        }
    }
}
