/*
 * Lays out its children in wrapping rows, with a fixed 6 dp gap between tags and between rows.
 * addTag appends the Tag to tags and builds a matching TextView child, so tag i and child i stay
 * in step as long as both change only through addTag and removeAllTags. onMeasure and onLayout run
 * the same wrapping walk, the first to size the group and the second to place the children, so
 * their breaking rules must stay identical.
 */
package com.quanorio.tougu.views.tags;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows labels (Tag) side by side, going on to a new line when a row is full; a tap on a label
 * goes to the OnTagClickListener.
 */
public class TagView extends ViewGroup {

    /**
     * Returned directly by getTags, and edits made to it there are not reflected in the child
     * views.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    private OnTagClickListener onTagClickListener;
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at construction from the screen density.
        spacing = dp(6);
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixel values round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(final Tag tag) {
        // Captured before the add so the click reports this tag's index; removeAllTags clears both
        // the list and the views, so positions restart at 0.
        final int position = tags.size();
        tags.add(tag);
        TextView view = new TextView(getContext());
        // A deletable tag only gains a trailing multiplication sign in its text; a tap on it goes
        // to the same click listener as any other tag.
        view.setText(tag.isDeletable ? tag.text + " \u00D7" : tag.text);
        view.setTextColor(tag.tagTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        view.setPadding(dp(8), dp(3), dp(8), dp(3));
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must come first: a StateListDrawable uses the first matching entry,
        // and the empty set below matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, round(tag.layoutColorPress, tag.radius));
        background.addState(new int[]{}, round(tag.layoutColor, tag.radius));
        view.setBackgroundDrawable(background);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position, tag);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private GradientDrawable round(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The tag's radius is in dp and converted here.
        d.setCornerRadius(dp(radius));
        return d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every tag stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps only when it is not first in its row, so a tag wider than the row gets a
            // row of its own instead of an empty row before it. Example: maxWidth 100, spacing 6,
            // widths 40 and 50: the second starts at 46 and ends at 96, so it fits; a third tag of
            // width 10 would start at 102 and wrap.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x already includes a trailing gap, which is taken off when recording the row's
            // width.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last row plus that row's tallest tag.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width here comes from the given bounds, so the rows match onMeasure only when this
        // equals the width measured there.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
