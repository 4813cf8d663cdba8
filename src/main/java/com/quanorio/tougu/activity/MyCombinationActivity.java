/*
 * Opens the combination screen in one of two modes, chosen by the PARAM_START_TYPE extra. Mode 1,
 * started with a list of stock items, shows the traditional combination fragment with those items
 * passed as its arguments. Any other value shows management mode, where the title's right button
 * flips between the traditional and the new fragment through switchFragment. On start the screen
 * asks JrjNetDataService to sync the user's group list, and when it was launched with local items
 * it posts the DAO's records on the event bus as it is destroyed.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.JrjFragmentCombinationNew;
import com.quanorio.tougu.fragments.JrjFragmentCombinationTradi;
import com.quanorio.tougu.module.zixun.events.StockDelSuccess;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.service.JrjNetDataService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.Analytics;
import unnamed.CombinationDao;
import unnamed.UserManager;

public class MyCombinationActivity extends BaseActivity {

	private static final String TAG = MyCombinationActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JrjNetDataService.SyncGroupList(this, UserManager.getInstance().getUserId(),
				2);
		int startType = getIntent().getIntExtra("PARAM_START_TYPE", 0);
		if (startType == 1) {
			setTitleText("选择组合");
			FragmentManager manager = getSupportFragmentManager();
			// Skips adding when the container already holds a fragment, for example one restored
			// after recreation, so no duplicate is added.
			if (manager.findFragmentById(R.id.content) == null) {
				Fragment fragment = null;
				fragment = new JrjFragmentCombinationTradi();
				Bundle args = getIntent().getBundleExtra(
						"PARAM_BUNDLE_ADDSTOCK");
				// This mode cannot work without the stock bundle, so the screen closes.
				if (args == null) {
					finish();
				} else {
					// The fragment receives the start type in its arguments alongside the stock
					// list.
					args.putInt("PARAM_START_TYPE", startType);
					fragment.setArguments(args);
					manager.beginTransaction()
							.add(R.id.content, fragment).commitAllowingStateLoss();
				}
			}
		} else {
			setTitleText("组合管理");
			switchFragment();
			titleRightButton.setBackgroundResource(R.drawable.jrj_mystock_change);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_right2:
			switchFragment();
			break;
		}
	}

	/**
	 * The first call adds the traditional fragment. The next call hides it and adds the new
	 * fragment, and each later call swaps which of the two is hidden. Fragments are found by
	 * class-name tags, and an analytics event records which view is being shown.
	 */
	private void switchFragment(){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		JrjFragmentCombinationTradi ft2 = (JrjFragmentCombinationTradi) manager
				.findFragmentByTag(JrjFragmentCombinationTradi.class.getName());
		if (ft2 == null) {
			ft.add(R.id.content, new JrjFragmentCombinationTradi(),
					JrjFragmentCombinationTradi.class.getName()).commit();
			Analytics.getInstance().onEvent("click_zixuan_zuhell");
		} else {
			JrjFragmentCombinationNew ft3 = (JrjFragmentCombinationNew) manager
					.findFragmentByTag(JrjFragmentCombinationNew.class.getName());
			if (ft3 == null) {
				Analytics.getInstance().onEvent("click_zixuan_zuhepp");
				JrjFragmentCombinationNew fragment = new JrjFragmentCombinationNew();
				ft.hide(ft2).add(R.id.content, fragment,
						JrjFragmentCombinationNew.class.getName()).commit();
			} else {
				if (!ft2.isHidden()) {
					Analytics.getInstance().onEvent("click_zixuan_zuhepp");
					ft.hide(ft2).show(ft3).commit();
				} else {
					Analytics.getInstance().onEvent("click_zixuan_zuhell");
					ft.hide(ft3).show(ft2).commit();
				}
			}
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, MyCombinationActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The bundle keys set here must match those read in onCreate and onDestroy.
	 */
	public static void start(Context context, ArrayList<StockListByGroupResult.StockItem> items, boolean isLocal) {
		Intent intent = new Intent(context, MyCombinationActivity.class);
		intent.putExtra("PARAM_START_TYPE", 1);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("PARAM_STOCKITEMS", items);
		bundle.putBoolean("PARAM_STOCKITEM_LOCAL", isLocal);
		intent.putExtra("PARAM_BUNDLE_ADDSTOCK", bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Bundle bundle = getIntent().getBundleExtra("PARAM_BUNDLE_ADDSTOCK");
		// Applies only to launches marked local. The DAO records are copied into a new list before
		// being sent in StockDelSuccess, and nothing is posted when there are none.
		if (bundle != null && bundle.getBoolean("PARAM_STOCKITEM_LOCAL", false)) {
			Collection records = CombinationDao.getInstance().getRecords();
			if (records != null && records.size() > 0) {
				EventBus.getDefault().post(
						new StockDelSuccess(new ArrayList<>(
								records)));
			}
		}
	}
}
