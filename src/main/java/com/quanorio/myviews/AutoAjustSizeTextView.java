/*
 * A TextView that, on each draw, shrinks its font one pixel at a time until the text fits the
 * width inside its padding.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 根据可用宽度自动缩小字号的TextView
 */
public class AutoAjustSizeTextView extends TextView
{

    private Paint paint;

    private float textSize;

    public AutoAjustSizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // 逐步缩小字号，直到文本宽度不超过可用宽度
    private void adjustTextSize(String text, int width)
    {
        // Before layout the width is 0, and nothing is adjusted.
        if (width > 0)
        {
            paint = new Paint();
            paint.set(this.getPaint());
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            float widthTextArray[] = new float[text.length()];
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            int realWidth = (int)paint.measureText(text);
            // The search starts from the current size, so the size only ever shrinks, and text
            // that later becomes shorter keeps the smaller size. For example, text measuring 220
            // px in a 200 px area steps down until it measures at most 200 px.
            textSize = this.getTextSize();
            // Each step drops 1px. If the text can never fit, the size stops at 1px.
            while (realWidth > availableWidth && textSize > 1)
            {
                textSize--;
                paint.setTextSize(textSize);
                paint.getTextWidths(text, widthTextArray);
                realWidth = (int)paint.measureText(text);
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Runs after the text has been drawn, so a size change made here only shows on a later
        // draw.
        this.adjustTextSize(getText().toString(), getWidth());
    }

}
