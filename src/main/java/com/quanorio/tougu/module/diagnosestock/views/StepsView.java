/*
 * The setters only store values and return this, so calls can be chained. setLabels and
 * setCompletedPosition do not redraw, so the change shows only after drawView or another
 * invalidation. onDraw splits the width into one equal slot per label and centres a dot and its
 * label in each slot, so with n labels on width w, dot i sits at w*(2i+1)/(2n).
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of steps, one dot per label joined by a line, with the labels under the dots; the step at
 * the completed position (none for -1) is marked in the progress colour with its label in the
 * text colour, the others in grey.
 */
public class StepsView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty by default, so onDraw draws nothing until labels are set. setLabels keeps the caller's
     * array itself, not a copy.
     */
    private String[] mLabels = new String[0];
    /**
     * -1 matches no index, so no step is highlighted. Only the step at exactly this index is
     * marked; earlier steps stay grey.
     */
    private int mCompletedPosition = -1;
    private int mProgressColor = 0xffc0163a;
    private int mTextColor = 0xff000000;
    private int mBarColor = 0xffcccccc;

    public StepsView(Context context) {
        super(context);
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepsView setLabels(String[] labels) {
        mLabels = labels == null ? new String[0] : labels;
        return this;
    }

    public StepsView setCompletedPosition(int completedPosition) {
        mCompletedPosition = completedPosition;
        return this;
    }

    public int getCompletedPosition() {
        return mCompletedPosition;
    }

    public StepsView setProgressColorIndicator(int color) {
        mProgressColor = color;
        return this;
    }

    public StepsView setTextColorIndicator(int color) {
        mTextColor = color;
        return this;
    }

    /** Redraws with the labels, position and colours set so far. */
    public void drawView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = mLabels.length;
        float w = getWidth();
        float h = getHeight();
        if (n == 0 || w <= 0 || h <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 5 * density;
        // For example, 3 labels on 300 px give slots of 100, dots at 50, 150 and 250, and a line
        // from 50 to 250.
        float slot = w / n;
        // The dot centre sits one radius plus 4 dp below the top, so the enlarged dot still fits:
        // 1.4 radius is 7 dp, which is less than 9 dp.
        float cy = radius + 4 * density;
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(mBarColor);
        canvas.drawLine(slot / 2, cy, w - slot / 2, cy, mPaint);
        // Text size uses scaledDensity, so it follows the user's font-size setting, while the dots
        // and line use density.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float cx = slot * i + slot / 2;
            boolean done = i == mCompletedPosition;
            mPaint.setColor(done ? mProgressColor : mBarColor);
            canvas.drawCircle(cx, cy, done ? radius * 1.4f : radius, mPaint);
            mPaint.setColor(done ? mTextColor : 0xff999999);
            // The label baseline sits two radii plus one text size below the dot centre.
            canvas.drawText(mLabels[i], cx, cy + radius * 2 + mPaint.getTextSize(), mPaint);
        }
    }
}
