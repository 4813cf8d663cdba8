/*
 * ImageView that clips its own drawing to the padded area, shaped as a rounded rectangle with 5 dp
 * corners, or as an ellipse once setOval(true) is called. The path is rebuilt on every draw, so
 * size and padding changes apply at once.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture with rounded corners, or as an oval (head portraits) after
 * setOval(true).
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 5f;

    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        // Redraws so that the new shape shows without waiting for another change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        // Only super.onDraw is clipped; save and restoreToCount keep the clip from reaching later
        // drawing. A padded area that isn't square gives an ellipse, not a circle.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
