package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A long description shown folded to a few lines with a "展开" link under it; the link unfolds
 * it ("收起" folds it again). The link shows only when the text needs more lines.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int FOLDED_LINES = 3;

    private final TextView descView;
    private final TextView toggleView;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF4A90E2);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
        descView.setText(desc, bufferType);
        expanded = false;
        // The limit is lifted first so the posted check counts the real number of lines, not a
        // count capped by an earlier fold.
        descView.setMaxLines(Integer.MAX_VALUE);
        // Posted because the line count is known only after the view has been laid out with the
        // new text. Five lines shows the toggle and folds to three; three lines leaves the toggle
        // hidden and the text unfolded.
        descView.post(new Runnable() {
            @Override
            public void run() {
                boolean foldable = descView.getLineCount() > FOLDED_LINES;
                toggleView.setVisibility(foldable ? VISIBLE : GONE);
                if (foldable) {
                    apply();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The toggle takes clicks only while it is visible, that is, for text longer than
        // FOLDED_LINES.
        expanded = !expanded;
        apply();
    }

    private void apply() {
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
