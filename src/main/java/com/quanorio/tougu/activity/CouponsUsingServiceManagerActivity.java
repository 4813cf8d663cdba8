/*
 * Shows the services a chosen coupon can be used for, as one or two pager tabs backed by
 * MyCouponsUsingForPorffolioFragment and MyCouponsUsingForNeicanFragment. The coupon arrives as
 * the "coupon_detail" extra. ICouponsPresenter.getSpecialType maps it to a type, which picks the
 * tab titles and the fragment on the first tab. Every fragment receives the same coupon.
 * NumberReceiver listens for a service-number broadcast and writes the count into the matching tab
 * title. onDestroy unregisters it and releases the cached fragments and the adapter.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.MyCouponsUsingForNeicanFragment;
import com.quanorio.tougu.fragments.MyCouponsUsingForPorffolioFragment;
import com.quanorio.tougu.net.result.coupons.CouponsListResult.CouponsListItem;
import com.quanorio.tougu.presenter.ICouponsPresenter;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyViewPageIndicator;

import java.io.Serializable;

public class CouponsUsingServiceManagerActivity extends BaseActivity {
	protected MultiMediaInputLayout myInput;
	private ViewGroup mInputRootView;
	private String name = "";
	private ViewPager mViewPager;
	private MyFragmentAdapter mAdapter;
	private MyViewPageIndicator indicator;
	private Animation aniShow;
	private Animation aniHide;
	private int lastPage = -1;
	boolean inputShow = false;

	// 管理动态更改的条目时的接收器
	private NumberReceiver mNumberReceiver;
	/**
	 * Stays null when the intent carried no coupon, and in that case null is what getSpecialType
	 * and every fragment receive.
	 */
	private CouponsListItem mCouponsListItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_my);
		
		setTitle("可订阅服务");

		initView();
	}

	protected void initView() {
		Serializable serializableExtra = getIntent().getSerializableExtra("coupon_detail");
		if(serializableExtra != null){
			mCouponsListItem = (CouponsListItem)serializableExtra;
		}
		
		// specialType must be set before the adapter is created here, because getItem reads it to
		// choose the first tab's fragment.
		specialType = ICouponsPresenter.getSpecialType(mCouponsListItem);
		// Types 1 and 2 give a single tab, and types 3, 4 and 5 give two. Any other type keeps
		// the default two tabs.
		switch (specialType) {
		case 1:
			tableBtnStrs = new String[]{
			        "投资组合"};
			break;
		case 2:
			tableBtnStrs = new String[]{
			        "投资内参"};
			break;
		case 3:
		case 4:
		case 5:
			tableBtnStrs = new String[]{
			        "投资组合", "投资内参"};
			break;
		default:
			break;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mInputRootView = (ViewGroup) findViewById(R.id.input_root);
		indicator = (MyViewPageIndicator) findViewById(R.id.indicator);
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// The titles are passed only after the switch, so the indicator shows the set chosen for
		// this coupon.
		indicator.setViewPager(mViewPager, tableBtnStrs);
		mViewPager.setOffscreenPageLimit(2);
		// A single tab has nothing to switch between, so the indicator is hidden.
		if(tableBtnStrs.length <= 1){
			indicator.setVisibility(View.GONE);
		}

		if (targetIndex >= 0 && targetIndex < tableBtnStrs.length) {
			indicator.setCurrentItem(targetIndex);
		}
		
		mNumberReceiver = new NumberReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "JRJ_COUPONS_SERVICE_NUMBER_ACTION");
        // The receiver stays registered for the screen's whole life; onDestroy unregisters it.
        registerReceiver(mNumberReceiver, intentFilter);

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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNumberReceiver != null) {
			unregisterReceiver(mNumberReceiver);
			mNumberReceiver = null;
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
		 * Caches each built fragment by tab position, so getItem returns the same instance for a
		 * position.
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
		 * With no saved state and a no-op restoreState, fragments come from mapFragment rather
		 * than from restored pager state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment f = mapFragment.get(index);

			Bundle args = new Bundle();
			if (f == null) {

				// Example: type 2 gives a single 投资内参 tab, so position 0 builds the Neican
				// fragment. Types 1, 3, 4 and 5, and any other type, start with the Porffolio
				// fragment, and position 1 is always the Neican fragment.
				if (index == 0) {
					if (1 == specialType || 3 == specialType || 5 == specialType) {
						f = new MyCouponsUsingForPorffolioFragment();
					} else if (4 == specialType) {
						f = new MyCouponsUsingForPorffolioFragment();
					} else if (2 == specialType) {
						f = new MyCouponsUsingForNeicanFragment();
					} else {
						f = new MyCouponsUsingForPorffolioFragment();
					}
				} else if (index == 1) {
					f = new MyCouponsUsingForNeicanFragment();
				}
				// Each fragment gets the coupon under the same key the activity read it from.
				args.putSerializable("coupon_detail", mCouponsListItem);
				f.setArguments(args);
				
				mapFragment.put(index, f);
			}
			if (f != null) {
				f.setRetainInstance(true);
			}
			return f;
		}

		@Override
		public int getCount() {
			// One or two tabs, following the array that initView picked.
			return tableBtnStrs.length;
		}

	}

	/**
	 * This array belongs to each screen and is replaced in initView. getCount therefore reports the
	 * tab set of this screen's coupon.
	 */
	private String[] tableBtnStrs = new String[] { "投资组合", "投资内参" };
	/**
	 * Chosen from the coupon by ICouponsPresenter.getSpecialType; it drives both the tab titles
	 * and the first tab's fragment.
	 */
	private int specialType;
	private int targetIndex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right2:
			Toast.makeText(this, "使用说明", Toast.LENGTH_LONG).show();
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}
	
	/**
	 * The coupon travels as a serialized extra under "coupon_detail", the key that initView reads
	 * back.
	 */
	public static void goToCouponsServiceManagerActivity(Context context, CouponsListItem item){
		Intent intent = new Intent(context,
                CouponsUsingServiceManagerActivity.class);
        intent.putExtra("coupon_detail", item);
		context.startActivity(intent);
	}
	
	class NumberReceiver extends BroadcastReceiver {

		private NumberReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("JRJ_COUPONS_SERVICE_NUMBER_ACTION")) {
				// Counts are shown only when both tabs exist; on a single-tab screen the broadcast
				// is ignored, since index 1 is missing and index 0 may not be the portfolio tab.
				if (tableBtnStrs != null && tableBtnStrs.length >= 2) {
					String type = intent.getStringExtra("COUPONS_SERVICE_NUMBER_TYPE");
					// A missing number shows as 0, and both types read it from the same extra
					// name. Example: type COUPONS_SERVICE_NUMBER_TYPE_NEICAN with number 7 makes
					// the second title 投资内参(7). An unknown type changes no title but still
					// triggers a redraw.
					int number = intent.getIntExtra("COUPONS_SERVICE_PORTFOLIO_NUMBER", 0);
					if("COUPONS_SERVICE_NUMBER_TYPE_PORTFOLIO".equals(type)){
						tableBtnStrs[0] = new String("投资组合(" + number + ")");
					}else if("COUPONS_SERVICE_NUMBER_TYPE_NEICAN".equals(type)){
						tableBtnStrs[1] = new String("投资内参(" + number + ")");
					}
					
					indicator.notifyDataSetChanged();
				}
			}
		}
	}
}
