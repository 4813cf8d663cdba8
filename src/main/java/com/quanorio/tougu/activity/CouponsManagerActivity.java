/*
 * Shows the user's coupons in three pager tabs (unused, used, expired), each a MyCouponsFragment
 * told its status through a "type" argument (1, 3 or 4). The tab titles live in the static
 * tableBtnStrs, which the indicator reads. The presenter's coupon-count reply rewrites these
 * titles with the counts and asks the indicator to redraw. onCreate builds the views, requests
 * counts for userId, then registers RefreshReceiver so group-change and coupons-changed broadcasts
 * request the counts again. onDestroy unregisters mRefreshReceiver and drops the cached fragments
 * and the adapter.
 */
package com.quanorio.tougu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.MyCouponsFragment;
import com.quanorio.tougu.net.result.coupons.CouponsNumberResult;
import com.quanorio.tougu.presenter.ICouponsPresenter;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyViewPageIndicator;

import unnamed.UserManager;
import unnamed.ItouguUrls;

public class CouponsManagerActivity extends BaseActivity {
	/**
	 * Broadcast action that makes an open screen request its coupon counts again; see
	 * RefreshReceiver.
	 */
	public final static String ACTION_COUPONS_CHANGED= "JRJ_action_coupons_changed";
	public final static String ACTION_COUPONS_CHANGED_ADD= "action_coupons_changed_add";
	protected MultiMediaInputLayout myInput;
	private String name = "";
	private ViewPager mViewPager;
	private MyFragmentAdapter mAdapter;
	private MyViewPageIndicator indicator;
	boolean inputShow = false;

	// 管理动态更改的条目时的接收器
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_my);

		// initView must run first because it sets userId, which the count request below reads.
		initView();
		
		// The reply arrives in mConCouponsPresenter's onCouponsNumberRequest, which writes the
		// counts into the tab titles.
		mConCouponsPresenter.requestCouponsNumber(userId);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("JRJ_GROUP_CHANGE_ACTION");
		intentFilter.addAction(ACTION_COUPONS_CHANGED);
		registerReceiver(mRefreshReceiver, intentFilter);
	}

	protected void initView() {
		// The intent extra wins and the logged-in user's id is the fallback; userId stays null
		// when neither is available.
		userId = getIntent().getStringExtra("portfolio_userid");
		if (userId == null && UserManager.getInstance().isLogin()) {
			userId = UserManager.getInstance().getUserId();
		}
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// The indicator takes its titles from tableBtnStrs, so later count updates go through this
		// same array.
		indicator.setViewPager(mViewPager, tableBtnStrs);
		// With three tabs, a limit of 3 keeps every tab's fragment alive once it is built.
		mViewPager.setOffscreenPageLimit(3);

		Intent intent = getIntent();
		targetIndex = intent.getIntExtra("portfolio_manager_index", 0);
		name = intent.getStringExtra("portfolio_name");

		setTitle("我的优惠券");
		titleRight2.setText("使用说明");

		// An out-of-range index from the extra is ignored and the pager stays on its first tab;
		// the default 0 opens the unused tab.
		if (targetIndex >= 0 && targetIndex < tableBtnStrs.length) {
			indicator.setCurrentItem(targetIndex);
		}

		mRefreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"JRJ_portfolio_delete");
		registerReceiver(mRefreshReceiver, intentFilter);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 更新数据的广播
	class RefreshReceiver extends BroadcastReceiver {

		private RefreshReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions lead to the same request; the new counts reach the titles through the
			// presenter callback.
			if (intent.getAction().equals("JRJ_GROUP_CHANGE_ACTION")||intent.getAction().equals(ACTION_COUPONS_CHANGED)) {
				mConCouponsPresenter.requestCouponsNumber(userId);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		SparseArray<Fragment> array = mAdapter.getFragmentArray();
		for (int i = 0; i < array.size(); i++) {
			Fragment f = array.get(i);
			array.delete(i);
		}
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mAdapter = null;
		}
	}

	public class MyFragmentAdapter extends FragmentStatePagerAdapter {

		/**
		 * Caches each built fragment by tab position, so getItem hands back the same instance for
		 * a position.
		 */
		private SparseArray<Fragment> mapFragment = new SparseArray<Fragment>();

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public SparseArray<Fragment> getFragmentArray() {
			return mapFragment;
		}

		public Fragment getFragementByPosition(int index) {
			return mapFragment.get(index);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * With no saved state and a no-op restoreState, the pager does not rebuild fragments from
		 * saved state; they come from mapFragment instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public Fragment getItem(int index) {
			// Example: the first getItem(1) builds a fragment with type 3 (used) and caches it,
			// and a later getItem(1) returns that cached instance.
			Fragment f = mapFragment.get(index);

			Bundle args = new Bundle();
			if (f == null) {
				if (index == 0) {
					f = new MyCouponsFragment();
					args.putInt("type", 1);
					f.setArguments(args);// 1未使用 3已使用 4已过期
				} else if (index == 1) {
					f = new MyCouponsFragment();
					args.putInt("type", 3);
					f.setArguments(args);
				} else if (index == 2) {
					f = new MyCouponsFragment();
					args.putInt("type", 4);
					f.setArguments(args);
				}
				mapFragment.put(index, f);
			}
			if (f != null) {
				// Asks the fragment manager to keep this fragment instance across a configuration
				// change of the activity.
				f.setRetainInstance(true);
			}
			return f;
		}

		@Override
		public int getCount() {
			return tableBtnStrs.length;
		}

	}

	/**
	 * Being static, the titles and their counts last for the process and are shared by every
	 * instance of this screen; each title shows 0 until a reply arrives.
	 */
	private static String[] tableBtnStrs = new String[] { "未使用(0)", "已使用(0)", "已过期(0)" };
	private int targetIndex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			//优惠券使用说明
			WebViewActivity.gotoWebViewActivity(getContext(), "使用说明", ItouguUrls.COUPONS_SERVICE_INTRODUCTION);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	ICouponsPresenter mConCouponsPresenter = new ICouponsPresenter(this) {
		@Override
		public void onCouponsNumberRequest(CouponsNumberResult result) {
			// Only a reply with retCode 0 changes the titles, so a null or failed reply keeps the
			// previous counts. Example: counts of 2, 5 and 1 give 未使用(2), 已使用(5) and 已过期(1).
			if (result != null && result.getRetCode() == 0) {
				tableBtnStrs[0] = "未使用(" + result.getNoUseCount() + ")";
				tableBtnStrs[1] = "已使用(" + result.getAlreadyUseCount() + ")";
				tableBtnStrs[2] = "已过期(" + result.getExpireCount() + ")";

				indicator.notifyDataSetChanged();
			}
		}
	};
}
