/*
 * Drives a fund market page with two index summary panels at the top and four collapsible ranking
 * lists below them: closed-end, open-end, ETF and LOF. Data comes from two stream requests.
 * syncFund posts a protobuf sync list and fills the panels. getFundData posts the rank request,
 * swaps each adapter's data and patches the rows already on screen. A Handler-posted runnable
 * repeats both requests at the interval from RefreshConfig while refresh is enabled and the last
 * rank response did not report a closed or resting market. Visibility changes, resume, pause and
 * connectivity broadcasts start or stop that loop, and clicks toggle lists, open full rankings or
 * open a quotation screen.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.PointLogManager;
import unnamed.BaseListAdapter;

/**
 * Implements the click, page-scroll and pull-to-refresh listeners itself, so all these callbacks
 * land in this fragment.
 */
public class FundMarketFragment extends BaseFragment implements View.OnClickListener, PagerScrollView.ScrollListener, com.quanorio.tougu.views.SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Last rank list received; getFundData replaces it on each successful response and takes the
	 * four sections from it.
	 */
	HqInterface.RankList mFundList;
	
	PagerScrollView mFundPageScroll;
	
	/**
	 * Bound to mZero, which this class never adds to, so a list showing this adapter has no rows;
	 * showHideList swaps it in to collapse a list.
	 */
	MyAdapter<HqInterface.InduSecuritySummary> mZeroAdapter;
	
	
	/**
	 * Sections of mFundList, refreshed together on each successful rank response.
	 */
	HqInterface.IncRank mFundCloseRank;
	HqInterface.IncRank mFundOpenRank;
	HqInterface.IncRank mFundEtfRank;
	HqInterface.IncRank mFundLofRank;
		
	/**
	 * Last summary list from syncFund; the two panel click cases read entries 0 and 1 from it.
	 */
	HqInterface.SecuritySummaryList mFundSummaryList;
	
	/**
	 * Panel 0 is wired to the zh views and panel 1 to the sh views; fillData fills them in
	 * response order, so entry i lands in panel i.
	 */
	PanData[] mFundViews = new PanData[2];
	/**
	 * Reused for every rank request with only the return code set, so each poll sends the same
	 * payload.
	 */
	HqInterface.HqPackage.Builder listBuilder = HqInterface.HqPackage.newBuilder();
	View[] mFund = new View[2];
	List<HqInterface.InduSecuritySummary> mZero = new ArrayList<HqInterface.InduSecuritySummary>();
	/**
	 * Index 0..3 holds closed-end, open-end, ETF and LOF; each adapter's type is index + 4, which
	 * picks its click log key.
	 */
	MyAdapter[] mFundAdapter = new MyAdapter[4];
	
	MyListView mFundCloseList;
	MyListView mFundOpenList;
	MyListView mFundEtfList;
	MyListView mFundLofList;
	
	ImageView mCloseMore;
	ImageView mOpenMore;
	ImageView mEtfMore;
	ImageView mLofMore;
	
	/**
	 * One rotation per list: up turns 180 to 360 degrees and down turns 0 to 180, both around the
	 * view centre.
	 */
	Animation[] mAnimationUp = new Animation[4];
	Animation[] mAnimationDown = new Animation[4];
	
	ImageView mCloseArrow;
	ImageView mOpenArrow;
	ImageView mEtfArrow;
	ImageView mLofArrow;
	
	int mSearchHight;
	
	/**
	 * Cleared by a pull-to-refresh so a failed rank request shows a toast; the refresh runnable
	 * sets it back while the market is open.
	 */
	private boolean	autoRefresh	= true;
	/**
	 * Cleared when a rank response reports a closed or resting market, which stops the runnable
	 * from polling; doVisiable sets it again.
	 */
	boolean mNeedMarketAutoGet = true;

	private boolean scrolling = false;
	/**
	 * True between a touch move and touch up on the scroll view; while set, a rank response skips
	 * notifyDataSetChanged.
	 */
	private boolean mFundScrolling = false;
	
	/**
	 * Mirrors the user-visible hint; the runnable only fetches while it is true.
	 */
	private boolean isVisible = true;

	boolean mIsFirst = false;

	/**
	 * Gates the refresh runnable; initRefresh sets it and doVisiable(false) clears it.
	 */
	private boolean isRefreshEnable = false;
	
	NewStockFragment mNewStock;
	
	DecimalFormat mDf = new DecimalFormat("0.00");
	DecimalFormat mDf3 = new DecimalFormat("0.000");
	
	SwipeRefreshLayout mFundSwipe;
	
	View mSearchImage;
	int timeRefresh = 0;
	
	int mLastY;
	
	/**
	 * Created without a Looper, so it runs on the thread that builds the fragment. Message 1
	 * carries a ListView and gives it the empty adapter.
	 */
	Handler hander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ListView list = (ListView) msg.obj;
				list.setAdapter(mZeroAdapter);
				mZeroAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Each run does at most one refresh and then re-posts itself, so the chain ends only when the
	 * configured delay is zero or less, or when doVisiable removes the callbacks.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (isRefreshEnable) {
				// With the market open, the tick counts as automatic and fetches only while
				// visible; with the market closed it just clears autoRefresh.
				if (mNeedMarketAutoGet) {
					setAutoRefresh(true);
					if (isVisible){
						tabRefresh(false);
					}
				} else {
					setAutoRefresh(false);
				}
			}
			// Re-read on every tick, so a changed interval takes effect from the next post.
			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			if (timeRefresh > 0){
				hander.postDelayed(refreshRunnable, timeRefresh);
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private RefreshReceiver 		mReciver		= new RefreshReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class view is created and hidden; this method returns its own inflated layout
		// instead.
		super.onCreateView(inflater, container, savedInstanceState).setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.fundmarket_layout, null, false);
		initFundView(view);
		setAutoRefresh(true);
		initRefresh();
		
		mSearchImage = view.findViewById(R.id.searchroot);
		mSearchImage.setOnClickListener(this);
		
		for (int i = 0; i < 4; i ++){
			mAnimationUp[i] = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
			mAnimationUp[i].setDuration(400);
			mAnimationUp[i].setFillAfter(true);
			
			
			mAnimationDown[i] = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
			mAnimationDown[i].setDuration(400);
			mAnimationDown[i].setFillAfter(true);
		}
		
		// Returning false leaves the scroll view to handle the touch; this listener only records
		// the drag state.
		mFundPageScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE){
					mFundScrolling = true;
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					mFundScrolling = false;
				}
				return false;
			}
		});
		
		initTab(inflater, view);
		return view;
	}

	/**
	 * Wires the four more icons, which open the full ranking for their fund type.
	 */
	private void initTab(LayoutInflater inflater, View view) {
		mOpenMore = (ImageView) view.findViewById(R.id.openmore);
		mCloseMore = (ImageView) view.findViewById(R.id.closemore);
		mEtfMore = (ImageView) view.findViewById(R.id.etfmore);
		mLofMore = (ImageView) view.findViewById(R.id.lofmore);
		mOpenMore.setOnClickListener(this);
		mCloseMore.setOnClickListener(this);
		mEtfMore.setOnClickListener(this);
		mLofMore.setOnClickListener(this);
	}

	/**
	 * Runs an ExpandCollapseAnimation with the given type for 500 ms.
	 */
	private void animateView(View view, int type) {
		Animation animation = new ExpandCollapseAnimation(view, type);
		animation.setDuration(500);
		view.startAnimation(animation);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			PointLogManager.getInstance().addPointLog("page_hq_jj");
		}
		this.isVisible = isVisibleToUser;
		doVisiable(isVisible);
	}
	
	/**
	 * Alpha 1 means expanded. Collapsing sets the up arrow, makes the list transparent and swaps
	 * in the empty adapter 30 ms later through hander. Expanding makes the list visible, restores
	 * the real adapter and sets alpha 1.
	 */
	private void showHideList(MyListView list,BaseAdapter adapter,ImageView im){
		if (list.getAlpha() == 1) {
			im.setImageResource(R.drawable.arrow_up);
			list.setBackgroundResource(R.color.white);
			list.setAlpha(0);
			list.invalidate();
			android.os.Message m = android.os.Message.obtain();
			m.obj = list;
			m.what = 1;
			
			hander.sendMessageDelayed(m, 30);
		} else {
			list.setVisibility(View.VISIBLE);
			im.setImageResource(R.drawable.arrow_down);
			list.setAdapter(adapter);
			list.setAlpha(1);
		}
		list.invalidate();
		list.getRootView().invalidate();
	}

	@Override
	public void onClick(View v) {
		// Header, arrow and text ids share a case, so tapping any of them toggles the same list.
		switch (v.getId()) {
		case R.id.hyzhangfu:
		case R.id.closeupdown:
		case R.id.closefund:
			showHideList(mFundCloseList, mFundAdapter[0], mCloseArrow);
			break;
		case R.id.hymore:
			PointLogManager.getInstance().addPointLog("click_hq_hyzflb_in",0+"");
			HangqingActivity.gotoHangqingRank(mActivity,"行业涨幅榜","hot","1","desc");
			break;
		case R.id.zfmore:
			HangqingActivity.gotoHangqingRank(mActivity,"涨幅榜","inc","1","desc");
			break;
		case R.id.dfmore:
			PointLogManager.getInstance().addPointLog("click_hq_dfb_in",0+"");
			HangqingActivity.gotoHangqingRank(mActivity,"跌幅榜","slide","1","asc");
			break;
		case R.id.huanmore:
			PointLogManager.getInstance().addPointLog("click_hq_hslb_in",0+"");
			HangqingActivity.gotoHangqingRank(mActivity,"换手率榜","turnover","1","desc");
			break;
		case R.id.zhenmore:
			HangqingActivity.gotoHangqingRank(mActivity,"振幅榜","change","1","desc");
			break;
		// funddapan1 opens summary entry 1 and funddapan2 opens entry 0; both need at least two
		// entries and do nothing before the first summary response.
		case R.id.funddapan1: // 指数
			if (mFundSummaryList != null) {
				List<HqInterface.SecuritySummary> list = mFundSummaryList.getSummaryList();
				if (list != null && list.size() >= 2) {
					QuotationActivity.launch(mActivity,list.get(1).getSecurityName(),list.get(1).getSecurityCode(),null,"i");
				}
				
			}
			break;
		case R.id.funddapan2: // 指数
			if (mFundSummaryList != null) {
				List<HqInterface.SecuritySummary> list = mFundSummaryList.getSummaryList();
				if (list != null && list.size() >= 2) {
					QuotationActivity.launch(mActivity,list.get(0).getSecurityName(),list.get(0).getSecurityCode(),null,"i");
				}
				
			}
			break;
		case R.id.closemore:
			PointLogManager.getInstance().addPointLog("click_hq_jj_fb");
			HangqingActivity.gotoHangqingRank(mActivity,"封闭式基金","fund_close","1","desc");
			break;
		case R.id.openupdown:
		case R.id.openfund:
			showHideList(mFundOpenList, mFundAdapter[1], mOpenArrow);
			break;
		case R.id.openmore:
			PointLogManager.getInstance().addPointLog("click_hq_jj_kf");
			HangqingActivity.gotoHangqingRank(mActivity,"开放式基金","fund_open","1","desc");
			break;
		case R.id.etfupdown:
		case R.id.etffund:
			showHideList(mFundEtfList, mFundAdapter[2], mEtfArrow);
			break;
		case R.id.etfmore:
			PointLogManager.getInstance().addPointLog("click_hq_jj_etf");
			HangqingActivity.gotoHangqingRank(mActivity,"ETF","fund_etf","1","desc");
			break;
		case R.id.lofupdown:
		case R.id.loffund:
			showHideList(mFundLofList, mFundAdapter[3], mLofArrow);
			break;
		case R.id.lofmore:
			PointLogManager.getInstance().addPointLog("click_hq_jj_lof");
			HangqingActivity.gotoHangqingRank(mActivity,"LOF","fund_lof","1","desc");
			break;
		case R.id.searchroot:
			PointLogManager.getInstance().addPointLog("click_zxg_ss","0");
			StockSearchActivity.goToStockAddActivity(this.getActivity());
			break;
		default:
			break;
		}
		if (isCollepseAll()){
			mNewStock.hideSearch(1);
		}
	}
	
	private boolean isCollepseAll(){
		return false;
	}

	@Override
	public void onResume() {
		// Resume fetches at once and restarts the refresh loop, matching setUserVisibleHint(true).
		super.onResume();
		doVisiable(true);
	}
	
	/**
	 * Fires the rank request and then the summary request; their responses arrive on their own, so
	 * either may finish first.
	 */
	public void tabRefresh(boolean show){
		getFundData(show);
		syncFund(show);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		doVisiable(false);
	}

	/**
	 * True fetches now, assumes the market is open until the next rank response says otherwise,
	 * and schedules the loop. False disables the loop and removes pending posts.
	 */
	private void doVisiable(boolean flag){
		if (flag){
			tabRefresh(false);
			mNeedMarketAutoGet = true;
			initRefresh();
		}else {
			if (hander != null && refreshRunnable != null){
				isRefreshEnable = false;
				hander.removeCallbacks(refreshRunnable);
			}
		}
	}
	
	public void setNewStock(NewStockFragment newfragment){
		this.mNewStock = newfragment;
	}
	
	/**
	 * The four adapters share one empty list until the first rank response gives each its own list
	 * through setData.
	 */
	private void initFundListViews(View view) {
		mZeroAdapter = new MyAdapter<HqInterface.InduSecuritySummary>(mActivity, mZero,9);
		mFundCloseList = (MyListView) view.findViewById(R.id.closefundlist);
		mFundCloseList.setDividerHeight(0);
		mFundOpenList = (MyListView) view.findViewById(R.id.fundopenlist);
		mFundOpenList.setDividerHeight(0);
		mFundEtfList = (MyListView) view.findViewById(R.id.etflist);
		mFundEtfList.setDividerHeight(0);
		mFundLofList = (MyListView) view.findViewById(R.id.loflist);
		mFundLofList.setDividerHeight(0);

		mFundLofList.setAlpha(1);

		view.findViewById(R.id.closefund).setOnClickListener(this);
		view.findViewById(R.id.openfund).setOnClickListener(this);
		view.findViewById(R.id.etffund).setOnClickListener(this);
		view.findViewById(R.id.loffund).setOnClickListener(this);

		ArrayList<HqInterface.InduSecuritySummary> zero = new ArrayList<HqInterface.InduSecuritySummary>();
		for (int i = 0; i < 4; i++) {
			mFundAdapter[i] = new MyAdapter<HqInterface.InduSecuritySummary>(mActivity, zero, i + 4);
		}

		mFundCloseList.setAdapter(mFundAdapter[0]);
		mFundOpenList.setAdapter(mFundAdapter[1]);
		mFundEtfList.setAdapter(mFundAdapter[2]);
		mFundLofList.setAdapter(mFundAdapter[3]);
	}

	private void initFundView(View v) {
		mFundSwipe = (SwipeRefreshLayout) v.findViewById(R.id.fundrefresh);
		// The tag is the class name followed by "fund".
		mFundSwipe.setTag(this.getClass().getName() + "fund");
		mFundSwipe.setOnRefreshListener(this);
		mFundSwipe.setRefreshing(false);
		mFundSwipe.setBackgroundResource(R.color.listview_head_bg);
		for (int i = 0; i < mFundViews.length; i++) {
			mFundViews[i] = new PanData();
		}
		mFund[0] = v.findViewById(R.id.funddapan1);
		mFund[1] = v.findViewById(R.id.funddapan2);

		mFund[0].setOnClickListener(this);
		mFund[1].setOnClickListener(this);

		mFundViews[1].name = (TextView) v.findViewById(R.id.fundshname);
		mFundViews[1].zhishu = (TextView) v.findViewById(R.id.fundshzhishu);
		mFundViews[1].fudu = (TextView) v.findViewById(R.id.fundshzhangfu);

		mFundViews[0].name = (TextView) v.findViewById(R.id.fundzhname);
		mFundViews[0].zhishu = (TextView) v.findViewById(R.id.fundzhzhishu);
		mFundViews[0].fudu = (TextView) v.findViewById(R.id.fundzhzhangfu);
		mFundPageScroll = (PagerScrollView) v.findViewById(R.id.fundScrollViewId);
		mFundPageScroll.setScrollListener(this);
		mFundPageScroll.setSmoothScrollingEnabled(true);

		mCloseArrow = (ImageView) v.findViewById(R.id.closeupdown);
		mOpenArrow = (ImageView) v.findViewById(R.id.openupdown);
		mEtfArrow = (ImageView) v.findViewById(R.id.etfupdown);
		mLofArrow = (ImageView) v.findViewById(R.id.lofupdown);
		mCloseArrow.setOnClickListener(this);
		mOpenArrow.setOnClickListener(this);
		mEtfArrow.setOnClickListener(this);
		mLofArrow.setOnClickListener(this);

		initFundListViews(v);
	}

	/**
	 * Builds one sync item for the code and market, always marked as a stock with a NoError return
	 * code.
	 */
	private HqInterface.SecuritySyncItem getStockBuilder(String code, HqInterface.MarketType type) {
		HqInterface.SecuritySyncItem.Builder build = HqInterface.SecuritySyncItem.newBuilder();
		build.setSecurityCode(code);
		build.setMarketType(type);
		build.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
		build.setRetCode(HqInterface.RetCode.NoError);
		return build.build();
	}

	/**
	 * 同步基金页面数据
	 */
	private void syncFund(boolean show) {
		// Requests two securities, SZ first and SH second; that order decides which panel each one
		// fills.
		HqInterface.SecuritySyncList.Builder build = HqInterface.SecuritySyncList.newBuilder();
		HqInterface.SecuritySyncItem mStock = getStockBuilder("399305", HqInterface.MarketType.SZ);
		build.addSecuritySyncItem(mStock);
		mStock = getStockBuilder("000011", HqInterface.MarketType.SH);
		build.addSecuritySyncItem(mStock);
		send(new StreamRequest(9, "http://quote.example/hq/summary", build.build().toByteArray(), new RequestHandlerListener<byte[]>(mActivity) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}

			@Override
			public void onSuccess(String url, byte[] t) {
				// A null body, a non-NoError code or a parse failure leaves the panels and
				// mFundSummaryList unchanged.
				if (t != null) {
					try {
						HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(t);
						if (hp.getRetCode() == HqInterface.RetCode.NoError) {
							HqInterface.SecuritySummaryList ssl = hp.getSecuritySummaryList();
							mFundSummaryList = ssl;
							
							fillData(mFundViews, ssl.getSummaryList());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String url, int errorCode, String msg, Object t) {
				super.onFailure(url, errorCode, msg, t);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mFundSwipe.stopRefresh();
			}
		}));
	}

	/**
	 * 获取基金数据
	 */
	public void getFundData(boolean show) {
		HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError);

		listBuilder.setRetCode(HqInterface.RetCode.NoError);
		send(new StreamRequest(0, "http://quote.example/rank/summary/1?type=fund", listBuilder.build().toByteArray(), new RequestHandlerListener<byte[]>(mActivity) {

			@Override
			public void onStart(Request request) {
				super.onStart(request);
			}
			
			@Override
			public void onFailure(String url, int errorCode, String msg, Object t) {
				super.onFailure(url, errorCode, msg, t);
				// Only a manual pull-to-refresh reports failure; automatic polls fail silently.
				if (!isAutoRefresh()){
					showToastShort("基金数据更新失败" + TimeUtil.formatTimeStr(System.currentTimeMillis(), "HH:mm:ss"));
				}
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mFundSwipe.stopRefresh();
			}

			@Override
			public void onSuccess(String url, byte[] t) {

				if (t != null) {
					try {
						HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(t);
						if (hp.getRetCode() == HqInterface.RetCode.NoError) {
							// A closed or resting market stops automatic polling; any other status
							// turns it back on.
							if (null != hp.getRankList() && (hp.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED || hp.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_REST)) {
								mNeedMarketAutoGet = false;
							} else {
								mNeedMarketAutoGet = true;
							}
							mFundList = hp.getRankList();
							if (mFundList != null) {
								mFundCloseRank = mFundList.getFundCloseRank();
								mFundOpenRank = mFundList.getFundOpenRank();
								mFundEtfRank = mFundList.getFundEtfRank();
								mFundLofRank = mFundList.getFundLofRank();

								// 停止刷新
								mFundSwipe.stopRefresh();
								saveRefreshTime("refresh_fund_hangqing_list");
								// setData only swaps each adapter's list reference. The partial
								// updates below write the visible rows directly, so the values
								// change even while the user is dragging.
								mFundAdapter[0].setData(mFundCloseRank.getItemList());
								mFundAdapter[1].setData(mFundOpenRank.getItemList());
								mFundAdapter[2].setData(mFundEtfRank.getItemList());
								mFundAdapter[3].setData(mFundLofRank.getItemList());
								
								updateListViewPartial(mFundCloseList, mFundCloseRank.getItemList(), 9);
								updateListViewPartial(mFundOpenList, mFundOpenRank.getItemList(), 9);
								updateListViewPartial(mFundEtfList, mFundEtfRank.getItemList(), 9);
								updateListViewPartial(mFundLofList, mFundLofRank.getItemList(), 9);
								//判断当前是否在手动滑动中
								if (!mFundScrolling){
									mFundAdapter[0].notifyDataSetChanged();
									mFundAdapter[1].notifyDataSetChanged();
									mFundAdapter[2].notifyDataSetChanged();
									mFundAdapter[3].notifyDataSetChanged();
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}));

	}

	/**
	 * Rewrites the text of the rows on screen from itemList without rebinding the adapter. It
	 * returns early on empty data or a negative first position, and stops at the last visible row
	 * or the end of itemList. Example: first 0, last 4 and 3 items update rows 0 to 2.
	 */
	private void updateListViewPartial(ListView list, List<HqInterface.InduSecuritySummary> itemList, int type){
		if (itemList == null || itemList.size() == 0){
			return;
		}
		int begin = list.getFirstVisiblePosition();
		if (begin < 0){
			return;
		}
		int end = list.getLastVisiblePosition();
		for (int i = begin ; i < end + 1 && i < itemList.size(); i ++){
			// Row views carry the holder as their tag because MyAdapter.getView sets it; a row
			// without a tag is skipped.
			BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) (list.getChildAt(i)).getTag();
			if (holder != null){
				TextView title = (TextView) holder.getView(R.id.mystock_tv_name);
				TextView gegu = (TextView) holder.getView(R.id.mystock_tv_code);
				TextView price = (TextView) holder.getView(R.id.mystock_tv_newprice);
				TextView plcent = (TextView) holder.getView(R.id.mystock_tv_pl);
				fillBangData(itemList.get(i), title, gegu, price, plcent, type);
			}
		}
	}

	/**
	 * Fills at most min(list size, 2) panels and ignores extra entries; it also returns without
	 * changes while scrolling is set.
	 */
	private void fillData(PanData[] cp, List<HqInterface.SecuritySummary> mList) {
		if (mList == null ){
			return;
		}
		if (scrolling){
			return;
		}
		for (int i=0;i<mList.size() && i<cp.length;i++){
			HqInterface.SecuritySummary s = mList.get(i);
			cp[i].name.setText(s.getSecurityName());
			cp[i].zhishu.setText(NumberUtils.formatDoubleToStr(s.getLastPx(), 2));
			// The change uses two decimals. The ratio is a fraction scaled by 100, so a change of
			// 12.5 with a ratio of 0.0101 becomes "+12.50   +1.01%".
			String u = mDf.format(s.getNPxChg());
			String n = mDf.format(s.getPxChgRadio() * 100) + "%";

			cp[i].zhishu.setTextColor(MyStockHolder.getUpDownColor(s.getNPxChg()));
			// The sign comes from the formatted text, so a tiny negative change that rounds to
			// zero still reads "-0.00" and gets no plus sign.
			if (u.startsWith("-")) {
				cp[i].fudu.setText(u + "   " + n);
			} else {
				cp[i].fudu.setText("+" + u + "   +" + n);
			}
			cp[i].name.getPaint();
			// Only the index value is drawn bold.
			cp[i].zhishu.getPaint().setFakeBoldText(true);
			cp[i].fudu.getPaint();
		}
	}	
	

	/**
	 * Fills one ranking row: the price ends up with three decimals, and the ratio is shown as a
	 * percent without scaling, unlike fillData. For example, 1.5 gives "+1.50%", -0.8 gives
	 * "-0.80%" and 0 gives "+0.00%".
	 */
	private <T> void fillBangData(HqInterface.InduSecuritySummary summary,TextView name, TextView gegu, TextView price, TextView percent, int type) {
		if (summary == null)
			return;
		name.setText(summary.getSecurityName());
		gegu.setText(summary.getSecurityCode() + "");
		price.setText(mDf.format(summary.getLastPx()) + "");
		price.setText(mDf3.format(summary.getLastPx()) + "");
		
		// Text colour follows the sign of the ratio through MyStockHolder.
		percent.setTextColor(MyStockHolder.getUpDownColor(summary.getPxIncRadio()));
		if (summary.getPxIncRadio() < 0) {
			percent.setText(mDf.format((summary.getPxIncRadio())) + "%");
		} else {
			percent.setText("+" + mDf.format((summary.getPxIncRadio())) + "%");
		}
	}

	class HotEquities {
		TextView stockname;
		TextView price;
		TextView zhangfu;
		TextView plate;
	}

	/**
	 * Holds the name, value and change views of one top panel.
	 */
	class PanData {
		TextView name;
		TextView zhishu;
		TextView fudu;
	}

	/**
	 * Renders fund ranking rows. Types 4 to 7 pick the click log key; any other type, such as the
	 * 9 given to mZeroAdapter, logs nothing before opening the quotation.
	 */
	public class MyAdapter<T> extends BaseListAdapter<T> {

		int mType = 0;

		public MyAdapter(Context context,List<T> list,int type) {
			super(context, list);
			mType = type;
		}

		public void setData(List<T> list) {
			// Replaces the backing list reference only; callers must notify or patch rows to show
			// the new data.
			this.mList = list;
		}

		public List<T> getData() {
			return this.mList;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
			// A holder is obtained for every bind, but the tag is set only on newly created rows
			// so updateListViewPartial can read it back.
			BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.hangqinglistitem);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}

			TextView title = (TextView) holder.getView(R.id.mystock_tv_name);
			TextView gegu = (TextView) holder.getView(R.id.mystock_tv_code);
			TextView price = (TextView) holder.getView(R.id.mystock_tv_newprice);
			TextView plcent = (TextView) holder.getView(R.id.mystock_tv_pl);
			final HqInterface.InduSecuritySummary iss = (HqInterface.InduSecuritySummary) mList.get(position);
			fillBangData(iss, title, gegu, price, plcent, mType);

			// A new listener is set on each bind so it captures the item now shown in this
			// recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mType == 4) {
						PointLogManager.getInstance().addPointLog("click_hq_jj_fbitem");
					} else if (mType == 5) {
						PointLogManager.getInstance().addPointLog("click_hq_jj_kfitem");
					} else if (mType == 6) {
						PointLogManager.getInstance().addPointLog("click_hq_jj_etfitem");
					} else if (mType == 7) {
						PointLogManager.getInstance().addPointLog("click_hq_jj_lofitem");
					}
					String code = iss.getSecurityCode();
					String name = iss.getSecurityName();
					// Opens the quotation with the item's market type as a string and mode "f",
					// where the index panels pass null and "i".
					QuotationActivity.launch(mActivity, name, code,CommonUtils.convertMarketTypeToString(iss.getMarketType()), "f");
				}

			});
			return convertView;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each connectivity broadcast calls initRefresh, which schedules another refresh tick.
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mReciver, intentFilter);
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				initRefresh();
			}
		}
	}

	/**
	 * Enables refresh and posts the runnable after the configured delay; when the delay is zero or
	 * less nothing is posted.
	 */
	private void initRefresh() {
		if  (hander != null){
			isRefreshEnable = true;
			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			if (timeRefresh > 0) {
				hander.postDelayed(refreshRunnable, timeRefresh);
			}
		}
	}

	public boolean getAutoRefreshFlag() {
		return autoRefresh;
	}

	public boolean isNeedRefresh() {
		// True only when refresh is enabled and the last rank response did not report a closed or
		// resting market.
		return isRefreshEnable && mNeedMarketAutoGet;
	}
	
	@Override
	public void onRefresh() {
		// A pull gesture marks the fetch as manual so rank failures show a toast, then refreshes
		// both requests.
		setAutoRefresh(false);
		tabRefresh(true);
	}
	
	public boolean isNeedShowSearch(){
		// Caches the search view's layout height on the first call after it exists; always returns
		// true.
		if (mIsFirst == false && mSearchImage != null){
			mSearchHight = mSearchImage.getLayoutParams().height;
			mIsFirst = true;
		}
		return true;
	}

	@Override
	public void onPageScroll(int scorllY, int yIncrement) {
		// Stores the last scroll increment and ignores the absolute position.
		mLastY = yIncrement;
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
		// Nulling the receiver after unregistering it means a second call does not unregister it
		// again.
		if (mReciver != null){
			getActivity().unregisterReceiver(mReciver);
			mReciver = null;
		}
	}
	
}
