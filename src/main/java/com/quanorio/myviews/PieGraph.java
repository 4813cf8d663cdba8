/*
 * Custom view that draws a pie and a legend from a list of Slice values. Each slice's angle is its
 * non-negative value's share of the total, laid clockwise from twelve o'clock. The phase field (0
 * to 1) scales every sweep, which lets setData grow the pie over 800 ms. The pie fills a square at
 * the top-left of the padded area, and the legend runs to its right.
 */
package com.quanorio.myviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund-flow pie: one slice per Slice (colour, amount, title), each taking its share of the
 * circle clockwise from the top, with a legend of title and percent beside the pie. setData with
 * animate sweeps the slices in.
 */
public class PieGraph extends View {

    /**
     * Input for one slice; negative values count as zero in both the angles and the percents.
     */
    public static class Slice {
        final int color;
        final float value;
        final String title;

        public Slice(int color, float value, String title) {
            this.color = color;
            this.value = value;
            this.title = title;
        }
    }

    private final List<Slice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float phase = 1f;

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Slice> data, boolean animate) {
        // Copies the caller's entries, so later edits to that list don't reach the view.
        slices.clear();
        slices.addAll(data);
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            phase = 0f;
            animator.start();
        } else {
            phase = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Slice s : slices) {
            total += Math.max(0, s.value);
        }
        // With no slices, or with nothing above zero, nothing is drawn, which also avoids dividing
        // by zero below.
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The side is the smaller of the padded height and half the padded width: 300x100 px with
        // no padding gives min(100, 150) = 100.
        float diameter = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f);
        oval.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + diameter, getPaddingTop() + diameter);
        paint.setStyle(Paint.Style.FILL);
        float start = -90f;
        for (Slice s : slices) {
            // Example: values 30 and 10 give a total of 40 and sweeps of 270 and 90 degrees at
            // full phase.
            float sweep = Math.max(0, s.value) / total * 360f * phase;
            paint.setColor(s.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        paint.setTextSize(12 * density);
        float legendX = oval.right + 16 * density;
        float lineHeight = paint.getTextSize() * 1.8f;
        // Centres the legend rows on the pie: with three rows the first baseline sits one line
        // height above the centre.
        float y = oval.centerY() - lineHeight * (slices.size() - 1) / 2f;
        for (Slice s : slices) {
            paint.setColor(s.color);
            canvas.drawRect(legendX, y - paint.getTextSize() * 0.8f, legendX + paint.getTextSize() * 0.8f, y, paint);
            paint.setColor(0xFF333333);
            canvas.drawText(String.format("%s %.2f%%", s.title, Math.max(0, s.value) * 100f / total),
                    legendX + paint.getTextSize() * 1.3f, y, paint);
            y += lineHeight;
        }
    }
}
