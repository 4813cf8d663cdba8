/*
 * Shows paged news items in the inherited list, fetching pages of 20 through an INewsPresenter
 * whose success callback feeds MyListAdapter. The lazy first load and pull-to-refresh both request
 * the first page and replace the rows. Load-more sends the last row's timestamp as a cursor and
 * appends. After each success, load-more stays enabled only when a full page arrived, and the
 * empty view follows whether any rows remain. Each row shows its title, its time and up to three
 * tappable related stocks, and tapping the row opens its article in a web view.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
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
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.module.zixun.presenter.INewsPresenter;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.PointLogManager;
import unnamed.RequestPresenter;

/**
 * 上市公司资讯
 */
public class MarketCompanyFragment extends BaseChannelFragment {

    private static final String TAG = MarketCompanyFragment.class.getName();
    private MyListAdapter myListAdapter;

    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode mode, IndexNewsResult result) {
            if (myListAdapter != null) {
                // FIRST_LOAD and PULL_TO_REFRESH are not LOAD_MORE, so they clear the adapter
                // before adding; LOAD_MORE appends after the existing rows.
                myListAdapter.addDataList(result.getData(), mode!=RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }

            // Requests ask for size=20, so fewer items means there is no further page: 13 items
            // turns load-more off and 20 keeps it on. This runs after the enable above and decides
            // the final state.
            if (result.getData() == null || result.getData().size()<20){
                list.setPullLoadEnable(false);
            }else {
                list.setPullLoadEnable(true);
            }

            //是否显示空页面
            if (myListAdapter.getCount()>0){
                hideEmptyView();
            }else {
                showEmptyView();
            }

        }
    };

    public MarketCompanyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // initViews configures the inherited list, so it runs only after the base class has
        // created the root view.
        initViews();
        return rootView;
    }

    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());
        list.setDividerHeight(0);
        list.setAdapter(myListAdapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for the first page with date 0 and d=b, and PULL_TO_REFRESH
                // makes the result replace the rows.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getSsgsNews?size=20&date=%d&d=%s", 0, "b"));
            }

            @Override
            public void onLoadMore() {
                if (myListAdapter!=null){
                    // With no rows there is nothing to page from, so load-more falls back to a
                    // replacing first-page request.
                    if (myListAdapter.getCount()==0){
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH, String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getSsgsNews?size=20&date=%d&d=%s", 0, "b"));
                    }else {
                        // The last row's timestamp is the cursor: a last item stamped 1500 yields
                        // date=1500&d=f, and the result is appended.
                        IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount()-1);
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getSsgsNews?size=20&date=%d&d=%s", newsItem.getTimestamp(), "f"));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadLazy() {
        super.onLoad();
        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD, String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getSsgsNews?size=20&date=%d&d=%s", 0, "b"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Keeps items in the order they were added and renders each as a row; addDataList is the only
     * way its data changes.
     */
    public static class MyListAdapter extends BaseAdapter {

        private List<IndexNewsResult.NewsItem> dataList;
        private Context context;

        public MyListAdapter(Context ctx) {
            this.dataList = new ArrayList<>();
            this.context = ctx;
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
            ViewHolder vh = null;
            // A row view and its holder are created together once; recycled views return their
            // holder through this tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zhangdieting_list_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) getItem(position);
            if (newsItem != null) {
                vh.tvTitle.setText(newsItem.getTitle());
                vh.tvTimeinfo.setText(newsItem.getMakedate() + " · 资讯");

                //显示关联股票
                if (newsItem.getInfostocks().size()>0){
                    // At most three stocks show: with five related stocks the text reads A、B、C.
                    // The separator goes before every name but the first, and each name gets its
                    // own span.
                    int showSize = newsItem.getInfostocks().size()>3? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder finalSpan  = new SpannableStringBuilder();
                    for (int s=0; s<showSize; s++){
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(s);
                        SpannableString sp  = new SpannableString((s>0?"、":"")+newsStock.getStockname());
                        sp.setSpan(new UpsDownsSecretFragment.MyStockClicSpan(context, newsStock), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        finalSpan.append(sp);
                    }

                    vh.tvStocks.setText(finalSpan);
                    vh.layoutStocks.setVisibility(View.VISIBLE);
                }else {
                    // Visibility is set in both branches because a recycled row may still show the
                    // stocks layout of an earlier item.
                    vh.layoutStocks.setVisibility(View.GONE);
                }
            }

            // The item rides on the clickable layout so onClick can read it back; it is set even
            // when null, hence the null check there.
            vh.layoutItemclick.setTag(newsItem);
            return convertView;
        }

        public void addDataList(List<IndexNewsResult.NewsItem> dataList, boolean isReload) {
            // On reload the current rows are dropped first, so a reload with a null list leaves
            // the adapter empty.
            if (isReload){
                this.dataList.clear();
            }

            if (dataList!=null){
                this.dataList.addAll(dataList);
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
                // LinkMovementMethod lets the clickable stock spans in tvStocks receive taps.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @OnClick(R.id.layout_itemclick)
            public void onClick(View v) {
                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) v.getTag();
                if (newsItem!=null){
                    // Logs the tap point, then opens the item's article URL in the web view
                    // activity.
                    PointLogManager.getInstance().addPointLog("click_ssgs_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(v.getContext(), "", newsItem.getInfourl());
                }
            }
        }
    }
}
