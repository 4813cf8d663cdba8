/*
 * Shows one live-room ranking, either popularity or sales depending on the "type" argument, in a
 * pull-to-refresh list that pages by an offset. getRequest builds the URL from the rank type and
 * the offset held in start. onReceive appends the returned rows to liveRoomItems and takes the
 * next offset and the load-more switch from the response. A receiver registered in onCreate and
 * removed in onDestroy restarts the list with an auto refresh when the group-change action
 * arrives. Tapping a row opens that live room, and both page visibility and row taps are logged as
 * point events chosen by type.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveListResult;
import com.quanorio.tougu.net.result.live.LiveListResult.LiveListDetailItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.BaseListAdapter;
import unnamed.Logger2;
import unnamed.ApiUrls4;

public class LiveListDetailFragment extends XListFragment {

    LayoutInflater inflater;
    /**
     * Paging offset placed in the request URL: reset to 0 by onRefreshPrepear and replaced by the
     * server's next start after each response that has one.
     */
    int start = 0;
    /**
     * 1 selects the popularity rank and 2 the sales rank; any other value asks for popularity in
     * getRankType but is treated as sales by addItemPointLog and the unit label.
     */
    private int type;
    String userId;
    List<LiveListDetailItem> liveRoomItems;
    MyAdapter adapter;
    ImageDownloader2 imageLoader;

    /**
     * Makes setEmptyView run its setup only once.
     */
    boolean isSetEmptyView = false;

    private static final String RANK_TYPE_UV = "queryUVRank";// 人气榜
    private static final String RANK_TYPE_SALE = "query7DaySaleRank";// 热销榜

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        imageLoader = new ImageDownloader2(getContext());
        this.inflater = inflater;
        init();
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument, or no arguments at all, falls back to the popularity rank (1).
            type = bundle.getInt("type", 1);
        } else
            type = 1;
        // Registration goes through getActivity(), so the fragment must already be attached here;
        // onDestroy undoes it.
        registerBroadcastReceiver();
    }

    private void init() {

        liveRoomItems = new ArrayList<>();
        adapter = new MyAdapter();

        mList.setAdapter(adapter);
        // Load-more stays off until a response reports a next start other than -1.
        mList.setPullLoadEnable(false);
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.background_efeff4)));
        mList.setDividerHeight(1);

        mList.setRefreshTime(getRefreshTime("refresh_live_rank_list"));

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addItemPointLog();

                LiveListDetailItem lr = (LiveListDetailItem) parent.getAdapter().getItem(position);
                // Only rows with a positive room id open a room; the id is passed as a string, and
                // the user name is sent as the room name.
                if (lr != null && lr.getRoomId() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("room_id", String.valueOf(lr.getRoomId()));
                    intent.putExtra("room_name", lr.getUserName());
                    intent.putExtra("user_id", lr.getUserId());
                    intent.putExtra("user_headimg", lr.getHeadImage());
                    intent.setClass(getContext(), NewLiveRoomActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        setEmptyView();
    }

    private void setEmptyView() {
        if (!isSetEmptyView) {
            emptyTv.setText("暂无数据");
            mList.setEmptyView(empty);
            isSetEmptyView = true;
        }
    }

    /**
     * Maps type to the API's rank name, e.g. 2 gives "query7DaySaleRank"; every value except 2
     * gives the popularity rank.
     */
    private String getRankType() {
        String rankType;
        switch (this.type) {
            case 1:
                rankType = RANK_TYPE_UV;
                break;
            case 2:
                rankType = RANK_TYPE_SALE;
                break;
            default:
                rankType = RANK_TYPE_UV;
                break;
        }
        return rankType;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // Example: type 2 with start 20 formats LIVE_LIST_DETAIL with "query7DaySaleRank" and 20.
        String urlStr = String.format(ApiUrls4.LIVE_LIST_DETAIL, getRankType(), start);
        return (Request<T>) getLiveRankListService(urlStr);
    }

    public Request getLiveRankListService(String url) {
        return new JsonRequest<LiveListResult>(0, url, (RequestHandlerListener) null, LiveListResult.class);
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh asks again from the first page.
        start = 0;
    }

    /**
     * Nothing to prepare: start already holds the next offset stored by the last onReceive.
     */
    @Override
    protected void onLoadMorePrepear() {

    }

    @Override
    protected void onReceive(boolean isSuccess, String apiTag, Object result) {
        // On failure the shown rows are cleared, and the result is still examined below.
        if (!isSuccess) {
            mList.setRefreshTime(getRefreshTime("refresh_live_rank_list"));
            liveRoomItems.clear();
            adapter.notifyDataSetChanged();
        }

        if(result != null){
            LiveListResult userItem = (LiveListResult) result;
            if (userItem != null && userItem.getData() != null) {

                List<LiveListDetailItem> rankItem = userItem.getData().getRankList();
                // Any non-null list passes this check, even an empty one, and its rows are added
                // after those already held.
                if (rankItem != null && rankItem.size() >= 0) {
                    liveRoomItems.addAll(rankItem);
                    adapter.notifyDataSetChanged();
                }
                mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
                // -1 means the server has no further page; any other value becomes the offset of
                // the next request.
                if (userItem.getData().getNextStart() == -1) {
                    mList.setPullLoadEnable(false);
                } else {
                    mList.setPullLoadEnable(true);
                    start = userItem.getData().getNextStart();
                }
            }
        }

    }

    private BroadcastReceiver mBroadcastReceiver;

    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the group-change action reaches this listener, and it reloads the list
                    // through an auto refresh.
                    if (intent.getAction().equals("JRJ_GROUP_CHANGE_ACTION")) {
                        mList.startAutoRefresh();
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JRJ_GROUP_CHANGE_ACTION");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegisterBroadCastReceiver() {
        // Nothing is unregistered when no receiver was ever created.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        unRegisterBroadCastReceiver();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            addPointLog();
        }
    }

    private void addPointLog() {
        if (type == 1) {
            Logger2.error("LiveListFragment", "打开人气界面");
            PointLogManager.getInstance().addPointLog("click_zb_bdrqt");
        } else if (type == 2) {
            Logger2.error("LiveListFragment", "打开热销界面");
            PointLogManager.getInstance().addPointLog("click_zb_bdrxt");
        }
    }

    private void addItemPointLog() {
        if (type == 1) {
            PointLogManager.getInstance().addPointLog("click_zb_bdrq");
        } else {
            PointLogManager.getInstance().addPointLog("click_zb_bdrx");
        }
    }

    /**
     * Reads liveRoomItems directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter{

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return liveRoomItems.size();
        }

        @Override
        public Object getItem(int position) {
            return liveRoomItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder reuses convertView when one is given; a new row view is taken from it
            // only when convertView is null.
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(getContext(), convertView, parent, R.layout.item_live_list_detail);
            if (convertView == null)
                convertView = holder.getView();
            ImageView iv_riv = holder.getView(R.id.live_list_detail_riv);
            ImageView iv_bg = holder.getView(R.id.live_list_detail_iv_bg);
            TextView tv_name = holder.getView(R.id.live_list_detail_tv_name);
            ImageView iv_icon = holder.getView(R.id.live_list_detail_iv_icon);
            TextView tv_des = holder.getView(R.id.live_list_detail_tv_des);
            TextView tv_number = holder.getView(R.id.live_list_detail_tv_number);
            TextView tv_unit = holder.getView(R.id.live_list_detail_tv_unit);

            LiveListDetailItem item = liveRoomItems.get(position);
            // The first three positions get the rank-1/2/3 badges; later rows hide the badge with
            // INVISIBLE, which keeps its space in the layout.
            if (position == 0){
                iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.live_list_no1));
                iv_bg.setVisibility(View.VISIBLE);
            }else if (position == 1){
                iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.live_list_no2));
                iv_bg.setVisibility(View.VISIBLE);
            }else if (position == 2){
                iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.live_list_no3));
                iv_bg.setVisibility(View.VISIBLE);
            }else
                iv_bg.setVisibility(View.INVISIBLE);
            if (item != null){
                imageLoader.downLoadImage(item.getHeadImage(), iv_riv);
                tv_name.setText(item.getUserName());
                // The live icon shows only for channel status 1 or 3.
                if (item.getChannelStatus() == 1 || item.getChannelStatus() == 3)
                    iv_icon.setVisibility(View.VISIBLE);
                else
                    iv_icon.setVisibility(View.GONE);
                if (item.getIntroduce() == null || "".equals(item.getIntroduce())){
                    tv_des.setVisibility(View.GONE);
                }else{
                    tv_des.setText(item.getIntroduce());
                    tv_des.setVisibility(View.VISIBLE);
                }
                // The short display value is preferred; if it is null or empty, the raw value is
                // shown instead.
                if (item.getShortValue() == null || "".equals(item.getShortValue()))
                    tv_number.setText(String.valueOf(item.getValue()));
                else
                    tv_number.setText(item.getShortValue());
                if (type == 1) {
                    tv_unit.setText("人气");
                } else {
                    tv_unit.setText("热度");
                }
            }
            convertView.setTag(holder);
            return convertView;
        }
    }
}
