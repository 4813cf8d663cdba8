// Stand-in for the ViewPagerIndicator library's com.viewpagerindicator.CirclePageIndicator (not
// served by any registry): a dot for each page of a ViewPager, the current one highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePageIndicator extends PageMarks {
    private final float density;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The indicator's own styled attributes, such as colours and radius, are not read here, unlike
     * the library, which takes them from attrs.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    float markWidth() {
        return 6 * density;
    }

    @Override
    float markHeight() {
        return 6 * density;
    }

    @Override
    float gap() {
        return 5 * density;
    }

    @Override
    void drawMark(Canvas canvas, float left, float top, Paint paint) {
        float r = markWidth() / 2f;
        canvas.drawCircle(left + r, top + r, r, paint);
    }
}
