/*
 * Hosts TradeHuiGouFragment under a fixed title with a logo. The launching Intent's extras, such
 * as the productionCode set by gotoTradeHuiGouActivity, become the fragment's arguments. Refresh
 * requests from BaseActivity reach the fragment through onRefresh.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.fragments.TradeHuiGouFragment;

import unnamed.Resources2;

public class TradeHuiGouActivity extends BaseActivity implements View.OnClickListener{

	private TextView titleTv;

	private TradeHuiGouFragment mTradeHuiGouFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resources2.LayoutRes.trade_activity_main);
		initTitle();
		mTradeHuiGouFragment = new TradeHuiGouFragment();
		mTradeHuiGouFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(Resources2.IdRes.container,
                mTradeHuiGouFragment, "tradeHuiGouFragment").commit();
	}


	/**
	 * 刷新回购页面
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		// update runs only while the fragment is attached; before the add transaction commits, it
		// is skipped.
		if (mTradeHuiGouFragment != null && mTradeHuiGouFragment.isAdded()) {
			mTradeHuiGouFragment.update();
        }
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == Resources2.IdRes.left_panel) {
			onBackPressed();
		}
	}

	private void initTitle() {
		titleTv = (TextView)this.findViewById(Resources2.IdRes.nav_title);
		titleTv.setText("平安证券");
		Drawable d = this.getResources().getDrawable(Resources2.DrawableRes.trade_pingan_logo);
		// 12 pixels of padding separate the logo from the title text.
		titleTv.setCompoundDrawablePadding(12);
		titleTv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		findViewById(Resources2.IdRes.left_panel).setOnClickListener(this);
	}

	/***
	 * 打开逆回购界面
	 */
	public static void gotoTradeHuiGouActivity(Context content,String productionCode) {
		// The code travels as the "productionCode" extra and becomes a fragment argument in
		// onCreate.
		Intent intent = new Intent();
		intent.putExtra("productionCode", productionCode);
		intent.setClass(content, TradeHuiGouActivity.class);
		content.startActivity(intent);
	}
}
