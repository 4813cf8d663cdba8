/*
 * Builds a market quotation screen with three headline index rows, six hot-industry tiles and four
 * collapsible stock rank lists, all filled from two HTTP stream requests whose bodies and replies
 * are HqPackage protocol-buffer bytes. getMarketData fills the industry tiles and the rank
 * adapters, and syncPanStocks fills the index rows. refreshRunnable reposts itself on the Handler
 * at the interval from RefreshConfig. Visibility hints, onResume and onPause start or stop that
 * loop, and a connectivity broadcast re-arms it. Two shared flags gate the work: scrolling holds
 * back view updates during a drag, and mNeedMarketAutoGet stops periodic fetching once a reply
 * reports the market closed or at rest.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.InduSecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketStatus;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketType;
import com.quanorio.tougu.net.result.tougu.HqInterface.RetCode;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummary;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySummaryList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncItem;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecuritySyncList;
import com.quanorio.tougu.net.result.tougu.HqInterface.SecurityType;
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
import unnamed.BaseListAdapter.ViewHolder;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.RefreshConfig;

/**
 * The fragment is its own click, page-scroll and swipe-refresh listener, so every tappable view
 * funnels into onClick, which dispatches on the view id.
 */
public class CSIMarketFragment extends BaseFragment implements View.OnClickListener, PagerScrollView.ScrollListener , SwipeRefreshLayout.OnRefreshListener{


	PagerScrollView mPageScroll;

	ImageView mHyMore, mZfMore, mDfMore, mHuanMore, mZhenMore, mZfArrow,
			mDfArrow, mHuanArrow, mZhenArrow, mHyImage;

	ImageView mOpenMore, mCloseMore, mEtfMore, mLofMore;

	MyListView mZhangfuList, mDiefuList, mHuanList, mZhenList;

	View mSearchImage;

	NewStockFragment mNewStock;
	SwipeRefreshLayout mSwipeContainer;

	/**
	 * One holder per hot tile, wired to hot1 through hot6; fillHot never writes past this length.
	 */
	HotEquities[] mHotEquitiesView = new HotEquities[6];

	/**
	 * Index rows, filled by position from the summary list, in the same order as the three items
	 * syncPanStocks sends.
	 */
	PanData[] mPanViews = new PanData[3];

	/**
	 * Reused for every rank request; only the return code is ever set, so each getMarketData call
	 * sends the same body.
	 */
	HqPackage.Builder listBuilder = HqPackage.newBuilder();
	
	HqInterface.InduStockRank mInduStockRank;
	HqInterface.HotInduRank mHotInduRank;


	HqInterface.RankList mRankList;
	HqInterface.SecuritySummaryList mSecuritySummaryList;

	HqInterface.IncRank mIncRank;
	HqInterface.SlideRank mSlideRank;
	HqInterface.TurnOverRank mTurnOverRank;
	HqInterface.ChangeRank mChangeRank;

	/**
	 * Shows an empty list; the handler swaps it into a rank list when that list collapses, so the
	 * list draws no rows.
	 */
	MyAdapter<HqInterface.InduSecuritySummary> mZeroAdapter;

	List<HqInterface.InduSecuritySummary> mZero = new ArrayList<HqInterface.InduSecuritySummary>();
	View[] mDapan = new View[4];
	View[] mHot = new View[6];
	/**
	 * Index 0 to 3 hold the IncRank, SlideRank, TurnOverRank and ChangeRank lists, and the index
	 * doubles as the type that fillBangData and the row click use to pick format and log event.
	 */
	MyAdapter[] mAdapter = new MyAdapter[4];
	/**
	 * One up and one down arrow rotation per rank list, indexed like mAdapter.
	 */
	Animation[] mAnimationUp = new Animation[4];
	Animation[] mAnimationDown = new Animation[4];
	/**
	 * False after a pull-to-refresh, which lets the rank request show a failure toast; the refresh
	 * loop sets it back to true while the market is open.
	 */
	private boolean autoRefresh = true;
	/**
	 * True between a touch move and the up or cancel; fillData, fillHot and the rank adapter swap
	 * all skip their work while it is set.
	 */
	private boolean scrolling = false;
	/**
	 * Last visibility hint; the refresh loop only fetches while this is true.
	 */
	private boolean isVisible = true;
	boolean mIsFirst = false;
	/**
	 * Cleared by doVisiable(false) and set by initRefresh; while false, the runnable keeps
	 * rescheduling itself but fetches nothing.
	 */
	private boolean isRefreshEnable = false;

	/**
	 * Set from each rank reply's market status and reset to true whenever the page becomes
	 * visible, so the first fetch after showing always runs.
	 */
	boolean mNeedMarketAutoGet = true;

	DecimalFormat mDf = new DecimalFormat("0.00");
	DecimalFormat mDf3 = new DecimalFormat("0.000");
	/**
	 * Refresh interval from RefreshConfig, passed to postDelayed and so read as milliseconds; zero
	 * or less means no periodic refresh.
	 */
	int timeRefresh = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class view is hidden and not returned; the layout inflated below is the
		// fragment's real content.
		super.onCreateView(inflater, container, savedInstanceState).setVisibility(View.GONE);
		View v = inflater.inflate(R.layout.csimarket_layout, null, false);

		mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
		mSwipeContainer.setTag(getClass().getName());
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);
		mSwipeContainer.setBackgroundResource(R.color.listview_head_bg);

		initHotEquities(v);
		initPanView(v);
		initListViews(v);
		initBangView(v);
		initMoreView(v);
		// Auto mode is set before the loop starts, so a failure on the first timed fetch shows no
		// toast.
		setAutoRefresh(true);
		initRefresh();

		mSearchImage = v.findViewById(R.id.searchroot);
		mSearchImage.setOnClickListener(this);

		mPageScroll = (PagerScrollView) v.findViewById(R.id.ScrollViewId);
		mPageScroll.setScrollListener(this);
		mPageScroll.setSmoothScrollingEnabled(true);

		mPageScroll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Up rotates the arrow from 180 to 360 degrees and down from 0 to 180, both about the
		// image centre over 400 ms; fillAfter keeps the final angle.
		for (int i = 0; i < 4; i++) {
			// 箭头旋转效果
			mAnimationUp[i] = new RotateAnimation(180, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			mAnimationUp[i].setDuration(400);
			mAnimationUp[i].setFillAfter(true);// 保持旋转后效果

			mAnimationDown[i] = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mAnimationDown[i].setDuration(400);
			mAnimationDown[i].setFillAfter(true);// 保持旋转后效果

		}

		// Returning false leaves the scroll view to handle the event itself; the listener only
		// records whether a drag is in progress.
		mPageScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					scrolling = true;
				}
				else if (motionEvent.getAction() == MotionEvent.ACTION_UP
						|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					scrolling = false;
				}
				return false;
			}
		});

		return v;
	}

	/**
	 * Last vertical scroll offset from onPageScroll; isCollepseAll resets it to 0 when every
	 * section is hidden.
	 */
	int mLastY;

	private void initMoreView(View v) {

		mHyMore = (ImageView) v.findViewById(R.id.hymore);
		mZfMore = (ImageView) v.findViewById(R.id.zfmore);
		mDfMore = (ImageView) v.findViewById(R.id.dfmore);
		mHuanMore = (ImageView) v.findViewById(R.id.huanmore);
		mZhenMore = (ImageView) v.findViewById(R.id.zhenmore);

		mZfArrow = (ImageView) v.findViewById(R.id.zongupdown);
		mDfArrow = (ImageView) v.findViewById(R.id.dieupdown);
		mHuanArrow = (ImageView) v.findViewById(R.id.huanupdown);
		mZhenArrow = (ImageView) v.findViewById(R.id.zhenupdown);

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
	 * positionFlag tells ExpandCollapseAnimation which way to go; doListAnimation passes 1 to open
	 * a list that is not visible and 0 to close a visible one.
	 */
	private void animateView(View mView, int positionFlag) {
		Animation expandAni = new ExpandCollapseAnimation(mView, positionFlag);
		expandAni.setDuration(500);
		mView.startAnimation(expandAni);

	}
	
	/**
	 * Becoming visible logs a page point, fetches at once and restarts the loop; becoming hidden
	 * stops the pending refresh.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		if( visible ){
			//add 打点
			PointLogManager.getInstance().addPointLog("page_hq_ag");
		}
		isVisible = visible;
		doVisiable(isVisible);
	}

	
	/**
	 * If the list's animation is still running, only a no-op listener is attached, so a second tap
	 * within the 500 ms does nothing. Otherwise the list's visibility picks the direction and the
	 * matching arrow rotation at this index.
	 */
	private void doListAnimation(ListView view, ImageView arrow, final int index) {

		Animation mAni = view.getAnimation();

		if (mAni != null && mAni.hasStarted() && !mAni.hasEnded()) {
			mAni.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		} else {
			view.setAnimation(null);
			boolean mIsPlate = view.getVisibility() == View.VISIBLE;
			if (!mIsPlate) { //放开
				animateView(view, 1);

				mAnimationUp[index]
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
							}
						});

				arrow.startAnimation(mAnimationUp[index]);

			} else {
				animateView(view, 0);

				mAnimationDown[index]
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
							}
						});

				arrow.startAnimation(mAnimationDown[index]);
			}
		}
	}

	/*
	 * Collapse or expand listview
	 */
	private void showHideList(MyListView list, BaseAdapter adapter,
			ImageView arrow) {
		// Alpha stands in for the open state: 1 means open. Closing sets alpha 0 and, 30 ms later,
		// handler message 1 swaps in the empty adapter; the list stays VISIBLE throughout.
		if (list.getAlpha() == 1) {
		    arrow.setImageResource(R.drawable.arrow_up);
			list.setBackgroundResource(R.color.white);
			list.setAlpha(0); // use handler remove list item not flush screen
			list.invalidate();
			Message msg = Message.obtain();
			msg.obj = list;
			msg.what = 1;
			hander.sendMessageDelayed(msg, 30);
		} else {
			// Opening restores the rank adapter passed in, so the rows come back from that
			// adapter's latest data.
			list.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_down);
			list.setAdapter(adapter);
			list.setAlpha(1);
		}
		// The root is invalidated as well so that the surrounding layout redraws, not just the
		// list.
		list.invalidate();
		list.getRootView().invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each index row opens the quotation for the summary at the same position; the size check
		// makes a tap before the first reply do nothing.
		case R.id.dapan1:
			PointLogManager.getInstance().addPointLog("click_hq_ag_000001");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> list = mSecuritySummaryList.getSummaryList();
				if (list != null && list.size() > 0) {
					QuotationActivity.launch(mActivity, list.get(0).getSecurityName(),
							list.get(0).getSecurityCode(), null, "i");
				}
			}
			break;
		case R.id.dapan2:
			PointLogManager.getInstance().addPointLog("click_hq_ag_399001");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> list = mSecuritySummaryList.getSummaryList();
				if (list != null && list.size() > 1) {
					QuotationActivity.launch(mActivity, list.get(1).getSecurityName(),
							list.get(1).getSecurityCode(), null, "i");
				}
			}
			break;
		case R.id.dapan3:
			PointLogManager.getInstance().addPointLog("click_hq_ag_399006");
			if (mSecuritySummaryList != null) {
				List<SecuritySummary> list = mSecuritySummaryList.getSummaryList();
				if (list != null && list.size() > 2) {
					QuotationActivity.launch(mActivity, list.get(2).getSecurityName(),
							list.get(2).getSecurityCode(), null, "i");
				}
			}
			break;
		// Header text and arrow share a case; both industry rows toggle together, keyed on the
		// first row's visibility.
		case R.id.hyupdown:
		case R.id.hyzhangfu:
			if (mHang1.getVisibility() == View.VISIBLE) {
				setHangVisiable(false);
			} else {
				setHangVisiable(true);
			}
			mHang1.getRootView().invalidate();
			break;

	    // Each "more" link opens a rank page with a title, a rank code, page "1" and a sort order;
	    // only the falling list sorts "asc".
	    case R.id.hymore:
	    	PointLogManager.getInstance().addPointLog("click_hq_hyzflb_in",0 + "");
	    	HangqingActivity.gotoHangqingRank(mActivity, "行业涨幅榜","hot","1","desc");
			break;
		// Tiles open the industry at the same index, guarded by the item count so a short or
		// missing rank ignores the tap.
		case R.id.hot1:
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 0) {
				HqInterface.InduSummary item = mHotInduRank.getItem(0);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}
			break;
		case R.id.hot2:
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 1) {

				HqInterface.InduSummary item = mHotInduRank.getItem(1);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}
			break;
		case R.id.hot3:
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 2) {
				HqInterface.InduSummary item = mHotInduRank.getItem(2);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}
			break;
		case R.id.hot4:

			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 3) {
				HqInterface.InduSummary item = mHotInduRank.getItem(3);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}

			break;
		case R.id.hot5:

			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 4) {
				HqInterface.InduSummary item = mHotInduRank.getItem(4);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}
            break;
		case R.id.hot6:
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if (mHotInduRank != null && mHotInduRank.getItemCount() > 5) {
				HqInterface.InduSummary item = mHotInduRank.getItem(5);
				HangqingActivity.gotoHangqingRank(mActivity, item.getInduName(), item.getInduCode(),
				"1","desc");
			}
			break;
		// Header text and arrow again share a case and toggle the list with its own adapter from
		// mAdapter.
		case R.id.zongupdown:
		case R.id.zongzhangfu:
			showHideList(mZhangfuList, mAdapter[0], mZfArrow);
			break;

		case R.id.zfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "涨幅榜","inc","1","desc");
			break;
		case R.id.dieupdown:
		case R.id.diefubang:
			showHideList(mDiefuList, mAdapter[1], mDfArrow);
			break;

		case R.id.dfmore:
			PointLogManager.getInstance().addPointLog("click_hq_dfb_in",0 + "");
			HangqingActivity.gotoHangqingRank(mActivity, "跌幅榜","slide","1","asc");
			break;
		case R.id.huanupdown:
		case R.id.huanbang:
			showHideList(mHuanList, mAdapter[2], mHuanArrow);
			break;

		case R.id.huanmore:
			PointLogManager.getInstance().addPointLog("click_hq_hslb_in",0 + "");
			HangqingActivity.gotoHangqingRank(mActivity, "换手率榜","turnover","1","desc");
			break;
		case R.id.zhenupdown:
		case R.id.zhenbang:
			showHideList(mZhenList, mAdapter[3], mZhenArrow);
			break;
		case R.id.zhenmore:
			HangqingActivity.gotoHangqingRank(mActivity, "振幅榜","change","1","desc");
			break;
		case R.id.closemore:
			HangqingActivity.gotoHangqingRank(mActivity, "封闭式基金","fund_close","1","desc");
			break;
		case R.id.openmore:
			HangqingActivity.gotoHangqingRank(mActivity, "开放式基金","fund_open","1","desc");
			break;
		case R.id.etfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "ETF","fund_etf","1","desc");
			break;
		case R.id.lofmore:
			HangqingActivity.gotoHangqingRank(mActivity, "LOF","fund_lof","1","desc");
			break;
		case R.id.searchroot:
			PointLogManager.getInstance().addPointLog("click_zxg_ss","0");
			StockSearchActivity.goToStockAddActivity(getActivity());
			break;
		}
		// Runs after every click. When all six sections are GONE, the search bar in mNewStock is
		// hidden; setNewStock must already have been called, or this throws a
		// NullPointerException.
		if( isCollepseAll()) {
			mNewStock.hideSearch(1);
		}
	}
	
	/**
	 * Counts the four rank lists and the two industry rows that are GONE; only all six counts as
	 * collapsed.
	 */
	private boolean isCollepseAll() {
		int cnt = 0;
		if( mZhangfuList.getVisibility() == View.GONE )
			cnt++;
		if( mDiefuList.getVisibility() == View.GONE )
			cnt++;
		if( mHuanList.getVisibility() == View.GONE )
			cnt++;
		if( mZhenList.getVisibility() == View.GONE )
			cnt++;
		if( mHang1.getVisibility() == View.GONE)
			cnt++;
		if( mHang2.getVisibility() == View.GONE)
			cnt++;
		if( cnt == 6) {
			mLastY = 0;
			return true;
		}
		return false;
	}

	/**
	 * Same path as becoming visible: an immediate fetch, then the loop re-armed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		doVisiable(true);
	}

	/**
	 * Sends the rank request and the index request; both replies stop the swipe spinner in onEnd.
	 */
	public void tabRefresh(boolean flag) {
		getMarketData(flag);
		syncPanStocks(flag);
	}

	@Override
	public void onPause() {
		super.onPause();
		doVisiable(false);
	}
	
	/**
	 * Hiding clears isRefreshEnable before removing the pending run, so a run already executing
	 * fetches nothing. Showing fetches right away, assumes the market is open until the reply says
	 * otherwise, and restarts the timer.
	 */
	private void doVisiable(boolean visiable) {
		if( !visiable ) {
			if( (hander != null) && (refreshRunnable != null) ) {
				isRefreshEnable = false;
				hander.removeCallbacks(refreshRunnable);
			}
		}
		else {
			tabRefresh(false);
			mNeedMarketAutoGet = true;
			initRefresh();
		}	
	}

	public void setNewStock(NewStockFragment v){
		mNewStock = v;
	}
	
	
	private void initBangView(View v) {
		TextView mZf, mDf, mHs, mZf2;
		mZf = (TextView) v.findViewById(R.id.zongzhangfu);
		mZf.setClickable(true);
		mZf.setOnClickListener(this);
		mDf = (TextView) v.findViewById(R.id.diefubang);
		mDf.setClickable(true);
		mDf.setOnClickListener(this);
		mHs = (TextView) v.findViewById(R.id.huanbang);
		mHs.setClickable(true);
		mHs.setOnClickListener(this);
		mZf2 = (TextView) v.findViewById(R.id.zhenbang);
		mZf2.setClickable(true);
		mZf2.setOnClickListener(this);

	}
	
	/**
	 * All four rank adapters start on one shared empty list; setData later gives each adapter its
	 * own list from the reply.
	 */
	private void initListViews(View v) {
		// zhangfu
		mZhangfuList = (MyListView) v.findViewById(R.id.stockzhangfulist);
		mZhangfuList.setDividerHeight(0);
		// diefu
		mDiefuList = (MyListView) v.findViewById(R.id.stockdiefulist);
		mDiefuList.setDividerHeight(0);
		// huanshou
		mHuanList = (MyListView) v.findViewById(R.id.stockhuanshoulist);
		mHuanList.setDividerHeight(0);
		// zhenfu
		mZhenList = (MyListView) v.findViewById(R.id.stockzhenfulist);
		mZhenList.setDividerHeight(0);

		// Type 9 makes fillBangData print prices with three decimals, although this adapter's list
		// stays empty.
		mZeroAdapter = new MyAdapter<HqInterface.InduSecuritySummary>(getContext(), mZero,9);

		List<InduSecuritySummary> list = new ArrayList<InduSecuritySummary>();
		for (int i=0;i<4;i++){
			mAdapter[i] = new MyAdapter<HqInterface.InduSecuritySummary>(mActivity,
					list, i);
		}
		
		
		mZhangfuList.setAdapter(mAdapter[0]);
		mDiefuList.setAdapter(mAdapter[1]);
		mHuanList.setAdapter(mAdapter[2]);
		mZhenList.setAdapter(mAdapter[3]);
	}

	
	/**
	 * Index row 0, 1 and 2 map to the first, second and third summary in the reply, matching the
	 * dapan1 to dapan3 click cases.
	 */
	private void initPanView(View v) {
		for (int i = 0; i < mPanViews.length; i++) {
			mPanViews[i] = new PanData();
		}
		mDapan[0] = v.findViewById(R.id.dapan1);
		mDapan[1] = v.findViewById(R.id.dapan2);
		mDapan[2] = v.findViewById(R.id.dapan3);

		mDapan[0].setOnClickListener(this);
		mDapan[1].setOnClickListener(this);
		mDapan[2].setOnClickListener(this);

		mPanViews[0].name = (TextView) v.findViewById(R.id.stockshname);
		mPanViews[0].zhishu = (TextView) v.findViewById(R.id.stockshzhishu);
		mPanViews[0].fudu = (TextView) v.findViewById(R.id.stockshzhangfu);
		mPanViews[0].arrow = (ImageView) v
				.findViewById(R.id.stockshzhishu_arrow);
		mPanViews[1].name = (TextView) v.findViewById(R.id.stockzhname);
		mPanViews[1].zhishu = (TextView) v.findViewById(R.id.stockzhzhishu);
		mPanViews[1].fudu = (TextView) v.findViewById(R.id.stockzhzhangfu);
		mPanViews[1].arrow = (ImageView) v
				.findViewById(R.id.stockzhzhishu_arrow);
		mPanViews[2].name = (TextView) v.findViewById(R.id.stockcyname);
		mPanViews[2].zhishu = (TextView) v.findViewById(R.id.stockcyzhishu);
		mPanViews[2].fudu = (TextView) v.findViewById(R.id.stockcyzhangfu);
		mPanViews[2].arrow = (ImageView) v
				.findViewById(R.id.stockcyzhishu_arrow);
	}

	/**
	 * Binds the four text views of each of the six tiles, then makes the tiles and the industry
	 * header clickable.
	 */
	private void initHotEquities(View v) {
		for (int i = 0; i < mHotEquitiesView.length; i++) {
			mHotEquitiesView[i] = new HotEquities();
		}
		mHotEquitiesView[0].plate = (TextView) v
				.findViewById(R.id.stockremen1);
		mHotEquitiesView[0].zhangfu = (TextView) v
				.findViewById(R.id.stockremen1fudu);
		mHotEquitiesView[0].stockname = (TextView) v
				.findViewById(R.id.stockremen1gupiao);
		mHotEquitiesView[0].price = (TextView) v
				.findViewById(R.id.stockremen1gupiaojiaqian);
		mHotEquitiesView[1].plate = (TextView) v
				.findViewById(R.id.stockremen2);
		mHotEquitiesView[1].zhangfu = (TextView) v
				.findViewById(R.id.stockremen2fudu);
		mHotEquitiesView[1].stockname = (TextView) v
				.findViewById(R.id.stockremen2gupiao);
		mHotEquitiesView[1].price = (TextView) v
				.findViewById(R.id.stockremen2gupiaojiaqian);
		mHotEquitiesView[2].plate = (TextView) v
				.findViewById(R.id.stockremen3);
		mHotEquitiesView[2].zhangfu = (TextView) v
				.findViewById(R.id.stockremen3fudu);
		mHotEquitiesView[2].stockname = (TextView) v
				.findViewById(R.id.stockremen3gupiao);
		mHotEquitiesView[2].price = (TextView) v
				.findViewById(R.id.stockremen3jiaqian);
		mHotEquitiesView[3].plate = (TextView) v
				.findViewById(R.id.stockremen4);
		mHotEquitiesView[3].zhangfu = (TextView) v
				.findViewById(R.id.stockremen4fudu);
		mHotEquitiesView[3].stockname = (TextView) v
				.findViewById(R.id.stockremen4gupiao);
		mHotEquitiesView[3].price = (TextView) v
				.findViewById(R.id.stockremen4gupiaojiaqian);
		mHotEquitiesView[4].plate = (TextView) v
				.findViewById(R.id.stockremen5);
		mHotEquitiesView[4].zhangfu = (TextView) v
				.findViewById(R.id.stockremen5fudu);
		mHotEquitiesView[4].stockname = (TextView) v
				.findViewById(R.id.stockremen5gupiao);
		mHotEquitiesView[4].price = (TextView) v
				.findViewById(R.id.stockremen5gupiaojiaqian);
		mHotEquitiesView[5].plate = (TextView) v
				.findViewById(R.id.stockremen6);
		mHotEquitiesView[5].zhangfu = (TextView) v
				.findViewById(R.id.stockremen6fudu);

		mHotEquitiesView[5].stockname = (TextView) v
				.findViewById(R.id.stockremen6gupiao);
		mHotEquitiesView[5].price = (TextView) v
				.findViewById(R.id.stockremen6jiaqian);

		mHot[0] = v.findViewById(R.id.hot1);
		mHot[1] = v.findViewById(R.id.hot2);
		mHot[2] = v.findViewById(R.id.hot3);
		mHot[3] = v.findViewById(R.id.hot4);
		mHot[4] = v.findViewById(R.id.hot5);
		mHot[5] = v.findViewById(R.id.hot6);

		mHot[0].setOnClickListener(this);
		mHot[1].setOnClickListener(this);
		mHot[2].setOnClickListener(this);
		mHot[3].setOnClickListener(this);
		mHot[4].setOnClickListener(this);
		mHot[5].setOnClickListener(this);
		
		mHyImage = (ImageView) v.findViewById(R.id.hyupdown);
		View hyupdown = v.findViewById(R.id.hyzhangfu);
		mHyImage.setOnClickListener(this);
		hyupdown.setOnClickListener(this);
		
		// The two industry rows that setHangVisiable and isCollepseAll treat as one section.
		mHang1 = v.findViewById(R.id.hang1);
		mHang2 = v.findViewById(R.id.hang2);
		

	}

    View mHang1,mHang2;
	/*
	 * 显示或隐藏行业行
	 */
	private void setHangVisiable(boolean visiable) {
		// Showing sets VISIBLE and alpha 1 with the down arrow; hiding clears alpha first, then
		// sets GONE with the up arrow.
		if (visiable) {
			mHang1.setVisibility(View.VISIBLE);
			mHang2.setVisibility(View.VISIBLE);
			mHang1.setAlpha(1);
			mHang2.setAlpha(1);
			mHyImage.setImageResource(R.drawable.arrow_down);
		} else {
			mHang1.setAlpha(0);
			mHang2.setAlpha(0);
			mHyImage.setImageResource(R.drawable.arrow_up);
			mHang1.setVisibility(View.GONE);
			mHang2.setVisibility(View.GONE);
		}
		mHang1.invalidate();
		mHang2.invalidate();
	}

	/**
	 * Views of one hot-industry tile: the industry name and change, plus one stock's name, and its
	 * price with change.
	 */
	class HotEquities {
		TextView plate;
		TextView zhangfu;
		TextView stockname;
		TextView price;
	}

	/**
	 * Views of one index row: name, index value, change text and direction arrow.
	 */
	class PanData {
		TextView name;
		TextView zhishu;
		TextView fudu;
		ImageView arrow;
	}

	/**
	 * Every item is sent with the stock security type and a NoError return code, whatever the code
	 * names.
	 */
	private SecuritySyncItem getStockBuilder(String code, MarketType mt) {
		SecuritySyncItem.Builder si = SecuritySyncItem.newBuilder();
		si.setSecurityCode(code);
		si.setMarketType(mt);
		si.setSecurityType(SecurityType.SECURITY_TYPE_STOCK);
		si.setRetCode(RetCode.NoError);
		return si.build();
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment. Message 1 carries a ListView and
	 * gives it the empty adapter; message 2 hides both industry rows.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 1) {
				((ListView) message.obj).setAdapter(mZeroAdapter);
				mZeroAdapter.notifyDataSetChanged();
			}
			else if (message.what == 2){
				mHang1.setVisibility(View.GONE);
				mHang2.setVisibility(View.GONE);
			}
		}
	};

	
	/**
	 * Asks for summaries of three codes, one on SH and two on SZ. The reply list is stored for the
	 * index-row clicks and written into the rows in order.
	 */
	public void syncPanStocks(boolean refresh) {
		SecuritySyncList.Builder sb = SecuritySyncList.newBuilder();
		sb.addSecuritySyncItem(getStockBuilder("000001", MarketType.SH));
		sb.addSecuritySyncItem(getStockBuilder("399001", MarketType.SZ));
		sb.addSecuritySyncItem(getStockBuilder("399006", MarketType.SZ));

		final String path = "http://quotes.example/hq/summary";
        StreamRequest request = new StreamRequest(9, path,
				sb.build().toByteArray(),
				new RequestHandlerListener<byte[]>(mActivity) {
			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onSuccess(String requestUrl, byte[] bytes) {
				// A null body, a return code other than NoError, or a parse error all leave the
				// rows and mSecuritySummaryList unchanged; exceptions are only printed.
				if (bytes != null){
					try {
						HqPackage hp = HqPackage.parseFrom(bytes);
						if (hp.getRetCode() == RetCode.NoError) {
							SecuritySummaryList list =hp.getSecuritySummaryList();
							mSecuritySummaryList = list;
							fillData(mPanViews,list.getSummaryList());
							// Stores the refresh time under the same key that the rank request
							// uses.
							saveRefreshTime("refresh_stock_hangqing_list");
						}
					} catch (Exception e) {e.printStackTrace();}
				}
			}

			@Override
			public void onFailure(String requestUrl, int statusCode,
					String errMessage, Object object) {
				super.onFailure(requestUrl, statusCode, errMessage, object);
			}
			
			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				// Runs on success and on failure, so a pull-to-refresh spinner always stops.
				mSwipeContainer.stopRefresh();
			}
		});
		send ( request );
	}

	/**
	 * Fetches every rank in one reply, updates the auto-fetch flag from the market status, then
	 * fills the tiles and the four rank adapters.
	 */
	public void getMarketData(boolean refresh) {
		HqPackage
				.newBuilder().setRetCode(RetCode.NoError);

		listBuilder.setRetCode(RetCode.NoError);
		
		final String uri = "http://quotes.example/rank/summary/1";

		final StreamRequest request = new StreamRequest(0, uri,
				listBuilder.build().toByteArray(),
				new RequestHandlerListener<byte[]>(mActivity) {
			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}
			
			@Override
			public void onFailure(String requestUrl, int statusCode,
					String errMessage, Object object) {
				// Only a manual refresh shows the failure toast with the current time.
				super.onFailure(requestUrl, statusCode, errMessage, object);
				// 自动刷新不提示
				if( !isAutoRefresh() )
				   showToastShort("行情数据更新失败" + TimeUtil.formatTimeStr(System.currentTimeMillis(), "HH:mm:ss"));
			}
			
			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mSwipeContainer.stopRefresh();
			}
			
			@Override
			public void onSuccess(String requestUrl, byte[] bytes) {
				if (bytes != null){
					try {
						HqPackage hp = HqPackage.parseFrom(bytes);
						if (hp.getRetCode() == RetCode.NoError) {
							// A closed or resting market turns off periodic fetching; the next
							// tick of refreshRunnable then only marks the page as non-auto.
							if (hp.getRankList() != null &&
									(hp.getRankList().getMarketstatus() == MarketStatus.MARKET_CLOSED || hp.getRankList().getMarketstatus() == MarketStatus.MARKET_REST))
								mNeedMarketAutoGet = false;
							else
								mNeedMarketAutoGet = true;
							
							mRankList = hp.getRankList();
							if( mRankList != null) {
								mInduStockRank = mRankList.getInduStockRank();
								mHotInduRank = mRankList.getHotInduRank();
								mIncRank = mRankList.getIncRank();
								mChangeRank = mRankList.getChangeRank();
								mTurnOverRank = mRankList.getTurnoverRank();
								mSlideRank = mRankList.getSlideRank();
								
								// The tiles are filled before the scrolling check on the adapters,
								// though fillHot makes its own scrolling check.
								fillHot(mHotInduRank);
								mSwipeContainer.stopRefresh();
								saveRefreshTime("refresh_stock_hangqing_list");
								// Assumes every sub-rank is present once mRankList is non-null; a
								// null item list would throw and be swallowed by the catch below.
								// While scrolling both the data swap and the notify are skipped,
								// so the new rows show on the next refresh after the drag ends.
								if( !scrolling) {
									mAdapter[0].setData(mIncRank.getItemList());
									mAdapter[1].setData(mSlideRank.getItemList());
									mAdapter[2].setData(mTurnOverRank.getItemList());
									mAdapter[3].setData(mChangeRank.getItemList());
									mAdapter[0].notifyDataSetChanged();
									mAdapter[1].notifyDataSetChanged();
									mAdapter[2].notifyDataSetChanged();
									mAdapter[3].notifyDataSetChanged();
								}
							}
						}
					}
					catch( Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		send(request);
	}

	/**
	 * Refreshes the visible rows in place from data, without going through the adapter. It walks
	 * from the first to the last visible position, stopping at the end of data; rows whose view
	 * has no ViewHolder tag are skipped. Null or empty data changes nothing.
	 */
	private void updateListViewPartial(ListView list,List<InduSecuritySummary> data,int type) {
		if (data == null || data.size() == 0) {
			return;
		}
		int position = list.getFirstVisiblePosition();
		if (position >= 0) {
			// Getting first and last visible position
			int lastPos = list.getLastVisiblePosition();
			for (; position < lastPos + 1 && position < data.size(); position++) {
				ViewHolder holder = (ViewHolder) list.getChildAt(position).getTag();
				if( holder != null) {
					TextView name, code, price, pl;
					name = (TextView)holder.getView(R.id.mystock_tv_name);
					code = (TextView)holder.getView(R.id.mystock_tv_code);
					price = (TextView)holder.getView(R.id.mystock_tv_newprice);
					pl = (TextView)holder.getView(R.id.mystock_tv_pl);
					fillBangData(data.get(position),name,code,price,pl,type);
				}
			}
		}
	}
	
	/**
	 * Skipped while scrolling or when the list is null; only as many rows as exist are written, so
	 * summaries past the third are ignored.
	 */
	private void fillData(PanData[] datas, List<SecuritySummary> list) {
		if (list != null && !scrolling) {
			for (int i = 0; i < list.size() && i < datas.length; i++) {
				SecuritySummary item = list.get(i);
				datas[i].name.setText(item.getSecurityName());
				datas[i].zhishu.setText(NumberUtils.formatDoubleToStr(item.getLastPx(), 2));
				// The change is formatted with two decimals and the ratio times 100 as a percent.
				// For a change of -12.3 with ratio -0.0041 the row reads "-12.30   -0.41%" with
				// the down arrow; for 5.2 and 0.0015 it reads "+5.20   +0.15%".
				String dnum = mDf.format(item.getNPxChg());
				String ddnum = mDf.format(item.getPxChgRadio() * 100) + "%";
				
				datas[i].zhishu.setTextColor(MyStockHolder.getUpDownColor(item.getNPxChg()));
				datas[i].fudu.setTextColor(MyStockHolder.getUpDownColor(item.getNPxChg()));

				// The sign test uses the formatted text, not the number, to choose the arrow and
				// whether to prefix "+".
				if (dnum.startsWith("-")) {
					datas[i].fudu.setText(dnum + "   " + ddnum);
					datas[i].arrow.setBackgroundResource(R.drawable.green_down);
				} else {
					datas[i].fudu.setText("+" + dnum + "   +" + ddnum);
					datas[i].arrow.setBackgroundResource(R.drawable.red_up);
				}
				datas[i].name.getPaint();
				datas[i].zhishu.getPaint().setFakeBoldText(true);
				datas[i].fudu.getPaint();
			}
		}
	}

	/**
	 * Type selects the last column. Types 2 and 3 show turnover ratio and vibration ratio in a
	 * fixed grey; type 9 shows a three-decimal price; any other type shows the increase ratio in
	 * up/down colour. The ratios are printed as given, not multiplied by 100.
	 */
	private <T> void fillBangData(HqInterface.InduSecuritySummary item,TextView name, TextView code, TextView price, TextView pl,int type){
		if( item != null) {
			name.setText(item.getSecurityName());
			code.setText("" + item.getSecurityCode());
			price.setText("" + mDf.format(item.getLastPx()));
			if( type == 2 ) { //换手率
				pl.setTextColor(0xff595959);
				pl.setText(mDf.format(item.getPxTurnoverRadio()) + "%");
			}else if( type == 3 ) { //振幅
				pl.setTextColor(0xff595959);
				pl.setText(mDf.format(item.getPxVibRadio()) + "%");
			}
			else if( type == 9 ) {
				price.setText("" + mDf3.format(item.getLastPx()));
				pl.setTextColor(MyStockHolder.getUpDownColor(item.getPxIncRadio()));
				// Negative values keep their own minus and the rest get "+": -1.234 prints
				// "-1.23%", 2.5 prints "+2.50%" and 0 prints "+0.00%".
				if( item.getPxIncRadio() < 0 )
					pl.setText(mDf.format(item.getPxIncRadio()) + "%");
				else
					pl.setText("+" + mDf.format(item.getPxIncRadio()) + "%");	
			}
			else {
				pl.setTextColor(MyStockHolder.getUpDownColor(item.getPxIncRadio()));
				if( item.getPxIncRadio() < 0 )
					pl.setText(mDf.format(item.getPxIncRadio()) + "%");
				else
					pl.setText("+" + mDf.format(item.getPxIncRadio()) + "%");
			}
		}
	}
	
	/**
	 * Writes up to the smaller of six and the item count; tiles beyond the count keep their old
	 * text. Skipped entirely while scrolling.
	 */
	private synchronized void fillHot(HotInduRank rank) {
		if (rank != null && !scrolling) {
			
			for (int i = 0; i < mHotEquitiesView.length && i < rank.getItemCount(); i++) {			
				mHotEquitiesView[i].plate.setText(rank.getItem(i).getInduName());
				mHotEquitiesView[i].zhangfu.setTextColor(MyStockHolder.getUpDownColor(rank.getItem(i).getIndupxChgRadio()));
				if( rank.getItem(i).getIndupxChgRadio() < 0 )
					mHotEquitiesView[i].zhangfu.setText(""+mDf.format(rank.getItem(i).getIndupxChgRadio())+"%");
				else
					mHotEquitiesView[i].zhangfu.setText("+" + mDf.format(rank.getItem(i).getIndupxChgRadio()) + "%");
				mHotEquitiesView[i].stockname.setText(rank.getItem(i).getSecurityName());
				
				// The price line is the last price followed by the stock's change ratio, with a
				// "+" added when the ratio is not negative.
				if( rank.getItem(i).getPxChgRadio() < 0 ) 
				     mHotEquitiesView[i].price.setText(mDf.format(rank.getItem(i).getLastPx()) + " "+mDf.format(rank.getItem(i).getPxChgRadio())+"%");
				else
					 mHotEquitiesView[i].price.setText(mDf.format(rank.getItem(i).getLastPx()) + " +" + mDf.format(rank.getItem(i).getPxChgRadio()) + "%");
				
				mHotEquitiesView[i].plate.getPaint();
				mHotEquitiesView[i].zhangfu.getPaint().setFakeBoldText(true);
			}
		}
	}

	/**
	 * Registers for connectivity changes on the host activity; onDestroy unregisters the same
	 * receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();  
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
        getActivity().registerReceiver(mReciver, mFilter);  
	}
	
    /**
     * On a connectivity change, re-arms the timer through initRefresh, which also sets
     * isRefreshEnable back to true.
     */
    class RefreshReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {   
            String action = intent.getAction();  
            if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){  
            	initRefresh();
            }  
        }  
  
    }  
    
    /**
     * Each tick fetches only when enabled, the market is open and the page is visible; a closed
     * market switches to non-auto instead. The runnable then reschedules itself, so the chain runs
     * until doVisiable removes it or the interval is zero or less.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() { 
            if (isRefreshEnable) {
            	if ( mNeedMarketAutoGet ) {
            		setAutoRefresh(true);
                    if( isVisible )
         			    tabRefresh(false);
            	}
            	else
            		setAutoRefresh(false);
            }
            // The interval is reread on every tick, so a changed setting takes effect on the next
            // post; with 5000 the page refetches every five seconds.
            timeRefresh = RefreshConfig.getInstance().getRefreshTime();
            if (timeRefresh > 0) {
            	hander.postDelayed(refreshRunnable, timeRefresh);
            }
        }
    };
    
    /**
     * mType picks the column format in fillBangData and the log event on row taps. setData only
     * replaces the list, so callers must call notifyDataSetChanged afterwards.
     */
    public class MyAdapter<T> extends BaseListAdapter<T> {
    	int mType = 0;
    	public MyAdapter(Context context, List<T> datas, int type) {
    		super(context, datas);
    		mType = type;
    	}

    	public void setData(List<T> d){
    		mList = d;
    	}
    	
    	public List<T> getData(){
    		return mList;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// The holder is set as the tag only on newly created views; that tag is what
    		// updateListViewPartial reads back.
    		ViewHolder holder = ViewHolder.getInstance(context, convertView,parent, R.layout.hangqinglistitem);
    		if( convertView == null ) {
    			convertView = holder.getView();
    			convertView.setTag(holder);
    		}
    		TextView name, code, price, pl;
    		name = (TextView)holder.getView(R.id.mystock_tv_name);
    		code = (TextView)holder.getView(R.id.mystock_tv_code);
    		price = (TextView)holder.getView(R.id.mystock_tv_newprice);
    		pl = (TextView)holder.getView(R.id.mystock_tv_pl);
    		// Every item is cast to InduSecuritySummary whatever T is.
    		HqInterface.InduSecuritySummary iss = (HqInterface.InduSecuritySummary)mList.get(position);
    		fillBangData(iss,name,code,price,pl,mType);
    		// A fresh listener per bind captures this row's item. Types 0 to 3 log their own event
    		// and any other type logs none; every tap opens the quotation with the item's market
    		// type converted to a string.
    		convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if( mType == 0)
						PointLogManager.getInstance().addPointLog("click_hq_zhangfb_item");
					else if( mType == 1 ) 
						PointLogManager.getInstance().addPointLog("click_hq_dfb_item");
					else if( mType == 2 )
						PointLogManager.getInstance().addPointLog("click_hq_hslb_item");
					else if( mType == 3 ) 
						PointLogManager.getInstance().addPointLog("click_hq_zhenfb_item");
					
					String symbol = iss.getSecurityCode();
					String stockName = iss.getSecurityName();

					QuotationActivity.launch(mActivity, stockName, symbol, CommonUtils.convertMarketTypeToString(iss.getMarketType()), "stock");
	            }
	        });
    		return convertView;
       }
       
    }
    
    /**
     * Sets isRefreshEnable even when the interval is zero or less, but then posts nothing, so no
     * loop runs.
     */
    private void initRefresh() {
       if (hander != null) {
    	   isRefreshEnable = true;
		   timeRefresh = RefreshConfig.getInstance().getRefreshTime();
		   if (timeRefresh > 0) {
			   // drop any pending run so only one refresh loop is active
			   hander.removeCallbacks(refreshRunnable);
			   hander.postDelayed(refreshRunnable, timeRefresh);
		   }
       }
    }

	public boolean getAutoRefreshFlag() {
		return autoRefresh;
	}
	
    /**
     * True only while the loop is enabled and the last reply did not report a closed or resting
     * market.
     */
    public boolean isNeedRefresh() {
    	return isRefreshEnable && mNeedMarketAutoGet;
    }

	/**
	 * Pull-to-refresh marks the fetch as manual so a failure shows a toast; the next timed tick
	 * restores auto mode if the market is open.
	 */
	@Override
	public void onRefresh() {
		setAutoRefresh(false);
		tabRefresh(true);
	}

	@Override
	public void onPageScroll(int l, int t) {
		// Keeps only the vertical offset; isCollepseAll zeroes it.
		mLastY = t;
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
		// The receiver is nulled after unregistering, so a second onDestroy does not unregister it
		// again.
		if (mReciver != null) {
			getActivity().unregisterReceiver(mReciver);  
			mReciver = null;
		}
	}
	
    /**
     * Created with the fragment, so the instance already exists when onCreate registers it.
     */
    private RefreshReceiver mReciver = new RefreshReceiver();  
}
