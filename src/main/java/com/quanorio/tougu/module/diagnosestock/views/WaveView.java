/*
 * Each level, amplitude and shift ratio has a getter and a setter, and every setter redraws; that
 * is the form a property animator needs. onDraw builds a sine path over the whole view rectangle
 * and clips it to a circle inside the border. The water is drawn only when showWave is true, and
 * the border only when its width is above zero. Animating the shift ratio from 0 to 1 scrolls the
 * wave by one full wave length.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round vessel with water in it: the water level (waterLevelRatio, 0..1 of the height), the
 * wave height (amplitudeRatio) and the wave's sideways shift (waveShiftRatio, one wave length
 * per 1.0) are properties that WaveHelper animates. RISE fills from the bottom up, FALL from the
 * top down.
 */
public class WaveView extends View {
    public enum ShapeType {
        RISE, FALL
    }

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ShapeType mShapeType = ShapeType.RISE;
    private boolean mShowWave;
    private float mWaveShiftRatio;
    private float mWaterLevelRatio = 0.5f;
    /**
     * A fraction of the view height; for example, 0.05 on a 200 px view gives a 10 px wave.
     */
    private float mAmplitudeRatio = 0.05f;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mWavePaint.setColor(0xffc0163a);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A zero stroke width means no border is drawn, and the circle keeps the full half-size as
        // its radius.
        mBorderPaint.setStrokeWidth(0);
    }

    /**
     * Width in px. It also shrinks the clip circle by the same amount.
     */
    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int color) {
        mWavePaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public boolean isShowWave() {
        return mShowWave;
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float border = mBorderPaint.getStrokeWidth();
        // For example, a 200x160 view with a 4 px border gives radius 76. The border ring is drawn
        // centred at 78, so it covers 76 to 80.
        float radius = Math.min(w, h) / 2 - border;
        if (mShowWave && radius > 0) {
            // RISE measures the surface from the bottom and FALL from the top. Level 0.3 on a 200
            // px view puts the surface at y 140 for RISE and at y 60 for FALL.
            float surface = mShapeType == ShapeType.FALL ? h * mWaterLevelRatio : h - h * mWaterLevelRatio;
            float amplitude = h * mAmplitudeRatio;
            // The path closes along the bottom edge for RISE and the top edge for FALL, so the
            // filled side is always the water.
            float edge = mShapeType == ShapeType.FALL ? 0 : h;
            mPath.reset();
            mPath.moveTo(0, edge);
            for (int x = 0; x <= (int) w; x++) {
                // The shift ratio adds whole periods to the phase: 0.25 moves the wave a quarter
                // of its length, and values of 1 or more repeat the same picture.
                double angle = 2 * Math.PI * (x / w + mWaveShiftRatio);
                mPath.lineTo(x, surface + amplitude * (float) Math.sin(angle));
            }
            mPath.lineTo(w, edge);
            mPath.close();
            // save and restore limit the circular clip to the water, so the border drawn
            // afterwards is not clipped.
            canvas.save();
            Path circle = new Path();
            circle.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
            canvas.clipPath(circle);
            canvas.drawPath(mPath, mWavePaint);
            canvas.restore();
        }
        if (border > 0) {
            canvas.drawCircle(w / 2, h / 2, radius + border / 2, mBorderPaint);
        }
    }
}
