/*
 * Inflates the list layout into the base content area each time the view is created and listens to
 * the XListView itself. A refresh or load-more records its kind in type, lets the subclass prepare
 * its paging, then builds a request with getRequest and wraps it. The wrapper passes the request's
 * lifecycle calls on to any listener the subclass set, always stops both list animations at the
 * end, and otherwise hands a success to onReceive. The first load is the base onLoad, posted once
 * the activity is created.
 */
package com.quanorio.tougu.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.views.xlistview.XListView;

/**
 * Fragment showing one pull-to-refresh list: a refresh (pulled, or the first load) calls
 * {@link #onRefreshPrepear()}, a load-more calls {@link #onLoadMorePrepear()}; either then sends
 * {@link #getRequest()} and hands its outcome to {@link #onReceive}, telling whether it was a
 * load-more.
 */
public abstract class XListFragment extends BaseFragment implements XListView.IXListViewListener {

    protected XListView mList;
    protected View empty;
    protected TextView emptyTv;
    protected ImageView emptyIv;
    protected TextView emptyTvBt;
    protected LayoutInflater mInflate;
    /** Set by a subclass that has shown cached rows, so the first load need not show the list refreshing. */
    protected boolean hasCache;
    /** The kind of the load under way: 1 a refresh, 2 a load-more. */
    protected int type;
    private boolean showLoadingOnTypeLoad = true;
    private View listRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Not attached here; setContent adds it, and listRoot keeps it so setTopView and
        // setBottomView can find their slots later.
        View child = inflater.inflate(R.layout.base_xlist_layout, container, false);
        listRoot = child;
        mList = (XListView) child.findViewById(R.id.xlistview);
        empty = child.findViewById(R.id.empty);
        emptyTv = (TextView) child.findViewById(R.id.empty_txt);
        emptyIv = (ImageView) child.findViewById(R.id.empty_img);
        emptyTvBt = (TextView) child.findViewById(R.id.empty_btn_txt);
        mList.setXListViewListener(this);
        mInflate = inflater;
        setContent(child);
        // init runs after setContent, so the list is already in the view tree.
        init(child);
        return root;
    }

    /** Called once the list and its empty view are in place; subclasses set up the list here. */
    public void init(View view) {
    }

    /** Puts a view above the list; it stays in place while the rows scroll. */
    public void setTopView(View view) {
        ViewGroup top = (ViewGroup) listRoot.findViewById(R.id.xlist_top);
        // Clears the slot first, so calling again replaces the view instead of stacking another.
        top.removeAllViews();
        top.addView(view);
    }

    /** Puts a layout below the list, e.g. an input bar. */
    public void setBottomView(int layoutId) {
        ViewGroup bottom = (ViewGroup) listRoot.findViewById(R.id.xlist_bottom);
        bottom.removeAllViews();
        // attachToRoot is true here, so the inflated layout joins the cleared slot directly.
        mInflate.inflate(layoutId, bottom, true);
    }

    /** Adds a layout to the list as a header row; it scrolls with the rows. */
    public View addListViewHeaderView(int layoutId) {
        View header = mInflate.inflate(layoutId, mList, false);
        mList.addHeaderView(header);
        return header;
    }

    /** Whether the first load shows the list refreshing (true unless cached rows are shown). */
    public void setShowLoadingOnTypeLoad(boolean show) {
        showLoadingOnTypeLoad = show;
    }

    /** The first load shows the list refreshing, or refreshes quietly over cached rows. */
    @Override
    protected void onLoad() {
        super.onLoad();
        if (showLoadingOnTypeLoad) {
            mList.startAutoRefresh();
            // A list with pull-to-refresh turned off does not start; it loads quietly.
            if (!mList.isRefreshing()) {
                onRefresh();
            }
        } else {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // sendListRequest reads type when the request is built, and treats only 2 as a load-more.
        type = 1;
        onRefreshPrepear();
        sendListRequest();
    }

    @Override
    public void onLoadMore() {
        type = 2;
        onLoadMorePrepear();
        sendListRequest();
    }

    private void sendListRequest() {
        Request<Object> request = getRequest();
        if (request == null) {
            // A null request means nothing is sent this time, and both animations are stopped so
            // the list does not keep spinning.
            mList.stopRefresh();
            mList.stopLoadMore();
            return;
        }
        // Subclasses read the first argument of onReceive as "this was a load-more": a refresh
        // (false) replaces the rows, a load-more (true) appends them.
        final boolean loadMore = type == 2;
        // A subclass that set its own listener in getRequest takes the answer there, not in onReceive.
        final RequestHandlerListener<Object> own = request.getListener();
        // The wrapper replaces the request's listener, so it must be set before send; it is built
        // on the activity of that moment.
        request.setListener(new RequestHandlerListener<Object>(getActivity()) {
            @Override
            public void onStart(Request request) {
                if (own != null) {
                    own.onStart(request);
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String message, Object rawResult) {
                if (own != null) {
                    own.onFailure(url, errorNo, message, rawResult);
                } else {
                    // With no listener of its own, the default failure handling of
                    // RequestHandlerListener runs.
                    super.onFailure(url, errorNo, message, rawResult);
                }
            }

            @Override
            public void onEnd(Request request) {
                // Order matters: the base end, then the list stops, then handleEnd, and the
                // subclass's own onEnd last, which sees the list already stopped.
                super.onEnd(request);
                // Whatever the outcome the pull ends; a failure leaves the rows shown, and
                // subclasses that take the rows without super.onReceive leave the pull to this.
                if (isAdded()) {
                    // Guarded because the answer can arrive after the fragment has left its
                    // activity.
                    mList.stopRefresh();
                    mList.stopLoadMore();
                }
                // handleEnd runs even when the fragment is no longer added, so overrides must
                // check that themselves.
                handleEnd(request);
                if (own != null) {
                    own.onEnd(request);
                }
            }

            @Override
            public void onSuccess(String response, Object result) {
                if (own != null) {
                    own.onSuccess(response, result);
                } else if (isAdded()) {
                    // msg is always null on this path.
                    onReceive(loadMore, null, result);
                }
            }
        });
        send(request);
    }

    /** Ends the refresh; subclasses take the rows from result and end the load-more. */
    protected void onReceive(boolean isLoadMore, String msg, Object result) {
        // The base only stops the refresh; a load-more keeps showing until the subclass or onEnd
        // stops it.
        mList.stopRefresh();
    }

    /** Called when a list request has ended, whatever its outcome. */
    protected void handleEnd(Request request) {
    }

    protected abstract void onRefreshPrepear();

    protected abstract void onLoadMorePrepear();

    /**
     * The type argument is inferred at the call in sendListRequest as Object.
     */
    protected abstract <T> Request<T> getRequest();
}
