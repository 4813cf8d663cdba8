// Stand-in for the ViewPagerIndicator library's com.viewpagerindicator.LinePageIndicator (not
// served by any registry): a short line for each page of a ViewPager, the current one highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LinePageIndicator extends PageMarks {
    private final float density;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The indicator's own styled attributes, such as line width and colours, are not read here,
     * unlike the library, which takes them from attrs.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    float markWidth() {
        return 12 * density;
    }

    @Override
    float markHeight() {
        return 2 * density;
    }

    @Override
    float gap() {
        return 4 * density;
    }

    @Override
    void drawMark(Canvas canvas, float left, float top, Paint paint) {
        canvas.drawRect(left, top, left + markWidth(), top + markHeight(), paint);
    }
}
