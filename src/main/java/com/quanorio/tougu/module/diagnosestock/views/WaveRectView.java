/*
 * A single input, the percentage, drives the drawing. onDraw clamps it to 0..100 and insets the
 * border by half its stroke so the whole stroke stays inside the view. It then builds a closed
 * path from the bottom-left corner, along one sine period across the width, and back down the
 * right edge.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An upright box filled with water to a height of the given percentage (an amplitude such as
 * 3.56 for 3.56%, 100 or more filling it), the water's top drawn as a wave.
 */
public class WaveRectView extends View {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mWavePercent;

    public WaveRectView(Context context) {
        super(context);
        init();
    }

    public WaveRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xffc0163a);
        mWavePaint.setColor(0x88c0163a);
    }

    public void setWavepercent(float percent) {
        // Stored without clamping apart from NaN, so getWavepercent returns what was set; onDraw
        // does the clamping.
        mWavePercent = Float.isNaN(percent) ? 0 : percent;
        invalidate();
    }

    public float getWavepercent() {
        return mWavePercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float inset = mBorderPaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, w - inset, h - inset, mBorderPaint);
        // For example, 3.56 gives 0.0356, 150 gives 1 (a full box), and -5 gives 0, which draws
        // only the border.
        float ratio = Math.max(0, Math.min(100, mWavePercent)) / 100f;
        if (ratio <= 0) {
            return;
        }
        float level = h - h * ratio;
        // The wave height is 3% of the box but never more than half the water depth, so a low
        // level never dips below the bottom. At 2% fill, the amplitude is 1% of the height.
        float amplitude = Math.min(h * 0.03f, h * ratio / 2);
        mPath.reset();
        mPath.moveTo(0, h);
        // One point per pixel and one full sine period across the width. No phase is applied, so
        // the wave stands still.
        for (int x = 0; x <= (int) w; x++) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
    }
}
