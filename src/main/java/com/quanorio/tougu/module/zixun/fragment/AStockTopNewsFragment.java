/*
 * A paged news list shown in the base fragment's XListView, loaded lazily the first time the page
 * is visible. The first load and pull-to-refresh request a first page with iiid 0. Load-more sends
 * the iiid of the last row as a cursor, and its results are appended. All three go through
 * INewsPresenter. Its success callback replaces or appends rows, turns load-more off once a page
 * holds fewer than 20 items, and switches between the list and the empty view. Tapping a row logs
 * a click point and opens the item's page in a web view.
 */
package com.quanorio.tougu.module.zixun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanorio.stock.level2.R;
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
import java.util.TimeZone;

import unnamed.PointLogManager;
import unnamed.RequestPresenter;

public class AStockTopNewsFragment extends BaseChannelFragment {
    private static final String TAG = AStockTopNewsFragment.class.getName();
    private MyListAdapter myListAdapter;
    private INewsPresenter iNewsPresenter = new INewsPresenter(this) {


        @Override
        protected void onNewsListSuccess(RequestPresenter.LoadMode mode, IndexNewsResult result) {
            if (myListAdapter != null) {
                boolean isFirstLoadNew = false;
                // FIRST_LOAD and PULL_TO_REFRESH both replace the current rows. Only LOAD_MORE
                // appends.
                if (mode != RequestPresenter.LoadMode.LOAD_MORE) {
                    isFirstLoadNew = true;
                }
                myListAdapter.addDataList(result.getData(), isFirstLoadNew);
                list.setPullLoadEnable(true);
            }
            // A page of fewer than 20 items, or a null page, is taken as the end of the data. For
            // example, a page of 13 items turns load-more off, while a full page of 20 keeps it
            // on.
            if (result.getData() == null || result.getData().size() < 20) {//没数据了
                list.setPullLoadEnable(false);
            } else {
                list.setPullLoadEnable(true);
            }
            // The empty view depends on the total row count after merging. A refresh that returns
            // nothing clears the rows and so shows the empty view.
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
        initViews();
        return view;
    }

    /**
     * The list field is already bound here, because super.onCreateView binds the base fragment's
     * views before this runs.
     */
    private void initViews() {
        myListAdapter = new MyListAdapter(getContext());
        {
            list.setDividerHeight(0);
            list.setAdapter(myListAdapter);
            list.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // A refresh always asks for the first page: iiid 0 and d "b".
                    iNewsPresenter.requestNewsList(list,
                            RequestPresenter.LoadMode.PULL_TO_REFRESH,
                            String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=010&infoCls=001062&iiid=%s&num=20&d=%s", 0, "b"));
                }

                @Override
                public void onLoadMore() {
                    if (myListAdapter != null) {
                        // With no rows yet there is no cursor. In that case load-more asks for the
                        // first page (iiid 0, d "f") in PULL_TO_REFRESH mode, so the result
                        // replaces the rows instead of being appended.
                        if (myListAdapter.getCount() == 0) {
                            iNewsPresenter.requestNewsList(list,
                                    RequestPresenter.LoadMode.PULL_TO_REFRESH,
                                    String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=010&infoCls=001062&iiid=%s&num=20&d=%s", 0, "f"));
                        } else {
                            // The last row's iiid is sent as the paging cursor, and LOAD_MORE mode
                            // makes the result append.
                            IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) myListAdapter.getItem(myListAdapter.getCount() - 1);
                            iNewsPresenter.requestNewsList(list,
                                    RequestPresenter.LoadMode.LOAD_MORE,
                                    String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=010&infoCls=001062&iiid=%s&num=20&d=%s", item.getIiid(), "f"));
                        }
                    }

                }
            });
        }

    }

    @Override
    public void onLoadLazy() {
        // The base fragment calls this only once per created view, when the page first becomes
        // visible.
        super.onLoad();
        iNewsPresenter.requestNewsList(list,
                RequestPresenter.LoadMode.FIRST_LOAD,
                String.format(Locale.US, "http://mapp.newsfeed.example/json/news/getColumnNews?chanNum=010&infoCls=001062&iiid=%s&num=20&d=%s", 0, "b"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Holds the rows that build up across pages. Rows are cleared only by a non-LOAD_MORE result.
     */
    public static class MyListAdapter extends BaseAdapter {
        private Context context;
        private List<IndexNewsResult.NewsItem> dataList = new ArrayList();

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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the holder stored in the view's tag, so the views are bound once
            // per inflated row.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.timeline_newslist_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The line above the time point is hidden on the first row only, so the timeline
            // starts at the first item.
            if(position == 0)
                viewHolder.topLine.setVisibility(View.GONE);
            else
                viewHolder.topLine.setVisibility(View.VISIBLE);
            IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) getItem(position);
            if (null != item) {
                Date date = DateUtils.parser(item.getMakedate(), "yyyy-MM-dd HH:mm:ss");
                if(date != null) {
                    // The parsed time is read in the Asia/Shanghai zone. Its year is compared with
                    // the year returned by KunPengMarketFragment.getYear(): an earlier year shows
                    // the full year-month-day, otherwise only month-day is shown.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                    calendar.setTime(date);
                    if (calendar.get(Calendar.YEAR) < KunPengMarketFragment.getYear()) {
                        viewHolder.tvTime.setText(DateUtils.format(DateUtils.parser(item.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
                    }else{
                        viewHolder.tvTime.setText(DateUtils.format(DateUtils.parser(item.getMakedate(), "yyyy-MM-dd HH:mm:ss"), "MM-dd"));
                    }
                }else{
                    // An unparseable time clears the text, so a recycled row does not keep the
                    // previous item's time.
                    viewHolder.tvTime.setText(null);
                }
                viewHolder.tvTitle.setText(item.getTitle());
            }
            // The row's item, which may be null, is stored on the clickable area for onClick to
            // read.
            viewHolder.layoutItemclick.setTag(item);

            return convertView;
        }

        /**
         * firstLoad clears the rows before adding. A null page adds nothing, but the list is still
         * refreshed.
         */
        public void addDataList(List<IndexNewsResult.NewsItem> mList, boolean firstLoad) {
            if (firstLoad) dataList.clear();

            if (null != mList) {
                dataList.addAll(mList);
            }
            notifyDataSetChanged();
        }

        static class ViewHolder {
            @Bind(R.id.top_line)
            View topLine;
            @Bind(R.id.time_point)
            View timePoint;
            @Bind(R.id.tv_time)
            TextView tvTime;
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.layout_itemclick)
            RelativeLayout layoutItemclick;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            @OnClick({R.id.layout_itemclick})
            public void onClick(View view) {
                // A null tag does nothing. Otherwise a click point is logged before the web view
                // opens with an empty title argument and the item's URL.
                IndexNewsResult.NewsItem item = (IndexNewsResult.NewsItem) view.getTag();
                if (null != item) {
                    PointLogManager.getInstance().addPointLog("click_Agxw_zx", "0");
                    NewsWebViewActivity.gotoWebViewActivity(view.getContext(), "", item.getInfourl());
                }
            }
        }
    }
}
