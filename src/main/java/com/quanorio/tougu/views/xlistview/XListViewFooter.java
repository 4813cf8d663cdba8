/*
 * Builds its content in code: a centred row holding a spinner and a hint text, with 10 dp of top
 * and bottom padding. setState records the state and switches between the spinner (loading) and
 * the hint (normal or ready, each with its own text). show and hide change only the inner row's
 * visibility, so the footer itself stays in the list.
 */
package com.quanorio.tougu.views.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Load-more footer of {@link XListView}: a hint, or a spinner while more rows load. */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final LinearLayout mContent;
    private final ProgressBar mProgress;
    private final TextView mHint;
    private int mState = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER);
        // 10 dp in pixels; the spinner is a square twice this size, 20 dp.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mContent.setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context);
        mHint = new TextView(context);
        mContent.addView(mProgress, new LayoutParams(pad * 2, pad * 2));
        mContent.addView(mHint);
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts in the normal state, with the spinner gone and the hint showing.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mState = state;
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mHint.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
        mHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
    }

    public int getState() {
        return mState;
    }

    public void show() {
        mContent.setVisibility(VISIBLE);
    }

    public void hide() {
        // With its only child gone, the footer takes up no visible height in the list.
        mContent.setVisibility(GONE);
    }
}
