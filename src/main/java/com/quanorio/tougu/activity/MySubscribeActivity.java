/*
 * Shows a one-page pager screen whose pages are listed by tableBtnStrs, titled according to
 * whether the logged-in user is a tougu user. onCreate wires a ViewPager to MyFragmentAdapter and
 * gives the same title array to MyViewPageIndicator, which is hidden when there is only one title.
 * The adapter builds each page fragment on first request in getItem and caches it in the
 * activity's mapFragment, keyed by page index, so a later request for that index gets the same
 * instance. onDestroy empties that cache once super.onDestroy has run.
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

import unnamed.UserManager;

public class MySubscribeActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = MySubscribeActivity.class.getName();
	/**
	 * Intent extra key for the starting page index read in onCreate.
	 */
	public static String PARAMS_PAGEINDEX = "pageindex";

	private ViewPager mViewPager;
	private MyFragmentAdapter mPagerAdapter;
	/**
	 * Page fragments keyed by page index, filled by getItem and emptied in onDestroy. The adapter
	 * reaches it through getFragmentArray.
	 */
	private SparseArray<BaseFragment> mapFragment = new SparseArray<BaseFragment>();
	/**
	 * The array length is the page count, and it also decides whether the indicator is shown.
	 */
	private String[] tableBtnStrs = {
			"我的订阅"
	};
	/**
	 * Page index that gets a MyCollectionFragment; any other index gets a MyConsultUnAnswered.
	 */
	private int firstIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelfView.UserType usertype = SelfView.UserType.values()[getIntent().getIntExtra("usertype",0)];
		int pageIndex = getIntent().getIntExtra(PARAMS_PAGEINDEX, 0);
		// When no user is logged in, neither branch runs and no title is set here.
		if (UserManager.getInstance().isLogin()&& UserManager.getInstance().isTougu()) {
			setTitle("我的订阅");
		} else if (UserManager.getInstance().isLogin()&& !UserManager.getInstance().isTougu()) {
			setTitle("我的组合");
		}
		setContentView(R.layout.simple_viewpager_layout);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		MyViewPageIndicator mIndicator = (MyViewPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager, tableBtnStrs);
		if(tableBtnStrs.length<=1){
			mIndicator.setVisibility(View.GONE);
		}
		// Page 0 is already showing, so only a nonzero index within 0..length-1 is applied. With
		// one title, length-1 is 0 and no index passes; for example, pageindex 1 fails 1<=0.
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
					args.putInt("type", 2);
					fragment.setArguments(args);
				} else {
					//我的问题
					fragment = new MyConsultUnAnswered();
					args.putString("viewid",getIntent().getStringExtra("viewid"));
					// A missing usertype extra is passed on as -1 here, while onCreate falls back
					// to 0.
					args.putInt("usertype",getIntent().getIntExtra("usertype",-1));
					fragment.setArguments(args);
				}
				mapFragment.put(index, fragment);
				if (fragment != null) {
					// With the retain flag set, the fragment instance is kept across activity
					// recreation instead of being rebuilt.
					fragment.setRetainInstance(true);
				}
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any non-negative position inside the array, so with one title every
			// position maps to "我的订阅".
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
		 * Any saved state passed in is ignored, so pages come only from mapFragment or from fresh
		 * creation in getItem.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
