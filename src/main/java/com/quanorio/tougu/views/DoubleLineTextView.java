package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextSwitcher;

/**
 * A text switcher showing two entries as two lines; on each touch its tag is set to whether the
 * upper line was touched (Boolean.TRUE) or the lower one (Boolean.FALSE), so a click handler can
 * tell which entry was meant.
 */
public class DoubleLineTextView extends TextSwitcher {

    public DoubleLineTextView(Context context) {
        super(context);
        // The tag defaults to true, so a click with no recorded press counts as the upper line.
        setTag(Boolean.TRUE);
    }

    public DoubleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(Boolean.TRUE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN updates the tag, and y is relative to the view: with a height of
            // 80, a press at y=50 gives false, the lower line.
            setTag(ev.getY() < getHeight() / 2f);
        }
        return super.dispatchTouchEvent(ev);
    }
}
