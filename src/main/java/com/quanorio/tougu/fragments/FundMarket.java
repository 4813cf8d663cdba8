/*
 * Shows a fund ranking list under a header of two security summaries, refreshed by pull-down and
 * by a repeating timer. Each refresh goes through tabRefresh and sends two protobuf requests: one
 * for the rank list, whose market status decides whether the timer keeps polling, and one for the
 * two summaries shown in the adapter's top view. The timer chain is started or restarted by
 * initRefresh whenever a connectivity broadcast arrives. It is cancelled in onDestroy, along with
 * the receiver. The handler is created in onCreate, so the receiver and timer depend on onCreate
 * running first.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.RefreshConfig;
import unnamed.PointLogManager;
import unnamed.FundListAdapter;

public class FundMarket extends BaseFragment implements View.OnClickListener {

    public String TAG = "FundMarket";

    public XListView listview;
    public FundListAdapter adapter;
    public Handler hander;
    public Context context;
    /**
     * Registered in onCreate and unregistered in onDestroy; its connectivity broadcasts are the
     * only path into initRefresh.
     */
    public RefreshReceiver mReciver = new RefreshReceiver();
    /**
     * Stays false until the first connectivity broadcast; while false, timer ticks send no
     * requests but still reschedule.
     */
    public boolean isRefreshEnable = false;
    /**
     * Refresh period in milliseconds as passed to postDelayed; zero or less means no tick is
     * scheduled.
     */
    public int timeRefresh = 0;

    // 接口数据部分
    /**
     * 基金列表
     */
    public HqInterface.RankList mFundList;
    /**
     * Set by each successful rank-list response: false when the market status is closed or rest,
     * true otherwise.
     */
    boolean mNeedMarketAutoGet = true;
    /**
     * 是否自动刷新
     */
    public boolean autoRefresh = true;
    /**
     * Timer ticks only send requests while this is true; pull-to-refresh does not check it.
     */
    public boolean isVisible = true;
    public HqInterface.SecuritySummaryList mFundSummaryList;
    /**
     * Shared request builder; getFundData sets its return code and serializes it as the body of
     * every rank-list request.
     */
    public HqInterface.HqPackage.Builder listBuilder = HqInterface.HqPackage.newBuilder();

    /**
     * Each run reschedules itself with the current refresh time, so the chain continues while that
     * time is positive and stops once it reads zero or less or the fragment is destroyed. Market
     * polling pauses while the last
     * response said closed or rest, but the timer keeps running.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefreshEnable) {
                if (mNeedMarketAutoGet) {
                    autoRefresh = true;
                    if (isVisible) {
                        tabRefresh(false);
                    }
                } else {
                    autoRefresh = false;
                }
            }
            // Re-read on every tick, so a changed configured period takes effect from the next
            // scheduling.
            timeRefresh = RefreshConfig.getInstance().getRefreshTime();
            if (timeRefresh > 0) {
                hander.postDelayed(refreshRunnable, timeRefresh);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fund_market_new_layout, null, false);
        // context is set in onCreate, which the fragment lifecycle runs before onCreateView, so
        // the adapter receives it here.
        initFundView(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hander = new Handler();
        context = getContext();

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, so it must be unregistered through the same activity in
        // onDestroy.
        getActivity().registerReceiver(mReciver, filter2);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReciver);
        // Cancels the pending tick; without this the runnable would keep rescheduling itself after
        // the fragment is destroyed.
        hander.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    // 基金
    private void initFundView(View v) {
        listview = (XListView) v.findViewById(R.id.xl_fund_data_list);
        adapter = new FundListAdapter(context);

        listview.setAdapter(adapter);

        listview.setDividerHeight(0);

        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-down reuses the same two requests as the timer; each request's onEnd stops
                // the header animation.
                tabRefresh(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initRefresh() {
        if (hander != null) {
            // Set before the period check, so it stays true even when no tick gets scheduled.
            isRefreshEnable = true;
            timeRefresh = RefreshConfig.getInstance().getRefreshTime();
            if (timeRefresh > 0) {
                // keep a single periodic refresh chain
                hander.removeCallbacks(refreshRunnable);
                hander.postDelayed(refreshRunnable, timeRefresh);
            }
        }
    }

    // 数据部分

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the page point on every call, whether the fragment is becoming visible or hidden.
        PointLogManager.getInstance().addPointLog("page_hq_jj", "");
    }

    public void tabRefresh(boolean showRegion) {
        // Both requests are sent back to back without waiting; they complete independently, in
        // either order.
        getFundData(showRegion);
        syncFund(showRegion);

    }


    /**
     * 获取基金行情列表
     */
    public void getFundData(boolean showRegion) {
        HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError);
        listBuilder.setRetCode(HqInterface.RetCode.NoError);
        // The serialized listBuilder package is the request body, and the response body is parsed
        // as an HqPackage.
        StreamRequest request = new StreamRequest(0, "http://quotes.example/rank/summary/1?type=fund", listBuilder.build().toByteArray(), new RequestHandlerListener<byte[]>(mActivity) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onFailure(String url, int code, String content, Object error) {
                super.onFailure(url, code, content, error);
                // The toast, stamped with the current time as HH:mm:ss, appears only while
                // autoRefresh is false, which is after a timer tick found the market closed or
                // resting.
                if (!autoRefresh) {
                    showToastShort(context.getString(R.string.get_data_fail) + "" + TimeUtil.formatTimeStr(System.currentTimeMillis(), "HH:mm:ss"));
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // onEnd runs after success or failure, so the pull-down header is reset even when
                // the request fails.
                listview.stopRefresh();
            }

            @Override
            public void onSuccess(String url, byte[] body) {
                if (body != null) {
                    try {
                        HqInterface.RankList fundList = null;
                        HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(body);
                        // Any other return code leaves the list, the market flag and the saved
                        // refresh time unchanged.
                        if (pkg.getRetCode() == HqInterface.RetCode.NoError) {
                            HqInterface.RankList temp = pkg.getRankList();
                            // For example, a MARKET_REST status makes the next timer tick skip
                            // tabRefresh and set autoRefresh false.
                            if (temp != null && (temp.getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED || temp.getMarketstatus() == HqInterface.MarketStatus.MARKET_REST)) {
                                mNeedMarketAutoGet = false;
                            } else {
                                mNeedMarketAutoGet = true;
                            }
                            fundList = pkg.getRankList();
                            mFundList = fundList;
                            adapter.updateListView(mFundList);
                            listview.stopRefresh();
                            // The refresh time is saved under this key only after a NoError list
                            // has been handed to the adapter.
                            saveRefreshTime("refresh_fund_hangqing_list");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        send(request);
    }

    private void syncFund(boolean showRegion) {
        HqInterface.SecuritySyncList.Builder secSyncLists = HqInterface.SecuritySyncList.newBuilder();
        // Both items are requested with their market type; the top view receives the summaries in
        // the order the response lists them.
        secSyncLists.addSecuritySyncItem(getStockBuilder("399305", HqInterface.MarketType.SZ));
        secSyncLists.addSecuritySyncItem(getStockBuilder("000011", HqInterface.MarketType.SH));
        StreamRequest request = new StreamRequest(9, "http://quotes.example/hq/summary", secSyncLists.build().toByteArray(), new RequestHandlerListener<byte[]>(mActivity) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onFailure(String url, int code, String content, Object error) {
                super.onFailure(url, code, content, error);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // Whichever of the two requests ends first stops the header; the second call
                // follows the first.
                listview.stopRefresh();
            }

            @Override
            public void onSuccess(String url, byte[] body) {
                if (body != null) {
                    try {
                        HqInterface.HqPackage hqPackage = HqInterface.HqPackage.parseFrom(body);
                        if (hqPackage.getRetCode() == HqInterface.RetCode.NoError) {
                            // The local variable shadows the field, hence the explicit
                            // FundMarket.this assignment on the next line.
                            HqInterface.SecuritySummaryList mFundSummaryList = hqPackage.getSecuritySummaryList();
                            FundMarket.this.mFundSummaryList = mFundSummaryList;
                            adapter.updateTopView(mFundSummaryList.getSummaryList());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        send(request);
    }

    private HqInterface.SecuritySyncItem getStockBuilder(String securityCode, HqInterface.MarketType marketType) {
        // Each item is marked as a stock with a NoError return code, whatever code and market are
        // given.
        HqInterface.SecuritySyncItem.Builder item = HqInterface.SecuritySyncItem.newBuilder();
        item.setSecurityCode(securityCode);
        item.setMarketType(marketType);
        item.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
        item.setRetCode(HqInterface.RetCode.NoError);
        return item.build();
    }

    /**
     * Inner class, so each receiver holds its fragment and calls that fragment's initRefresh
     * directly.
     */
    class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Every connectivity change restarts the timer from a full period, since
                // initRefresh removes the pending tick first.
                initRefresh();
            }
        }
    }

}
