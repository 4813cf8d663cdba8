/*
 * Runs pull-to-refresh as a vertical LinearLayout whose first child is a header of height 0.
 * onInterceptTouchEvent takes a gesture over, setting mPulling, only when the finger moves down
 * past the touch slop while no visible content child can scroll up and the optional inner control
 * declines; onTouchEvent then grows the header with the pull and on release starts a refresh or
 * collapses it. mRefreshing blocks new pulls until stopRefresh.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container: pulling its content down from the top shows a header, and releasing
 * past the header's height starts a refresh ({@link OnRefreshListener#onRefresh()}) that lasts
 * until {@link #stopRefresh()}. Inner views that can still scroll themselves keep the drag.
 */
public class SwipeRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Told when a pull starts. */
    public interface OnPullToRefreshListener {
        void onPullToRefresh();
    }

    /** An inner view that says whether it takes a drag at this point itself. */
    public interface ControlScrollView {
        /**
         * scrollY receives the downward distance pulled so far; returning true keeps the drag for
         * the inner view.
         */
        boolean isCanScroll(MotionEvent ev, int scrollX, int scrollY);
    }

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private OnPullToRefreshListener mPullListener;
    private ControlScrollView mInnerControl;
    private boolean mEnableRefresh = true;
    private boolean mRefreshing = false;
    private boolean mPulling = false;
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50dp is both the refreshing header's height and how far it must be pulled to refresh; at
        // density 2 that is 100px.
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // Index 0 is what lets contentAtTop skip the header by starting at 1.
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mPullListener = listener;
    }

    public void setInnerControlScrollViews(ControlScrollView view) {
        mInnerControl = view;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setHeadTextColor(int color) {
        mHeader.setTextColor(color);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows or hides the refreshing header without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            // The header shows only while its height is nonzero, so false just collapses it and
            // leaves the text.
            mHeader.setText("正在刷新...");
            setHeaderHeight(mHeaderHeight);
        } else {
            setHeaderHeight(0);
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    /** Starts a refresh as if the user had pulled. */
    public void startRefreshAuto() {
        // Stops a second refresh from starting while one runs, whether it comes from a pull or a
        // direct call.
        if (mRefreshing) {
            return;
        }
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // Clamped because a finger moved back above its down point gives a negative pull.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private boolean contentAtTop() {
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden children are ignored; any visible one that can still scroll toward its top
            // keeps the gesture.
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or refreshing nothing is intercepted, so the content handles every touch.
        if (!mEnableRefresh || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && contentAtTop()
                        && (mInnerControl == null || !mInnerControl.isCanScroll(ev, 0, (int) dy))) {
                    mPulling = true;
                    if (mPullListener != null) {
                        mPullListener.onPullToRefresh();
                    }
                    // Once true, the rest of the gesture comes to onTouchEvent, with mDownY still
                    // the down point.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header follows at half the finger's travel: with a 100px header height the
                // finger must travel 200px before the text switches and a release refreshes.
                setHeaderHeight((int) (dy / 2));
                mHeader.setText(dy / 2 >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // A cancel, or a release short of the full height, collapses the header with no
                // refresh.
                if (ev.getAction() == MotionEvent.ACTION_UP && dy / 2 >= mHeaderHeight) {
                    startRefreshAuto();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
