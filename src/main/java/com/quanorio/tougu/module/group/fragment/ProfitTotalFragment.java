/*
 * Shows a paged ranking of match groups by total profit on a dark background, built on
 * GroupListFragment, which supplies items, curPage, the list and the paging flow. getRequest sends
 * the page number to getUrl(), and the getItems, getCurrentPage and getTotalPages overrides read
 * the MasterMatchProfitResult answer back for the parent. getUrl and getType are the hooks a
 * subclass changes to reuse this screen for another ranking. addHead places a tappable banner
 * above the rows.
 */
package com.quanorio.tougu.module.group.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.MasterMatchProfitResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.group.GroupItemBase;
import com.quanorio.tougu.views.group.GroupItemMatchList390;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.PointLogManager;

public class ProfitTotalFragment extends GroupListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        mList.getHeaderView().setTextColor(Color.WHITE);
        mList.getHeaderView().setArrowRes(R.drawable.xlistview_arrow_1);
        mList.setBackgroundColor(Color.TRANSPARENT);
        mList.setCacheColorHint(0);
        // An opaque dark colour sits behind the transparent list and its white pull-to-refresh
        // header text.
        content.setBackgroundColor(0xFF1E1F26);
        return view;
    }

    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // curPage comes from GroupListFragment and is the only query parameter sent.
        paramMap.put("currentPageNo", curPage + "");
        JsonRequest<MasterMatchProfitResult> request = new JsonRequest<MasterMatchProfitResult>(
                0, getUrl(), paramMap, null,
                MasterMatchProfitResult.class);
        return (Request<T>) request;
    }

    protected String getUrl() {
        return Urls.GROUP_MATCH_PROFIT;
    };

    /**
     * Type code passed to every row view and to dealItemView; subclasses return their own.
     */
    protected int getType() {
        return 9;
    }

    @Override
    protected List<AdviserGroupItem> getItems(Object result) {
        MasterMatchProfitResult res = (MasterMatchProfitResult) result;
        // An answer with no data returns the list of a newly built MasterMatchProfitData instead
        // of reading from null.
        if (res.getData() == null) {
            return new MasterMatchProfitResult.MasterMatchProfitData().getList();
        }
        return res.getData().getList();
    }

    @Override
    protected int getCurrentPage(Object result) {
        MasterMatchProfitResult res = (MasterMatchProfitResult) result;
        // With no data, the current page and the total pages both report 1, so the two counts
        // agree on a single page.
        if (res.getData() == null) {
            return 1;
        }
        return res.getData().getCurrentPageNo();
    }

    @Override
    protected int getTotalPages(Object result) {
        MasterMatchProfitResult res = (MasterMatchProfitResult) result;
        if (res.getData() == null) {
            return 1;
        }
        return res.getData().getPages();
    }

    @Override
    protected void addHead() {
        // The parent's header is added first, so the banner appears below it.
        super.addHead();
        View bannerView = LayoutInflater.from(getContext()).inflate(
                R.layout.banner_match, null);
        // Tapping the banner records a point-log event and opens a broker-selection web page in
        // WebViewActivity.
        bannerView.findViewById(R.id.img_banner).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PointLogManager.getInstance().addPointLog("click_dss_ljkh", "0");
                        String title = "选择开户券商";
                        WebViewActivity.gotoWebViewActivity(getContext(), false,
                                title,
                                "http://app.example/zhuanti/other/choose_qs.shtml");
                    }
                });
        mList.addHeaderView(bannerView);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return new InnerAdapter();
    };

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AdviserGroupItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            GroupItemMatchList390 itemView;
            if (view == null) {
                // The row's flow status is passed only when the view is built. A recycled view
                // keeps the status it was built with, and only setData changes per position.
                itemView = new GroupItemMatchList390(getContext(), getType(),
                        getItem(position).getFlowStatus());
                itemView.setOnItemClick(new GroupItemBase.OnItemClick() {

                    @Override
                    public void doItemClick(View view) {
                        // Only taps on the row's main layout are logged; other ids fall through.
                        switch (view.getId()) {
                        case R.id.layout_item:
                            PointLogManager.getInstance().addPointLog("click_dss_lbzh", "0");
                            break;

                        default:
                            break;
                        }
                    }
                });
                itemView.showTopSpace();
                view = itemView.getItemView();
                view.setTag(itemView);
            } else {
                itemView = (GroupItemMatchList390) view.getTag();
            }
            // dealItemView runs before setData, using the same type code that built the row.
            dealItemView(view, getType(), position);
            itemView.setData(getItem(position));
            return view;
        }

    }

}
