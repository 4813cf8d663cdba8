/*
 * setSpace and doLayout are independent of each other. Until doLayout runs, the lists are empty
 * and the arrow is null, so getItems returns nothing, getLayout throws and hideArrow does nothing.
 * Each doLayout call discards all child views and builds two equal columns plus the arrow again,
 * so views fetched before the call are no longer attached.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtils;

/**
 * A row of the portfolio's position list: two columns (stock name, share of the position), each
 * a layout holding a text, and an arrow at the right end. setSpace gives the paddings in px of
 * the 720 px wide layout; doLayout builds the columns.
 */
public class StockItem extends LinearLayout {

    private static final int COLUMNS = 2;

    /**
     * The TextView of each column, in column order; items.get(i) sits inside layouts.get(i).
     */
    private final List<View> items = new ArrayList<>();
    private final List<LinearLayout> layouts = new ArrayList<>();
    private ImageView arrow;

    public StockItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSpace(int left, int top, int right, int bottom) {
        Context c = getContext();
        setPadding(ToastUtils.getFitPx(c, left), ToastUtils.getFitPx(c, top), ToastUtils.getFitPx(c, right),
                ToastUtils.getFitPx(c, bottom));
    }

    public void doLayout() {
        removeAllViews();
        items.clear();
        layouts.clear();
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(getContext());
            column.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(getContext());
            column.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 makes the two columns share equally the space left after the
            // arrow.
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            items.add(text);
            layouts.add(column);
        }
        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.right_arrow1);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public List<View> getItems() {
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException before doLayout, or for any index other than 0 or 1.
     */
    public LinearLayout getLayout(int index) {
        return layouts.get(index);
    }

    /**
     * INVISIBLE keeps the arrow's space, so the columns keep the same widths as in rows that show
     * the arrow. Does nothing before doLayout.
     */
    public void hideArrow() {
        if (arrow != null) {
            arrow.setVisibility(INVISIBLE);
        }
    }
}
