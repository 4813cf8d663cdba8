/*
 * Shows one news column as a paged pull-to-refresh list. The lazy first load and each refresh ask
 * INewsPresenter for the first page, and scrolling to the end asks for the page after the last
 * shown item's iiid. Results come back through the presenter's onNewsListSuccess override, which
 * replaces or appends rows in MyListAdapter, turns load-more off when a page is short, and toggles
 * the empty view. Each row shows a title, a time line and up to three tappable stock names;
 * tapping a row logs a point and opens the item's URL in NewsWebViewActivity. GetStockFromDB fills
 * a DataItem's stock list from its comma-separated codes on a background thread, then refreshes a
 * given adapter.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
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
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.net.result.zixun.ZhangDieTingResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.PointLogManager;
import unnamed.RequestPresenter;
import unnamed.StockInfo2;

public class OpportunityKnowsFragment extends BaseChannelFragment {
    private static final String TAG = OpportunityKnowsFragment.class.getName();

    /**
     * Set in initViews; it holds every shown row, and its last item supplies the iiid for the next
     * page request.
     */
    private MyListAdapter myListAdapter;
    private Date currentDate;
    private int pageIndex = 0;


    /**
     * Anonymous presenter bound to this fragment; every request made in this file ends in its
     * success callback.
     */
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {

        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode loadMode, IndexNewsResult indexNewsResult) {
            if (myListAdapter != null) {
                // FIRST_LOAD and PULL_TO_REFRESH pass override=true and replace the rows; only
                // LOAD_MORE passes false and appends.
                myListAdapter.addDataList(indexNewsResult.getData(), loadMode!=RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }

            // Null data or a page shorter than the requested 20 ends paging. For example, 20 items
            // keep load-more on, while 13 items turn it off. This check runs after the line above,
            // so it decides the final state.
            if (indexNewsResult.getData() == null || indexNewsResult.getData().size() < 20) {
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }

            // The empty view follows the adapter's total rather than this page, so an empty
            // LOAD_MORE page after earlier rows keeps the list shown.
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

        // Called after super.onCreateView because it configures the inherited list and sets a
        // fresh adapter on it.
        initViews();

        return view;
    }

    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());
        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);

        // Both callbacks use the same presenter; the load mode they pass decides in
        // onNewsListSuccess whether rows are replaced or appended.
        list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh always asks for the first page with iiid 0 and flag b, the same
                // request the first load makes.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001161&size=20&iiid=%d&d=%s", 0, "b"));
            }

            @Override
            public void onLoadMore() {
                if (myListAdapter != null) {
                    int itemCount = myListAdapter.getCount();

                    // With no rows there is no last iiid to page from, so load-more falls back to
                    // a first-page request in PULL_TO_REFRESH mode, which replaces rows instead of
                    // appending them.
                    if (itemCount == 0) {
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001161&size=20&iiid=%d&d=%s", 0, "b"));
                    } else {
                        // Paging is keyed on the last shown row. With 20 rows shown, the 20th
                        // item's iiid and flag f form the next request, and LOAD_MORE makes its
                        // result append.
                        IndexNewsResult.NewsItem lastItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(itemCount - 1);

                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001161&size=20&iiid=%d&d=%s", lastItem.getIiid(), "f"));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadLazy() {
        // Runs the base onLoad, then requests the first page in FIRST_LOAD mode, which clears the
        // adapter before filling it.
        super.onLoad();

        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD, String.format(Locale.US, "http://news-api.example/json/news/getColumnNews?chanNum=010&infoCls=001161&size=20&iiid=%d&d=%s", 0, "b"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Keeps rows in arrival order; item ids are plain positions, so they change whenever the rows
     * are replaced.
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
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A holder is inflated and bound only for a new row view; a recycled view reuses the
            // holder stored in its tag.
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

                // At most three stocks are shown, with 、 placed before every name after the first;
                // five stocks give three names. Each span covers its separator and name. With no
                // stocks the stock row is hidden, so a recycled row shows no earlier names.
                if (newsItem.getInfostocks().size() > 0) {
                    int stockCount = newsItem.getInfostocks().size() > 3 ? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

                    for (int i = 0; i < stockCount; i++) {
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(i);
                        String stockName = i > 0 ? "、" : "";
                        SpannableString spannableString = new SpannableString(stockName + newsStock.getStockname());
                        spannableString.setSpan(new UpsDownsSecretFragment.MyStockClicSpan(context, newsStock), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(spannableString);
                    }

                    holder.tvStocks.setText(stringBuilder);
                    holder.layoutStocks.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutStocks.setVisibility(View.GONE);
                }
            }

            // The tag is set on every bind, even for a null item, so onClick reads the item at the
            // row's current position.
            holder.layoutItemclick.setTag(newsItem);
            return convertView;
        }

        /**
         * With override true the old rows are dropped first. A null list still clears and
         * notifies, leaving the adapter empty.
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
                // Lets the ClickableSpans in tvStocks receive taps; without a movement method they
                // are drawn but do not react.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @OnClick(R.id.layout_itemclick)
            public void onClick(View view) {
                // Reads the item that getView attached; a null tag makes the tap do nothing.
                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) view.getTag();

                if (newsItem != null) {
                    PointLogManager.getInstance().addPointLog("click_jhzzd_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", newsItem.getInfourl());
                }
            }
        }
    }

    //用于异步从本地数据库读取这些有替换的stockcode
    public static class GetStockFromDB extends AsyncTask<ZhangDieTingResult.DataItem, Integer, Integer> {
        /**
         * Adapter to notify once all items are filled; when it is null, nothing is refreshed.
         */
        private BaseAdapter baseAdapter;

        public GetStockFromDB(BaseAdapter baseAdapter) {
            this.baseAdapter = baseAdapter;
        }

        @Override
        protected Integer doInBackground(ZhangDieTingResult.DataItem... params) {
            ZhangDieTingResult.DataItem dataItem;
            for (int i = 0; i < params.length; i++) {
                dataItem = params[i];
                // The codes arrive as one comma-separated string, and only the first three are
                // looked up. Four codes give three stocks, which matches the three names getView
                // shows.
                String[] stockcodes = dataItem.getStockcode().split(",");
                StockInfo2 stockInfo2;
                IndexNewsResult.NewsStock newsStock;

                int count = stockcodes.length > 3 ? 3 : stockcodes.length;

                for (int j = 0; j < count; j++) {
                    // Each lookup runs in doInBackground, off the UI thread. The found stock's id,
                    // code and name are copied into a new NewsStock.
                    stockInfo2 = CommonUtils.getStockFromDb(MyApplication.get(), stockcodes[j]);
                    newsStock = new IndexNewsResult.NewsStock();
                    newsStock.setStockid(stockInfo2.getStid());
                    newsStock.setStockcode(stockInfo2.getStockCode());
                    newsStock.setStockname(stockInfo2.getStockName());
                    // Entries are added to any already present, so the same item passed twice
                    // gains its stocks twice.
                    dataItem.getInfostocks().add(newsStock);
                }
            }
            // The result is the count of items processed; onPostExecute ignores it.
            return params.length;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // onPostExecute runs on the UI thread after doInBackground, so the adapter can redraw
            // the rows changed above.
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
