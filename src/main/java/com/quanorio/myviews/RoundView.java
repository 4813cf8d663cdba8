/*
 * TextView that draws a 1 dp outline in its current text colour behind the text. The corner radius
 * is half the height, so the ends are fully round.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label on a pill: a TextView drawn over a rounded outline in its own text colour (corner
 * radius half the height), used for the live status of a room.
 */
public class RoundView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the line inside the view. A stroke is centred on its
        // path, so it would otherwise be half clipped.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Read on every draw, so a change of text colour, or of its state, shows on the next
        // frame.
        mPaint.setColor(getCurrentTextColor());
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        super.onDraw(canvas);
    }
}
