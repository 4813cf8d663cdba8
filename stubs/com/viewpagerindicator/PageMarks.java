// Part of the stand-ins for the ViewPagerIndicator library (com.viewpagerindicator, not served by
// any registry): a row of marks, one a page of a ViewPager, the current one in the selected
// colour; it follows the pager's page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

abstract class PageMarks extends View implements ViewPager.OnPageChangeListener {
    final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    PageMarks(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintNormal.setColor(Color.LTGRAY);
        paintSelected.setColor(Color.RED);
    }

    /** Width of one mark, in pixels. */
    abstract float markWidth();

    /** Height of one mark, in pixels. */
    abstract float markHeight();

    /** Gap between two marks, in pixels. */
    abstract float gap();

    abstract void drawMark(Canvas canvas, float left, float top, Paint paint);

    /**
     * A pager with no adapter is accepted here and gets no marks, unlike the library, which throws
     * IllegalStateException.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        float width = n == 0 ? 0 : n * markWidth() + (n - 1) * gap();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(markHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float total = n * markWidth() + (n - 1) * gap();
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (inner - total) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - markHeight()) / 2f;
        for (int i = 0; i < n; i++) {
            drawMark(canvas, left + i * (markWidth() + gap()), top, i == currentPage ? paintSelected : paintNormal);
        }
    }

    /**
     * Marks change only when a page is selected here; the library's CirclePageIndicator also moves
     * its mark as the pager scrolls, unless snap is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
