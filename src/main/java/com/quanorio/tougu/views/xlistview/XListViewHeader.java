package com.quanorio.tougu.views.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-down header of {@link XListView}: an arrow (or a spinner while refreshing), the state hint
 * and the last refresh time. Its visible height follows the finger.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final ImageView mArrow;
    private final ProgressBar mProgress;
    private final TextView mHint;
    private final TextView mTime;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mContainer.setPadding(0, pad, 0, pad);
        mArrow = new ImageView(context);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHint = new TextView(context);
        mTime = new TextView(context);
        mTime.setVisibility(GONE);
        texts.addView(mHint);
        texts.addView(mTime);
        mContainer.addView(mArrow);
        mContainer.addView(mProgress, new LayoutParams(pad * 3, pad * 3));
        mContainer.addView(texts);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        mState = state;
        mArrow.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mHint.setText(state == STATE_READY ? "松开刷新数据" : state == STATE_REFRESHING ? "正在加载..." : "下拉刷新");
    }

    public int getState() {
        return mState;
    }

    /** Height the header needs to be fully shown. */
    public int getContentHeight() {
        mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return mContainer.getMeasuredHeight();
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    public void setTime(String time) {
        mTime.setText(time);
        mTime.setVisibility(time == null || time.length() == 0 ? GONE : VISIBLE);
    }

    public void setTextColor(int color) {
        mHint.setTextColor(color);
        mTime.setTextColor(color);
    }

    public void setArrowRes(int resId) {
        mArrow.setImageResource(resId);
    }
}
