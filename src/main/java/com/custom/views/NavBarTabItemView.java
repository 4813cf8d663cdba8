/*
 * A navigation-bar tab made of an inflated title and bottom line, with separate selected and
 * unselected text colors. Clicking an unselected tab first marks every NavBarTabItemView in the
 * same parent unselected, itself included. It then marks itself selected, so one tab per parent
 * stays selected, and finally notifies SelectedListener. Clicking the selected tab does nothing,
 * and selection changes only through clicks.
 */
package com.custom.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

public class NavBarTabItemView extends LinearLayout implements View.OnClickListener {

    private TextView titleText;
    private View bottomLine;
    private int selectedTextColor = 0xFFFEA132;
    private int unselectedTextColor = 0xFF999999;
    private int bottomLineColor = 0xFFFEA132;
    private boolean selected = false;
    private SelectedListener selectedListener;

    public interface SelectedListener {
        void onItemSelected(View view);
    }

    public NavBarTabItemView(Context context) {
        this(context, null, 0);
    }

    public NavBarTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavBarTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without a parent and added only after the attributes are read; when added, it
        // fills this tab in both directions.
        View rootView = LayoutInflater.from(context).inflate(R.layout.nav_bar_tab_item, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_item_text);
        bottomLine = rootView.findViewById(R.id.line_item_bottom);

        // Colors come from the DiagramBarItemView styleable, and each falls back to its field
        // default when missing. Every tab starts with the unselected text color; the bottom line's
        // initial visibility comes from the inflated layout.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiagramBarItemView, 0, 0);
            selectedTextColor = typedArray.getColor(R.styleable.DiagramBarItemView_selectedTextColor,0xFFFEA132);
            unselectedTextColor = typedArray.getColor(R.styleable.DiagramBarItemView_unSelectedTextColor, 0xFF999999);
            bottomLineColor = typedArray.getColor(R.styleable.DiagramBarItemView_bottomLineColor, 0xFFFEA132);
            titleText.setText(typedArray.getString(R.styleable.DiagramBarItemView_text));
        }
        titleText.setTextColor(unselectedTextColor);
        bottomLine.setBackgroundColor(bottomLineColor);
        addView(rootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!selected) {
            clearOtherSelections();
            setSelectedState(true);
            if (selectedListener != null) {
                selectedListener.onItemSelected(this);
            }
        }
    }

    public void setOnSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setBackColor(int backColor) {
        this.setBackgroundColor(backColor);
    }

    /**
     * Repaints the text only if the tab is selected now; otherwise the new color shows at the next
     * selection.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        if (selected) {
            titleText.setTextColor(selectedTextColor);
        }
    }

    public void setUnSelectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
        if (!selected) {
            titleText.setTextColor(unselectedTextColor);
        }
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
        bottomLine.setBackgroundColor(bottomLineColor);
    }

    private void setSelectedState(boolean selected) {
        if (selected) {
            titleText.setTextColor(selectedTextColor);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            titleText.setTextColor(unselectedTextColor);
            // INVISIBLE rather than GONE keeps the line's space, so the tab's height stays the
            // same when selection moves.
            bottomLine.setVisibility(View.INVISIBLE);
        }
        this.selected = selected;
    }

    private void clearOtherSelections() {
        // Assumes the parent is a ViewGroup, since the cast fails otherwise. Children of other
        // types are skipped.
        ViewGroup parent = (ViewGroup) this.getParent();
        for (int i = 0; i < parent.getChildCount(); ++i) {
            if (parent.getChildAt(i) instanceof NavBarTabItemView) {
                ((NavBarTabItemView) parent.getChildAt(i)).setSelectedState(false);
            }
        }
    }


}
