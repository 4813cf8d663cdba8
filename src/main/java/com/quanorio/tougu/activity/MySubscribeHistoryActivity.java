/*
 * Shows a subscription-history screen: a ViewPager whose pages are listed by tableBtnStrs, paired
 * with a MyViewPageIndicator that is hidden when there is only one title. MyFragmentAdapter
 * creates page fragments on first request in getItem and keeps them in its own mapFragment, keyed
 * by index, so later requests for the same index return the cached instance. The title is fixed
 * regardless of login state, and onDestroy clears the adapter's cache after the base teardown.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.MyCollectionFragment;
import com.quanorio.tougu.fragments.MyConsultUnAnswered;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.views.MyViewPageIndicator;

public class MySubscribeHistoryActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = MySubscribeHistoryActivity.class.getName();
	public static String PARAMS_PAGEINDEX = "pageindex";

	private ViewPager mViewPager;
	private MyFragmentAdapter mPagerAdapter;
	/**
	 * The array length is the page count, and a single entry hides the indicator.
	 */
	private String[] tableBtnStrs = {
			"订阅历史"
	};
	/**
	 * Page index that gets a MyCollectionFragment; every other index gets a MyConsultUnAnswered.
	 */
	private int firstIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelfView.UserType usertype = SelfView.UserType.values()[getIntent().getIntExtra("usertype",0)];
		int pageIndex = getIntent().getIntExtra(PARAMS_PAGEINDEX, 0);
		setTitle("订阅历史");
		setContentView(R.layout.simple_viewpager_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		MyViewPageIndicator mIndicator = (MyViewPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager, tableBtnStrs);
		if(tableBtnStrs.length<=1){
			mIndicator.setVisibility(View.GONE);
		}
		// Only a nonzero index within 0..length-1 moves the pager. With one title no value passes;
		// for example, pageindex 1 fails 1<=0.
		if(pageIndex!=0&&pageIndex<=tableBtnStrs.length-1){
			mIndicator.setCurrentItem(pageIndex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SparseArray<BaseFragment> fragmentArray = mPagerAdapter
				.getFragmentArray();
		for (int i = 0; i < fragmentArray.size(); i++) {
			BaseFragment fragment = fragmentArray.get(i);
			fragmentArray.delete(i);
		}
		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mPagerAdapter = null;
		}
	}

	public class MyFragmentAdapter extends FragmentStatePagerAdapter {
		/**
		 * The adapter owns this cache, keyed by page index. The activity reaches it through
		 * getFragmentArray when clearing it in onDestroy.
		 */
		private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public SparseArray<BaseFragment> getFragmentArray() {
			return mapFragment;
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment fragment = mapFragment.get(index);
			if (fragment == null) {
				getPageTitle(index);
				Bundle args = new Bundle();
				if (index == firstIndex){
					fragment = new MyCollectionFragment();
					// Type 3 is passed where the subscribe screen passes 2 for the same fragment
					// class.
					args.putInt("type", 3);
					fragment.setArguments(args);
				} else {
					//我的问题
					fragment = new MyConsultUnAnswered();
					args.putString("viewid",getIntent().getStringExtra("viewid"));
					// A missing usertype extra is passed on as -1.
					args.putInt("usertype",getIntent().getIntExtra("usertype",-1));
					fragment.setArguments(args);
				}
				mapFragment.put(index, fragment);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps a non-negative position into the title array; with one entry every
			// position yields "订阅历史".
			return tableBtnStrs[position % tableBtnStrs.length];
		}

		@Override
		public int getCount() {
			return tableBtnStrs.length;
		}

		// Pager state is neither saved nor restored
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Incoming state is ignored, so pages come only from the cache or from new creation.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
