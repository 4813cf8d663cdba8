/*
 * Draws a bar chart: an x and y axis, three horizontal grid lines, axis titles, y labels, x labels
 * rotated 45 degrees, and one outlined bar per `yValues` entry with its value printed above it.
 * Bar heights are scaled against `yMax` and multiplied by the animator's Y phase, so `animateY`
 * grows them. From Honeycomb on, each animation frame posts a redraw. The bar at index
 * `displayNum` is filled and labelled in red, the rest in blue. Labels and bars are drawn only
 * once the y labels, x labels and values are all set, and bar positions come from the x-label
 * count.
 */
package com.quanorio.tougu.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.views.chartview.ChartAnimator;

public class CustomChartView extends View
{
    private String[] yDatas;
    private String[] xDatas;
    private int[] yValues;
    private String xTitle;
    private String yTitle;

    private Paint linePaint;
    private Paint paintWhite;
    private Paint paintBlue;
    private Paint paintRedLine;
    private Paint paintItemValueBule;
    private Paint paintItemValue;
    private Paint titlePaint;

    /**
     * Index of the highlighted bar. The default 0 highlights the first bar, and an index outside
     * the values highlights none.
     */
    private int displayNum = 0;
    /**
     * Full-scale value: a bar equal to `yMax` reaches the top of the plot area.
     */
    private int yMax = 150;

    protected ChartAnimator mAnimator;

    public int getDisplayNum()
    {
        return displayNum;
    }

    public void setDisplayNum(int displayNum)
    {
        this.displayNum = displayNum;
    }

    public CustomChartView(Context context)
    {
        super(context);
        init();
    }

    public CustomChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public String getyTitle()
    {
        return yTitle;
    }

    public void setyTitle(String yTitle)
    {
        this.yTitle = yTitle;
    }

    public String getxTitle()
    {
        return xTitle;
    }

    public void setxTitle(String xTitle)
    {
        this.xTitle = xTitle;
    }

    public int getyMax()
    {
        return yMax;
    }

    public void setyMax(int yMax)
    {
        this.yMax = yMax;
    }

    public String[] getYDatas()
    {
        return yDatas;
    }

    public void setYDatas(String[] datas)
    {
        yDatas = datas;
    }

    public String[] getXDatas()
    {
        return xDatas;
    }

    public void setXDatas(String[] xDatas)
    {
        this.xDatas = xDatas;
    }

    public int[] getYValues()
    {
        return yValues;
    }

    public void setYValues(int[] values)
    {
        yValues = values;
    }

    private void init()
    {
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(Color.parseColor("#333333"));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(sp2px(9));
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);

        paintWhite = new Paint();
        paintWhite.setAntiAlias(true);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setColor(Color.parseColor("#ffffff"));

        paintBlue = new Paint();
        paintBlue.setAntiAlias(true);
        paintBlue.setStyle(Paint.Style.STROKE);
        paintBlue.setStrokeWidth(dp2px(2));
        paintBlue.setColor(Color.parseColor("#21abee"));

        paintItemValueBule = new Paint();
        paintItemValueBule.setAntiAlias(true);
        paintItemValueBule.setStyle(Paint.Style.FILL);
        paintItemValueBule.setTextSize(sp2px(10));
        paintItemValueBule.setColor(Color.parseColor("#21abee"));
        paintItemValueBule.setTextAlign(Paint.Align.CENTER);

        paintItemValue = new Paint();
        paintItemValue.setAntiAlias(true);
        paintItemValue.setStyle(Paint.Style.FILL);
        paintItemValue.setTextSize(sp2px(10));
        paintItemValue.setColor(Color.parseColor("#fd5a51"));
        paintItemValue.setTextAlign(Paint.Align.CENTER);

        paintRedLine = new Paint();
        paintRedLine.setAntiAlias(true);
        paintRedLine.setStyle(Paint.Style.STROKE);
        paintRedLine.setStrokeWidth(dp2px(2));
        paintRedLine.setColor(Color.parseColor("#fd5a51"));

        // ValueAnimator exists only from Honeycomb on. On older versions the animator is built
        // without an update listener, so this view adds no per-frame redraw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            mAnimator = new ChartAnimator();
        }
        else
        {
            mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // Schedules a redraw each frame so `onDraw` reads the current Y phase.
                    postInvalidate();
                }
            });
        }
    }

    public void animateY(int durationMillis)
    {
        mAnimator.animateY(durationMillis);
    }

    /**
     * Only requests a redraw; it does not start any animation.
     */
    public void start()
    {
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        // height of the plot area, leaving room for the axis labels
        int height = getHeight() - dp2px(60);
        // The x axis lies 20dp below the top of the plot area's full height and runs from 5dp to
        // 18dp short of the right edge. The y axis stands at x=18dp.
        canvas.drawLine(dp2px(5), dp2px(20) + height, width - dp2px(18),
            dp2px(20) + height, linePaint);
        canvas.drawLine(dp2px(18), dp2px(15), dp2px(18), dp2px(30) + height, linePaint);
        // With density 1 and a view 260 px tall, height is 200 and `yLayout` 50. Grid lines fall
        // at y 70, 120 and 170, and the x axis at 220. The loop skips i=0, so no line is drawn
        // across the top.
        int yLayout = height / 4;
        linePaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < 4; i++)
        {
            if (i == 0)
            {
                continue;
            }
            else
            {
                canvas.drawLine(dp2px(18), dp2px(20) + i * yLayout, width - dp2px(18),
                    dp2px(20) + i * yLayout, linePaint);
            }

        }

        canvas.drawText(xTitle, width - dp2px(8), dp2px(22) + height, titlePaint);
        canvas.drawText(yTitle, dp2px(20), dp2px(8), titlePaint);

        if (yDatas == null || xDatas == null || yValues == null)
        {
            return;
        }
        // Label i sits 2dp above grid row i, so index 0 appears at the top level of the chart.
        for (int i = 0; i < yDatas.length; i++)
        {
            canvas.drawText(yDatas[i], dp2px(8), dp2px(18) + i * yLayout, titlePaint);
        }

        // The width less 10dp is divided into one slot more than there are x labels. Bar i starts
        // at (i+1) slots and is 15dp wide: at width 410 px with 4 labels the slot is 80, giving
        // bars at 80, 160, 240 and 320.
        int xLayout = (width - dp2px(10)) / (xDatas.length + 1);
        for (int i = 0; i < xDatas.length; i++)
        {
            canvas.save();
            // The rotation pivots on the label's own anchor, centred under the bar and 45dp below
            // the plot area, so each label tilts in place.
            canvas.rotate(-45, (i + 1) * xLayout + dp2px(15) / 2, dp2px(30) + height + dp2px(15));
            canvas.drawText(xDatas[i], (i + 1) * xLayout + dp2px(15) / 2,
                dp2px(30) + height + dp2px(15), titlePaint);
            canvas.restore();
        }

        if (yValues != null && yValues.length > 0)
        {
            for (int i = 0; i < yValues.length; i++)
            {
                Rect mRect = new Rect();
                Rect fillRect = new Rect();
                // The animated value is truncated to an int, so partial phases step by whole units
                // and the printed number climbs during the animation.
                int failBlue = (int)(yValues[i] * mAnimator.getPhaseY()); 
                mRect.left = (i + 1) * xLayout;
                mRect.right = dp2px(15) + (i + 1) * xLayout;
                // Integer arithmetic: with height 200, `yMax` 150 and value 75, bottom is 200 -
                // 15000/150 = 100. The bar top is then 20+100 = 120, and its bottom 218 sits 2dp
                // above the axis at 220.
                int bottom = height - height * failBlue / yMax;
                // A value too small to rise a pixel puts the top at the base, so the outline
                // collapses instead of spanning 2dp.
                if (bottom == height)
                {
                    mRect.top = dp2px(18) + height;
                }
                else
                {
                    mRect.top = dp2px(20) + bottom;
                }
                mRect.bottom = dp2px(18) + height;

                fillRect.left = (i + 1) * xLayout + dp2px(1);
                fillRect.right = dp2px(15) + (i + 1) * xLayout - dp2px(1);
                // A white strip, inset 1dp from the side strokes, covers the outline's bottom edge
                // (stroked around 18dp below the plot area) so the bar shows no base line.
                fillRect.top = dp2px(16) + height;
                fillRect.bottom = dp2px(19) + height;
                // Zero draws a flat line at the base, since top and bottom are equal there. One
                // forces a box 1dp tall from 17dp, with the white strip moved down to 18dp. Larger
                // values use the scaled rectangle.
                if (failBlue == 0)
                {
                    canvas.drawLine(mRect.left, mRect.top, mRect.right, mRect.bottom, paintBlue);
                }
                else if (failBlue == 1)
                {
                    mRect.top = dp2px(17) + height;
                    canvas.drawRect(mRect, paintBlue);
                    fillRect.top = dp2px(18) + height;
                    canvas.drawRect(fillRect, paintWhite);
                }
                else
                {
                    canvas.drawRect(mRect, paintBlue);
                    canvas.drawRect(fillRect, paintWhite);
                }

                // The highlighted bar is overdrawn with a filled red rectangle 1dp wider on each
                // side. It reaches 19dp below the plot area, covering the blue outline and the
                // white strip.
                if (displayNum == i)
                {
                    // The label is centred at 7dp into the 15dp bar and printed 10dp above the
                    // bar's top edge, which sits at 20dp plus bottom.
                    canvas.drawText(failBlue + "", (i + 1) * xLayout + dp2px(7), dp2px(10) + bottom,
                        paintItemValue);
                    mRect.bottom = dp2px(19) + height;
                    mRect.top = dp2px(18) + bottom;
                    mRect.left = (i + 1) * xLayout - dp2px(1);
                    mRect.right = dp2px(15) + (i + 1) * xLayout + dp2px(1);
                    if (failBlue == 0)
                    {
                        // A zero value gets a red line at the base instead of a rectangle,
                        // matching the blue zero case.
                        mRect.top = dp2px(18) + height;
                        mRect.bottom = dp2px(18) + height;
                        canvas.drawLine(mRect.left, mRect.top, mRect.right, mRect.bottom, paintRedLine);
                    }
                    else if (failBlue == 1)
                    {
                        mRect.top = dp2px(16) + height;
                        canvas.drawRect(mRect, paintItemValue);
                    }
                    else
                    {
                        canvas.drawRect(mRect, paintItemValue);
                    }
                }
                else
                {
                    canvas.drawText(failBlue + "", (i + 1) * xLayout + dp2px(7), dp2px(10) + bottom,
                        paintItemValueBule);
                }
            }
        }

    }

    private int dp2px(int dpVal)
    {
        return (int)(getContext().getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    private int sp2px(int spVal)
    {
        return (int)(getContext().getResources().getDisplayMetrics().scaledDensity * spVal + 0.5f);
    }
}
