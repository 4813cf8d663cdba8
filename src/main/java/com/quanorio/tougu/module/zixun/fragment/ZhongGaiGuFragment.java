/*
 * Shows a paged news list in an XListView. An anonymous INewsPresenter fetches pages of 20 items
 * from a fixed column-news URL, and its success callback fills MyListAdapter, toggles pull-to-load
 * and swaps the empty view. The first request comes from onLoadLazy. Refresh restarts from iiid 0
 * with direction "b", while load-more continues from the last row. Each row shows a title, a time
 * and up to three tappable stock names through MyStockClicSpan, and tapping the row opens the
 * item's infourl in a web view.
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

public class ZhongGaiGuFragment extends BaseChannelFragment {
    private static final String TAG = ZhongGaiGuFragment.class.getName();

    private MyListAdapter myListAdapter;
    private Date currentDate;
    private int pageIndex = 0;

    /**
     * Only the success path is handled here; every request passes the list and a LoadMode, which
     * comes back in this callback.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult result) {
            if (myListAdapter != null) {
                // FIRST_LOAD and PULL_TO_REFRESH replace the rows, while LOAD_MORE appends to
                // them.
                myListAdapter.addDataList(result.getData(), loadMode != RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }

            // The page size matches num=20 in the URLs, and this decision overrides the one just
            // above. A page of 12 items turns load-more off, while a full page of 20 keeps it on.
            if (result.getData() == null || result.getData().size() < 20) {
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }

            // Uses the total row count after merging, so an empty load-more page still leaves
            // earlier rows visible.
            if (myListAdapter.getCount() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews uses the list field, which is not declared here, so it runs after the base
        // view is created.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews();

        return view;
    }

    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());

        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);

        // Both callbacks send their result back through iNewsPresenter's onNewsListSuccess.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the head page (iiid 0, "b"), which then replaces every
                // row.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                        String.format(Locale.US,
                        "http://mapp.newsapp.example/json/news/getColumnNews?chanNum=102&infoCls=001018&iiid=%s&num=20&d=%s",
                        0, "b"));
            }

            @Override
            public void onLoadMore() {
                if (myListAdapter != null) {
                    // With no rows there is no iiid to continue from, so this falls back to a
                    // head-page request in refresh mode.
                    if (myListAdapter.getCount() == 0) {
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                String.format(Locale.US,
                                "http://mapp.newsapp.example/json/news/getColumnNews?chanNum=102&infoCls=001018&iiid=%s&num=20&d=%s",
                                0, "b"));
                    } else {
                        // Pages from the newest-shown boundary: the last row's iiid with direction
                        // "f".
                        IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount() - 1);
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US,
                                "http://mapp.newsapp.example/json/news/getColumnNews?chanNum=102&infoCls=001018&iiid=%s&num=20&d=%s",
                                item.getIiid(), "f"));
                    }
                }

            }
        });

    }


    @Override
    public void onLoadLazy() {
        super.onLoad();
        // The first request uses FIRST_LOAD, so its result replaces the rows just like a refresh.
        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD,
                String.format(Locale.US,
                "http://mapp.newsapp.example/json/news/getColumnNews?chanNum=102&infoCls=001018&iiid=%s&num=20&d=%s",
                0, "b"));
    }


    /**
     * Formats date minus addDays as yyyy-MM-dd; for example, addDays 1 gives the day before. roll
     * does not change the year, so rolling the first day of a year back by one yields the last day
     * of that same year.
     */
    private String getUrlDateString(Date date, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.roll(Calendar.DAY_OF_YEAR, addDays * -1);
        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown to release the ButterKnife bindings on this fragment.
        ButterKnife.unbind(this);
    }

    /**
     * Colors a stock name as a link and opens that stock's quotation screen when tapped; it keeps
     * the given Context for the launch.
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
            ds.setColor(Color.parseColor("#21abee"));
            // Drops the default link underline and keeps only the color.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            // Launches using only the stock code and the "stock" type; the other two arguments are
            // passed empty and null.
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");
        }
    }

    /**
     * Holds news items in arrival order and renders each one into a reused row view.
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
        public Object getItem(int position) {
            // Indexes straight into the list, so an out-of-range position throws.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable across a clear.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when nothing is recycled; the holder rides on the view's
            // tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zhangdieting_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) getItem(position);
            if (item != null) {
                holder.tvTitle.setText(item.getTitle());
                // The makedate text is shown as-is with a fixed suffix appended.
                holder.tvTimeinfo.setText(item.getMakedate() + " · 资讯");

                if (item.getInfostocks().size() > 0) {
                    // Shows at most three stocks. With five stocks, the first three appear as
                    // "A、B、C", because each name after the first is prefixed with "、".
                    int stockLen = item.getInfostocks().size() > 3 ? 3 : item.getInfostocks().size();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    for (int i = 0; i < stockLen; i++) {
                        IndexNewsResult.NewsStock newsStock = item.getInfostocks().get(i);
                        SpannableString spannableString = new SpannableString((i > 0 ? "、" : "") + newsStock.getStockname());
                        // The span covers the whole segment, including the separator, so tapping
                        // the separator also opens that stock.
                        spannableString.setSpan(new MyStockClicSpan(context, newsStock), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString);
                    }
                    holder.tvStocks.setText(spannableStringBuilder);
                    holder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    // Hides the stock row entirely for items with no stocks, so a recycled row
                    // does not show stale names.
                    holder.layoutStocks.setVisibility(View.GONE);
                }

            }

            // Set on every bind, even for a null item, so a recycled row never keeps a previous
            // item's tag.
            holder.layoutItemclick.setTag(item);
            return convertView;
        }

        /**
         * When clear is true, old rows are dropped first. A null list then adds nothing, and the
         * adapter always notifies so the view redraws.
         */
        public void addDataList(List<IndexNewsResult.NewsItem> newsItems, boolean clear) {
            if (clear) {
                dataList.clear();
            }

            if (newsItems != null) {
                dataList.addAll(newsItems);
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
                // Without LinkMovementMethod, taps on the ClickableSpans in tvStocks would not
                // reach their onClick.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());

            }

            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {
                // Reads the item that getView stored on the clicked layout; a null tag does
                // nothing.
                IndexNewsResult.NewsItem tag = (IndexNewsResult.NewsItem) view.getTag();
                if (tag != null) {
                    PointLogManager.getInstance().addPointLog("click_zgg_zx", "0");

                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", tag.getInfourl());
                }
            }
        }
    }
}
