/*
 * Shows a quote screen with two tabs: A-share index summaries with hot-industry and rank lists,
 * and fund index summaries with four fund rank lists, each tab inside its own swipe-refresh scroll
 * view. tabRefresh picks the request pair for the current tab: getMarketData plus syncPanStocks,
 * or getFundData plus syncFund. Their success callbacks cache the protobuf results, fill header
 * views and adapters, and clear mNeedMarketAutoGet when the market is closed or resting. A
 * Handler-posted refreshRunnable repeats tabRefresh at the interval from RefreshConfig, gated by
 * isRefreshEnable, mNeedMarketAutoGet and isVisible, while lifecycle and connectivity callbacks
 * stop or restart it. onClick toggles the collapsible lists or launches quote and rank screens
 * from the cached data.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.HangqingActivity;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.HqInterface.HotInduRank;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummaryList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.ExpandCollapseAnimation;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.PagerScrollView;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.RefreshConfig;

/**
 * 行情页面
 */
public class StockMarket extends BaseFragment implements PagerScrollView.ScrollListener, SwipeRefreshLayout.OnRefreshListener {

	private static final int ITEM_NUM = 10;

	/**
	 * Six hot-industry rows filled by fillHot from the first six entries of mHotInduRank; index i
	 * is the row opened by the hot(i+1) click target.
	 */
	HotEquities mHotEquitiesView[] = new HotEquities[6];
	/**
	 * Three A-share index rows filled by fillData in the order the summary response lists its
	 * entries; onClick on dapan1..dapan3 opens entries 0..2 of the same list.
	 */
	PanData mPanViews[] = new PanData[3];
	/**
	 * Two fund index rows: slot 0 holds the fundzh views and slot 1 the fundsh views, so fillData
	 * writes the first returned summary into the fundzh row.
	 */
	PanData mFundViews[] = new PanData[2];
	PagerScrollView mPageScroll;
	PagerScrollView mFundPageScroll;
	SwipeRefreshLayout mSwipeContainer;
	SwipeRefreshLayout mFundSwipe;
	View mDapan[] = new View[4];
	View mFund[] = new View[2];

	View mHot[] = new View[6];

	/**
	 * The four A-share rank lists, in the same order as mAdapter and the TYPE_ZHANG..TYPE_ZHEN
	 * indexes.
	 */
	MyListView mZhangfuList;
	MyListView mDiefuList;
	MyListView mHuanList;
	MyListView mZhenList;
	MyListView mFundCloseList;
	/**
	 * Fund rank lists in the order closed, open, ETF, LOF, matching mFundAdapter slots 0..3.
	 */
	MyListView mFundOpenList;
	MyListView mFundEtfList;
	MyListView mFundLofList;

	/**
	 * The "more" icons open a full rank screen, and the arrow icons toggle the matching list and
	 * show its expanded or collapsed state.
	 */
	ImageView mZfMore, mDfMore, mHuanMore, mZhenMore, mZfArrow, mDfArrow,
			mHuanArrow, mZhenArrow, mHyImage;
	ImageView mCloseMore, mOpenMore, mEtfMore, mLofMore, mCloseArrow,
			mOpenArrow, mEtfArrow, mLofArrow;
	ImageView mHyMore;
	/**
	 * Two rows of the hot-industry block that the hyupdown/hyzhangfu click toggles together; both
	 * must be GONE for isCollepseAll to report everything collapsed.
	 */
	View mHang1, mHang2;
	/**
	 * Assigned through setNewStock; onClick calls hideSearch on it whenever every section is
	 * collapsed, so it must be set before such a click happens.
	 */
	NewStockFragment mNewStock;
	
	TabHost mTabHost;

	// 接口数据
	HqInterface.HqPackage.Builder listBuilder = HqInterface.HqPackage
			.newBuilder();
	/**
	 * Latest rank responses are kept so clicks (hot1..hot6, for example) can look up the tapped
	 * entry after the views were filled.
	 */
	HqInterface.RankList mRankList;
	HqInterface.RankList mFundList;
	HqInterface.InduStockRank mInduStockRank;
	HqInterface.HotInduRank mHotInduRank;
	HqInterface.IncRank mIncRank;
	HqInterface.ChangeRank mChangeRank;
	HqInterface.TurnOverRank mTurnOverRank;
	HqInterface.SlideRank mSlideRank;
	HqInterface.IncRank mFundCloseRank;
	HqInterface.IncRank mFundOpenRank;
	HqInterface.IncRank mFundEtfRank;
	HqInterface.IncRank mFundLofRank;
	/**
	 * Always-empty list behind mZeroAdapter; a collapsed list is given that adapter so it lays out
	 * with no rows.
	 */
	List<InduSecuritySummary> mZero = new ArrayList<InduSecuritySummary>();
	MyAdapter mZeroAdapter;
	/**
	 * A-share adapters are indexed by TYPE_ZHANG..TYPE_ZHEN and pass that index to fillBangData as
	 * their row type; all four fund adapters use TYPE_FUND.
	 */
	MyAdapter mAdapter[] = new MyAdapter[4];
	MyAdapter mFundAdapter[] = new MyAdapter[4];
	
	/**
	 * One arrow rotation pair per list index: "up" turns 180 to 360 degrees, "down" 0 to 180
	 * degrees, each over 400 ms, and fillAfter keeps the arrow at its final angle.
	 */
	Animation mAnimationUp[] = new Animation[4];
	Animation mAnimationDown[] = new Animation[4];
	/**
	 * False after a user pull-to-refresh or while the market is closed, which lets failure
	 * callbacks show a toast; true marks timer-driven loads, whose failures stay silent.
	 */
	private boolean autoRefresh = true;//行情和基金是否为自动刷新
	/**
	 * Success callbacks set this false when the rank response reports the market closed or
	 * resting, which stops refreshRunnable from fetching; doVisiable(true) sets it back to true.
	 */
	boolean mNeedMarketAutoGet = true;

	/**
	 * Set by the touch listeners while a finger drags; while true, fillData and fillHot return
	 * early and the rank callbacks skip notifyDataSetChanged.
	 */
	private boolean scrolling = false;//行情的listView是否在滚动
	private boolean mFundScrolling = false;//基金的listView是否在滚动
	private boolean isVisible = true;//行情界面是否可见

	/**
	 * These values are both adapter indexes and row types for fillBangData: TYPE_HUAN and
	 * TYPE_ZHEN rows show turnover and vibration ratios, and the other types show the change
	 * ratio.
	 */
	public static final int TYPE_ZHANG = 0;
	public static final int TYPE_DIE = 1;
	public static final int TYPE_HUAN = 2;
	public static final int TYPE_ZHEN = 3;
	public static final int TYPE_ZHANG_FIVE_MIN = 11;//涨幅5分钟
	public static final int TYPE_DIE_FIVE_MIN = 12;//跌幅5分钟

	/**
	 * Scroll offsets saved when a tab is left and restored when it is shown again, because each
	 * tab has its own scroll view.
	 */
	int mTabAPos = 0, mTabBPos = 0;

	public static final int TYPE_FUND = 9;
	public static final int TYPE_FUND_CLOSE = 4;
	public static final int TYPE_FUND_OPEN = 5;
	public static final int TYPE_FUND_ETF = 6;
	public static final int TYPE_FUND_LOF = 7;

	/**
	 * Guards the one-time capture of the search bar height in isNeedShowSearch.
	 */
	boolean mIsFirst = false;
	View mSearchImage;
	int mSearchHight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class view is still created, so the title fields used by initChildTitle are set
		// up, but it is hidden; the layout inflated below is what the fragment returns.
		super.onCreateView(inflater, container, savedInstanceState).setVisibility(View.GONE);
		
		View rootView = inflater.inflate(R.layout.stockmarket, null, false);
		initChildTitle();
		// Both swipe layouts report to this fragment's onRefresh, which refreshes whichever tab is
		// current, not necessarily the one that was pulled; the tags tell the two layouts apart.
		mSwipeContainer = (SwipeRefreshLayout) rootView
				.findViewById(R.id.refresh);
		mSwipeContainer.setTag(getClass().getName());
		
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);
		// initFundView must run before the touch listener below is attached, because it assigns
		// mFundPageScroll; initRefresh schedules the first timer tick.
		initHotEquities(rootView);
		initPanView(rootView);
		initFundView(rootView);
		initListViews(rootView);
		initBangView(rootView);
		initMoreView(rootView);
		// Starts in automatic mode, so failures of the first loads produce no toast.
		setAutoRefresh(true);
		initRefresh();
		mSearchImage = rootView.findViewById(R.id.searchroot);
		mSearchImage.setOnClickListener(this);

		mPageScroll = (PagerScrollView) rootView.findViewById(R.id.ScrollViewId);
		mPageScroll.setScrollListener(this);
		mPageScroll.setSmoothScrollingEnabled(true);

		// Four arrow animation pairs, one for each rank list index used by doListAnimation.
		for(int i = 0; i < 4; i++){
			mAnimationUp[i] = new RotateAnimation(180, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			mAnimationUp[i].setDuration(400);
			mAnimationUp[i].setFillAfter(true);

			mAnimationDown[i] = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mAnimationDown[i].setDuration(400);
			mAnimationDown[i].setFillAfter(true);
		}

		// Only records whether the user is dragging; returning false leaves the touch event for
		// the scroll view to handle normally.
		mPageScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					scrolling = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					scrolling = false;
				}
				return false;
			}
		});

		mFundPageScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mFundScrolling = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mFundScrolling = false;
				}
				return false;
			}
		});
		// Runs last because the tab-change listener uses both scroll views, which must already be
		// assigned.
		initTab(inflater, rootView);

		return rootView;
	}
	
	/**
	 * 初始化tab切换
	 */
	private void initTab(LayoutInflater factory, View contentView) {
		// setup() must be called on a TabHost taken from a layout before addTab.
		mTabHost = (TabHost) contentView.findViewById(R.id.tabhost);
		mTabHost.setup();
		mOpenMore = (ImageView) contentView.findViewById(R.id.openmore);
		mCloseMore = (ImageView) contentView.findViewById(R.id.closemore);
		mEtfMore = (ImageView) contentView.findViewById(R.id.etfmore);
		mLofMore = (ImageView) contentView.findViewById(R.id.lofmore);
		mOpenMore.setOnClickListener(this);
		mCloseMore.setOnClickListener(this);
		mEtfMore.setOnClickListener(this);
		mLofMore.setOnClickListener(this);

		RelativeLayout tabA = (RelativeLayout) factory.inflate(R.layout.fundtaba, null);
		RelativeLayout tabB = (RelativeLayout) factory.inflate(R.layout.fundtabb, null);
		final TextView tvA = (TextView) tabA.getChildAt(0);
		tvA.setText("沪深A股");
		final TextView tvB = (TextView) tabB.getChildAt(0);
		tvB.setText("基金");
		// Tab "a" shows the hushen content and is index 0; tab "b" shows the jijin content and is
		// index 1. tabRefresh and row clicks test these indexes.
		mTabHost.addTab(mTabHost.newTabSpec("a").setIndicator(tabA).setContent(R.id.hushen));
		mTabHost.addTab(mTabHost.newTabSpec("b").setIndicator(tabB).setContent(R.id.jijin));
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// When switching to A shares, save the fund scroll offset and restore the A-share
				// one, and do the mirror-image steps for funds; tabRefresh(false) then fetches the
				// newly shown tab at once.
				if (tabId.equals("a")) {
					PointLogManager.getInstance().addPointLog(
							"click_hq_ag");
					mTabBPos = mFundPageScroll.getScrollY();
					mPageScroll.scrollTo(0, mTabAPos);
					mPageScroll.smoothScrollTo(0, mTabAPos);
					tvA.setBackgroundResource(R.drawable.fundtabale_background_focus);
					tvB.setBackgroundResource(R.drawable.fundtabale_background_unfocus);
					tvA.setTextColor(0xFFF24439);
					tvB.setTextColor(0xFF333333);
				} else {

					mFundPageScroll.scrollTo(0, mTabBPos);
					mFundPageScroll.smoothScrollTo(0, mTabBPos);
					mTabAPos = mPageScroll.getScrollY();
					tvB.setBackgroundResource(R.drawable.fundtabale_background_focus);
					tvA.setBackgroundResource(R.drawable.fundtabale_background_unfocus);
					tvB.setTextColor(0xFFF24439);
					tvA.setTextColor(0xFF333333);
				}
				tabRefresh(false);
			}
		});
	}

	private void initMoreView(View rootView) {
		mHyMore = (ImageView) rootView.findViewById(R.id.hymore);
		mZfMore = (ImageView) rootView.findViewById(R.id.zfmore);
		mDfMore = (ImageView) rootView.findViewById(R.id.dfmore);
		mHuanMore = (ImageView) rootView.findViewById(R.id.huanmore);
		mZhenMore = (ImageView) rootView.findViewById(R.id.zhenmore);

		mZfArrow = (ImageView) rootView.findViewById(R.id.zongupdown);
		mDfArrow = (ImageView) rootView.findViewById(R.id.dieupdown);
		mHuanArrow = (ImageView) rootView.findViewById(R.id.huanupdown);
		mZhenArrow = (ImageView) rootView.findViewById(R.id.zhenupdown);

		mZfArrow.setOnClickListener(this);
		mDfArrow.setOnClickListener(this);
		mHuanArrow.setOnClickListener(this);
		mZhenArrow.setOnClickListener(this);

		mHyMore.setClickable(true);
		mHyMore.setOnClickListener(this);
		mZfMore.setClickable(true);
		mZfMore.setOnClickListener(this);
		mDfMore.setClickable(true);
		mDfMore.setOnClickListener(this);
		mHuanMore.setClickable(true);
		mHuanMore.setOnClickListener(this);
		mZhenMore.setClickable(true);
		mZhenMore.setOnClickListener(this);
	}

	/**
	 * Runs an ExpandCollapseAnimation toward the given visibility flag over 500 ms;
	 * doListAnimation passes 1 to expand a hidden list and 0 to collapse a visible one.
	 */
	private void animateView(View view, int toVisibility) {
		Animation animation = new ExpandCollapseAnimation(view, toVisibility);
		animation.setDuration(500);
		view.startAnimation(animation);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		doVisiable(isVisible);
	}

	/**
	 * If an expand or collapse animation is still running, it only replaces that animation's
	 * listener and starts nothing new, so repeated taps do not restart it. Otherwise it expands a
	 * hidden list with the "up" arrow rotation, or collapses a visible one with the "down"
	 * rotation, using the animation pair at index type.
	 */
	private void doListAnimation(final ListView listView, final ImageView imgArrow, final int type) {

		Animation animation = listView.getAnimation();
		/**如果动画还在执行*/
		if (animation != null && animation.hasStarted()
				&& !animation.hasEnded()) {

			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {

			listView.setAnimation(null);
			// 判断是否可见
			boolean isVisibility = listView.getVisibility() == View.VISIBLE;
			if (!isVisibility) {
				animateView(listView, 1);
				mAnimationUp[type].setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
					}
				});
				imgArrow.startAnimation(mAnimationUp[type]);

			} else {
				animateView(listView, 0);
				mAnimationDown[type].setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
					}
				});
				imgArrow.startAnimation(mAnimationDown[type]);
			}
		}
	}

	/**
	 * 切换listView的显示和隐藏
	 * 
	 * @param listView
	 * @param adapter
	 * @param upOrDown
	 */
	private void showHideList(MyListView listView, BaseAdapter adapter, ImageView upOrDown) {
		// Alpha, not visibility, marks the state here: 1.0 means shown. Collapsing sets alpha 0
		// and, 30 ms later, handler message 1 swaps in the empty mZeroAdapter so the list shrinks
		// to no rows. Expanding makes the list visible, restores its real adapter and sets alpha
		// back to 1.
		if (listView.getAlpha() == 1.0f) {
			upOrDown.setImageResource(R.drawable.arrow_up);
			listView.setBackgroundResource(R.color.white);
			listView.setAlpha(0);
			listView.invalidate();
			Message msg = Message.obtain();
			msg.obj = listView;
			msg.what = 1;
			hander.sendMessageDelayed(msg, 30);
		} else {
			listView.setVisibility(View.VISIBLE);
			upOrDown.setImageResource(R.drawable.arrow_down);
			listView.setAdapter(adapter);
			listView.setAlpha(1.0f);
		}
		listView.invalidate();
		listView.getRootView().invalidate();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each index row opens the quote screen for the summary entry at its position, only when
		// the cached list is long enough; for example, dapan3 needs at least three entries.
		case R.id.dapan1:
			PointLogManager.getInstance().addPointLog(
					"click_hq_ag_000001");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> slist = mSecuritySummaryList
						.getSummaryList();
				if (slist != null && slist.size() > 0) {
					String code = slist.get(0).getSecurityCode();
					String name =  slist.get(0).getSecurityName();
					QuotationActivity.launch(getContext(), name, code, null, "i");
				}
			}
			break;
		case R.id.dapan2:
			PointLogManager.getInstance().addPointLog(
					"click_hq_ag_399001");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> slist = mSecuritySummaryList
						.getSummaryList();
				if (slist != null && slist.size() > 1) {
					String code = slist.get(1).getSecurityCode();
					String name =  slist.get(1).getSecurityName();
					QuotationActivity.launch(getContext(), name, code, null, "i");
				}
			}
			break;
		case R.id.dapan3:
			PointLogManager.getInstance().addPointLog(
					"click_hq_ag_399006");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> slist = mSecuritySummaryList
						.getSummaryList();
				if (slist != null && slist.size() > 2) {
					String code = slist.get(2).getSecurityCode();
					String name =  slist.get(2).getSecurityName();
					QuotationActivity.launch(getContext(), name, code, null, "i");
				}
			}
			break;
		// Toggles both hot-industry rows, using mHang1's visibility as the current state for the
		// pair.
		case R.id.hyupdown:
		case R.id.hyzhangfu:
			if (mHang1.getVisibility() == View.VISIBLE) {
				setHangVisiable(false);
			} else {
				setHangVisiable(true);
			}
			mHang1.getRootView().invalidate();
			
			break;
		case R.id.hymore:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hyzflb_in", TYPE_ZHANG + "");
			HangqingActivity.gotoHangqingRank(mActivity, "行业涨幅榜", "hot", "1",
					"desc");
			break;
		// hot1..hot6 open the industry rank screen for mHotInduRank entries 0..5, only when that
		// many entries arrived.
		case R.id.hot1:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 0) {
				InduSummary item = mHotInduRank.getItem(0);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}

			break;
		case R.id.hot2:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 1) {
				InduSummary item = mHotInduRank.getItem(1);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}

			break;
		case R.id.hot3:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 2) {
				InduSummary item = mHotInduRank.getItem(2);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}

			break;
		case R.id.hot4:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 3) {
				InduSummary item = mHotInduRank.getItem(3);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}
			break;
		case R.id.hot5:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 4) {
				InduSummary item = mHotInduRank.getItem(4);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}

			break;
		case R.id.hot6:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hylb_in", "");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 5) {
				InduSummary item = mHotInduRank.getItem(5);
				HangqingActivity.gotoHangqingRank(mActivity,
						item.getInduName(), item.getInduCode(), "1", "desc");
			}

			break;
		// The header text and its arrow share one case, so tapping either one toggles the list.
		case R.id.zongupdown:
		case R.id.zongzhangfu:
			showHideList(mZhangfuList, mAdapter[TYPE_ZHANG], mZfArrow);
			break;
		case R.id.zfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "涨幅榜", "inc", "1",
					"desc");
			break;
		case R.id.dieupdown:
		case R.id.diefubang:
			showHideList(mDiefuList, mAdapter[TYPE_DIE], mDfArrow);
			break;
		case R.id.dfmore:
			PointLogManager.getInstance().addPointLog(
					"click_hq_dfb_in", 0 + "");
			HangqingActivity.gotoHangqingRank(mActivity, "跌幅榜", "slide", "1",
					"asc");
			break;
		case R.id.huanupdown:
		case R.id.huanbang:
			showHideList(mHuanList, mAdapter[TYPE_HUAN], mHuanArrow);
			break;
		case R.id.huanmore:
			PointLogManager.getInstance().addPointLog(
					"click_hq_hslb_in", 0 + "");
			HangqingActivity.gotoHangqingRank(mActivity, "换手率榜", "turnover", "1",
					"desc");
			break;
		case R.id.zhenupdown:
		case R.id.zhenbang:
			showHideList(mZhenList, mAdapter[TYPE_ZHEN], mZhenArrow);
			break;
		case R.id.zhenmore:
			HangqingActivity.gotoHangqingRank(mActivity, "振幅榜", "change", "1",
					"desc");
			break;
			
		// funddapan1 opens summary entry 1 and funddapan2 opens entry 0, the reverse of the
		// view-id numbering.
		case R.id.funddapan1:
			if(mFundSummaryList != null){
				List<SecuritySummary> slist = mFundSummaryList.getSummaryList();
				if(slist != null && slist.size() > 1){
					String code = slist.get(1).getSecurityCode();
					String name =  slist.get(1).getSecurityName();
					QuotationActivity.launch(getContext(), name, code, null, "i");
				}
			}
			break;
		case R.id.funddapan2:
			if(mFundSummaryList != null){
				List<SecuritySummary> slist = mFundSummaryList.getSummaryList();
				if(slist != null && slist.size() > 0){
					String code = slist.get(0).getSecurityCode();
					String name =  slist.get(0).getSecurityName();
					QuotationActivity.launch(getContext(), name, code, null, "i");
				}
			}
			break;
		case R.id.closeupdown:
		case R.id.closefund:
			showHideList(mFundCloseList, mFundAdapter[0], mCloseArrow);
			break;
		case R.id.closemore:
			HangqingActivity.gotoHangqingRank(mActivity, "封闭式基金", "fund_close",
					"1", "desc");
			break;
		case R.id.openupdown:
		case R.id.openfund:
			showHideList(mFundOpenList, mFundAdapter[1], mOpenArrow);
			break;
		case R.id.openmore:
			HangqingActivity.gotoHangqingRank(mActivity, "开放式基金", "fund_open", "1",
					"desc");
			break;
		case R.id.etfupdown:
		case R.id.etffund:
			showHideList(mFundEtfList, mFundAdapter[2], mEtfArrow);
			break;
		case R.id.etfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "ETF", "fund_etf", "1",
					"desc");
			break;
		case R.id.lofupdown:
		case R.id.loffund:
			showHideList(mFundLofList, mFundAdapter[3], mLofArrow);
			break;
		case R.id.lofmore:
			HangqingActivity.gotoHangqingRank(mActivity, "LOF", "fund_lof", "1",
					"desc");
			break;
		case R.id.searchroot:
			PointLogManager.getInstance().addPointLog(
					"click_zxg_ss", "0");
			StockSearchActivity.goToStockAddActivity(getContext());
			break;
			
		default:
			break;
		}
		// isCollepseAll also resets mLastY to 0 when it returns true.
		boolean collspse = isCollepseAll();
		if (collspse) {
			mNewStock.hideSearch(1);
		}
		
	}

	int mLastY = 0;
	/**
	 * Returns true only when all four A-share rank lists and both hot-industry rows are GONE.
	 */
	private boolean isCollepseAll() {
		boolean result = false;
		if(mZhangfuList.getVisibility() == View.GONE
				&& mDiefuList.getVisibility() == View.GONE
				&& mHuanList.getVisibility() == View.GONE
				&& mZhenList.getVisibility() == View.GONE
				&& mHang1.getVisibility() == View.GONE
				&& mHang2.getVisibility() == View.GONE
				){
			mLastY = 0;
			result = true;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		doVisiable(true);
	}

	/**
	 *  按当前tab刷新数据
	 * */
	public void tabRefresh(boolean forceUpdate){
		if(mTabHost != null){
			if(mTabHost.getCurrentTab() == 0){
				getMarketData(forceUpdate);
				syncPanStocks(forceUpdate);
			}else {
				getFundData(forceUpdate);
				syncFund(forceUpdate);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		doVisiable(false);
	}

	/**
	 * Hiding disables the timer and removes its pending tick. Showing fetches now, allows
	 * automatic fetches again and restarts the timer; initRefresh removes any pending tick first,
	 * so ticks are not doubled.
	 */
	private void doVisiable(boolean visiable) {
		if (!visiable) {
			if (hander != null && refreshRunnable != null) {
				isRefreshEnable = false;
				hander.removeCallbacks(refreshRunnable);
			}
		} else {
			tabRefresh(false);
			mNeedMarketAutoGet = true;
			initRefresh();
		}
	}

	public void setNewStock(NewStockFragment newStock){
		mNewStock = newStock;
	}

	private void initBangView(View rootView) {
		TextView mZfBang = (TextView) rootView.findViewById(R.id.zongzhangfu);
		mZfBang.setClickable(true);
		mZfBang.setOnClickListener(this);
		TextView mDfBang = (TextView) rootView.findViewById(R.id.diefubang);
		mDfBang.setClickable(true);
		mDfBang.setOnClickListener(this);
		TextView mHuanBang = (TextView) rootView.findViewById(R.id.huanbang);
		mHuanBang.setClickable(true);
		mHuanBang.setOnClickListener(this);
		TextView mZhenBang = (TextView) rootView.findViewById(R.id.zhenbang);
		mZhenBang.setClickable(true);
		mZhenBang.setOnClickListener(this);
	}

	private void initChildTitle() {
		titleCenter.setText("股票行情");
		titleLeft1.setVisibility(View.GONE);
	}

	/**
	 * All four adapters start on one shared empty list; setData later gives each adapter its own
	 * response list.
	 */
	private void initListViews(View rootView) {
		mZhangfuList = (MyListView) rootView.findViewById(R.id.stockzhangfulist);
		mZhangfuList.setDividerHeight(0);
		mDiefuList = (MyListView) rootView.findViewById(R.id.stockdiefulist);
		mDiefuList.setDividerHeight(0);
		mHuanList = (MyListView) rootView.findViewById(R.id.stockhuanshoulist);
		mHuanList.setDividerHeight(0);
		mZhenList = (MyListView) rootView.findViewById(R.id.stockzhenfulist);
		mZhenList.setDividerHeight(0);

		List<InduSecuritySummary> zhang = new ArrayList<InduSecuritySummary>();
		for(int i = 0; i < 4; i++){
			mAdapter[i] = new MyAdapter(getContext(), zhang, i);
		}

		mZhangfuList.setAdapter(mAdapter[0]);
		mDiefuList.setAdapter(mAdapter[1]);
		mHuanList.setAdapter(mAdapter[2]);
		mZhenList.setAdapter(mAdapter[3]);
	}

	/**
	 * Called from initFundView. mZeroAdapter is created here and is the adapter that
	 * showHideList's delayed message gives to any collapsed list on either tab.
	 */
	private void initFundListViews(View rootView) {
		//空数据的adapter，隐藏列表时使用
		mZeroAdapter = new MyAdapter(getContext(), mZero,TYPE_FUND);
		mFundCloseList = (MyListView) rootView.findViewById(R.id.closefundlist);
		mFundCloseList.setDividerHeight(0);
		mFundOpenList = (MyListView) rootView.findViewById(R.id.fundopenlist);
		mFundOpenList.setDividerHeight(0);
		mFundEtfList = (MyListView) rootView.findViewById(R.id.etflist);
		mFundEtfList.setDividerHeight(0);
		mFundLofList = (MyListView) rootView.findViewById(R.id.loflist);
		mFundLofList.setDividerHeight(0);
		mFundLofList.setAlpha(1.0f);

		/**
		 * 基金结构 封闭式 开放式 ETF LOF
		 */
		rootView.findViewById(R.id.closefund).setOnClickListener(this);
		rootView.findViewById(R.id.openfund).setOnClickListener(this);
		rootView.findViewById(R.id.etffund).setOnClickListener(this);
		rootView.findViewById(R.id.loffund).setOnClickListener(this);

		List<InduSecuritySummary> zhang = new ArrayList<InduSecuritySummary>();
		for(int i = 0; i < 4; i++){
			mFundAdapter[i] = new MyAdapter(getContext(), zhang, TYPE_FUND);
		}

		mFundCloseList.setAdapter(mFundAdapter[0]);
		mFundOpenList.setAdapter(mFundAdapter[1]);
		mFundEtfList.setAdapter(mFundAdapter[2]);
		mFundLofList.setAdapter(mFundAdapter[3]);
	}

	public TabHost getTabHost() {
		return mTabHost;
	}
	
	/**
	 * Builds the fund tab header, its scroll view and its arrows, then its lists; it must finish
	 * before onCreateView attaches the fund touch listener.
	 */
	private void initFundView(View rootView) {
		mFundSwipe = (SwipeRefreshLayout) rootView
				.findViewById(R.id.fundrefresh);
		mFundSwipe.setTag(getClass().getName() + "fund");
		mFundSwipe.setOnRefreshListener(this);
		mFundSwipe.setRefreshing(false);
		for (int i = 0; i < mFundViews.length; i++) {
			mFundViews[i] = new PanData();
		}
		mFund[0] = rootView.findViewById(R.id.funddapan1);
		mFund[1] = rootView.findViewById(R.id.funddapan2);
		
		mFund[0].setOnClickListener(this);
		mFund[1].setOnClickListener(this);
		mFundViews[1].name = (TextView) rootView.findViewById(R.id.fundshname);
		mFundViews[1].zhishu = (TextView) rootView
				.findViewById(R.id.fundshzhishu);
		mFundViews[1].fudu = (TextView) rootView
				.findViewById(R.id.fundshzhangfu);
		mFundViews[0].name = (TextView) rootView.findViewById(R.id.fundzhname);
		mFundViews[0].zhishu = (TextView) rootView
				.findViewById(R.id.fundzhzhishu);
		mFundViews[0].fudu = (TextView) rootView
				.findViewById(R.id.fundzhzhangfu);

		mFundPageScroll = (PagerScrollView) rootView
				.findViewById(R.id.fundScrollViewId);
		mFundPageScroll.setScrollListener(this);
		mFundPageScroll.setSmoothScrollingEnabled(true);

		mCloseArrow = (ImageView) rootView.findViewById(R.id.closeupdown);
		mOpenArrow = (ImageView) rootView.findViewById(R.id.openupdown);
		mEtfArrow = (ImageView) rootView.findViewById(R.id.etfupdown);
		mLofArrow = (ImageView) rootView.findViewById(R.id.lofupdown);
		
		mCloseArrow.setOnClickListener(this);
		mOpenArrow.setOnClickListener(this);
		mEtfArrow.setOnClickListener(this);
		mLofArrow.setOnClickListener(this);

		initFundListViews(rootView);
		
	}

	/**
	 * Holds the views of one hot-industry row: the industry name and ratio, and the featured stock
	 * with its price.
	 */
	class HotEquities {
		TextView plate; // 板块
		TextView zhangfu; // 板块涨幅

		TextView stockname; // 个股名字
		TextView price; // 个股价格

		private HotEquities() {
		}
	}

	private void initPanView(View rootView) {
		for (int i = 0; i < mPanViews.length; i++) {
			mPanViews[i] = new PanData();
		}
		mDapan[0] = rootView.findViewById(R.id.dapan1);
		mDapan[1] = rootView.findViewById(R.id.dapan2);
		mDapan[2] = rootView.findViewById(R.id.dapan3);

		mDapan[0].setOnClickListener(this);
		mDapan[1].setOnClickListener(this);
		mDapan[2].setOnClickListener(this);

		mPanViews[0].name = (TextView) rootView.findViewById(R.id.stockshname);
		mPanViews[0].zhishu = (TextView) rootView
				.findViewById(R.id.stockshzhishu);
		mPanViews[0].fudu = (TextView) rootView
				.findViewById(R.id.stockshzhangfu);
		mPanViews[1].name = (TextView) rootView.findViewById(R.id.stockzhname);
		mPanViews[1].zhishu = (TextView) rootView
				.findViewById(R.id.stockzhzhishu);
		mPanViews[1].fudu = (TextView) rootView
				.findViewById(R.id.stockzhzhangfu);
		mPanViews[2].name = (TextView) rootView.findViewById(R.id.stockcyname);
		mPanViews[2].zhishu = (TextView) rootView
				.findViewById(R.id.stockcyzhishu);
		mPanViews[2].fudu = (TextView) rootView
				.findViewById(R.id.stockcyzhangfu);
	}

	private void initHotEquities(View rootView) {
		for (int i = 0; i < mHotEquitiesView.length; i++) {
			mHotEquitiesView[i] = new HotEquities();
		}
		mHotEquitiesView[0].plate = (TextView) rootView
				.findViewById(R.id.stockremen1);
		mHotEquitiesView[0].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen1fudu);
		mHotEquitiesView[0].stockname = (TextView) rootView
				.findViewById(R.id.stockremen1gupiao);
		mHotEquitiesView[0].price = (TextView) rootView
				.findViewById(R.id.stockremen1gupiaojiaqian);
		mHotEquitiesView[1].plate = (TextView) rootView
				.findViewById(R.id.stockremen2);
		mHotEquitiesView[1].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen2fudu);
		mHotEquitiesView[1].stockname = (TextView) rootView
				.findViewById(R.id.stockremen2gupiao);
		mHotEquitiesView[1].price = (TextView) rootView
				.findViewById(R.id.stockremen2gupiaojiaqian);
		mHotEquitiesView[2].plate = (TextView) rootView
				.findViewById(R.id.stockremen3);
		mHotEquitiesView[2].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen3fudu);
		mHotEquitiesView[2].stockname = (TextView) rootView
				.findViewById(R.id.stockremen3gupiao);
		mHotEquitiesView[2].price = (TextView) rootView
				.findViewById(R.id.stockremen3jiaqian);
		mHotEquitiesView[3].plate = (TextView) rootView
				.findViewById(R.id.stockremen4);
		mHotEquitiesView[3].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen4fudu);
		mHotEquitiesView[3].stockname = (TextView) rootView
				.findViewById(R.id.stockremen4gupiao);
		mHotEquitiesView[3].price = (TextView) rootView
				.findViewById(R.id.stockremen4gupiaojiaqian);
		mHotEquitiesView[4].plate = (TextView) rootView
				.findViewById(R.id.stockremen5);
		mHotEquitiesView[4].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen5fudu);
		mHotEquitiesView[4].stockname = (TextView) rootView
				.findViewById(R.id.stockremen5gupiao);
		mHotEquitiesView[4].price = (TextView) rootView
				.findViewById(R.id.stockremen5gupiaojiaqian);
		mHotEquitiesView[5].plate = (TextView) rootView
				.findViewById(R.id.stockremen6);
		mHotEquitiesView[5].zhangfu = (TextView) rootView
				.findViewById(R.id.stockremen6fudu);
		mHotEquitiesView[5].stockname = (TextView) rootView
				.findViewById(R.id.stockremen6gupiao);
		mHotEquitiesView[5].price = (TextView) rootView
				.findViewById(R.id.stockremen6jiaqian);

		mHot[0] = rootView.findViewById(R.id.hot1);
		mHot[1] = rootView.findViewById(R.id.hot2);
		mHot[2] = rootView.findViewById(R.id.hot3);
		mHot[3] = rootView.findViewById(R.id.hot4);
		mHot[4] = rootView.findViewById(R.id.hot5);
		mHot[5] = rootView.findViewById(R.id.hot6);

		mHot[0].setOnClickListener(this);
		mHot[1].setOnClickListener(this);
		mHot[2].setOnClickListener(this);
		mHot[3].setOnClickListener(this);
		mHot[4].setOnClickListener(this);
		mHot[5].setOnClickListener(this);

		mHyImage = (ImageView) rootView.findViewById(R.id.hyupdown);
		View mHyZhangfu = rootView.findViewById(R.id.hyzhangfu);

		mHyImage.setOnClickListener(this);
		mHyZhangfu.setOnClickListener(this);
		mHang1 = rootView.findViewById(R.id.hang1);
		mHang2 = rootView.findViewById(R.id.hang2);

	}

	/**
	 * Showing makes both rows visible and opaque at once. Hiding fades them to alpha 0, and 100 ms
	 * later handler message 2 sets them GONE, which isCollepseAll depends on.
	 */
	private void setHangVisiable(boolean show) {
		if (show) {
			mHang1.setVisibility(View.VISIBLE);
			mHang2.setVisibility(View.VISIBLE);
			mHang1.setAlpha(1.0f);
			mHang2.setAlpha(1.0f);
			mHyImage.setImageResource(R.drawable.arrow_down);
		} else {
			mHang1.setAlpha(0.0f);
			mHang2.setAlpha(0.0f);
			hander.sendEmptyMessageDelayed(2, 100);
			mHyImage.setImageResource(R.drawable.arrow_up);
		}
		mHang1.invalidate();
		mHang2.invalidate();
	}

	/**
	 * Message 1 collapses the ListView in msg.obj, and message 2 hides the hot-industry rows. The
	 * same handler posts refreshRunnable; the no-argument Handler binds to the looper of the
	 * thread that creates the fragment.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ListView l = (ListView) msg.obj;
				l.setAdapter(mZeroAdapter);
				mZeroAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				mHang1.setVisibility(View.GONE);
				mHang2.setVisibility(View.GONE);
			}
		};
	};

	/**
	 * Views of one index summary row: name, index value and the change text.
	 */
	class PanData {
		TextView name, zhishu, fudu;

		private PanData() {
		}
	}

	class FundViewManager {
		TextView fundShName;
		TextView fundShRank;
		TextView fundShNum;
		TextView fundZhName;
		TextView fundZhRank;
		TextView fundZhNum;

		private FundViewManager() {
		}
	}

    /**
     * Builds one sync request entry for a code and market, always typed as stock with retCode
     * NoError; index codes are requested this way too.
     */
    private SecuritySyncItem getStockBuilder(String secCode, MarketType secMarket){
        SecuritySyncItem.Builder SecuritySyncItem = HqInterface.SecuritySyncItem.newBuilder();
        SecuritySyncItem.setSecurityCode(secCode);
        SecuritySyncItem.setMarketType(secMarket);
        SecuritySyncItem.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
        SecuritySyncItem.setRetCode(HqInterface.RetCode.NoError);
        return SecuritySyncItem.build();
    }

	/**
	 * 同步基金页两个指数的信息
	 */
	 private void syncFund(final boolean forceUpdate) {
		
	        HqInterface.SecuritySyncList.Builder list = HqInterface.SecuritySyncList.newBuilder();
	        list.addSecuritySyncItem(getStockBuilder("399305", MarketType.SZ));
	        list.addSecuritySyncItem(getStockBuilder("000011", MarketType.SH));
	        send(new StreamRequest(TYPE_FUND, "http://quote.example/hq/summary", list.build().toByteArray(), new RequestHandlerListener<byte[]>(getContext()) {
	            @Override
	            public void onStart(Request request) {
	                super.onStart(request);
	            }

	            @Override
	            public void onSuccess(String url, byte[] response) {
	                if (response != null) {
	                    try {
	                        HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(response);
	                        if (pkg.getRetCode() == HqInterface.RetCode.NoError) {
	                        	SecuritySummaryList summaryList = pkg.getSecuritySummaryList();
	    		        		mFundSummaryList = summaryList;
	    		        		fillData(mFundViews, summaryList.getSummaryList());
	                            saveRefreshTime("refresh_fund_hangqing_list");
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            }

	            @Override
	            public void onFailure(String url, int code, String message, Object extra) {
	                super.onFailure(url, code, message, extra);
	            }

	            @Override
	            public void onEnd(Request request) {
	                super.onEnd(request);
	                // Stops the fund spinner when the request ends, so a pull that started it does
	                // not keep spinning.
	                mFundSwipe.stopRefresh();
	            }
	        }));
	    }

	 SecuritySummaryList mSecuritySummaryList;
	 SecuritySummaryList mFundSummaryList;

    /**
     * Requests three codes whose response entries are used by position: fillData writes entries
     * 0..2 into mPanViews, and dapan1..dapan3 open the same entries.
     */
    public void syncPanStocks(final boolean forceUpdate) {
		
        HqInterface.SecuritySyncList.Builder list = HqInterface.SecuritySyncList.newBuilder();
        list.addSecuritySyncItem(getStockBuilder("000001", MarketType.SH));
        list.addSecuritySyncItem(getStockBuilder("399001", MarketType.SZ));
        list.addSecuritySyncItem(getStockBuilder("399006", MarketType.SZ));
        send(new StreamRequest(TYPE_FUND, "http://quote.example/hq/summary", list.build().toByteArray(), new RequestHandlerListener<byte[]>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(String url, byte[] response) {
                if (response != null) {
                    try {
                        HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(response);
                        if (pkg.getRetCode() == HqInterface.RetCode.NoError) {
                            SecuritySummaryList summaryList = pkg.getSecuritySummaryList();
                            
	    					mSecuritySummaryList = summaryList;
	    	        		fillData(mPanViews, summaryList.getSummaryList());
                            saveRefreshTime("refresh_stock_hangqing_list");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String url, int code, String message, Object extra) {
                super.onFailure(url, code, message, extra);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                mSwipeContainer.stopRefresh();
            }
        }));
    }

   
    /**
     * Posts the shared rank request body. On NoError it updates mNeedMarketAutoGet from the market
     * status, caches the four fund ranks, hands their lists to the adapters, rewrites visible rows
     * directly and notifies the adapters only when the fund view is not being dragged.
     */
    public void getFundData(final boolean forceUpdate) {
		
		HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError);
		listBuilder.setRetCode(HqInterface.RetCode.NoError);
		send(new StreamRequest(0, "http://quote.example/rank/summary/1?type=fund",
				listBuilder.build().toByteArray(), 
		new RequestHandlerListener<byte[]>(
				getContext()
		) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onFailure(String url, int code, String message,
					Object result) {
				super.onFailure(url, code, message, result);
				// Shows a failure toast with the current HH:mm:ss time only when the load was not
				// automatic.
				if (!isAutoRefresh()) {
					showToastShort("基金数据更新失败" + TimeUtil.formatTimeStr(System.currentTimeMillis(), "HH:mm:ss"));
				}
			}
			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mFundSwipe.stopRefresh();
			}

			@Override
			public void onSuccess(String url, byte[] response) {
				if (response != null) {
					try {
						
						HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(response);
						if (pkg.getRetCode() == HqInterface.RetCode.NoError) {
							
							// A closed or resting market stops timer fetches; any other status
							// turns them back on.
							if(pkg.getRankList() != null && 
									(   pkg.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED
									 || pkg.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_REST)){
								mNeedMarketAutoGet = false;
							}else {
								mNeedMarketAutoGet = true;
			}
			
			mFundList = pkg.getRankList();
			if (mFundList != null) {
					
				mFundCloseRank = mFundList.getFundCloseRank();
				mFundOpenRank = mFundList.getFundOpenRank();
				mFundEtfRank = mFundList.getFundEtfRank();
				mFundLofRank = mFundList.getFundLofRank();

				// The spinner is stopped here as well as in onEnd, so it ends as soon as the new
				// data is applied.
				mFundSwipe.stopRefresh();
				saveRefreshTime("refresh_fund_hangqing_list");
				// setData only swaps each adapter's list reference. updateListViewPartial then
				// rewrites the rows already on screen, so values change even if the full notify
				// below is skipped because of scrolling.
				mFundAdapter[0].setData(mFundCloseRank.getItemList());
				mFundAdapter[1].setData(mFundOpenRank.getItemList());
				mFundAdapter[2].setData(mFundEtfRank.getItemList());
				mFundAdapter[3].setData(mFundLofRank.getItemList());

				updateListViewPartial(mFundCloseList, mFundCloseRank.getItemList(),
						TYPE_FUND);
				updateListViewPartial(mFundOpenList, mFundOpenRank.getItemList(),
						TYPE_FUND);
				updateListViewPartial(mFundEtfList, mFundEtfRank.getItemList(),
						TYPE_FUND);
				updateListViewPartial(mFundLofList, mFundLofRank.getItemList(),
						TYPE_FUND);

				if(!mFundScrolling){
					mFundAdapter[0].notifyDataSetChanged();
					mFundAdapter[1].notifyDataSetChanged();
					mFundAdapter[2].notifyDataSetChanged();
					mFundAdapter[3].notifyDataSetChanged();
				}
			}
				}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			
		}));
	}

	
	
	/**
	 * Same request as getFundData against the A-share rank URL. On NoError it also caches the
	 * hot-industry rank and fills the six hot rows before updating the four rank adapters.
	 */
	public void getMarketData(final boolean forceUpdate) {
		
		HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError);
		listBuilder.setRetCode(HqInterface.RetCode.NoError);

		
		send(new StreamRequest(0, "http://quote.example/rank/summary/1",
				listBuilder.build().toByteArray(), 
		new RequestHandlerListener<byte[]>(
				getContext()
		) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onFailure(String url, int code, String message,
					Object result) {
				super.onFailure(url, code, message, result);
				// Failure toast only for loads that were not automatic, such as after a
				// pull-to-refresh.
				if (!isAutoRefresh()) {
					showToastShort("行情数据更新失败" + TimeUtil.formatTimeStr(System.currentTimeMillis(), "HH:mm:ss"));
				}
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mSwipeContainer.stopRefresh();
			}

			@Override
			public void onSuccess(String url, byte[] response) {
				if (response != null) {
					try {
							HqInterface.HqPackage pkg = HqInterface.HqPackage.parseFrom(response);
							if (pkg.getRetCode() == HqInterface.RetCode.NoError) {
								
								if(pkg.getRankList() != null && 
										(   pkg.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED
										 || pkg.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_REST)){
									// Market closed or resting turns off timer fetches for both
									// tabs, since both rank callbacks share this flag.
									mNeedMarketAutoGet = false;
								}else {
									mNeedMarketAutoGet = true;
								}
									
								mRankList = pkg.getRankList();
								if (mRankList != null) {
									// 更新各榜单
									mInduStockRank = mRankList.getInduStockRank();
									mHotInduRank = mRankList.getHotInduRank();
									mIncRank = mRankList.getIncRank();
									mChangeRank = mRankList.getChangeRank();
									mTurnOverRank = mRankList.getTurnoverRank();
									mSlideRank = mRankList.getSlideRank();
									fillHot(mHotInduRank);
									mSwipeContainer.stopRefresh();
									saveRefreshTime("refresh_stock_hangqing_list");
									// Adapter order matches the TYPE constants: 0 increase, 1
									// slide, 2 turnover, 3 change (vibration).
									mAdapter[0].setData(mIncRank.getItemList());
									mAdapter[1].setData(mSlideRank.getItemList());
									mAdapter[2].setData(mTurnOverRank.getItemList());
									mAdapter[3].setData(mChangeRank.getItemList());
									
									// When the user is dragging, the notify is skipped; the new
									// lists are shown on the next notify.
									if(!scrolling){
										mAdapter[0].notifyDataSetChanged();
										mAdapter[1].notifyDataSetChanged();
										mAdapter[2].notifyDataSetChanged();
										mAdapter[3].notifyDataSetChanged();
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			}
		}));
	}

	/**
	 * 局部刷新列表中可见的条目
	 * @param listView
	 * @param comList
	 * @param type
	 */
	private void updateListViewPartial(ListView listView,
			final List<InduSecuritySummary> comList,int type) {
		// Returns early on empty data or a negative first position. Otherwise, for each position
		// from the first to the last visible one, bounded by the data size (for example first 0,
		// last 4 and 3 items gives 0, 1 and 2), it reads the ViewHolder tagged on the child view
		// and rewrites its four text fields.
		if (comList == null || comList.size() == 0) {
			return;
		}
		// 获取可视的第一个位置
		int firstVisiblePosition = listView.getFirstVisiblePosition();

		// 获取可视的最后一个位置
		int lastVisiblePosition = listView.getLastVisiblePosition();

		if (firstVisiblePosition < 0) {
			return;
		}

		for (int i = firstVisiblePosition; i < lastVisiblePosition + 1
				&& i < comList.size(); i++) {

			BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) listView.getChildAt(i).getTag();

			if (holder != null) {
				TextView name = (TextView) holder.getView(R.id.mystock_tv_name);
				TextView code = (TextView) holder.getView(R.id.mystock_tv_code);
				TextView newprice = (TextView) holder
						.getView(R.id.mystock_tv_newprice);
				TextView pl = (TextView) holder.getView(R.id.mystock_tv_pl);
				fillBangData(comList.get(i),name,code,newprice,pl,type);
			}
		}
	}

	/**
	 * Fills rows by position until either the data or the view array runs out, and skips
	 * everything while dragging. For a change of -12.3 and a ratio of -0.0039 the text is "-12.30
	 * -0.39%"; for 5 and 0.0016 it is "+5.00   +0.16%". The sign check reads the formatted change,
	 * so zero shows as "+0.00".
	 */
	private void fillData(PanData[] v, List<SecuritySummary> data) {
		if (data == null || scrolling) {
			return;
		}
		for (int i = 0; i < data.size() && i < v.length; i++) {
			SecuritySummary summary = data.get(i);
			v[i].name.setText(summary.getSecurityName());
			v[i].zhishu.setText(NumberUtils.formatDoubleToStr(summary.getLastPx(),2));
			String v1 = mDf.format(summary.getNPxChg());
			// The summary ratio is a fraction and is multiplied by 100 here, whereas rank-item
			// ratios in fillBangData are printed as they arrive.
			String v2 = mDf.format(summary.getPxChgRadio() * 100) + "%";
			v[i].zhishu.setTextColor(MyStockHolder.getUpDownColor(summary.getNPxChg()));
			if (v1.startsWith("-")) {
				v[i].fudu.setText(v1 + "   " + v2);
			} else {
				v[i].fudu.setText("+" + v1 + "   " + "+" + v2);
			}
			TextPaint paint = v[i].name.getPaint();
			paint = v[i].zhishu.getPaint();
			// Only the index value text is drawn fake-bold.
			paint.setFakeBoldText(true);
			paint = v[i].fudu.getPaint();
		}
	}

	/**
	 * mDf gives two decimals for prices and ratios; mDf3 gives three decimals, used only for fund
	 * prices.
	 */
	DecimalFormat mDf = new DecimalFormat("0.00");
	DecimalFormat mDf3 = new DecimalFormat("0.000");


	/**
	 * Does nothing for a null item. Name, code and a two-decimal price are always set, and the
	 * last field depends on type.
	 */
	private <T> void fillBangData(InduSecuritySummary item,
			TextView name, TextView code, TextView newprice, TextView pl, int type) {

		if(item == null){
			return;
		}

		name.setText(item.getSecurityName());
		code.setText("" + item.getSecurityCode());
		newprice.setText("" + mDf.format(item.getLastPx()));

		// Turnover and vibration rows show the ratio unsigned in a fixed grey, for example 3.456
		// as "3.46%". Fund rows reprint the price with three decimals, so 1.2 becomes "1.200". All
		// other types show a signed change ratio colored by direction: -1.5 gives "-1.50%", and 0
		// gives "+0.00%".
		if (type == TYPE_HUAN) {
			pl.setTextColor(0xFF595959);
			pl.setText(mDf.format(item.getPxTurnoverRadio()) + "%");
		} else if (type == TYPE_ZHEN) {
			pl.setTextColor(0xFF595959);
			pl.setText(mDf.format(item.getPxVibRadio()) + "%");
		} else if (type == TYPE_FUND) {
			newprice.setText("" + mDf3.format(item.getLastPx()));
			pl.setTextColor(MyStockHolder.getUpDownColor(item.getPxIncRadio()));
			if (item.getPxIncRadio() < 0) {
				pl.setText(mDf.format(item.getPxIncRadio()) + "%");
			} else {
				pl.setText("+" + mDf.format(item.getPxIncRadio()) + "%");
			}
		} else {
			pl.setTextColor(MyStockHolder.getUpDownColor( item.getPxIncRadio()));
			if (item.getPxIncRadio() < 0) {
				pl.setText(mDf.format(item.getPxIncRadio()) + "%");
			} else {
				pl.setText("+"  + mDf.format(item.getPxIncRadio()) + "%");
			}

		}
	}

	/**
	 * Skips while dragging. Otherwise, for up to six industries, it writes the name and a signed,
	 * colored industry ratio, then the featured stock's name and a price line such as "12.30
	 * -1.20%" for a price of 12.3 and a ratio of -1.2. Only the industry ratio text is drawn
	 * fake-bold.
	 */
	private synchronized void fillHot(HotInduRank hot) {

		if (hot == null || scrolling) {
			return;
		}
		for (int i = 0; i < mHotEquitiesView.length && i < hot.getItemCount(); i++) {
			mHotEquitiesView[i].plate.setText(hot.getItem(i).getInduName());
			mHotEquitiesView[i].zhangfu
			.setTextColor(MyStockHolder.getUpDownColor(hot.getItem(i).getIndupxChgRadio()));
			if (hot.getItem(i).getIndupxChgRadio() < 0) {
				mHotEquitiesView[i].zhangfu.setText(mDf.format(hot.getItem(i)
						.getIndupxChgRadio()) + "%");
			} else {
				mHotEquitiesView[i].zhangfu.setText("+" + mDf.format(hot.getItem(i)
						.getIndupxChgRadio()) + "%");
			}
			mHotEquitiesView[i].stockname.setText(hot.getItem(i)
					.getSecurityName());
			if (hot.getItem(i).getPxChgRadio() < 0) {
				mHotEquitiesView[i].price.setText(mDf.format(hot.getItem(i).getLastPx()) + " " + mDf.format(hot.getItem(i).getPxChgRadio()) + "%");
			} else {
				mHotEquitiesView[i].price.setText(mDf.format(hot.getItem(i).getLastPx()) + " +" + mDf.format(hot.getItem(i).getPxChgRadio()) + "%");
			}
			TextPaint paint = mHotEquitiesView[i].plate.getPaint();
			paint = mHotEquitiesView[i].zhangfu.getPaint();
			paint.setFakeBoldText(true);

		}

	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; each connectivity change restarts the
	 * refresh timer.
	 */
	private MyRefreshReceiver mReciver = new MyRefreshReceiver();

	ImageDownloader2 mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//新建了一个ImageDownloader
		mImageLoader = new ImageDownloader2(getActivity());

		// 监听网络连接变化的广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered on the host activity, so onDestroy must unregister it on that
		// same activity.
		getActivity().registerReceiver(mReciver, mFilter);

	}

	/**
	 * Removes any pending tick, re-enables timer fetches and reads the interval again; an interval
	 * of 0 or less leaves no tick scheduled, which turns auto refresh off.
	 */
	private void initRefresh() {

		if(hander != null){
			hander.removeCallbacks(refreshRunnable);
			isRefreshEnable = true;
			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			if(timeRefresh > 0){
				hander.postDelayed(refreshRunnable, timeRefresh);
			}
		}
	}

	/**
	 * With an interval of 5000 ms, every 5 seconds it does the following. If enabled and the
	 * market is open, it marks the load automatic and fetches the current tab when the page is
	 * visible; if the market is closed, it only marks the mode as manual. It always re-reads the
	 * interval before posting itself again, so config changes apply on the next tick.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRefreshEnable) {
				if (mNeedMarketAutoGet) {
					setAutoRefresh(true);
					if (isVisible) {
						tabRefresh(false);
					}
				}else {
					// With the market closed, autoRefresh stays false, so a later failed pull
					// shows its toast.
					setAutoRefresh(false);
				}
			}

			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			if(timeRefresh > 0){
				hander.postDelayed(refreshRunnable, timeRefresh);
			}
		}
	};
	/**
	 * Last interval read from RefreshConfig, in milliseconds as passed to postDelayed.
	 */
	int timeRefresh = 0;

	/**
	 * Set by initRefresh and cleared by doVisiable(false); while false the timer keeps ticking but
	 * fetches nothing.
	 */
	private boolean isRefreshEnable = false;

	public boolean getAutoRefreshFlag() {
		return autoRefresh;
	}

	/**
	 * True only when timer fetches are allowed and the market was last reported open.
	 */
	public boolean isNeedRefresh() {
		return isRefreshEnable && mNeedMarketAutoGet;
	}
	
	class MyRefreshReceiver extends BroadcastReceiver {

		private MyRefreshReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (android.net.ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				initRefresh();
			}
		}
	}
	
	/**
	 * Rows use the hangqinglistitem layout. setData replaces the backing list without notifying,
	 * so callers must notify or rewrite visible rows themselves. A row tap opens the quote screen
	 * with the "stock" category on tab 0 and "f" on tab 1.
	 */
	public class MyAdapter<T> extends BaseListAdapter<T> {

		int mType = 0;
		public MyAdapter(Context context, List<T> data, int type) {
			super(context, data);
			this.mType = type;
		}
		
		public void setData(List<T> data){
			this.mList = data;
		}
		public List<T> getData(){
			return mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is tagged on new row views so that updateListViewPartial can find the
			// text fields of rows already on screen.
			ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.hangqinglistitem);
			if(convertView == null){
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			TextView name = (TextView) holder.getView(R.id.mystock_tv_name);
			TextView code = (TextView) holder.getView(R.id.mystock_tv_code);
			TextView newprice = (TextView) holder.getView(R.id.mystock_tv_newprice);
			TextView pl = (TextView) holder.getView(R.id.mystock_tv_pl);
			
			// The cast requires the list to hold InduSecuritySummary items; every adapter built in
			// this fragment is given such lists.
			final InduSecuritySummary item = (InduSecuritySummary) mList.get(position);
			fillBangData(item, name, code, newprice, pl, mType);
			convertView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String code = item.getSecurityCode();
					String name =  item.getSecurityName();
					
					if(mTabHost.getCurrentTab() == 0){//沪深A股标签
						QuotationActivity.launch(mActivity, name, code, CommonUtils
							.convertMarketTypeToString(item.getMarketType()), "stock");
					}else if(mTabHost.getCurrentTab() ==1){//基金标签
						QuotationActivity.launch(mActivity, name, code, CommonUtils
							.convertMarketTypeToString(item.getMarketType()), "f");
					}
				}
			});
			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		setAutoRefresh(false);
		tabRefresh(true);
		
	}
	/**
	 * Records the search bar's layout height only on the first call that finds the view, and
	 * always returns true.
	 */
	public boolean isNeedShowSearch(){
		if(!mIsFirst && mSearchImage != null){
			mSearchHight = mSearchImage.getLayoutParams().height;
			mIsFirst = true;
		}
		return true;
	}

	@Override
	public void onPageScroll(int scrollX, int scrollY) {
		this.mLastY = scrollY;	
	}

	@Override
	public void onScrollToBottom() {
		
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mReciver != null) {
			getActivity().unregisterReceiver(mReciver);
			mReciver = null;
		}
		if (hander != null) {
			hander.removeCallbacks(refreshRunnable);
		}

	}
}
