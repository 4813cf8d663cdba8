/*
 * Pledge-financing screen with two tabs, already pledged and can pledge, under a header showing
 * yield, terms and either the current financing amount or the daily rate. Data comes through a
 * presenter whose callback fills the header and stops the pull-refresh indicator. The first load,
 * pull refresh and a pledge-changed broadcast all trigger the same request. Both the help text and
 * the right panel open a broker help page.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.myviews.MyViewPager;
import com.quanorio.stock.trade.BasePaperRefreshActivity;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.fragment.QuaneRongCanPledgeFragment;
import com.quanorio.stock.trade.module.quanerong.fragment.QuaneRongHasPledgeFragment;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.response.PledgeInfoResponse;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

public class QuaneRongActivity extends BasePaperRefreshActivity implements View.OnClickListener{

    /**
     * Intent extra that selects the initial tab; 0 is the first tab.
     */
    private static final String BUNDLE_LAB_INDEX = "BUNDLE_LAB_INDEX";
    private TextView yearYield;
    private TextView pledgeTerms;

    private View divider;
    private View left_part;
    private View right_part;
    private int index = 0;
    private TextView titleTv;
    private PledgeInfoResponse mPledgeInfoResponse;
    private TextView left_part_lb;
    private TextView left_part_tv;

    QuanERongPresent mQuanERongPresent;

    /**
     * Reloads the header when a pledge-changed broadcast arrives, passing false where the first
     * load passes true.
     */
    PledgeChangeReceiver pledgeChangeReceiver = new PledgeChangeReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if(intent != null && intent.getAction().equals(ACTION_PLEDGE_CHANGED)){
                getQuanERongPledgeInfo(false);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        registerReciver();
        if (mViewPager != null && mViewPager instanceof MyViewPager) {
            ((MyViewPager) mViewPager).setScrollEnable(true);
        }
        // With attachToRoot set to true, inflate returns layout_head itself, so the lookups below
        // search the whole title area.
        View curView = LayoutInflater.from(this).inflate(LayoutRes.trade_global_title1, layout_head, true);
        titleTv = (TextView)curView.findViewById(IdRes.nav_title);
        titleTv.setText("我的券e融");
        curView.findViewById(IdRes.left_panel).setOnClickListener(this);

        TextView nav_right = (TextView) curView.findViewById(IdRes.nav_right);
        nav_right.setText("帮助");
        curView.findViewById(IdRes.nav_right).setOnClickListener(this);
        curView.findViewById(IdRes.right_panel).setOnClickListener(this);
        // Must come before onLoad, which calls into mQuanERongPresent; in the reverse order that
        // field would still be null.
        initPresent();
        onLoad();

        if(getIntent() != null){
            index = getIntent().getIntExtra(BUNDLE_LAB_INDEX, 0);
            // Only 0 and 1 match the two tabs; any other value leaves the default tab selected.
            if(indicator != null && index>=0 && index<=1){
                indicator.setCurrentItem(index);
            }
        }
    }

    private void registerReciver() {
        IntentFilter filter = new IntentFilter(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED);
        registerReceiver(pledgeChangeReceiver, filter);
    }

    @Override
    protected void initFragments() {
        super.initFragments();
        // Titles are in the same order as the fragments added below: pledged first, can-pledge
        // second.
        tableBtnStrs = new String[]{getString(StringRes.quanerong_tab_name_wdrz), 
        		getString(StringRes.quanerong_tab_name_kzygp)};
        addChildFragment(QuaneRongHasPledgeFragment.class.getName());
        addChildFragment(QuaneRongCanPledgeFragment.class.getName());
    }

    @Override
    protected void initInnerHead() {
        super.initInnerHead();
        View curView = LayoutInflater.from(this).inflate(LayoutRes.trade_quanerong_header, layout_inner_head, true);
        // Binds the header views that fillInnerHead later writes to; it must run before any
        // response arrives.
        initInnerHead(curView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; the tab index is read in onCreate, so a relaunch
        // through CLEAR_TOP does not switch tabs here.
        setIntent(intent);
    }

    private void initInnerHead(View curView) {
        left_part_lb = (TextView)curView.findViewById(IdRes.left_part_lb);
        left_part_tv = (TextView)curView.findViewById(IdRes.left_part_tv);
        yearYield = (TextView) curView.findViewById(IdRes.yearYield);
        pledgeTerms = (TextView) curView.findViewById(IdRes.pledgeTerms);
        divider = curView.findViewById(IdRes.divider);
        left_part = curView.findViewById(IdRes.left_part);
        right_part = curView.findViewById(IdRes.right_part);
    }

    private void fillInnerHead(PledgeInfoResponse pledgeInfoResponse) {
        // A null response or null data leaves the header unchanged.
        if(pledgeInfoResponse != null && pledgeInfoResponse.getData() != null){
            String str  = getResources().getString(StringRes.quanerong_year_yield);
            // The yield is turned into a string with +"" before formatting into the resource text.
            yearYield.setText(String.format(str,pledgeInfoResponse.getData().getYearYield()+""));

            str  = getResources().getString(StringRes.quanerong_pledgeTerms);
            pledgeTerms.setText(String.format(str,pledgeInfoResponse.getData().getPledgeTerms()+""));

            // When pledged, the header collapses to the left half and shows the total balance with
            // 2 decimals. Otherwise it shows the daily yield with a percent sign and both halves.
            if(pledgeInfoResponse.getData().getIsPledged() == 1){
                divider.setVisibility(View.GONE);
                right_part.setVisibility(View.GONE);
                left_part_lb.setText("当前融资金额");
                left_part_tv.setText(AppInfo.doubleToStringAmo_Ex(pledgeInfoResponse.getData().getTotalPledgeBalance(),2));
            }else {
                left_part_lb.setText("日利率");
                left_part_tv.setText(pledgeInfoResponse.getData().getDayYield() + "%");
                divider.setVisibility(View.VISIBLE);
                right_part.setVisibility(View.VISIBLE);
            }
        }
    }
    private void initPresent() {
        // Overrides the result callback so that each response updates the header and then ends the
        // pull-refresh indicator.
        mQuanERongPresent = new QuanERongPresent(this){
            @Override
            public void onGetQuanERongPledgeInfo(PledgeInfoResponse response) {
                super.onGetQuanERongPledgeInfo(response);
                fillInnerHead(response);
                onStopPullRefresh();
            }
        };
    }
    @Override
    protected void onLoad() {
        super.onLoad();
        getQuanERongPledgeInfo(true);
    }
    /**
     * True only for the first load in onLoad; pull refresh and the broadcast pass false.
     */
    private void getQuanERongPledgeInfo(boolean isPubTip) {
        mQuanERongPresent.getQuanERongPledgeInfo(isPubTip);
    }

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        getQuanERongPledgeInfo(false);
    }

    public static void gotoQuaneRongActivity(Context context) {
        gotoQuaneRongActivity(context,0);
    }

    public static void gotoQuaneRongActivity(Context context, int index) {
        if(context != null){
            Intent it = new Intent();
            it.setClass(context, QuaneRongActivity.class);
            // CLEAR_TOP: if this screen is already in the task, the activities above it are
            // finished.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.putExtra(BUNDLE_LAB_INDEX, index);
            context.startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.left_panel) {
            onBackPressed();
        } else if (v.getId() == IdRes.right_panel || v.getId() == IdRes.nav_right) {
            // The help URL comes from the order-type config for the "PAZQ" broker, and the page
            // opens with an empty title.
            JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(getContext(), "", OrderTypeConfig.getInstance().getBrokerOrderType("PAZQ").getQerHelpUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call made in onCreate.
        if(pledgeChangeReceiver != null){
            unregisterReceiver(pledgeChangeReceiver);
        }
    }
}
