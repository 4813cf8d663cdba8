/*
 * Shows news for one stock group. The group id comes from the launching intent, and the
 * HitsCallback requests news with it and the current user id. Its success handler fills the shared
 * newsList that the adapter reads directly. A pull-to-refresh resets loadMore, so the next result
 * replaces the list instead of extending it. When a response leaves the list empty, an empty-state
 * layout is added beside the list, and tapping it restores the list and calls loadData again. Each
 * row's stock name is a clickable span that opens a chart, and tapping the row opens the article.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import unnamed.DateFormatUtils;
import unnamed.HitsCallback;
import unnamed.Logger;
import unnamed.NewsResponse;
import unnamed.UserManager;

public class MyStockNewsActivity extends BaseActivity {
    /**
     * Log tag used by StockClickSpan when a stock is opened.
     */
    private static final String TAG = MyStockNewsActivity.class.getName();

    @Bind(R.id.listView)
    XListView mXListView;
    /**
     * 消息适配器
     */
    private MyStockNewsAdapter adapter;
    /**
     * This same instance is handed to the adapter in setupListView and is changed in place by the
     * callback, so assigning a new list here would leave the adapter showing old rows.
     */
    private ArrayList<NewsResponse.NewsItem> newsList = new ArrayList<>();

    /**
     * Built lazily by showEmptyView on the first empty result and reused afterwards.
     */
    private FrameLayout emptyLayout;
    /**
     * Chooses whether a successful response appends to newsList (true) or clears it first (false);
     * onRefresh sets false and onLoadMore sets true.
     */
    private boolean loadMore = false;
    /**
     * Passed with every request, and set to false once any response with data arrives.
     */
    private boolean firstRequest = true;
    /**
     * Caches the list view's parent so emptyLayout is attached to it only once.
     */
    private LinearLayout listParent;

    public HitsCallback newsCallback = new HitsCallback(this) {
        @Override
        public void onSuccess(NewsResponse response) {
            // A null response or null data returns before the list, the flags or the saved refresh
            // time are touched.
            if (null == response || response.getData() == null) {
                return;
            }
            firstRequest = false;
            // Uses the same key that setupListView gives the list view through setRefreshKey.
            MyStockNewsActivity.this.saveRefreshTime("refresh_setup_mystocknews");
            // With 10 rows shown and 8 received, a refresh ends with 8 rows, while loadMore true
            // ends with 18.
            if (!loadMore) {
                newsList.clear();
                mXListView.setPullLoadEnable(false);
            }

            newsList.addAll(response.getData());
            adapter.notifyDataSetChanged();

            // Only an empty total list shows the empty state; an empty page added to existing rows
            // does not.
            if (newsList.size() == 0) showEmptyView();
        }

        @Override
        public void onComplete() {
            // Both indicators are stopped because this one callback serves refresh and load-more
            // alike.
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview_layout);
        // Must follow setContentView so that mXListView is bound before setupListView uses it.
        ButterKnife.bind(this);
        setPageTitle("自选股新闻");
        setupListView();
    }

    @Override
    public void loadData() {
        // Issues the same request as a refresh but leaves loadMore as it is. The empty view's
        // click handler calls this method.
        newsCallback.request(
                getGroupId(),
                UserManager.getInstance().getUserId(),
                firstRequest);
    }

    private void setupListView() {
        // The adapter keeps a reference to newsList rather than a copy, which is why the callback
        // only has to call notifyDataSetChanged.
        adapter = new MyStockNewsAdapter(this, newsList);

        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                newsCallback.request(
                        getGroupId(),
                        UserManager.getInstance().getUserId(),
                        firstRequest);
            }

            @Override
            public void onLoadMore() {
                loadMore = true;
            }
        });
        mXListView.setDividerHeight(0);
        mXListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty, null));
        mXListView.setAdapter(adapter);
        // Matches the key passed to saveRefreshTime in the success handler.
        mXListView.setRefreshKey("refresh_setup_mystocknews");
    }

    private void showEmptyView() {
        if(emptyLayout == null) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView t = (TextView) v.findViewById(R.id.empty_txt);
            t.setText("暂无自选股新闻");
            emptyLayout = new FrameLayout(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyLayout.setLayoutParams(lParams);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            v.setLayoutParams(param);
            emptyLayout.addView(v);
            emptyLayout.setVisibility(View.GONE);
        }
        // Requires the list view's parent to be a LinearLayout, which matches the LinearLayout
        // params given to emptyLayout above.
        if(listParent == null) {
            listParent = (LinearLayout) mXListView.getParent();
            listParent.addView(emptyLayout);
        }

        mXListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Tapping hides the empty state, shows the list again and reloads. The listener is
        // replaced on each call.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setVisibility(View.GONE);
                mXListView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * 启动
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, MyStockNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns null when the intent has no extras or no "groupId" key, and the requests then pass
     * that null on.
     */
    private String getGroupId() {
        Bundle extra = getIntent().getExtras();
        if (null != extra) {
            return extra.getString("groupId");
        }
        return null;
    }


    /**
     * Reads rows straight from the list it was given. Every row reports item id 0.
     */
    public static class MyStockNewsAdapter extends BaseAdapter {

        private ArrayList<NewsResponse.NewsItem> items = new ArrayList<>();
        private Context context;

        public MyStockNewsAdapter(Context context, ArrayList<NewsResponse.NewsItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            // Inflates a row and its holder only when no recycled view is offered; otherwise it
            // reuses the holder stored in the tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jrj_stocknews_item, viewGroup, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The listener reads the item from the clicked view's tag instead of capturing the
            // position, so a recycled row opens the item it currently shows.
            vh.llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (null != obj && obj instanceof NewsResponse.NewsItem) {
                        NewsResponse.NewsItem newsItem = (NewsResponse.NewsItem) obj;
                        JRJNewsWebViewActivity.startNews(context, "", newsItem.getUrl());
                    }
                }
            });

            vh.tvTitle.setText(items.get(i).getTitle());
            // One span covers the whole stock name and carries the item's code, so a tap anywhere
            // on the name opens that stock.
            SpannableString ss = new SpannableString(items.get(i).getName());
            ss.setSpan(new StockClickSpan(context, items.get(i).getCode()), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvStocks.setText(ss);
            // Without LinkMovementMethod the TextView would not deliver clicks to the span.
            vh.tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            vh.tvStocks.setHighlightColor(context.getResources().getColor(android.R.color.transparent));    //去点击背景色
            vh.tvDate.setText(DateFormatUtils.format(items.get(i).getContentdate(), "yyyy-MM-dd"));
            NewsResponse.NewsItem obj = (NewsResponse.NewsItem) getItem(i);
            // This tag is the item the row click listener reads back.
            vh.llMore.setTag(obj);

            return convertView;
        }

        static class ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_stocks)
            TextView tvStocks;
            @Bind(R.id.tv_date)
            TextView tvDate;
            @Bind(R.id.iv_more)
            ImageView ivMore;
            @Bind(R.id.ll_news_item)
            LinearLayout llMore;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Draws the stock name in a fixed colour with no underline and, when clicked, opens
     * MinChartActivity for the stored code.
     */
    static class StockClickSpan extends ClickableSpan {

        private String stockCode;
        private Context context;
        public StockClickSpan(Context context, String s) {
            this.stockCode = s;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "========= open stock "+stockCode);
            MinChartActivity.start(context, "", stockCode, "", "s");
        }
    }

}
