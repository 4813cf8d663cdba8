/*
 * Holds the growth phase a chart multiplies its values by; it stays 1 until animateY runs it from
 * 0 to 1.
 */
package com.quanorio.tougu.views.chartview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Grows a chart in from nothing: animateY runs phaseY from 0 to 1 over the given time and calls
 * the listener (the chart's invalidate) on each frame; the chart scales its values by getPhaseY.
 */
public class ChartAnimator {

    private ValueAnimator.AnimatorUpdateListener mListener;

    protected float mPhaseY = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateY(int durationMillis) {
        // The animator finds setPhaseY by the property name "phaseY", so renaming the setter would
        // stop the animation.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setDuration(durationMillis);
        // Without a listener the phase still changes but nothing is told to redraw.
        if (mListener != null) {
            animatorY.addUpdateListener(mListener);
        }
        animatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }
}
