/*
 * Shows a two-page fund screen on top of BasePaperActivity's pager, with purchase and redemption
 * tabs. onCreate sets the tab labels, child fragments and their parameters, then calls init(). It
 * then adds its own title bar into layout_head and opens the page given by the "index" extra,
 * which defaults to 0. Each page selection is reported through addPoint as an event name.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.module.buySell.BuyFundFragment;
import com.quanorio.stock.trade.module.buySell.SellFundFragment;

import unnamed.R;

public class PersonalFundActivity extends BasePaperActivity implements View.OnClickListener {

	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tableBtnStrs = new String[] { "申购", "赎回"};
		addChildFragment(BuyFundFragment.class.getName());// 创建子Fragment并添加
		addChildFragment(SellFundFragment.class.getName());
		// Both pages receive the same empty Bundle.
		Bundle params = new Bundle();
		int selectedIndex=getIntent().getIntExtra("index",0);

		addParams(0, params);// 设置启动参数
		addParams(1, params);// 设置启动参数
		init();// 初始化控件

		View head_init = LayoutInflater.from(this).inflate(
				R.layout.trade_global_title1, layout_head, false);
		titleTv = (TextView) head_init.findViewById(R.id.nav_title);
		titleTv.setText("基金申赎");
		head_init.findViewById(R.id.nav_left).setOnClickListener(this);
		layout_head.addView(head_init);

		// A limit of 2 with two pages keeps both fragments alive while switching.
		mViewPager.setOffscreenPageLimit(2);// 设置缓存数目

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				addPoint(position);
			}
		});

		mViewPager.setCurrentItem(selectedIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Maps a page position to its event name, and positions without a case send nothing.
	 */
	private void addPoint(int position) {
		if (position == 0) {
			addPoint("click_mr_cx");
		} else if (position == 1) {
			addPoint("click_mc_cx");
		} else if (position == 2) {
			addPoint("click_cd_cx");
		}
	}

	/**
	 * index picks the first page shown: 0 is purchase and 1 is redemption.
	 */
	public static void gotoPersonalTradeActivity(Context context, int index) {
		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.setClass(context, PersonalFundActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// The title's left button acts as the back key.
		if (R.id.nav_left == id) {
			onBackPressed();
		}
	}
}
