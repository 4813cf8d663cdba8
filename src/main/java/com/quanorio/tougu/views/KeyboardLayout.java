package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens or closes, from its own height: shrinking
 * by more than a quarter of the screen reports KEYBOARD_STATE_SHOW (-2), growing back reports
 * KEYBOARD_STATE_HIDE (-3).
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -2;
    public static final int KEYBOARD_STATE_HIDE = -3;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first sizing (oldh 0) and any change of width, such as rotation, where a
        // height change does not mean the keyboard moved.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // On a 1920px-high screen the threshold is 480. Shrinking from 1800 to 1100 (a change of
        // 700) reports show, growing back by as much reports hide, and a change of 200 reports
        // nothing.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > threshold) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
