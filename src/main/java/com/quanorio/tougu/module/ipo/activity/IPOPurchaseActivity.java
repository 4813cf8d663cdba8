/*
 * Hosts a two-tab pager holding the IPO calendar fragment and the market performance fragment.
 * onCreate sets the tab labels and adds the fragments before calling init(), and it uses indicator
 * and titleRight1 only after that call. Page switches are logged as tracking events, and the
 * title's right button opens stock search.
 */
package com.quanorio.tougu.module.ipo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.ipo.Trackings;
import com.quanorio.tougu.module.ipo.fragment.IPOCalenderFragment;
import com.quanorio.tougu.module.ipo.fragment.IPOMarketShowFragment;

import unnamed.PointLogManager;

public class IPOPurchaseActivity extends BasePaperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The label order must match the order of the addChildFragment calls: index 0 is the
		// calendar and index 1 is market performance.
		tableBtnStrs = new String[] { getString(R.string.title_newstock_calender), getString(R.string.title_newstock_marketshow) };
		addChildFragment(IPOCalenderFragment.class.getName());
		addChildFragment(IPOMarketShowFragment.class.getName());
		init();
		setTitle(R.string.title_newstock_purchase);
		titleRight1.setBackgroundResource(R.drawable.top_search_icon);
		titleRight1.setOnClickListener(this);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Moving to tab 1 logs click_xgrl_ssbx, and moving back to tab 0 logs
				// click_ssbx_xgrl. Any other index logs nothing.
				if(index == 1) {
					PointLogManager.getInstance().addPointLog(Trackings.click_xgrl_ssbx);
				} else if(index == 0) {
					PointLogManager.getInstance().addPointLog(Trackings.click_ssbx_xgrl);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right1:
				StockSearchActivity.goToStockAddActivity(getContext());
				break;

			default:
				break;
		}
	}

	/**
	 * Starts the screen without any extras.
	 */
	public static void gotoNewStockPurchaseActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, IPOPurchaseActivity.class);
		context.startActivity(intent);
	}
}
