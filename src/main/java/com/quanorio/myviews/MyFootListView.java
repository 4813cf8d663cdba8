/*
 * Adds one non-selectable footer holding two stacked text views, a loading row and an empty-text
 * row. Both start hidden, so the footer takes no height at first. The show and hide methods only
 * toggle visibility; showFooter, hideFooter and showEmptyLayout are aliases.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The quotation pages' news and opinion list: a footer row under the items that shows "loading
 * more" while a page is fetched (showFootView/showFooter, hideFootView/hideFooter) and, when there
 * is nothing to show, an empty text (setEmptyText, showEmpty/showEmptyLayout, hideEmpty).
 */
public class MyFootListView extends ListView {

    private final TextView footView;
    private final TextView emptyView;

    public MyFootListView(Context context) {
        this(context, null);
    }

    public MyFootListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels: at density 2 this gives 24 px of padding for the loading row and 48 px
        // for the empty row.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footView = new TextView(context);
        footView.setText("正在加载...");
        footView.setGravity(Gravity.CENTER);
        footView.setPadding(0, padding, 0, padding);
        footView.setVisibility(GONE);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(0, padding * 2, 0, padding * 2);
        emptyView.setVisibility(GONE);
        footer.addView(footView);
        footer.addView(emptyView);
        // Null data and false keep the footer from being clicked or selected; it is added in the
        // constructor, before any adapter is set.
        addFooterView(footer, null, false);
    }

    /**
     * The text is kept; showEmpty only makes it visible.
     */
    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    public void showFootView() {
        footView.setVisibility(VISIBLE);
    }

    public void hideFootView() {
        footView.setVisibility(GONE);
    }

    public void showFooter() {
        showFootView();
    }

    public void hideFooter() {
        hideFootView();
    }

    public void showEmpty() {
        emptyView.setVisibility(VISIBLE);
    }

    public void showEmptyLayout() {
        showEmpty();
    }

    public void hideEmpty() {
        emptyView.setVisibility(GONE);
    }
}
