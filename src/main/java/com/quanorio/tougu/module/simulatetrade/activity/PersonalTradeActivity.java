/*
 * Shows four trading tabs (buy, sell, cancel order, query order) in a pager built by
 * BasePaperActivity. Tab labels in tableBtnStrs and the child fragments are added in the same
 * order, so position i refers to the same tab in both. An optional stock passed through intent
 * extras reaches the start tab only when it is buy or sell. Each page change sets the title to the
 * account label plus the tab label and logs a path event, and the start tab comes from the "index"
 * extra.
 */
package com.quanorio.tougu.module.simulatetrade.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.simulatetrade.Trackings;
import com.quanorio.tougu.module.simulatetrade.fragment.PersonalTradeBuyFragment;
import com.quanorio.tougu.module.simulatetrade.fragment.PersonalTradeCancelOrderFragment;
import com.quanorio.tougu.module.simulatetrade.fragment.PersonalTradeQueryOrderFragment;
import com.quanorio.tougu.module.simulatetrade.fragment.PersonalTradeSellFragment;

import unnamed.PointLogManager;

public class PersonalTradeActivity extends BasePaperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here must match the addChildFragment calls below, since the title lookup and
        // addPoint both index by pager position.
        tableBtnStrs = new String[]{
                getString(R.string.tab_buy),
                getString(R.string.tab_sell),
                getString(R.string.tab_cancel_order),
                getString(R.string.tab_query_order)};
        addChildFragment(PersonalTradeBuyFragment.class.getName());
        addChildFragment(PersonalTradeSellFragment.class.getName());
        addChildFragment(PersonalTradeCancelOrderFragment.class.getName());
        addChildFragment(PersonalTradeQueryOrderFragment.class.getName());

        Bundle bundle = new Bundle();
        // The stock fields are copied only when stockcode is non-empty; otherwise an empty bundle
        // is still passed on.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stockcode"))) {
            bundle.putString("stockcode", getIntent().getStringExtra("stockcode"));
            bundle.putString("stockname", getIntent().getStringExtra("stockname"));
            bundle.putString("markettype", getIntent().getStringExtra("markettype"));
            bundle.putString("stocktype", getIntent().getStringExtra("stocktype"));
        }
        int index = 0;
        index = getIntent().getIntExtra("index", 0);
        // Only the buy and sell tabs receive the bundle; with index 2 or 3 a passed stock is
        // ignored.
        if (index < 2) {
            addParams(index, bundle);
        }
        // Start index 0 is logged here; for a higher start index nothing is logged in onCreate,
        // leaving the page-change listener as the only other caller of addPoint.
        if (index == 0) {
            addPoint(index);
        }
        init();
        // With four pages a limit of 4 keeps every created page fragment rather than destroying
        // off-screen ones.
        mViewPager.setOffscreenPageLimit(4);
        // The first title always uses tab 0's label, whatever the start index; the listener
        // replaces it when a page is selected.
        setTitle(String.format("%s-%s", getString(R.string.txt_simulator_account), tableBtnStrs[0]));
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // e.g. i = 2 gives the account label, a hyphen, then the cancel-order label.
                setTitle(String.format("%s-%s", getString(R.string.txt_simulator_account), tableBtnStrs[i]));
                addPoint(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs after init and the listener are set up, so selecting the start page goes through
        // the configured pager.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Positions outside 0 to 3 log nothing.
     */
    private void addPoint(int position) {
        if (position == 0) {
            PointLogManager.getInstance().addPointLog(Trackings.path_moni_mairu_in, "0");
        } else if (position == 1) {
            PointLogManager.getInstance().addPointLog(Trackings.path_moni_maichu_in, "0");
        } else if (position == 2) {
            PointLogManager.getInstance().addPointLog(Trackings.path_moni_chedan_in, "0");
        } else if (position == 3) {
            PointLogManager.getInstance().addPointLog(Trackings.path_moni_chaxun_in, "0");
        }
    }

    /**
     * index selects the start tab and should be 0 to 3, since it also reaches setCurrentItem.
     */
    public static void gotoPersonalTradeActivity(Context context, int index) {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.setClass(context, PersonalTradeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Extra keys match the ones onCreate reads; the stock is used only when stockCode is non-empty
     * and index is 0 or 1.
     */
    public static void gotoPersonalTradeActivity(Context context, String stockCode, String stockName,
                                                 String marketType, String stockType, int index) {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("stockcode", stockCode);
        intent.putExtra("stockname", stockName);
        intent.putExtra("markettype", marketType);
        intent.putExtra("stocktype", stockType);
        intent.setClass(context, PersonalTradeActivity.class);
        context.startActivity(intent);
    }
}
