/*
 * Shows reverse-repo lists in two tabs. Each tab is a HuiGouFragment whose bundle sets
 * productionMarket to "0" for position 0 and "1" for position 1. A title bar with a back panel
 * goes into the head, and the screen opens on the tab given by the "index" extra.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.fragments.HuiGouFragment;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

/**
 * 逆回购列表
 */
public class HuiGouListActivity extends BasePaperActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The titles are set before init(), because they fix the adapter's page count.
		tableBtnStrs = new String[] { getString(StringRes.tab_huigou_ss),
				getString(StringRes.tab_huigou_hs) };
		addChildFragment(HuiGouFragment.class.getName());
		addChildFragment(HuiGouFragment.class.getName());
		Intent intent=getIntent();
		// Defaults to tab 0 when the extra is absent; gotoHuiGouActivity supplies it.
		int index=intent.getIntExtra("index", 0);
		Bundle bundle=new Bundle();
		bundle.putString("productionMarket","0");
		addParams(0,bundle);
		// A fresh bundle is needed because the map stores the reference. Reusing the first bundle
		// would give both positions productionMarket "1".
		bundle=new Bundle();
		bundle.putString("productionMarket","1");
		addParams(1,bundle);
		init();
        View title=LayoutInflater.from(this).inflate(LayoutRes.trade_global_title1, layout_head,false);
        ((TextView)title.findViewById(IdRes.nav_title)).setText("逆回购");
        title.findViewById(IdRes.left_panel).setOnClickListener(this);;
        layout_head.addView(title);
        // This must follow init(), which attaches the adapter to the pager.
        mViewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(IdRes.left_panel==id){
			onBackPressed();
		}
	}
	
	public static void gotoHuiGouActivity(Context context,int index){
		Intent intent=new Intent();
		intent.putExtra("index", index);
		intent.setClass(context,HuiGouListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		// getFragmentAt builds any page not yet created, so every tab's fragment gets update(),
		// even one never shown.
		for (int i = 0; i< mPagerAdapter.getCount() ; i++) {
			Fragment f = getFragmentAt(i);
			if (f instanceof BaseFragment) {
				((BaseFragment)f).update();
			}
		}
	}
}
