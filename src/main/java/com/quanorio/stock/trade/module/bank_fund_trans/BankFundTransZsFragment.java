/*
 * Container page with two tabs, each holding a BankFundTransZsWebFragment child: one set to
 * transfer type, one to history type. Children are added to the child fragment manager under fixed
 * tags the first time their tab is chosen. After that, switching tabs hides every child listed in
 * currentFragments and shows the chosen one. A focus bar slides under the selected label, tracked
 * by startLeft. The transfer tab is shown when the activity is created.
 */
package com.quanorio.stock.trade.module.bank_fund_trans;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2.DimenRes;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 银证转账容器
 * 
 */
public class BankFundTransZsFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = BankFundTransZsFragment.class.getName();

	private TextView navLeft;
	private TextView navRight;
	private TextView navTitle;
	private TextView mTvLable1;
	private TextView mTvLable2;
	private TextView optFocusTV;
	/**
	 * startLeft is the bar's current x offset, the starting point of the next slide;
	 * startLeftOffset is its x offset under the first tab.
	 */
	private int startLeft = 0;
	private int startLeftOffset = 0;
	private float arrowWid = 0;

	private BankFundTransZsWebFragment transFragment;
	private BankFundTransZsWebFragment historyFragment;
	protected int activityWid = 0;
	protected int activityHei = 0;

	private TextView closeOrder;

	private TextView doneHistory;

	/**
	 * Children already added or found again after recreation; hideAll hides exactly these.
	 */
	private List<Fragment> currentFragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentView = inflater.inflate(LayoutRes.trade_fragment_trans_zs, container, false);

		return currentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		navTitle = (TextView) view.findViewById(IdRes.nav_title);
		navTitle.setText("银证转账");
		navLeft = (TextView) view.findViewById(IdRes.nav_left);
		navLeft.setText(null);
		navRight = (TextView) view.findViewById(IdRes.nav_right);
		navRight.setVisibility(View.GONE);
		navLeft.setOnClickListener(this);
		mTvLable1 = (TextView) view.findViewById(IdRes.lable1);
		mTvLable1.setOnClickListener(this);
		mTvLable2 = (TextView) view.findViewById(IdRes.lable2);
		mTvLable2.setOnClickListener(this);

		optFocusTV = (TextView) view.findViewById(IdRes.optFocusTV);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		activityWid = dm.widthPixels;
		activityHei = dm.heightPixels;
		// getDimension returns pixels, matching the display metrics width.
		arrowWid = getResources().getDimension(DimenRes.space_80);
		// Centers a bar of width arrowWid in half the screen. For example, width 1080 and arrowWid
		// 160 give (540 - 160) / 2 = 190, and tab 1 then sits at 190 + 540 = 730.
		startLeft = (int) ((activityWid / 2 - arrowWid) / 2);
		startLeftOffset = (int) ((activityWid / 2 - arrowWid) / 2);

		// The two tab pages are reused when already registered under their tags, else created
		// again. The type must be set before they are attached.
		FragmentManager childFm = getChildFragmentManager();
		transFragment = (BankFundTransZsWebFragment) childFm.findFragmentByTag("tradeQueryTodayAgencyFragment");
		if (transFragment == null) {
			transFragment = new BankFundTransZsWebFragment();
		} else if (!currentFragments.contains(transFragment)) {
			currentFragments.add(transFragment);
		}
		historyFragment = (BankFundTransZsWebFragment) childFm.findFragmentByTag("tradeQueryTodayDoneFragment");
		if (historyFragment == null) {
			historyFragment = new BankFundTransZsWebFragment();
		} else if (!currentFragments.contains(historyFragment)) {
			currentFragments.add(historyFragment);
		}

		// The type is set again on reused children too, before either is shown.
		transFragment.setType(BankFundTransZsWebFragment.TYPE_TRANS);
		historyFragment.setType(BankFundTransZsWebFragment.TYPE_HISTORY);
		goTransFragment();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.nav_left) {
			back();
		} else if (vid == IdRes.lable1) {
			hideSoftInput();
			goTransFragment();
		} else if (vid == IdRes.lable2) {
			hideSoftInput();
			goHistoryfragment();
		}
	}

	/**
	 * Hides every tracked child in one transaction, committed with state loss allowed so it can
	 * still run after state is saved.
	 */
	private void hideAll() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : currentFragments) {
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	private void goTransFragment() {
		// The focus bar moves before the fragment switch, even when the tab is already selected.
		setLableFocus(0);
		Logger.debug(TAG, "转账");
		FragmentManager childFm = getChildFragmentManager();
		// On first use the child is added without hiding others; later calls hide all and then
		// show it.
		if (childFm.findFragmentByTag("tradeQueryTodayAgencyFragment") == null) {
			FragmentTransaction transaction = childFm.beginTransaction();
			transaction.add(IdRes.trade_query_container, transFragment, "tradeQueryTodayAgencyFragment");
			transaction.commitAllowingStateLoss();
			currentFragments.add(transFragment);
			Logger.debug(TAG, "已添加");
		} else {
			hideAll();
			showFragment(transFragment);
			Logger.debug(TAG, "显示");
		}
	}

	private void goHistoryfragment() {
		setLableFocus(1);
		Logger.debug(TAG, "流水");
		FragmentManager childFm = getChildFragmentManager();
		if (childFm.findFragmentByTag("tradeQueryTodayDoneFragment") == null) {
			// The first time, the other children are hidden before the history page is added.
			hideAll();
			FragmentTransaction transaction = childFm.beginTransaction();
			transaction.add(IdRes.trade_query_container, historyFragment, "tradeQueryTodayDoneFragment");
			transaction.commitAllowingStateLoss();
			currentFragments.add(historyFragment);
		} else {
			hideAll();
			showFragment(historyFragment);
			// Choosing the history tab again also refreshes its content.
			historyFragment.onRefresh();
		}
	}

	@SuppressLint("NewApi")
	private void setLableFocus(int tab) {
		try {
			moveFrontBg(optFocusTV, startLeft, startLeftOffset + activityWid * tab / 2, 0, 0);
			startLeft = startLeftOffset + activityWid * tab / 2;
		} catch (Exception e) {
		}
	}

	private void moveFrontBg(View v, int startX, int endX, int startY, int endY) {
		TranslateAnimation anim = new TranslateAnimation(startX, endX, startY, endY);
		anim.setDuration(200);
		// A TranslateAnimation does not move the view's layout, so fill-after keeps the bar drawn
		// at its end offset.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, sets the support Fragment's private child manager field to null by
			// reflection. If the field is missing or cannot be written, a RuntimeException is
			// thrown.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
