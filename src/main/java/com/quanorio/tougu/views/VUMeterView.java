/*
 * Draws up to barCount vertical bars side by side, each bar and each gap barWidth wide. setCur
 * turns an amplitude into the number of bars lit and redraws only when that number changes; onDraw
 * draws the lit bars shortest first, bar i being (i+1)/barCount of the view height, placed by the
 * vertical gravity.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

/**
 * A row of bars showing the recorder's loudness: {@link #setCur} takes the amplitude
 * (0..32767, as MediaRecorder.getMaxAmplitude gives it) and lights as many of the barCount bars as
 * it reaches, the bars growing in height outward; mirrored puts the tallest bar on the left.
 */
public class VUMeterView extends View {

    private static final int MAX_AMPLITUDE = 32767;

    private final boolean mirrored;
    private final int barCount;
    private final int barWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity = Gravity.CENTER_VERTICAL;
    private int level;

    /** barWidth in px, or -1 for 3dp. */
    public VUMeterView(Context context, boolean mirrored, int barCount, int barWidth, int color) {
        super(context);
        this.mirrored = mirrored;
        this.barCount = barCount;
        float density = context.getResources().getDisplayMetrics().density;
        this.barWidth = barWidth > 0 ? barWidth : Math.max(1, (int) (3 * density));
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /** The amplitude to show; the bars lit are its share of the maximum. */
    public void setCur(int amplitude) {
        // Out-of-range amplitudes are clamped first, so negatives light nothing and the count
        // never exceeds barCount.
        int a = Math.max(0, Math.min(MAX_AMPLITUDE, amplitude));
        // Rounded up, so any sound lights a bar: amplitude 16384 with 5 bars gives 2.5, so 3 bars.
        int lit = (int) Math.ceil((double) a * barCount / MAX_AMPLITUDE);
        if (lit != level) {
            level = lit;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = barCount * barWidth * 2;
        // The width fits barCount bars with a gap after each; the height is barWidth times
        // barCount+1.
        int h = barWidth * (barCount + 1);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        for (int i = 0; i < level; i++) {
            int barHeight = height * (i + 1) / barCount;
            // Not mirrored, bar 0 takes the left slot and taller bars go right; mirrored, they go
            // leftward.
            int slot = mirrored ? barCount - 1 - i : i;
            int left = slot * barWidth * 2;
            int top;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                top = height - barHeight;
            } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                top = 0;
            } else {
                top = (height - barHeight) / 2;
            }
            canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        }
    }
}
