/*
 * Tracks the finger in onTouchEvent and turns vertical drags into two features. At the top of the
 * list, a downward drag grows the header's visible height at 1/1.8 of the finger distance, and
 * releasing past refreshThreshold starts a refresh. At the last row, an upward drag adds up in
 * mPullUp, and releasing past 50 px starts a load. mPullRefreshing and mPullLoading stay set until
 * the caller calls stopRefresh or stopLoadMore, which blocks a second start. Every event except a
 * move used to pull the header still reaches ListView.
 */
package com.quanorio.tougu.views.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.RefreshTimeStore;

/**
 * ListView with pull-down refresh (a header that follows the finger and, released past its full
 * height, calls {@link IXListViewListener#onRefresh()}) and load-more (a footer that, clicked or
 * pulled up at the end of the list, calls {@link IXListViewListener#onLoadMore()}).
 */
public class XListView extends ListView {
    /**
     * Finger distance is divided by this, so the header grows more slowly than the finger moves.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Raw pixels of upward drag at the end of the list needed before a release loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private IXListViewListener mListener;
    private IXGlobalLayoutListener mGlobalLayoutListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private boolean mFooterAdded = false;
    private boolean mEasyStartRefresh = false;
    private String mRefreshKey;
    /**
     * -1 means no gesture is being tracked; it is set at the first event and cleared when the
     * gesture ends.
     */
    private float mLastY = -1;
    /**
     * Total upward finger distance in the current gesture; reset on down and at the end.
     */
    private float mPullUp = 0;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = new XListViewHeader(context);
        // Added before any adapter is set, so it is always the first row; it is not selectable.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        // The footer is hidden until setPullLoadEnable(true) or setFooterVisible(true) is called.
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // startLoadMore ignores the click while loading is disabled or already running.
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any footers the caller added, so it stays last.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Only collapses the header; a refresh that is already running keeps its flag.
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any running load, so a new one can start at once.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    public void setFooterVisible(boolean visible) {
        if (visible) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setIxGlobalLayoutListener(IXGlobalLayoutListener l) {
        mGlobalLayoutListener = l;
        // One-shot: the observer removes itself at its first layout. Each call registers a new
        // observer, and l replaces the previous listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mGlobalLayoutListener != null) {
                    mGlobalLayoutListener.onGlobalLayout();
                }
            }
        });
    }

    /** Key under which the last refresh time is stored; the header shows it while pulled. */
    public void setRefreshKey(String key) {
        mRefreshKey = key;
    }

    public void setRefreshTime(long time) {
        mHeaderView.setTime(RefreshTimeStore.format(time));
    }

    /** A refresh starts once half of the header is pulled out instead of all of it. */
    public void setEasyStartRefresh(boolean easy) {
        mEasyStartRefresh = easy;
    }

    /** Type 1: header on a transparent background with white text, for lists over a coloured top. */
    public void setCusTransType(int type) {
        if (type == 1) {
            mHeaderView.setBackgroundColor(Color.TRANSPARENT);
            mHeaderView.setTextColor(Color.WHITE);
        }
    }

    public XListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public boolean isRefreshing() {
        return mPullRefreshing;
    }

    /** Shows the header as refreshing and calls onRefresh, as if the user had pulled. */
    public void startAutoRefresh() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        // Scrolls to the top first so the header row is on screen.
        setSelection(0);
        showRefreshTime();
        // Opens the header to its full content height, the same height a released pull holds
        // during a refresh.
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        startRefresh();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderViewDone runs, so the header collapses.
            mPullRefreshing = false;
        }
        resetHeaderViewDone();
    }

    /** Collapses the header back to its normal state; true when it is down (no refresh runs). */
    public boolean resetHeaderViewDone() {
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        // While a refresh runs the header stays open; the return tells the caller whether it
        // closed.
        if (!mPullRefreshing) {
            mHeaderView.setVisibleHeight(0);
        }
        return !mPullRefreshing;
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    private void showRefreshTime() {
        if (mRefreshKey != null) {
            // Reads the time stored under the key each time the header opens.
            setRefreshTime(new RefreshTimeStore(getContext()).getRefreshTime(mRefreshKey));
        }
    }

    private void startRefresh() {
        // Set before onRefresh, so a listener that calls stopRefresh at once clears it again.
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        // Set before onLoadMore, so a repeated click or pull cannot start a second load until
        // stopLoadMore.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int refreshThreshold() {
        int h = mHeaderView.getContentHeight();
        // Example: a 60 px header turns ready at 60 px, or at 30 px in easy mode.
        return mEasyStartRefresh ? h / 2 : h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the down was not seen here, the first event seen starts tracking from its own
        // position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used so the header growing under the finger does not change the
                // measurement.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pull only while the list is at the top and either the header is already out or
                // the finger moves down; moving up with the header out shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    if (mHeaderView.getVisibleHeight() == 0) {
                        showRefreshTime();
                    }
                    // Example: a 90 px move down adds 50 px to the visible height.
                    mHeaderView.setVisibleHeight((int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO));
                    mHeaderView.setState(mHeaderView.getVisibleHeight() >= refreshThreshold()
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned at its top; the move is not passed to ListView, so the
                    // list does not scroll at the same time.
                    setSelection(0);
                    return true;
                }
                // Example: at the last row, three upward moves of 20 px make mPullUp 60, which is
                // past 50, so the footer shows ready and a release loads.
                if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mPullUp -= deltaY;
                    mFooterView.setState(mPullUp > PULL_LOAD_MORE_DELTA
                            ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            // Any action other than down and move ends the gesture here.
            default:
                mLastY = -1;
                // A ready header opens to full height and refreshes; otherwise it collapses,
                // unless a running refresh is holding it open.
                if (mHeaderView.getState() == XListViewHeader.STATE_READY && !mPullRefreshing) {
                    mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
                    startRefresh();
                } else if (!mPullRefreshing) {
                    mHeaderView.setVisibleHeight(0);
                }
                // The ready state came from the upward pull; startLoadMore still checks that
                // loading is enabled and not running.
                if (mFooterView.getState() == XListViewFooter.STATE_READY) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Called when the list is pulled down to refresh or reaches its end to load more. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Called once, at the list's first global layout. */
    public interface IXGlobalLayoutListener {
        void onGlobalLayout();
    }
}
