/*
 * Shows a paged feed of news items for one column and lets the user open an item's page or tap a
 * stock name to open its quote screen. The lazy first load, pull-to-refresh and load-more all go
 * through iNewsPresenter with one URL template. Its success callback feeds MyListAdapter, which
 * either replaces or appends rows. The callback then decides whether load-more stays on and
 * whether the empty view shows. initViews reads the inherited list, so it runs only after
 * super.onCreateView has returned.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

/**
 * 美股-美股推荐
 */
public class MeiguTuijianFragment extends BaseChannelFragment {

    private static final String TAG = MeiguTuijianFragment.class.getName();

    private int pageIndex = 0;

    private Date currentDate;

    private MyListAdapter myListAdapter ;

    /**
     * The presenter is built with the fragment at construction time, before any view exists. It
     * holds all the list-update logic that runs after a successful request.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult newsResult) {
            if (myListAdapter != null) {
                // Every mode except LOAD_MORE clears the adapter first, so first load and refresh
                // replace the rows and load-more appends them.
                myListAdapter.addDataList(newsResult.getData(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }
            // Each request asks for num=20, so a page shorter than 20 means nothing further is
            // available. For example, 12 rows turn load-more off and exactly 20 keep it on. This
            // check sets the final state, overriding the enable made just above.
            if (newsResult.getData() == null || newsResult.getData().size() < 20) {
                list.setPullLoadEnable(false); // 没有更多数据
            } else {
                list.setPullLoadEnable(true);
            }

            // The empty view follows the adapter's total count, not this page alone, so an empty
            // load-more page after earlier rows still keeps it hidden.
            if(myListAdapter.getCount()>0){
                hideEmptyView();
            }else{
                showEmptyView();
            }
        }
    };

    /**
     * super.onCreateView supplies the root view before initViews touches the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();

        return view;
    }

    /**
     * Creates the adapter, removes the list's own dividers and wires the refresh and load-more
     * callbacks, which all share the column URL.
     */
    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());

        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);

        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the head of the column with iiid 0 and d=b, the same
                // request as the first load, and its success clears the old rows.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                        String.format(Locale.US,
                                "http://api.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001023&iiid=%s&num=20&d=%s",
                                0,
                                "b"
                                ));
            }

            @Override
            public void onLoadMore() {
                if(null!=myListAdapter){
                    // With no rows there is no last item to page from, so load-more falls back to
                    // a refresh-mode request, which also clears the list on success.
                    if (myListAdapter.getCount()==0) {
                        // refresh data
                        iNewsPresenter.requestNewsList(list,
                                RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                String.format(Locale.US,
                                        "http://api.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001023&iiid=%s&num=20&d=%s",
                                        0,
                                        "b"));
                    }else{
                        // The last row's iiid becomes the paging key, sent with d=f. With 20 rows,
                        // the iiid at index 19 is used and the result is appended.
                        IndexNewsResult.NewsItem lastData =
                                (IndexNewsResult.NewsItem)myListAdapter.getItem(myListAdapter.getCount()-1);
                        iNewsPresenter.requestNewsList(list,
                                RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US, "http://api.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001023&iiid=%s&num=20&d=%s",
                                        lastData.getIiid(),
                                        "f"));
                    }
                }
            }
        });

    }


    /**
     * Starts the first page request. FIRST_LOAD is not LOAD_MORE, so its success replaces whatever
     * the adapter holds.
     */
    @Override
    public void onLoadLazy() {
        super.onLoad();


        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD,
                String.format(Locale.US,
                        "http://api.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001023&iiid=%s&num=20&d=%s",
                        0,
                        "b"
                ));
    }


    private String getUrlDateString(Date date, int roll) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.roll(Calendar.DAY_OF_YEAR, -roll);
        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
    }

    /**
     * After the base class tears down its view, this clears any ButterKnife bindings held for this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Backs the list with an in-memory list of news items. getItemId returns the position itself,
     * so ids are not stable across refreshes.
     */
    public static class MyListAdapter extends BaseAdapter {
        /**
         * Changed only through addDataList, which notifies the list after every change.
         */
        private List<IndexNewsResult.NewsItem> dataList = new ArrayList<>();
        private Context context;

        public MyListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder stored in the tag, so each row is inflated and
         * bound once. Every value shown must be set again here, or a reused row keeps the previous
         * item's text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.zhangdieting_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) getItem(position);
            if (item != null) {
                holder.tvTitle.setText(item.getTitle());
                holder.tvTimeinfo.setText(item.getMakedate() + " · 资讯");
                // Shows at most three stocks, each as its own clickable span. For example, stocks
                // A, B, C and D become "A、B、C", and D is dropped. With no stocks, the stock row is
                // hidden.
                if (item.getInfostocks().size() > 0) {
                    int len = item.getInfostocks().size();
                    if (item.getInfostocks().size() > 3) {
                        len = 3;
                    }

                    SpannableStringBuilder ss = new SpannableStringBuilder();
                    for (int i = 0; i < len; i++) {
                        IndexNewsResult.NewsStock stock = item.getInfostocks().get(i);
                        // The separator sits inside each span after the first, so tapping it opens
                        // the stock that follows it.
                        SpannableString clickStockName = new SpannableString((i > 0 ? "、" : "") + stock.getStockname());
                        clickStockName.setSpan(new MyStockClicSpan(context, stock), 0, clickStockName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.append(clickStockName);
                    }
                    holder.tvStocks.setText(ss);
                    holder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutStocks.setVisibility(View.GONE);
                }

            }

            // Stores the item on the click layout so ViewHolder.onClick can read it without
            // knowing the position.
            holder.layoutItemclick.setTag(item);


            return convertView;
        }

        /**
         * A true clearFirst replaces the rows and false appends them. A null list adds nothing,
         * and the list is notified in every case.
         */
        public void addDataList(List<IndexNewsResult.NewsItem> newsList, boolean clearFirst) {
            if (clearFirst) {
                dataList.clear();
            }
            if (newsList != null) {
                dataList.addAll(newsList);
            }
            notifyDataSetChanged();
        }

        /**
         * ButterKnife.bind fills the fields from the row. LinkMovementMethod is then set on
         * tvStocks so its ClickableSpans receive taps.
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
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            /**
             * Logs a click point and opens the item's infourl through NewsWebViewActivity with an
             * empty string as the other argument. A row whose tag is null ignores the tap.
             */
            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {
                IndexNewsResult.NewsItem tag = (IndexNewsResult.NewsItem) view.getTag();
                if (tag != null) {
                    PointLogManager.getInstance().addPointLog("click_mgggtj_zx","0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", tag.getInfourl());
                }
            }
        }
    }


    /**
     * Holds one stock for a span in tvStocks. It draws the name in a fixed colour without
     * underline and, on tap, logs and opens QuotationActivity for the stock code.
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
            // super applies the default link colour and underline, and the two lines below
            // override both.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            // open stock detail
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");

        }
    }
}
