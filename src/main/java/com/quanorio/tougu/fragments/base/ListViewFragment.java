/*
 * Inflates its list layout once per fragment instance in onCreate and moves it into each new view,
 * so the list and empty view outlive view re-creation and can be used before onCreateView. The
 * adapter, divider and pull flags are kept in fields and applied at once if the list exists, and
 * again in onCreateView. onLoadLazy runs from onActivityCreated when the page is already visible,
 * or from setUserVisibleHint once a view exists, and is repeated until setLoaded(true). The
 * default adapter serves stored row views, heads first.
 */
package com.quanorio.tougu.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

/**
 * Fragment showing one pull-to-refresh list whose subclass sends its own requests: a pull calls
 * {@link #OnStartRefresh()}, a load-more {@link #OnStartLoadMore()}. The first load waits until
 * the page is shown ({@link #onLoadLazy()}), and is not repeated once {@link #setLoaded(boolean)}
 * has marked the page loaded. The list settings may be given before the view exists. Without an
 * adapter of its own, the list shows the row views given by {@link #addHeadView(View)} and
 * {@link #addItem(View)}.
 */
public class ListViewFragment extends BaseFragment {

    /** Whether a request shows the loading overlay; subclasses turn it off for pulls. */
    protected boolean showloading = true;
    protected XListView listView;
    protected View emptyView;

    /**
     * Kept by the fragment rather than by the list, so rows added before the view exists show once
     * the adapter is set.
     */
    private final List<View> heads = new ArrayList<View>();
    private final List<View> items = new ArrayList<View>();
    /**
     * setAdapter replaces this row adapter; with null, onCreateView leaves the list's adapter as
     * it is.
     */
    private ListAdapter adapter = new RowsAdapter();
    /**
     * -1 means unset: onCreateView keeps the list's own divider unless a value of 0 or more was
     * given.
     */
    private int dividerHeight = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * Stays false until a subclass calls setLoaded(true); until then each visible transition with
     * a view calls onLoadLazy again.
     */
    private boolean loaded;

    private View child;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set up the empty view in their own onCreate, so the list views exist from here.
        child = LayoutInflater.from(getActivity()).inflate(R.layout.base_xlist_layout, null, false);
        listView = (XListView) child.findViewById(R.id.xlistview);
        emptyView = child.findViewById(R.id.empty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // On a re-created view the layout still sits in the old root's content, and a view can
        // have only one parent, so it is detached before setContent adds it.
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                OnStartRefresh();
            }

            @Override
            public void onLoadMore() {
                OnStartLoadMore();
            }
        });
        // Applies settings stored while there was no view, such as those set in onCreate.
        listView.setPullRefreshEnable(pullRefreshEnable);
        listView.setPullLoadEnable(pullLoadEnable);
        if (dividerHeight >= 0) {
            listView.setDividerHeight(dividerHeight);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        setContent(child);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a page that is already visible when created; setUserVisibleHint may have been
        // called before there was a view, and then it skipped the load.
        if (getUserVisibleHint() && !loaded) {
            onLoadLazy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null until onCreateView returns, so an early hint leaves the load to
        // onActivityCreated.
        if (isVisibleToUser && getView() != null && !loaded) {
            onLoadLazy();
        }
    }

    /** The first load of the page, run when it is first shown; subclasses send their request. */
    public void onLoadLazy() {
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** A refresh asked by the host (not a pull); subclasses reload. */
    public void onRefresh() {
    }

    /** A pull of the list. */
    public void OnStartRefresh() {
    }

    /** A load-more of the list. */
    public void OnStartLoadMore() {
    }

    /** Sends the subclass's list request; pull is true for a refresh from the first page. */
    protected void requestData(boolean pull) {
    }

    /** Adds a row view above the item rows. */
    public void addHeadView(View view) {
        heads.add(view);
    }

    /** Adds a row view at the end of the list. */
    public void addItem(View view) {
        items.add(view);
    }

    /** Drops the row views; the list shows them again on {@link #reFresh()}. */
    public void clear() {
        heads.clear();
        items.clear();
    }

    /** Shows the adapter's rows again after its data changed. */
    public void reFresh() {
        // An adapter that is not a BaseAdapter gets no change notice here.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        if (listView != null) {
            listView.setDividerHeight(height);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (listView != null) {
            listView.setPullRefreshEnable(enable);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (listView != null) {
            listView.setPullLoadEnable(enable);
        }
    }

    public void stopRefresh() {
        if (listView != null) {
            listView.stopRefresh();
        }
    }

    public void stopLoadMore() {
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    public void setEmptyText(String text) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(text);
        }
    }

    public void showEmptyView() {
        // Only listView is checked because emptyView comes from the same inflated layout in
        // onCreate.
        if (listView != null) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showDataView() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Heads take positions 0 to heads minus 1 and items follow; with 2 heads and 3 items
            // the count is 5, and position 3 is items.get(1).
            return heads.size() + items.size();
        }

        @Override
        public Object getItem(int position) {
            return position < heads.size() ? heads.get(position) : items.get(position - heads.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the list from recycling these fixed views into other
            // positions.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each position always returns its own stored view.
            return (View) getItem(position);
        }
    }
}
