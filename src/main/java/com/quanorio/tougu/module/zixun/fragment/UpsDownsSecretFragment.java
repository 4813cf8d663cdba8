/*
 * Shows a paged news list in the list view supplied by BaseChannelFragment and fills it through
 * iNewsPresenter. The lazy first load, pull-to-refresh and load-more each format a request URL
 * asking for 20 items. Paging past the first page passes the iiid of the last row held by
 * MyListAdapter. The presenter's success callback replaces the rows for every mode except
 * LOAD_MORE, which appends, and then switches load-more and the empty view. Each row shows a
 * title, a time line and up to three tappable stock names: a row tap opens the article in
 * NewsWebViewActivity, and a stock tap opens QuotationActivity.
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

public class UpsDownsSecretFragment extends BaseChannelFragment {

    /**
     * Also read by MyStockClicSpan.onClick, which as a static nested class can reach this private
     * static field.
     */
    private static final String TAG = UpsDownsSecretFragment.class.getName();
    private MyListAdapter myListAdapter;

    private int pageIndex = 0;
    private Date currentDate;


    /**
     * The base class builds the root view and the list field, so initViews has to run after
     * super.onCreateView.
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
        // Each gesture hands list and a load mode to the presenter, and that mode later decides in
        // onNewsListSuccess whether rows are replaced or appended.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() { //下拉刷新

                // Refresh always restarts at the first page with iiid 0 and "b", the same request
                // as onLoadLazy, and PULL_TO_REFRESH makes the reply clear the old rows.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                        String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001160&size=20&iiid=%d&d=%s",
                                0, "b"));

            }

            @Override
            public void onLoadMore() { //上拉加载更多

                if (myListAdapter != null) {

                    // With no rows there is no last item to page from, so load-more falls back to
                    // a first-page request in refresh mode.
                    if (myListAdapter.getCount() == 0) {

                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001160&size=20&iiid=%d&d=%s",
                                        0, "b"));

                    } else {
                        // The last row's iiid is the paging cursor: with 40 rows loaded, row 39's
                        // iiid goes into the URL with "f", and LOAD_MORE makes the reply append
                        // after it.
                        IndexNewsResult.NewsItem lastItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount() - 1);

                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001160&size=20&iiid=%d&d=%s",
                                        lastItem.getIiid(), "f"));
                    }
                }

            }
        });
    }


    @Override
    public void onLoadLazy() {
        // Calls the base class's onLoad, then requests the first page in FIRST_LOAD mode, which
        // replaces any rows already held.
        super.onLoad();
        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD,
                String.format(Locale.US, "http://mapp.stocknews.example/json/news/getColumnNews?chanNum=010&infoCls=001160&size=20&iiid=%d&d=%s",
                        0, "b"));
    }

    /**
     * Returns the date moved back by amount days, formatted as yyyy-MM-dd. Calendar.roll changes
     * only the day of the year and keeps the year, so rolling the first day of a year back by 1
     * gives the last day of that same year.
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
     * Keeps the loaded news items in display order and turns each one into a row; the fragment
     * changes the data only through addDataList.
     */
    public static class MyListAdapter extends BaseAdapter {

        private Context context;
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

        /**
         * The position doubles as the row id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses convertView when one is passed in: a new row inflates the layout and stores its
         * ViewHolder in the view tag, and a reused row reads the holder back from that tag.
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
            // A null item leaves a recycled row's texts as they were; only the click tag further
            // down is reset.
            if (newsItem != null) {
                viewHolder.tvTitle.setText(newsItem.getTitle());
                viewHolder.tvTimeinfo.setText(newsItem.getMakedate() + " · 资讯");
                // The stock line appears only when the item lists stocks; otherwise the whole
                // stock layout is hidden, which also hides names left over from a recycled row.
                if (newsItem.getInfostocks().size() > 0) {


                    // Caps the names at three: 5 stocks give size 3, and 2 stocks give 2.
                    int size = newsItem.getInfostocks().size() > 3 ? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    for (int j = 0; j < size; j++) {
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(j);
                        // Every name after the first is prefixed with "、", so stocks A, B and C
                        // read "A、B、C".
                        SpannableString spanString = new SpannableString((j > 0 ? "、" : "") + newsStock.getStockname());
                        // Adds one span per name, covering its separator as well, so a tap on that
                        // piece opens that stock; EXCLUSIVE_EXCLUSIVE keeps the span from growing
                        // over the next appended name.
                        spanString.setSpan(new MyStockClicSpan(context, newsStock), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(spanString);
                    }
                    viewHolder.tvStocks.setText(sb);
                    viewHolder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layoutStocks.setVisibility(View.GONE);
                }

            }
            // Set even when the item is null, so a reused row never keeps the previous article;
            // ViewHolder.onClick reads this tag.
            viewHolder.layoutItemclick.setTag(newsItem);
            return convertView;
        }

        /**
         * When isRefresh is true the old rows are removed first, and a null list adds nothing.
         * notifyDataSetChanged runs in every case, so a refresh that returns null still empties
         * the visible list.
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
         * Holds one inflated row's views, bound by id; getView keeps one instance in each row's
         * tag.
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
                // Must come after bind, because tvStocks is null until then; LinkMovementMethod is
                // what routes touches on the stock text to its ClickableSpan objects.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            /**
             * Reads the item stored by getView from the view's tag. It records a point log and
             * opens the item's infourl in NewsWebViewActivity with an empty first string argument.
             * A null tag does nothing.
             */
            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {


                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) view.getTag();
                if (newsItem != null) {
                    PointLogManager.getInstance().addPointLog("click_zdtjm_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", newsItem.getInfourl());
                }
            }
        }


    }

    /**
     * A clickable span for one stock name; it holds the stock and the context used to start the
     * quotation screen.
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
            // super applies the default link style first, so the colour and the no-underline
            // setting after it override that style.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        /**
         * Logs the stock code, records a point log and opens QuotationActivity for that code.
         */
        @Override
        public void onClick(View widget) {
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");
        }
    }

    /**
     * Created as a field initializer with this fragment, so it already exists when initViews and
     * onLoadLazy call it; only the success callback is overridden here.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult result) {

            if (myListAdapter != null) {
                // FIRST_LOAD and PULL_TO_REFRESH both count as refresh here and replace the rows;
                // only LOAD_MORE appends.
                myListAdapter.addDataList(result.getData(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }
            // The URL asks for 20 items, so a shorter reply marks the end: 20 items keep load-more
            // on, while 13 items or null turn it off. This 20 must match the size in the URL.
            if (result.getData() == null || result.getData().size() < 20) { //没有更多了
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }

            // Judged from the adapter's whole count, not from this reply: an empty LOAD_MORE page
            // after 40 rows still hides the empty view.
            if (myListAdapter.getCount() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }

    };

}
