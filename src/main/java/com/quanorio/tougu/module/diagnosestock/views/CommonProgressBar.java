/*
 * onDraw draws everything from three inputs: the clamped progress, the two colours and the size
 * inside the padding. The track always fills that padded area as a shape with round ends. The fill
 * reuses the same rectangle, cut to the progress width, with a gradient laid across only the
 * filled part, so the end colour always sits at the fill's right tip.
 */
package com.quanorio.tougu.module.diagnosestock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled from the left to the given fraction (0..1) of its width, the fill
 * shading from a start colour to an end colour, on a light grey track.
 */
public class CommonProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private int mStartColor = 0xffda2148;
    private int mEndColor = 0xffc0163a;

    public CommonProgressBar(Context context) {
        super(context);
        init();
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTrackPaint.setColor(0xffeeeeee);
    }

    /** The filled fraction; values outside 0..1 (or NaN) are held to that range. */
    public void setProgress(float progress) {
        // For example, 1.7 becomes 1, -0.2 becomes 0 and NaN becomes 0, so the fill never extends
        // past the track.
        mProgress = Float.isNaN(progress) ? 0 : Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgressColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when the padding takes up the whole view.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A corner radius of half the height gives fully round ends.
        float radius = h / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mProgress > 0) {
            // For example, a padded width of 200 with progress 0.25 ends the fill 50 px right of
            // the left padding.
            mRect.right = mRect.left + w * mProgress;
            // A new shader is made on each draw, because the gradient's right end moves with the
            // progress.
            mProgressPaint.setShader(new LinearGradient(mRect.left, 0, mRect.right, 0,
                    mStartColor, mEndColor, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
