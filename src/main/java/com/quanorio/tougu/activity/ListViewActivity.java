/*
 * Sets base_xlist_layout as the content, moves the bottom bar out of the content area and wires
 * the XListView's pull callbacks. By default the list shows the views added with addItem through
 * an inner adapter, and setAdapter swaps in another one. showEmptyView and showDataView switch
 * between the list and the empty view.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

/**
 * The screen twin of fragments.base.ListViewFragment: a titled screen whose content is a pull list
 * (base_xlist_layout). Rows are either the views given to addItem (shown in order, reFresh redraws
 * them) or a subclass's own adapter; pulling down calls OnStartRefresh, pulling up OnStartLoadMore.
 */
public class ListViewActivity extends BaseActivity {

    protected boolean showloading = true;
    protected XListView listView;
    protected View emptyView;

    private final List<View> items = new ArrayList<View>();
    private ListAdapter adapter = new RowsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_xlist_layout);
        listView = (XListView) findViewById(R.id.xlistview);
        emptyView = findViewById(R.id.empty);
        // The bottom bar goes below the content, so that a page a screen adds to the content
        // (R.id.content) does not cover it.
        View bottom = findViewById(R.id.bottomlayout);
        ((ViewGroup) bottom.getParent()).removeView(bottom);
        ((ViewGroup) content.getParent().getParent()).addView(bottom);
        // The list calls OnStartRefresh and OnStartLoadMore; it never reaches onRefresh and
        // onLoadMore below.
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
        listView.setAdapter(adapter);
    }

    /**
     * An empty hook that nothing in this class calls; subclasses override the OnStart pair to
     * react to pulls.
     */
    public void onRefresh() {
    }

    public void onLoadMore() {
    }

    public void OnStartRefresh() {
    }

    public void OnStartLoadMore() {
    }

    /** Sends the subclass's list request; isLoadMore is true for the next page. */
    protected void requestData(boolean isLoadMore) {
    }

    /**
     * Adds the view without redrawing, so call reFresh afterwards to make the list show the new
     * row.
     */
    public void addItem(View view) {
        items.add(view);
    }

    public void reFresh() {
        // Only a BaseAdapter can be told to redraw; a plain ListAdapter set through setAdapter is
        // left as it is.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Both the field and the list are updated, so reFresh acts on the adapter the list really
     * shows. The views added with addItem stay in items but are no longer displayed.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    public void setPullRefreshEnable(boolean enable) {
        listView.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        listView.stopRefresh();
    }

    public void stopLoadMore() {
        listView.stopLoadMore();
    }

    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showDataView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps the ListView from recycling these rows, so getView can
            // return the same stored view every time instead of filling a convertView.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each position always shows the view that was added at that
            // index.
            return items.get(position);
        }
    }
}
