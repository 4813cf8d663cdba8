/*
 * Paints its own bar in onDraw: a track rectangle filling the padded area, then, when progress is
 * above zero, a filled path from the left edge that ends in a point. setProgress and
 * setReachedBarColor store their value and invalidate, so the next draw picks it up.
 */
package com.quanorio.tougu.views.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar showing progress out of 100: the reached part in its colour, ending in an
 * arrow point, over a light grey track; progress beyond 100 shows a full bar.
 */
public class ArrowProgressBar extends View {
    /**
     * Values above this draw as a full bar, but getProgress still returns them unchanged.
     */
    private static final int MAX = 100;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and reset on every draw, so no new Path is allocated per frame.
     */
    private final Path mPath = new Path();
    private int mProgress;

    public ArrowProgressBar(Context context) {
        super(context);
        init();
    }

    public ArrowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mReachedPaint.setColor(0xffc0163a);
        mTrackPaint.setColor(0xffeeeeee);
    }

    public void setReachedBarColor(int color) {
        mReachedPaint.setColor(color);
        invalidate();
    }

    public int getReachedBarColor() {
        return mReachedPaint.getColor();
    }

    public void setProgress(int progress) {
        // Negative values become 0, so getProgress never returns less than 0.
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // When padding leaves no room, nothing is drawn, not even the track.
        if (right <= left || bottom <= top) {
            return;
        }
        float barHeight = bottom - top;
        // The point is half the bar height long, which gives a right-angled tip.
        float arrow = barHeight / 2;
        canvas.drawRect(left, top, right, bottom, mTrackPaint);
        if (mProgress <= 0) {
            return;
        }
        // Example: 200 px of width inside the padding, a height of 20 and progress 40 give end =
        // left + 80 and bodyEnd = left + 70; at progress 150, end reaches right.
        float end = left + (right - left) * Math.min(mProgress, MAX) / MAX;
        // When end is less than one point length from left, bodyEnd stays at left and only a
        // triangle is drawn.
        float bodyEnd = Math.max(left, end - arrow);
        mPath.reset();
        mPath.moveTo(left, top);
        mPath.lineTo(bodyEnd, top);
        mPath.lineTo(end, top + barHeight / 2);
        mPath.lineTo(bodyEnd, bottom);
        mPath.lineTo(left, bottom);
        mPath.close();
        canvas.drawPath(mPath, mReachedPaint);
    }
}
