/*
 * Shows a paged news column in a pull-to-refresh list. The first load and each refresh request the
 * first page, and load-more requests the page after the last row's iiid. All results go through
 * INewsPresenter's onNewsListSuccess override, which replaces or appends adapter rows, stops
 * paging on a short page and toggles the empty view. Rows show a title, a time line and up to
 * three stock names drawn with MyStockClicSpan, which opens the quotation screen for a stock.
 * Tapping a row logs a point and opens its URL in NewsWebViewActivity, and getUrlDateString
 * formats a date stepped back by a number of days.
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

public class ShiChangFenXiFragment extends BaseChannelFragment {
    private final static String TAG = ShiChangFenXiFragment.class.getName();

    /**
     * Created in initViews; its last row's iiid drives the next page request.
     */
    private MyListAdapter myListAdapter;
    private Date currentDate;
    private int pageIndex = 0;


    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {

        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult indexNewsResult) {
            if (myListAdapter != null) {
                // The override flag is true for FIRST_LOAD and PULL_TO_REFRESH, so those replace
                // rows; LOAD_MORE appends.
                myListAdapter.addDataList(indexNewsResult.getData(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }

            // Null data or fewer than 20 items ends paging. A full page of 20 keeps load-more on,
            // while 7 items turn it off. This check overrides the line above.
            if (indexNewsResult.getData() == null || indexNewsResult.getData().size() < 20) {
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }

            // The empty view depends on the adapter's total, so an empty appended page after
            // earlier rows still leaves the list shown.
            if (myListAdapter.getCount() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // Runs after the base view exists, since it configures the inherited list.
        initViews();

        return view;
    }

    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());
        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);

        list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // %s formats both the int 0 and the iiid as text. The requested 20 per page
                // matches the size check in onNewsListSuccess.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001018&iiid=%s&num=20&d=%s", 0, "b"));
            }

            @Override
            public void onLoadMore() {


                if (myListAdapter != null) {
                    int itemCount = myListAdapter.getCount();

                    // An empty list has no last iiid, so load-more sends a first-page request in
                    // PULL_TO_REFRESH mode, which replaces rows.
                    if (itemCount == 0) {
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001018&iiid=%s&num=20&d=%s", 0, "b"));
                    } else {
                        // The next page is keyed on the last row's iiid with flag f and is
                        // appended because of LOAD_MORE.
                        IndexNewsResult.NewsItem lastItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(itemCount - 1);
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001018&iiid=%s&num=20&d=%s", lastItem.getIiid(), "f"));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadLazy() {
        super.onLoad();
        // After the base onLoad, requests the first page in FIRST_LOAD mode, which clears old
        // rows.
        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001018&iiid=%s&num=20&d=%s", 0, "b"));
    }

    /**
     * 获取往前回滚指定天数后的日期字符串（yyyy-MM-dd）
     */
    private String getUrlDateString(Date prevDate, int backDays) {
        // backDays is negated so that positive values go back. Calendar.roll changes only the
        // day-of-year field, so stepping back past the first day of a year wraps within that same
        // year instead of moving to the previous one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(prevDate);
        calendar.roll(Calendar.DAY_OF_YEAR, backDays * -1);

        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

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
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Only a new row view is inflated and bound; a recycled one reuses the holder kept in
            // its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zhangdieting_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) getItem(position);

            if (newsItem != null) {
                holder.tvTitle.setText(newsItem.getTitle());
                holder.tvTimeinfo.setText(newsItem.getMakedate() + " · 资讯");

                // Shows at most three stocks, with 、 placed before each name after the first; five
                // stocks show three. Each span covers its separator and name. With no stocks the
                // stock row is hidden, so a recycled row shows no earlier names.
                if (newsItem.getInfostocks().size() > 0) {
                    int stockCount = newsItem.getInfostocks().size() > 3 ? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

                    for (int i = 0; i < stockCount; i++) {
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(i);
                        String stockName = i > 0 ? "、" : "";
                        SpannableString spannableString = new SpannableString(stockName + newsStock.getStockname());
                        spannableString.setSpan(new MyStockClicSpan(context, newsStock), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(spannableString);
                    }
                    holder.tvStocks.setText(stringBuilder);
                    holder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutStocks.setVisibility(View.GONE);
                }
            }

            // The tag is set on every bind, even to null, so onClick sees the current row's item.
            holder.layoutItemclick.setTag(newsItem);

            return convertView;
        }

        /**
         * override drops existing rows first. A null list adds nothing but still notifies, so a
         * null replace leaves the adapter empty.
         */
        public void addDataList(List<IndexNewsResult.NewsItem> list, boolean override) {
            if (override) {
                dataList.clear();
            }

            if (list != null) {
                dataList.addAll(list);
            }
            notifyDataSetChanged();
        }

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
                // Without LinkMovementMethod, the stock spans in tvStocks are drawn but ignore
                // taps.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {
                // The item was attached in getView; a null tag makes the tap do nothing.
                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) view.getTag();

                if (newsItem != null) {
                    PointLogManager.getInstance().addPointLog("click_scfx_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", newsItem.getInfourl());
                }
            }
        }
    }

    /**
     * Span for one stock name. It draws the name in a fixed blue without an underline and opens
     * that stock's quotation screen when tapped.
     */
    public static class MyStockClicSpan extends ClickableSpan {

        private Context context;
        private IndexNewsResult.NewsStock newsStock;

        public MyStockClicSpan(Context context, IndexNewsResult.NewsStock newsStock) {
            this.context = context;
            this.newsStock = newsStock;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after the base draw state is applied, so it overrides the default link color
            // and underline.
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Logs the stock code, records a point log, then launches QuotationActivity with the
            // code and the type stock.
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");
        }
    }
}
