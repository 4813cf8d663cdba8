/*
 * Adds a hook to EditText's touch handling: on each finger-down the optional listener runs first,
 * then the EditText handles the event as usual.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The comment and chat input: tells its input panel when the finger goes down on it (the panel
 * then closes the emoji or picture board and shows the keyboard), and handles the touch as an
 * EditText does.
 */
public class MyTouchEditText extends EditText {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener customTouchListener;

    public MyTouchEditText(Context context) {
        super(context);
    }

    public MyTouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTouchListener(OnTouchListener listener) {
        this.customTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers it, so one tap calls the listener once, not for every move or
        // the lift.
        if (event.getAction() == MotionEvent.ACTION_DOWN && customTouchListener != null) {
            customTouchListener.onTouch();
        }
        return super.onTouchEvent(event);
    }
}
