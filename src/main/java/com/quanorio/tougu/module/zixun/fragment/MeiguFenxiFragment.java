/*
 * Shows paged news items from one column (chanNum=102, infoCls=001019) in the inherited list,
 * fetching 20 at a time through an INewsPresenter whose success callback feeds MyListAdapter. The
 * lazy first load and pull-to-refresh request the first page with iiid 0 and replace the rows.
 * Load-more passes the last row's iiid as a cursor and appends. Load-more stays enabled only after
 * a full page, and the empty view follows the row count. Rows show up to three related stocks as
 * MyStockClicSpan links that open a quotation screen, and tapping a row opens its article in a web
 * view.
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

/**
 * 美股分析的页面
 */
public class MeiguFenxiFragment extends BaseChannelFragment {

    private static final String TAG = MeiguFenxiFragment.class.getName();
    private MyListAdapter myListAdapter;
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {
        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode mode, IndexNewsResult result) {
            if (myListAdapter != null) {
                // One callback serves every mode: the adapter is cleared first unless the mode is
                // LOAD_MORE, which appends.
                myListAdapter.addDataList(result.getData(), mode!=RequestPresenter.LoadMode.LOAD_MORE);
                list.setPullLoadEnable(true);
            }

            // num=20 in each URL sets the page size, so fewer items ends paging: 7 items turns
            // load-more off and 20 keeps it on. This check comes last and overrides the enable
            // above.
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

    //页面请求的参数
    private int pageIndex = 0;
    private Date currentDate;

    public MeiguFenxiFragment() {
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
                // Refresh always asks for the first page, iiid 0 with d=b, and PULL_TO_REFRESH
                // makes the result replace the rows.
                iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                        String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001019&iiid=%s&num=20&d=%s"
                                , 0, "b"));
            }

            @Override
            public void onLoadMore() {
                if (myListAdapter != null) {
                    // An empty adapter has no cursor row, so load-more falls back to a replacing
                    // first-page request.
                    if (myListAdapter.getCount() == 0){
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001019&iiid=%s&num=20&d=%s"
                                        , 0, "b"));
                    }else {
                        // The last row's iiid is the cursor sent with d=f: a last item with iiid
                        // 8812 yields iiid=8812&d=f, and the page is appended.
                        IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount()-1);
                        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.LOAD_MORE,
                                String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001019&iiid=%s&num=20&d=%s"
                                        , newsItem.getIiid(), "f"));
                    }
                }
            }
        });
    }

    @Override
    public void onLoadLazy() {
        super.onLoad();
        // The lazy first load is a FIRST_LOAD, which the success callback treats as a replace.
        iNewsPresenter.requestNewsList(list, RequestPresenter.LoadMode.FIRST_LOAD, String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=102&infoCls=001019&iiid=%s&num=20&d=%s", 0, "b"));
    }

    //直接拼dateString
    private String getUrlDateString(Date date, int pageNum){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.roll(Calendar.DAY_OF_YEAR, -1 * pageNum);

        return DateUtils.format(calendar.getTime(), "yyyy-MM-dd");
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
                    // The separator goes before every name but the first.
                    int showSize = newsItem.getInfostocks().size()>3? 3 : newsItem.getInfostocks().size();
                    SpannableStringBuilder finalSpan  = new SpannableStringBuilder();
                    for (int s=0; s<showSize; s++){
                        IndexNewsResult.NewsStock newsStock = newsItem.getInfostocks().get(s);
                        SpannableString sp  = new SpannableString((s>0?"、":"")+newsStock.getStockname());
                        // Each name, with its leading separator, gets its own MyStockClicSpan, so
                        // a tap opens that one stock.
                        sp.setSpan(new MyStockClicSpan(context, newsStock), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                // LinkMovementMethod lets the clickable MyStockClicSpan links in tvStocks receive
                // taps.
                tvStocks.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @OnClick(R.id.layout_itemclick)
            public void onClick(View v) {
                IndexNewsResult.NewsItem newsItem = (IndexNewsResult.NewsItem) v.getTag();
                if (newsItem!=null){
                    // Logs the tap point, then opens the item's article URL in the web view
                    // activity.
                    PointLogManager.getInstance().addPointLog("click_mgfx_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(v.getContext(), "", newsItem.getInfourl());
                }
            }
        }
    }

    /**
     * A clickable span tied to one related stock. It draws its text in a fixed color without
     * underline, and on tap it writes a log line, records a click point, then opens the quotation
     * screen for the stock's code.
     */
    public static class MyStockClicSpan extends ClickableSpan {

        private Context context;
        private IndexNewsResult.NewsStock newsStock;

        public MyStockClicSpan(Context ctx, IndexNewsResult.NewsStock ns) {
            this.context = ctx;
            this.newsStock = ns;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the default link styling first, so the color and underline set
            // next override it.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#21abee"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Logger2.error(TAG, "========= open stock " + newsStock.getStockcode());
            PointLogManager.getInstance().addPointLog("click_sy_zxxggp");
            QuotationActivity.launch(context, "", newsStock.getStockcode(), null, "stock");
        }
    }
}
