/*
 * Lists the user's stock price alerts and opens a stock's chart when an alert is tapped. One
 * ArrayList is shared by the activity and its adapter: the StockAlertLoader callback clears or
 * extends it and then notifies the adapter, which reads it directly. Pull-to-refresh and loadData
 * both call the loader, passing isFirstLoad until a reply with data has arrived, and onFinished
 * then stops the list's animations. When a reply leaves the list empty, showEmptyView swaps the
 * list for a tappable empty panel that reloads.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;

import unnamed.StockAlertLoader;
import unnamed.StockAlertResult;

public class MyStockAlertActivity extends BaseActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context, MyStockAlertActivity.class);
        context.startActivity(intent);
    }

    /**
     * This instance is handed to the adapter, so changes made here show up after
     * notifyDataSetChanged. Replace it only together with the adapter's reference.
     */
    private ArrayList<StockAlertResult.AlertItem> alerts = new ArrayList<>();

    @Bind(R.id.listView)
    XListView mXListView;
    private MyStockAlertAdapter adapter;
    /**
     * Set by the list listener before a load. onLoaded reads it to decide whether to clear the
     * list before adding the reply.
     */
    private boolean isLoadingMore = false;
    private FrameLayout emptyContainer;
    private LinearLayout listParent;
    /**
     * Passed to every load call. It becomes false after the first reply that carries data and
     * stays false.
     */
    private boolean isFirstLoad = true;

    public StockAlertLoader alertRequest = new StockAlertLoader(this){
        @Override
        public void onLoaded(StockAlertResult info) {
            // A null reply or null data changes nothing: the list keeps what it showed and
            // isFirstLoad stays true.
            if (info != null && info.getData() != null) {
                isFirstLoad = false;
                MyStockAlertActivity.this.saveRefreshTime("refresh_stock_remind");
                // On a refresh the reply replaces the list instead of being appended, and
                // pull-to-load is switched off.
                if (!isLoadingMore) {
                    alerts.clear();
                    mXListView.setPullLoadEnable(false);
                }

                alerts.addAll(info.getData());
                adapter.notifyDataSetChanged();
                // Tested after adding, so it fires when the combined list is empty, for example
                // after a refresh whose reply has zero alerts.
                if (alerts.size() == 0) {
                    showEmptyView();
                }
            }
        }

        @Override
        public void onFinished() {

            // Both animations are stopped, whichever one was running, because this callback is not
            // told which gesture started the load.
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview_layout);
        ButterKnife.bind(this);
        setHeaderTitle("股价提醒");
        setupListView();
    }

    /**
     * Also serves as the empty panel's retry action. It leaves isLoadingMore as the last list
     * gesture set it.
     */
    @Override
    public void loadData() {
        alertRequest.load(isFirstLoad);
    }

    private void setupListView() {
        adapter = new MyStockAlertAdapter(this, alerts);

        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                isLoadingMore = false;
                alertRequest.load(isFirstLoad);
            }

            @Override
            public void onLoadMore() {

                isLoadingMore = true;

            }
        });


        mXListView.setDividerHeight(0);
        mXListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null));
        mXListView.setAdapter(adapter);
        mXListView.setRefreshKey("refresh_stock_remind");
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter, which can wrap the adapter field
                // when header rows exist. Rows that are not alerts fail the instanceof check and
                // are ignored.
                Object data = parent.getAdapter().getItem(position);
                if (data != null && data instanceof StockAlertResult.AlertItem) {
                    StockAlertResult.AlertItem alert = (StockAlertResult.AlertItem) data;
                    MinChartActivity.start(getContext(), "", alert.getStockid(), "", "s");
                }
            }
        });
    }

    /**
     * Builds the empty panel and attaches it to the list's parent once each. Later calls only hide
     * the list, show the panel and set its tap handler again.
     */
    private void showEmptyView() {
        if (emptyContainer == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
           ((TextView)emptyView.findViewById(R.id.empty_txt)).setText("暂无相关股价提醒");
            emptyContainer = new FrameLayout(this);
            // These are LinearLayout params because the panel is added to the list's parent, which
            // the cast below requires to be a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyContainer.setLayoutParams(params);

            FrameLayout.LayoutParams emptyViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyViewParams.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(emptyViewParams);
            emptyContainer.addView(emptyView);

            emptyContainer.setVisibility(View.GONE);
        }
        if (listParent == null) {
            // Precondition: in the layout, the list's direct parent must be a LinearLayout, or
            // this cast throws ClassCastException.
            listParent = (LinearLayout) mXListView.getParent();
            listParent.addView(emptyContainer);
        }
        mXListView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyContainer.setVisibility(View.GONE);
                mXListView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }


    /**
     * Adapts the shared alert list to rows. It holds the caller's list, not a copy, so its count
     * follows the activity's changes.
     */
    public static class MyStockAlertAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<StockAlertResult.AlertItem> alerts = new ArrayList<>();


        public MyStockAlertAdapter(Context context, ArrayList<StockAlertResult.AlertItem> alerts) {
            this.context = context;
            this.alerts = alerts;
        }

        @Override
        public int getCount() {
            return alerts.size();
        }

        @Override
        public Object getItem(int position) {
            return alerts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row gets a holder stored as its tag, and a reused row gets
            // its holder back from the tag, so the views are looked up once per row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jrj_stockalert_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

           holder.tvStockname.setText(alerts.get(position).getStockname());
            holder.tvContent.setText(alerts.get(position).getMsg());

            // Keeps only the first 10 characters of the publish time. For a value shaped like
            // yyyy-MM-dd HH:mm:ss, that is the yyyy-MM-dd part.
            holder.tvDate.setText(alerts.get(position).getPublishtime().substring(0,10));
            return convertView;
        }

        /**
         * Holds one row's views, bound by id from the row view in the constructor.
         */
        static class ViewHolder {
            @Bind(R.id.tv_stockname)
            TextView tvStockname;
            @Bind(R.id.tv_content)
            TextView tvContent;
            @Bind(R.id.tv_date)
            TextView tvDate;
            @Bind(R.id.iv_more)
            ImageView ivMore;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
