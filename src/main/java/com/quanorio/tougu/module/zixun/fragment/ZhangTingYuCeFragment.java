/*
 * Lists a column of news in the base class's XListView, loading pages of 20 through
 * iNewsPresenter. The lazy first load and pull-to-refresh ask for the first page. Load-more asks
 * for the page after the last row's iiid, or for the first page when the list is empty. The
 * presenter's success callback hands each reply to MyListAdapter, which clears its rows unless the
 * mode is LOAD_MORE. The callback then enables or disables load-more and shows or hides the empty
 * view. Rows show a title, time text and up to three stock names; tapping a row opens the
 * article's web page, and tapping a name opens that stock's quotation screen.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.RequestPresenter;

public class ZhangTingYuCeFragment extends BaseChannelFragment {

    /**
     * Read by MyStockClicSpan.onClick when it logs a stock tap.
     */
    private static final String TAG = ZhangTingYuCeFragment.class.getName();
    private MyListAdapter myListAdapter;

    private int pageIndex = 0;
    private Date currentDate;


    /**
     * initViews uses the list field that super.onCreateView sets up, so it has to run after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, parent, savedInstanceState);
        initViews();
        return rootView;
    }

    private void initViews() {

        myListAdapter = new MyListAdapter(getContext());
        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);
        // Both gestures pass list and a load mode to the presenter; the mode decides later whether
        // the reply replaces or extends the rows.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() { //下拉刷新

                // Refresh asks for the first page again (iiid 0, "b"), and PULL_TO_REFRESH makes
                // the reply replace every row.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                        String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001162&iiid=%s&num=20&d=%s",
                                0, "b"));

            }

            @Override
            public void onLoadMore() { //上拉加载更多

                if (myListAdapter != null) {

                    // An empty adapter has no last iiid, so load-more sends the first-page request
                    // in refresh mode instead.
                    if (myListAdapter.getCount() == 0) {
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001162&iiid=%s&num=20&d=%s",
                                        0, "b"));
                    } else {
                        // Pages from the last shown item: with 20 rows, row 19's iiid and "f" go
                        // into the URL, and LOAD_MORE appends the reply. The iiid is formatted
                        // with %s here, so any value type is accepted.
                        IndexNewsResult.NewsItem lastItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount() - 1);

                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001162&iiid=%s&num=20&d=%s",
                                        lastItem.getIiid(), "f"));
                    }
                }


            }
        });
    }


    @Override
    public void onLoadLazy() {
        // Runs the base class's onLoad before the first request; FIRST_LOAD then replaces any
        // existing rows.
        super.onLoad();

        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD,
                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001162&iiid=%s&num=20&d=%s",
                        0, "b"));
    }

    /**
     * Formats date minus amount days as yyyy-MM-dd. roll on DAY_OF_YEAR wraps inside the same
     * year, so going back one day from a year's first day lands on that year's last day.
     */
    private String getUrlDateString(Date date, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.roll(Calendar.DAY_OF_YEAR, amount * (-1));
        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * Owns the row data for the list; it is filled only through addDataList and read by getView.
     */
    public static class MyListAdapter extends BaseAdapter {

        private Context context;
        /**
         * Items in display order; position i maps to the i-th item and, through getItemId, to id
         * i.
         */
        private List<IndexNewsResult.NewsItem> dataList = new ArrayList<>();


        public MyListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A fresh row is inflated and given a ViewHolder stored in its tag; a recycled convertView
         * gets its holder back from the tag, so views are looked up only once per row.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zhangdieting_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) getItem(i);
            // For a null item the recycled texts stay untouched; only the click tag below changes.
            if (newsItem != null) {
                viewHolder.tvTitle.setText(newsItem.getTitle());
                viewHolder.tvTimeinfo.setText(newsItem.getMakedate() + " · 资讯");
                // Shows the stock line when the item has stocks, and otherwise hides the layout so
                // names from a recycled row don't stay visible.
                if (newsItem.getInfostocks().size() > 0) {


                    // Limits the names to three: 4 stocks give size 3, and 1 stock gives 1.
                    int size = newsItem.getInfostocks().size() > 3 ? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    for (int j = 0; j < size; j++) {
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(j);
                        // Separator "、" goes before every name except the first, giving text like
                        // "A、B、C".
                        SpannableString spanString = new SpannableString((j > 0 ? "、" : "") + newsStock.getStockname());
                        // Each span covers its own name plus separator, so a tap maps to exactly
                        // one stock; EXCLUSIVE_EXCLUSIVE stops the span from covering text
                        // appended after it.
                        spanString.setSpan(new MyStockClicSpan(context, newsStock), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(spanString);
                    }
                    viewHolder.tvStocks.setText(sb);
                    viewHolder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layoutStocks.setVisibility(View.GONE);
                }

            }
            // Stored even when null, so onClick on a reused row never opens a stale article.
            viewHolder.layoutItemclick.setTag(newsItem);
            return convertView;
        }

        /**
         * Clears first when isRefresh is true and ignores a null list. It always notifies the
         * list, so a refresh with a null reply still empties the screen.
         */
        public void addDataList(List<IndexNewsResult.NewsItem> dataList, boolean isRefresh) {
            if (isRefresh) {
                this.dataList.clear();
            }
            if (dataList != null) {
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }


        /**
         * The row's views, bound by id; one instance lives in each inflated row's tag.
         */
        static class ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_stocks)
            TextView tvStocks;
            @Bind(R.id.tv_timeinfo)
            TextView tvTimeinfo;
            @Bind(R.id.layout_itemclick)
            LinearLayout layoutItemclick;
            @Bind(R.id.layout_stocks)
            LinearLayout layoutStocks;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
                // Placed after bind because tvStocks is only set by it; without LinkMovementMethod
                // the spans in tvStocks would not receive taps.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            /**
             * Handles taps on the row container using the item that getView stored in its tag. It
             * records a point log and opens infourl in NewsWebViewActivity, passing an empty
             * string as the first text argument. A null tag does nothing.
             */
            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {


                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) view.getTag();
                if (newsItem != null) {
                    PointLogManager.getInstance().addPointLog("click_ztyc_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", newsItem.getInfourl());
                }
            }
        }


    }

    /**
     * A span that makes one stock name tappable; it keeps the stock and a context for starting
     * QuotationActivity.
     */
    public static class MyStockClicSpan extends ClickableSpan {

        private IndexNewsResult.NewsStock newsStock;
        private Context context;

        public MyStockClicSpan(Context context, IndexNewsResult.NewsStock newsStock) {
            this.context = context;
            this.newsStock = newsStock;
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            // Calls super first so the custom colour and the removed underline replace the default
            // link style.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        /**
         * Logs the stock code, records a point log, then launches QuotationActivity for the code.
         */
        @Override
        public void onClick(View widget) {
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");
        }
    }

    /**
     * Initialized with the fragment when the fragment object is built, before initViews or
     * onLoadLazy use it; only onNewsListSuccess is overridden.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult result) {

            if (myListAdapter != null) {
                // Any mode other than LOAD_MORE replaces the rows, and LOAD_MORE adds to them.
                myListAdapter.addDataList(result.getData(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }
            // The URL requests num=20, so fewer than 20 items means no further page: a full 20
            // keeps load-more enabled, while 7 or null disables it. This limit has to match the
            // URL.
            if (result.getData() == null || result.getData().size() < 20) { //没有更多了
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }

            // Uses the total row count after merging, so an empty later page does not bring back
            // the empty view while earlier rows remain.
            if (myListAdapter.getCount() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }


    };
}
