/*
 * Hosts three child fragments behind a row of three top tabs, and keeps the title bar's left edit
 * button and right search button in step with the selected tab and the current stock group.
 * onCreate inflates the root view once, builds the three children, and adds only the first one to
 * the container. It also wires the tab clicks and registers a receiver for stock-list change
 * broadcasts; onCreateView then binds the title buttons from that same root. Switching goes
 * through changeFragment, which hides the current child, shows or adds the target, and updates tab
 * selection. showEdit, nowShowTopTab and mCurIndex are shared by the visibility hooks, the
 * receiver and updateEdit, and the edit button's visibility depends on them and on whether the
 * current local group has any stocks.
 */
package com.quanorio.tougu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStocksActivity;
import com.quanorio.tougu.module.optionalstock.fragment.OptionalStockFragment;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;

import java.util.List;

import unnamed.PointLogManager;
import unnamed.UserManager;

public class NewStockFragment extends BaseFragment implements View.OnClickListener {

	private View title;

	AnimationDrawable mAnimation;

	private Animation mRotateAni;

	/**
	 * Assigned in onCreate to the most recently created instance; getInstance returns null until
	 * the first onCreate runs.
	 */
	public static NewStockFragment instance;

	private View mRoot;

	BroadcastReceiver mReciver;

	/**
	 * Slot index equals the top tab index used by changeFragment and nowShowTopTab: 0 is the
	 * optional-stock list, 1 the market pager, 2 the third tab's fragment.
	 */
	Fragment[] fragmentGroup = new Fragment[3];

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	int mAniStop = 0;

	// 获取当前的Fragment对象
	public static NewStockFragment getInstance() {
		return instance;
	}

	OptionalStockFragment mSf;

	NewStockMarket mSm;

	JrjFragmentShujuJingXuan mSshuju;

	private TextView mStockText;

	private TextView mHqText;

	private TextView mShujuText;

	private RelativeLayout mStockRl;

	private RelativeLayout mHqRl;

	private RelativeLayout mShujuRl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated here instead of in onCreateView so that the tab views can be bound in onCreate;
		// onCreateView later returns this same view.
		mRoot = getActivity().getLayoutInflater().inflate(R.layout.fragment_stockhangqing, null);
		title = mRoot.findViewById(R.id.title);

		instance = this;

		fragmentGroup[0] = mSf = new OptionalStockFragment();
		// mLeft1 is only assigned in onCreateView, so this listener relies on inner tab changes
		// arriving after the view exists.
		mSf.setTabChangedListener(new OptionalStockFragment.TabChangedListener() {

			@Override
			public void tabChanged(int index) {
				// mCurIndex tracks the inner tab of the optional-stock fragment; the edit button
				// is only offered on its inner tab 0.
				mCurIndex = index;
				if (index == 0) {
					mLeft1.setVisibility(View.VISIBLE);
					showEdit = true;
					updateEdit();
				} else {
					mLeft1.setVisibility(View.GONE);
					showEdit = false;
				}
			}
		});
		fragmentGroup[1] = mSm = new NewStockMarket();
		mSm.setNewStock(this);

		fragmentGroup[2] = mSshuju = JrjFragmentShujuJingXuan.newInst();

		// Only slot 0 is added up front, tagged with its class name; turnToFragment later finds
		// each child by that class-name tag.
		fragmentManager = getFragmentManager();

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, mSf, mSf.getClass().getName());
		// commitAllowingStateLoss lets the add go through even if the host state has already been
		// saved, at the cost of not restoring it.
		fragmentTransaction.commitAllowingStateLoss();

		mStockText = (TextView) mRoot.findViewById(R.id.hqstock);
		mHqText = (TextView) mRoot.findViewById(R.id.hqhangqing);
		mShujuText = (TextView) mRoot.findViewById(R.id.shuju);
		mStockRl = (RelativeLayout) mRoot.findViewById(R.id.rl_hqstock);
		mHqRl = (RelativeLayout) mRoot.findViewById(R.id.rl_hqhangqing);
		mShujuRl = (RelativeLayout) mRoot.findViewById(R.id.rl_shuju);

		mStockText.setSelected(true);
		mHqText.setSelected(false);
		mShujuText.setSelected(false);
		mHqRl.setOnClickListener(this);
		mStockRl.setOnClickListener(this);
		mShujuRl.setOnClickListener(this);
		mStockText.setOnClickListener(this);
		mHqText.setOnClickListener(this);
		mShujuText.setOnClickListener(this);

		IntentFilter mfilter = new IntentFilter("JRJ_stock_update");
		mfilter.addAction("JRJ_stock_delete");
		mfilter.addAction("JRJ_stock_add");
		mfilter.addAction("JRJ_stock_success");
		mReciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a broadcast whose "id" extra (0 when absent) equals the user's current
				// local group id, and whose group then has stocks, can set showEdit to true;
				// nothing here sets it to false. Every broadcast then re-applies the current
				// showEdit to the button.
				if (intent.getLongExtra("id", 0L) == LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId())) {
					List<MyStockListItem> mStocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
					if (null != mStocks && mStocks.size() > 0) {
						showEdit = true;
					}
				}
				if (showEdit) {
					mLeft1.setVisibility(View.VISIBLE);
					updateEdit();
				} else {
					mLeft1.setVisibility(View.GONE);
				}

			}
		};

		// mActivity comes from BaseFragment; onDestroy unregisters under the same null check, so
		// registration and unregistration stay paired.
		if (mActivity != null)
			mActivity.registerReceiver(mReciver, mfilter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	private TextView mLeft1;
	private TextView mLeft2;
	private TextView mRight1;
	private ImageView mRight2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class view is created but hidden, and this fragment returns its own root from
		// onCreate instead.
		super.onCreateView(inflater, container, savedInstanceState).setVisibility(View.GONE);

		mLeft1 = (TextView) mRoot.findViewById(R.id.title_left1);
		mLeft2 = (TextView) mRoot.findViewById(R.id.title_left2);
		mRight1 = (TextView) mRoot.findViewById(R.id.title_right1);
		mRight2 = (ImageView) mRoot.findViewById(R.id.title_right2);
		mRight2.setVisibility(View.GONE);

		mLeft1.setBackgroundResource(R.drawable.icon_write_opinion);
		mRight1.setBackgroundResource(R.drawable.top_search_icon);

		mLeft1.setOnClickListener(this);

		mRight1.setOnClickListener(this);

		return mRoot;
	}

	private boolean isVisible = true;
	private boolean showEdit = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// Returns early if the hint arrives before onCreate has built the children; the market
		// child gets the hint only once its view exists.
		if (mSf == null || mSm == null || mSshuju == null)
			return;
		mSf.setUserVisibleHint(isVisibleToUser);
		if (mSm.isCreated()) {
			mSm.setUserVisibleHint(isVisibleToUser);
		}
		// INVISIBLE keeps the button's space in the title bar. When visible, the button shows only
		// on top tab 0, inner tab 0, and a non-empty current group.
		if (!isVisibleToUser) {
			mLeft1.setVisibility(View.INVISIBLE);
			showEdit = false;
		} else {
			if (nowShowTopTab == 0) {
				List<MyStockListItem> mStocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
				if (mCurIndex == 0 && null != mStocks && mStocks.size() > 0) {
					mLeft1.setVisibility(View.VISIBLE);
					showEdit = true;
				} else {
					mLeft1.setVisibility(View.INVISIBLE);
					showEdit = false;
				}
			} else {
				// fragment为显示状态，但是不在自选首页，不显示编辑按钮
				mLeft1.setVisibility(View.INVISIBLE);
				showEdit = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	/**
	 * Recomputes the edit button from the inner tab, the top tab and the group size. For example,
	 * mCurIndex 0, nowShowTopTab 0 and 3 stocks give VISIBLE and showEdit true. Any other inner
	 * index, or an empty or null list, gives GONE and false.
	 */
	private void updateEdit() {
		if (this.mCurIndex != 0) {
			mLeft1.setVisibility(View.GONE);
			showEdit = false;
		} else {
			List<MyStockListItem> mStocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
			if (nowShowTopTab == 0 && null != mStocks && mStocks.size() != 0) {
				mLeft1.setVisibility(View.VISIBLE);
				showEdit = true;
			} else {
				mLeft1.setVisibility(View.GONE);
				showEdit = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateEdit();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		// Each tab can be clicked on its text or on its surrounding layout. The text clicks for
		// the first two tabs log a point event, and both clicks on the third tab log one.
		switch (v.getId()) {
		case R.id.rl_hqstock:
			changeFragment(0);
			updateEdit();
			break;
		case R.id.hqstock:
			PointLogManager.getInstance().addPointLog("click_zxg_up");
			changeFragment(0);
			updateEdit();
			break;
		case R.id.rl_hqhangqing:
			changeFragment(1);
			updateEdit();
			break;
		case R.id.hqhangqing:
			PointLogManager.getInstance().addPointLog("click_hq_tab");
			changeFragment(1);
			// No updateEdit here; changeTab already sets mLeft1 INVISIBLE for tabs 1 and 2.
			break;
		case R.id.rl_shuju:
			PointLogManager.getInstance().addPointLog("click_zxg_dzqb");
			changeFragment(2);
			break;
		case R.id.shuju:
			PointLogManager.getInstance().addPointLog("click_zxg_dzqb");
			changeFragment(2);
			break;
		case R.id.title_left1:
			List<MyStockListItem> mStocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
			// With no stocks in the current group, the edit screen is not opened and nothing is
			// logged.
			if (null == mStocks || mStocks.size() == 0) {
				return;
			}
			Intent intent = new Intent(mActivity, OptionalStocksActivity.class);
			startActivity(intent);
			this.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			String id = "0";
			PointLogManager.getInstance().addPointLog("click_zxg_bj", id);
			break;
		case R.id.title_right1:
			StockSearchActivity.goToStockAddActivity(getContext());
			PointLogManager.getInstance().addPointLog("click_zxg_ss", "0");
			break;
		case R.id.title_right2:
			if (nowShowTopTab == 0) {
				if (UserManager.getInstance().isLogin()) {
				}
			} else {
				// On the market tab, this turns auto refresh on before asking the market child for
				// a forced refresh.
				mSm.setAutoRefresh(true);
				mSm.tabRefresh(true);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (mActivity != null && mReciver != null)
			mActivity.unregisterReceiver(mReciver);

	}

	/**
	 * Index of the top tab currently shown; it always equals the fragmentGroup slot that is
	 * visible after the last changeFragment.
	 */
	private int nowShowTopTab = 0;

	private int mCurIndex = 0;

	public void changeFragment(int num) {
		// The source is read from nowShowTopTab before it is overwritten, so the order of these
		// three lines matters. Choosing the tab already shown hides and re-shows the same child in
		// one transaction.
		turnToFragment(fragmentGroup[nowShowTopTab], fragmentGroup[num], null);
		changeTab(num);
		nowShowTopTab = num;

	}

	/**
	 * Both children are looked up by their class-name tags. If the target is already registered,
	 * that instance replaces the passed one, so its state survives switches. The bundle becomes
	 * its arguments only when the target is new; otherwise a non-empty bundle is merged in. Any
	 * exception is printed and no commit happens, so the previous child stays shown while
	 * changeFragment still updates the tab.
	 */
	public void turnToFragment(Fragment Source, Fragment induceToFragment, Bundle bundle) {
		try {
			FragmentManager fragmentMgr = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
			String key = Source.getClass().getName();
			String key2 = induceToFragment.getClass().getName();

			// 检查是否已存在
			Fragment fragment = fragmentMgr.findFragmentByTag(key);
			Fragment fragment2 = fragmentMgr.findFragmentByTag(key2);
			if (fragment2 == null) {
				try {
					induceToFragment.setArguments(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				induceToFragment = fragment2;
			}

			if (bundle != null && !bundle.isEmpty()) {
				induceToFragment.getArguments().putAll(bundle);
			}
			if (!induceToFragment.isAdded()) {
				fragmentTransaction.hide(fragment).add(R.id.fragment_container, induceToFragment, key2);
			} else {
				fragmentTransaction.hide(fragment).show(induceToFragment);
			}
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean mIsLeftCanShow = false;

	/**
	 * Showing needs top tab 0 and showEdit as well; mIsLeftCanShow records the caller's request
	 * either way.
	 */
	public void setLeft1Visiable(boolean isV) {

		if (isV) {
			if (0 == nowShowTopTab && showEdit)
				mLeft1.setVisibility(View.VISIBLE);
			mIsLeftCanShow = true;
		} else {
			mLeft1.setVisibility(View.INVISIBLE);
			mIsLeftCanShow = false;
		}
	}

	/**
	 * Tab 0 only ever makes mLeft1 visible, with showEdit on and stocks in the group, and never
	 * hides it; hiding is left to updateEdit. Tabs 1 and 2 both ask the market child whether
	 * search should show.
	 */
	private void changeTab(int index) {
		if (index == 0) {
			mStockText.setSelected(true);
			mHqText.setSelected(false);
			mShujuText.setSelected(false);
			if (showEdit) {
				List<MyStockListItem> mStocks = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
				if (mStocks != null && mStocks.size() > 0)
					mLeft1.setVisibility(View.VISIBLE);
			}
		} else if (index == 1) {
			mLeft1.setVisibility(View.INVISIBLE);
			if (mSm.isNeedShowSearch()) {
				mRight1.setVisibility(View.VISIBLE);
			} else {
				mRight1.setVisibility(View.INVISIBLE);
			}
			mStockText.setSelected(false);
			mHqText.setSelected(true);
			mShujuText.setSelected(false);
		} else {
			mLeft1.setVisibility(View.INVISIBLE);
			if (mSm.isNeedShowSearch()) {
				mRight1.setVisibility(View.VISIBLE);
			} else {
				mRight1.setVisibility(View.INVISIBLE);
			}
			mStockText.setSelected(false);
			mHqText.setSelected(false);
			mShujuText.setSelected(true);
		}
	}

	/**
	 * Children pass their own top tab index, so only the child that is currently shown can change
	 * the search button; calls from hidden tabs are ignored.
	 */
	public void showSearch(int fatherIndex) {
		if (nowShowTopTab == fatherIndex) {
			mRight1.setVisibility(View.VISIBLE);
		}
	}

	public void hideSearch(int fatherIndex) {
		if (nowShowTopTab == fatherIndex) {
			mRight1.setVisibility(View.INVISIBLE);
		}
	}
}
