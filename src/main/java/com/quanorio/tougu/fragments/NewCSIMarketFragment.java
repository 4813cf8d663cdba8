/*
 * Shows a market overview screen with three index tiles, six hot-industry tiles, six concept
 * tiles, a strip of recently viewed stocks and shortcuts to rank screens. tabRefresh starts three
 * independent loads and re-reads the stored trace: getMarketData posts a protobuf rank request and
 * fills the industry tiles, syncPanStocks syncs three index codes and fills the index tiles, and
 * getGaiNianGuData fetches a JSON concept list and fills the concept tiles. A Handler-posted
 * refreshRunnable repeats tabRefresh at the interval from RefreshConfig while isRefreshEnable is
 * set and the last rank response did not report the market closed or at rest. Resume, pause and
 * the pager visibility hint start or stop that loop through doVisiable, and a connectivity
 * receiver registered in onCreate restarts it. All taps go through one onClick switch, which logs
 * a point event and opens a rank, quotation or concept detail screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.HangqingActivity;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.stock.activity.GainianDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.NumberUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.ExpandCollapseAnimation;
import com.quanorio.tougu.views.PagerScrollView;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseListAdapter;
import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.PointLogManager;
import unnamed.SpHelper;
import unnamed.Logger2;
import unnamed.TextRequest;

/**
 * Serves as the click listener for every tile and shortcut, as the scroll listener of mPageScroll
 * and as the pull-to-refresh listener of mSwipeContainer.
 */
public class NewCSIMarketFragment extends BaseFragment implements View.OnClickListener, PagerScrollView.ScrollListener, SwipeRefreshLayout.OnRefreshListener{


	/**
	 * Rank shortcuts wired in initNewList; in onClick each one opens a rank screen with a fixed
	 * rank key and sort order.
	 */
	private TextView upList,downList,turnoverList,fiveMinUpList,fiveMinDownList,amplitudeList;
	/**
	 * Recently viewed stock slots filled by updateStockTrace; initStockTrace looks each one up
	 * only while it is still null.
	 */
	public TextView traceStockOne;
	public TextView traceStockTwo;
	public TextView traceStockThree;
	public TextView traceStockFour;
	/**
	 * Container for the trace slots; it is hidden when the stored trace is empty and shown once
	 * the first slot is filled.
	 */
	public LinearLayout stocksTrace;
	
	/*是否自动获取*/
	
	boolean mNeedMarketAutoGet = true;
	PagerScrollView mPageScroll;
	/**
	 * View holder for one index tile; fillData fills the three instances in mPanViews in the order
	 * of the sync response.
	 */
	class PanData{
		TextView name;
		TextView fudu;
		TextView zhishu;
		ImageView arrow;

		private PanData(){}
	}
	/**
	 * View holder for one hot-industry tile: industry name, industry change, leading stock name
	 * and price text, filled by fillHot.
	 */
	class HotEquities{
		TextView plate;
		TextView zhangfu;
		TextView stockname;
		TextView price;

		private HotEquities(){}
	}
	
	/**
	 * View holder for one concept tile; fillGaiNianData fills slot i from gainianDatas[i].
	 */
	class GaiNianGu{
		TextView gainian;
		TextView zhangfu;
		TextView stockname;
		TextView stockdetail;

		private GaiNianGu(){}
	}	
	
	/**
	 * One parsed row of the concept response; the two doubles are shown with two decimals and a
	 * percent sign, and firstStockNp is shown as the raw string.
	 */
	class GainianData{
		String gainianName;
		String gainianCode;
		double todaypl;
		String firstStockName;
		String firstStockCode;
		String firstStockNp;
		double  firstStockPl;

		private GainianData(){}
	}
	
	
	
	SwipeRefreshLayout mSwipeContainer;
	/**
	 * Six slots to match the page size of six requested by getGaiNianGuData; index i also matches
	 * the tile layout_gng_(i+1).
	 */
	GaiNianGu[]gaiNianGuViews = new GaiNianGu[6];
	
	/**
	 * Slots stay null until a response row fills them, and onClick and fillGaiNianData skip null
	 * slots. Entries persist across refreshes, so a response with fewer rows leaves the previous
	 * values in the higher slots.
	 */
	GainianData[]gainianDatas = new GainianData[6];
	/**
	 * Clickable concept tile roots; onClick maps each id back to the same index in gainianDatas.
	 */
	View[]gainianUnit  = new View[6];
	HotEquities[]mHotEquitiesView = new HotEquities[6];
	/**
	 * Index tiles in request order: 000001 on SH, then 399001 and 399006 on SZ.
	 */
	PanData[]mPanViews = new PanData[3];
	/**
	 * Set through setNewStock. onClick calls hideSearch on it after every tap once both rows are
	 * collapsed, so it must be set before the user can tap.
	 */
	NewStockFragment mNewStock;
	HqInterface.RankList mRankList;
	/**
	 * Last scroll offset reported by onPageScroll; isCollepseAll resets it to 0.
	 */
	int mLastY;
	/**
	 * Request body reused by every getMarketData call; only its return code is set before it is
	 * serialized.
	 */
	HqInterface.HqPackage.Builder listBuilder = HqInterface.HqPackage.newBuilder();
	List<HqInterface.InduSecuritySummary>mZero = new ArrayList<HqInterface.InduSecuritySummary>();
	/**
	 * Only the first three slots are assigned, in initPanView.
	 */
	View[]mDapan = new View[4];
	
	View[]mHot = new View[6];
	View layoutGainian;
	ImageView mHyImage;
	/**
	 * One up/down pair per expandable section, created in onCreateView; doListAnimation picks a
	 * pair by its position argument, so positions must be 0 to 3.
	 */
	Animation[]mAnimationUp = new Animation[4];
	Animation[]mAnimationDown = new Animation[4];
	
	/**
	 * Stays true for timer and initial loads and becomes false after a pull-to-refresh; the
	 * failure callbacks show a toast only while it is false.
	 */
	private boolean autoRefresh = true;
	/**
	 * Set while the user drags the scroll view; fillData and fillHot return without updating while
	 * it is true, so a response arriving mid-drag is not shown until the next refresh.
	 */
	private boolean scrolling = false;
	/**
	 * Last visibility hint from the pager; refreshRunnable fetches only while it is true.
	 */
	private boolean isVisible = true;
	
	/**
	 * Guards getGaiNianGuData against overlapping requests: set before sending and cleared in
	 * onEnd.
	 */
	private boolean isGetGaiNianGuData = false;
	boolean mIsFirst =false;
	
	/**
	 * Set by initRefresh and cleared by doVisiable(false); refreshRunnable fetches only while it
	 * is set.
	 */
	private boolean isRefreshEnable = false;
	
	
	/**
	 * Two-decimal format, e.g. 1.5 becomes "1.50"; mDf3 gives three decimals and is used only for
	 * list type 9 prices.
	 */
	DecimalFormat mDf = new DecimalFormat("0.00");
	DecimalFormat mDf3 = new DecimalFormat("0.000");
	
	/**
	 * Two collapsible rows; when both are GONE isCollepseAll reports everything collapsed, and
	 * handler message 2 hides both.
	 */
	View mHang1,mHang2;
	
	/**
	 * Latest interval read from RefreshConfig; zero or less means no further post.
	 */
	int timeRefresh = 0;
	int mSearchHight;
	HqInterface.InduStockRank mInduStockRank;
	HqInterface.HotInduRank mHotInduRank;
	HqInterface.IncRank mIncRank;
	HqInterface.ChangeRank mChangeRank;
	HqInterface.TurnOverRank mTurnOverRank;
	HqInterface.SecuritySummaryList mSecuritySummaryList;
	
	/**
	 * Bound to the thread that creates the fragment. It runs the delayed refreshRunnable posts,
	 * and message 2 hides both collapsible rows.
	 */
	Handler hander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				ListView mList = (ListView)msg.obj;
			}else if(msg.what == 2){

				mHang1.setVisibility(View.GONE);
				mHang2.setVisibility(View.GONE);
			}
		}
		
	};
	
	
	/**
	 * Each tick refreshes only if the loop is enabled and the market is not known to be closed;
	 * such a tick marks the refresh as automatic so failures stay silent. Otherwise the flag is
	 * cleared. The runnable then re-reads the interval and posts itself again, so a changed
	 * setting takes effect on the next tick.
	 */
	private Runnable refreshRunnable = new Runnable() 
	{
		
		@Override
		public void run() {
			if(isRefreshEnable)
			{
				if(mNeedMarketAutoGet)
				{
					setAutoRefresh(true);
					if(isVisible)
						tabRefresh(false);
				}else
				{
					setAutoRefresh(false);
				}
			}

			//获取刷新时间setting
			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			// A non-positive interval ends the chain here; only initRefresh starts a new one.
			if(timeRefresh > 0){
				hander.postDelayed(refreshRunnable,timeRefresh);	
			}	
		}
	};
	
	/**
	 * Builds all tiles before starting the timer, so the first refresh always finds its views. The
	 * base class view is hidden, and the inflated content is returned in its place.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View root = super.onCreateView(inflater, container, savedInstanceState);
		root.setVisibility(View.GONE);
		View content = inflater.inflate(R.layout.csimarket_layout_new, null, false);
		
		// The tag holds the class name; every request's onEnd calls stopRefresh on this container.
		mSwipeContainer = (SwipeRefreshLayout) content.findViewById(R.id.refresh);
		mSwipeContainer.setTag(getClass().getName());
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);
		mSwipeContainer.setBackgroundResource(R.color.listview_head_bg);
		initHotEquities(content);
		initPanView(content);
		initMoreView(content);
		initStockTrace(content);
		initGaiNianGu(content);
		initNewList(content);
		
		// The first loads count as automatic, so a failure during them shows no toast.
		setAutoRefresh(true);
		
		// Starts the timer once here. onResume then calls doVisiable(true), which calls
		// initRefresh again; the pending post is removed first, so only one chain remains.
		initRefresh();
		mPageScroll = (PagerScrollView) content.findViewById(R.id.ScrollViewId);
		mPageScroll.setScrollListener(this);
		mPageScroll.setSmoothScrollingEnabled(true);
		mPageScroll.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
	
		
		// Each up animation turns the arrow from 180 to 360 degrees about its centre and each down
		// animation from 0 to 180, both over 400 ms. Fill-after keeps the arrow at its final
		// angle.
		for(int i =0;i<4;++i)
		{
			mAnimationUp[i] =  new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			mAnimationUp[i].setDuration(400);
			mAnimationUp[i].setFillAfter(true );
			
			mAnimationDown[i] =  new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			mAnimationDown[i].setDuration(400);
			mAnimationDown[i].setFillAfter(true );
		}
		
		
		// Tracks drags so the fill methods can skip updates. Returning false lets the scroll view
		// still handle every event.
		mPageScroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					scrolling = true;
				}else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					scrolling = false;
				}
				return false;
			}
		});
	
		return content;
		
	}
	
	/**
	 * Creates the holders first, because the lookups below write into them; view, data and layout
	 * indexes all line up at i.
	 */
	private void initGaiNianGu(View content)
	{
		for(int i = 0;i<gaiNianGuViews.length;++i)
		{
			gaiNianGuViews[i] = new GaiNianGu();
		}
		//概念
		gaiNianGuViews[0].gainian = (TextView) content.findViewById(R.id.tv_gng_name_1);
		gaiNianGuViews[0].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_1);
		gaiNianGuViews[0].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_1);
		gaiNianGuViews[0].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_1);
		
		gaiNianGuViews[1].gainian = (TextView) content.findViewById(R.id.tv_gng_name_2);
		gaiNianGuViews[1].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_2);
		gaiNianGuViews[1].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_2);
		gaiNianGuViews[1].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_2);
		
		gaiNianGuViews[2].gainian = (TextView) content.findViewById(R.id.tv_gng_name_3);
		gaiNianGuViews[2].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_3);
		gaiNianGuViews[2].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_3);
		gaiNianGuViews[2].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_3);
		
		gaiNianGuViews[3].gainian = (TextView) content.findViewById(R.id.tv_gng_name_4);
		gaiNianGuViews[3].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_4);
		gaiNianGuViews[3].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_4);
		gaiNianGuViews[3].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_4);
		
		gaiNianGuViews[4].gainian = (TextView) content.findViewById(R.id.tv_gng_name_5);
		gaiNianGuViews[4].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_5);
		gaiNianGuViews[4].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_5);
		gaiNianGuViews[4].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_5);
		
		gaiNianGuViews[5].gainian = (TextView) content.findViewById(R.id.tv_gng_name_6);
		gaiNianGuViews[5].zhangfu = (TextView) content.findViewById(R.id.tv_gng_zf_6);
		gaiNianGuViews[5].stockname = (TextView) content.findViewById(R.id.tv_gng_stock_6);
		gaiNianGuViews[5].stockdetail = (TextView) content.findViewById(R.id.tv_gng_stockdetail_6);
		
		//unit
		gainianUnit[0] = content.findViewById(R.id.layout_gng_1);
		gainianUnit[1] = content.findViewById(R.id.layout_gng_2);
		gainianUnit[2] = content.findViewById(R.id.layout_gng_3);
		gainianUnit[3] = content.findViewById(R.id.layout_gng_4);
		gainianUnit[4] = content.findViewById(R.id.layout_gng_5);
		gainianUnit[5] = content.findViewById(R.id.layout_gng_6);
		gainianUnit[0].setOnClickListener(this);
		gainianUnit[1].setOnClickListener(this);
		gainianUnit[2].setOnClickListener(this);
		gainianUnit[3].setOnClickListener(this);
		gainianUnit[4].setOnClickListener(this);
		gainianUnit[5].setOnClickListener(this);
		// Header taps reach onClick; gngmore opens the concept gain rank.
		content.findViewById(R.id.gngzhangfu).setOnClickListener(this);
		content.findViewById(R.id.gngmore).setOnClickListener(this);
		layoutGainian = content.findViewById(R.id.layout_gainian);
	}
	
	
	/**
	 * The six rank shortcuts all route to onClick, keyed by view id.
	 */
	private void initNewList(View content)
	{
		upList = (TextView)content.findViewById(R.id.tv_up_list);
		downList = (TextView)content.findViewById(R.id.tv_down_list);
		turnoverList = (TextView)content.findViewById(R.id.tv_turnover_list);
		fiveMinUpList = (TextView)content.findViewById(R.id.tv_five_min_up_list);
		fiveMinDownList = (TextView)content.findViewById(R.id.tv_five_min_down_list);
		amplitudeList = (TextView)content.findViewById(R.id.tv_amplitude_list);
		
		upList.setOnClickListener(this);
		downList.setOnClickListener(this);
		turnoverList.setOnClickListener(this);
		fiveMinUpList.setOnClickListener(this);
		fiveMinDownList.setOnClickListener(this);
		amplitudeList.setOnClickListener(this);
	}
	
	/**
	 * Looks up the trace views, then fills them at once from the stored trace.
	 */
	private void initStockTrace(View content)
	{
		if (stocksTrace == null) {
			stocksTrace = (LinearLayout) content.findViewById(R.id.rl_trace);
		}
		if (traceStockOne == null) {
			traceStockOne = (TextView) content.findViewById(R.id.tv_trace_stock_one);
		}
		if (traceStockTwo == null) {
			traceStockTwo = (TextView) content.findViewById(R.id.tv_trace_stock_two);
		}
		if (traceStockThree == null) {
			traceStockThree = (TextView) content.findViewById(R.id.tv_trace_stock_three);
		}
		if (traceStockFour == null) {
			traceStockFour = (TextView) content.findViewById(R.id.tv_trace_stock_four);
		}
		updateStockTrace();
	}
	
	/**
	 * Reads the "stock_trace" preference: fields separated by "_", four per stock, namely display
	 * name, code and two values passed on to goToStock. For example, "A_1_x_y_B_2_x_y" splits into
	 * 8 fields and fills the first two slots. Slot k is filled only when at least 4k fields exist,
	 * and slots beyond that keep their previous state.
	 */
	private void updateStockTrace()
	{
		String stockTrace = SpHelper.getDefault(getContext()).getValue("stock_trace","");
		if(StringUtils.isEmpty(stockTrace))
		{
			//如果没有足迹,隐藏布局
			if(stocksTrace != null)
			{
				stocksTrace.setVisibility(View.GONE);
			}
		}else
		{
			//有足迹显示数据
			final String[] tars = stockTrace.split("_");
			int length = tars.length;
			if (length >= 4) {
				if (traceStockOne != null) {
					traceStockOne.setText(tars[0]);
					traceStockOne.setVisibility(View.VISIBLE);
					stocksTrace.setVisibility(View.VISIBLE);
					traceStockOne.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Listeners are replaced on every refresh, each bound to the current
							// split of the preference.
							PointLogManager.getInstance().addPointLog("click_hq_zjll","0");
							goToStock(tars[0], tars[1], tars[2], tars[3]);
						}
					});
				}
			}
			if (length >= 8) {
				if (traceStockTwo != null) {
					traceStockTwo.setText(tars[4]);
					traceStockTwo.setVisibility(View.VISIBLE);
					traceStockTwo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PointLogManager.getInstance().addPointLog("click_hq_zjll","0");
							goToStock(tars[4], tars[5], tars[6], tars[7]);
						}
					});
				}
			}
			if (length >= 12) {
				if (traceStockThree != null) {
					traceStockThree.setText(tars[8]);
					traceStockThree.setVisibility(View.VISIBLE);
					traceStockThree.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PointLogManager.getInstance().addPointLog("click_hq_zjll","0");
							goToStock(tars[8], tars[9], tars[10], tars[11]);
						}
					});
				}
				
			}
			if (length >= 16) {
				if (traceStockFour != null) {
					traceStockFour.setText(tars[12]);
					traceStockFour.setVisibility(View.VISIBLE);
					traceStockFour.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PointLogManager.getInstance().addPointLog("click_hq_zjll","0");
							goToStock(tars[12], tars[13], tars[14], tars[15]);
						}
					});
				}
				
			}
		}
	}

	/**
	 * Passes all four trace fields unchanged to QuotationActivity.launch.
	 */
	public void goToStock(String name,String code,String hukou,String IOConfig)
	{
		QuotationActivity.launch(getContext(),name,code,hukou,IOConfig);
	}
	
	private void initMoreView(View content)
	{
		// The industry "more" arrow opens the industry gain rank in onClick.
		mHyMore = (ImageView) content.findViewById(R.id.hymore);
		mHyMore.setClickable(true);
		mHyMore.setOnClickListener(this);
	}	
	/**
	 * 收缩展开动画
	 */
	private void animateView(View view, int type) {// 执行收缩展开动画方法  

		ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(  
				view, type);  
		expandCollapseAnimation.setDuration(500);
		view.startAnimation(expandCollapseAnimation);//执行收缩展开动画  
	}   
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
		{
			
			PointLogManager.getInstance().addPointLog("page_hq_ag");
		}
	
		isVisible = isVisibleToUser;
		// The pager sets the hint before the page is attached; onResume starts it then.
		if (isResumed()) doVisiable(isVisible);
		
	}
	
	ImageView mHyMore;
	/**
	 * If the list is mid-animation, only an empty listener is attached and nothing toggles, so
	 * taps during an animation have no visible effect. Otherwise the list expands or collapses
	 * according to its visibility, and the arrow at the given position rotates to match.
	 */
	private void doListAnimation(ListView list,ImageView more,int position)
	{
		Animation animation = list.getAnimation();  
		if(animation != null && animation.hasStarted() && !animation.hasEnded()) 
		{  
			Animation.AnimationListener animationListener = new Animation.AnimationListener() {  

				@Override
				public void onAnimationStart(Animation animation) {  

				}  

				@Override
				public void onAnimationRepeat(Animation animation) {  

				}  

				@Override
				public void onAnimationEnd(Animation animation) {  
				}  
			};  
			animation.setAnimationListener(animationListener);  
		} else
		{
			list.setAnimation(null);

			boolean isShow = false;
			//判断是否显示  
			isShow = (list.getVisibility() == View.VISIBLE);  
			if (!isShow) {  

				animateView(list, 1);
				mAnimationUp[position].setAnimationListener(new Animation.AnimationListener() { 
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
				more.startAnimation(mAnimationUp[position]);

			} else {

				animateView(list, 0);
				mAnimationDown[position].setAnimationListener(new Animation.AnimationListener() { 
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
				more.startAnimation(mAnimationDown[position]);
			} 
		}
	}

	@Override
	public void onClick(View item) {

		switch(item.getId())
		{

		case R.id.dapan1:
		{
			PointLogManager.getInstance().addPointLog("click_hq_ag_000001");
			
			// Index tiles map to positions 0, 1 and 2 of the last sync response, which follow the
			// request order in syncPanStocks.
			if(mSecuritySummaryList != null)
			{
				List<HqInterface.SecuritySummary> summaryList = mSecuritySummaryList.getSummaryList();
				if(summaryList != null && summaryList.size() > 0)
				{
					QuotationActivity.launch(mActivity, summaryList.get(0).getSecurityName(), summaryList.get(0).getSecurityCode(), null, "i");
				}
				
			}
		}
			break;
		case R.id.dapan2:
		{
			PointLogManager.getInstance().addPointLog("click_hq_ag_399001");
			
			if(mSecuritySummaryList != null)
			{
				List<HqInterface.SecuritySummary> summaryList = mSecuritySummaryList.getSummaryList();
				if(summaryList != null && summaryList.size() > 1)
				{
					QuotationActivity.launch(mActivity, summaryList.get(1).getSecurityName(), summaryList.get(1).getSecurityCode(), null, "i");
				}
				
			}
		}
			break;
		case R.id.dapan3:
			PointLogManager.getInstance().addPointLog("click_hq_ag_399006");
			if(mSecuritySummaryList != null)
			{
				List<HqInterface.SecuritySummary> summaryList = mSecuritySummaryList.getSummaryList();
				if(summaryList != null && summaryList.size() > 2)
				{
					QuotationActivity.launch(mActivity, summaryList.get(2).getSecurityName(), summaryList.get(2).getSecurityCode(), null, "i");
				}
				
			}
			break;
		case R.id.hymore:
			PointLogManager.getInstance().addPointLog("click_hq_hybk_in",0+"");
			// Falling ranks ("slide", "slide5") sort "asc" and all others "desc".
			HangqingActivity.gotoHangqingRank(mActivity, "行业涨幅榜", "hot", "1", "desc");
			break;
		case R.id.hot1:
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			// Hot tile n opens the industry at position n-1 of the last rank response, using its
			// name and code.
			if(mHotInduRank != null && mHotInduRank.getItemCount() >0)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(0);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.hot2:
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if(mHotInduRank != null && mHotInduRank.getItemCount() >1)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(1);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.hot3:
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if(mHotInduRank != null && mHotInduRank.getItemCount() >2)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(2);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.hot4:	
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if(mHotInduRank != null && mHotInduRank.getItemCount() >3)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(3);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.hot5:
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if(mHotInduRank != null && mHotInduRank.getItemCount() >4)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(4);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.hot6:
		{
			PointLogManager.getInstance().addPointLog("click_hq_hylb_in","");
			if(mHotInduRank != null && mHotInduRank.getItemCount() >5)
			{
				HqInterface.InduSummary indu = mHotInduRank.getItem(5);
				HangqingActivity.gotoHangqingRank(mActivity, indu.getInduName(), indu.getInduCode(), "1", "desc");
			}
		}
			break;
		case R.id.zfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "涨幅榜", "inc", "1", "desc");
			break;
		case R.id.dfmore:
			PointLogManager.getInstance().addPointLog("click_hq_dfb_in",0+"");
			HangqingActivity.gotoHangqingRank(mActivity, "跌幅榜", "slide", "1", "asc");
			break;
		case R.id.huanmore:
			PointLogManager.getInstance().addPointLog("click_hq_hslb_in",0+"");
			HangqingActivity.gotoHangqingRank(mActivity, "换手率榜", "turnover", "1", "desc");
			break;
		case R.id.zhenmore:
			HangqingActivity.gotoHangqingRank(mActivity, "振幅榜", "change", "1", "desc");
			break;
		case R.id.tv_up_list:{
			PointLogManager.getInstance().addPointLog("click_hq_zhangfb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "涨幅榜", "inc", "1", "desc");
		}
			break;
		case R.id.tv_turnover_list:{
			PointLogManager.getInstance().addPointLog("click_hq_hsb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "换手率榜", "turnover", "1", "desc");
		}
			break;
		case R.id.tv_five_min_up_list:{
			PointLogManager.getInstance().addPointLog("click_hq_wfzzfb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "五分钟涨幅榜", "inc5", "1", "desc");
		}
			break;
		case R.id.tv_down_list:{
			PointLogManager.getInstance().addPointLog("click_hq_dfb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "跌幅榜", "slide", "1", "asc");
		}
			break;
		case R.id.tv_amplitude_list:{
			PointLogManager.getInstance().addPointLog("click_hq_zhenfb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "振幅榜", "change", "1", "desc");
		}
			break;
		case R.id.tv_five_min_down_list:{
			PointLogManager.getInstance().addPointLog("click_hq_wfzdfb","0");
			HangqingActivity.gotoHangqingRank(mActivity, "五分钟跌幅榜", "slide5", "1", "asc");
		}
			break;
		case R.id.gngmore:
			PointLogManager.getInstance().addPointLog("click_hq_gnbk_in","");
			HangqingActivity.gotoHangqingRank(mActivity, "概念涨幅榜", "gainian", "1", "desc");
			break;
		case R.id.layout_gng_1:
		{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			// Concept tile n opens the detail for gainianDatas[n-1]; slots not yet filled are
			// skipped.
			if(gainianDatas.length >0 && gainianDatas[0] != null){
				GainianDetailActivity.start(mActivity, gainianDatas[0].gainianCode, gainianDatas[0].gainianName);
			}
		}

			break;
		case R.id.layout_gng_2:{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			if(gainianDatas.length > 1 && gainianDatas[1] != null){
				GainianDetailActivity.start(mActivity, gainianDatas[1].gainianCode, gainianDatas[1].gainianName);
			}
		}
			break;
		case R.id.layout_gng_3:
		{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			if(gainianDatas.length >2 && gainianDatas[2] != null){
				GainianDetailActivity.start(mActivity, gainianDatas[2].gainianCode, gainianDatas[2].gainianName);
			}
		}
			break;
		case R.id.layout_gng_4:
		{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			if(gainianDatas.length >3 && gainianDatas[3]!=null){
				GainianDetailActivity.start(mActivity, gainianDatas[3].gainianCode, gainianDatas[3].gainianName);
			}
		}
			break;
		case R.id.layout_gng_5:
		{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			if(gainianDatas.length >4 &&gainianDatas[4] != null){
				GainianDetailActivity.start(mActivity, gainianDatas[4].gainianCode, gainianDatas[4].gainianName);
			}
		}
			break;
		case R.id.layout_gng_6:
		{
			PointLogManager.getInstance().addPointLog("click_hq_gnlb_in","");
			if(gainianDatas.length >0 && gainianDatas[5] != null){
				GainianDetailActivity.start(mActivity, gainianDatas[5].gainianCode, gainianDatas[5].gainianName);
			}
		}
			break;
		case R.id.closemore:
			HangqingActivity.gotoHangqingRank(mActivity, "封闭式基金", "fund_close", "1", "desc");
			break;
		case R.id.openmore:
			HangqingActivity.gotoHangqingRank(mActivity, "开放式基金", "fund_open", "1", "desc");
			break;
		case R.id.etfmore:
			HangqingActivity.gotoHangqingRank(mActivity, "ETF", "fund_etf", "1", "desc");
			break;
		case R.id.lofmore:
			HangqingActivity.gotoHangqingRank(mActivity, "LOF", "fund_lof", "1", "desc");
			break;
		case R.id.searchroot:
			PointLogManager.getInstance().addPointLog("click_zxg_ss","0");
			// Opens the stock search screen from the hosting activity.
			StockSearchActivity.goToStockAddActivity(getActivity());
			break;
		}

		// Runs after every click, including ids without a case, so mNewStock must be set.
		if(isCollepseAll())
		{
			mNewStock.hideSearch(1);

		}

	}
	/**
	 * Reports whether both collapsible rows are GONE, and resets mLastY to 0 as a side effect when
	 * they are.
	 */
	private boolean isCollepseAll()
	{
		boolean isCollapseAll = false;
		if(mHang1.getVisibility() == View.GONE && mHang2.getVisibility() == View.GONE )
		{
			mLastY = 0;
			isCollapseAll = true;
		}

		return isCollapseAll;
	}
	/**
	 * Visible again: refreshes at once and restarts the timer.
	 */
	public void onResume() {
		super.onResume();
		doVisiable(true);
	}	

	/**
	 * Starts the three loads and re-reads the trace. Each request's onEnd stops the swipe
	 * indicator, so it stops when the first request finishes. Toasts depend on isAutoRefresh
	 * rather than on the argument.
	 */
	public void tabRefresh(boolean fromUser)
	{
		getMarketData(fromUser);
		syncPanStocks(fromUser);
		updateStockTrace();
		getGaiNianGuData(fromUser);
	}
	
	/**
	 * Stops the timer chain while the fragment is not in the foreground.
	 */
	public void onPause() {
		super.onPause();
		doVisiable(false);
	}
	/**
	 * false disables the loop and removes any pending post; true refreshes now, assumes the market
	 * is open and restarts the timer.
	 */
	private void doVisiable(boolean isVisiables)
	{
		if(!isVisiables)
		{
			if(hander != null && refreshRunnable != null){
				isRefreshEnable = false;
				hander.removeCallbacks(refreshRunnable);	
			}
		}else{

			tabRefresh(false);
			// Reset so the loop keeps fetching until a rank response again reports the market
			// closed or at rest.
			mNeedMarketAutoGet = true;
			initRefresh();
		}
	}

	public void setNewStock(NewStockFragment newStock) {
		mNewStock = newStock;
	}

	private void initPanView(View content)
	{
		for(int i = 0;i<mPanViews.length;++i)
		{
			mPanViews[i] =new PanData();
		}
		mDapan[0] = content.findViewById(R.id.dapan1);
		mDapan[1] = content.findViewById(R.id.dapan2);
		mDapan[2] = content.findViewById(R.id.dapan3);

		mDapan[0].setOnClickListener(this);
		mDapan[1].setOnClickListener(this);
		mDapan[2].setOnClickListener(this);

		mPanViews[0].name = (TextView) content.findViewById(R.id.stockshname);
		mPanViews[0].zhishu = (TextView) content.findViewById(R.id.stockshzhishu);
		mPanViews[0].fudu = (TextView) content.findViewById(R.id.stockshzhangfu);
		mPanViews[0].arrow = (ImageView) content.findViewById(R.id.stockshzhishu_arrow);

		mPanViews[1].name = (TextView) content.findViewById(R.id.stockzhname);
		mPanViews[1].zhishu = (TextView) content.findViewById(R.id.stockzhzhishu);
		mPanViews[1].fudu = (TextView) content.findViewById(R.id.stockzhzhangfu);
		mPanViews[1].arrow = (ImageView) content.findViewById(R.id.stockzhzhishu_arrow);

		mPanViews[2].name = (TextView) content.findViewById(R.id.stockcyname);
		mPanViews[2].zhishu = (TextView) content.findViewById(R.id.stockcyzhishu);
		mPanViews[2].fudu = (TextView) content.findViewById(R.id.stockcyzhangfu);
		mPanViews[2].arrow = (ImageView) content.findViewById(R.id.stockcyzhishu_arrow);
	}

	private void initHotEquities(View view)
	{
		for(int i = 0;i<mHotEquitiesView.length;++i){
			mHotEquitiesView[i] = new HotEquities();
		}
		mHotEquitiesView[0].plate = (TextView) view.findViewById(R.id.stockremen1);
		mHotEquitiesView[0].zhangfu = (TextView) view.findViewById(R.id.stockremen1fudu);
		mHotEquitiesView[0].stockname = (TextView) view.findViewById(R.id.stockremen1gupiao);
		mHotEquitiesView[0].price = (TextView) view.findViewById(R.id.stockremen1gupiaojiaqian);

		mHotEquitiesView[1].plate = (TextView) view.findViewById(R.id.stockremen2);
		mHotEquitiesView[1].zhangfu = (TextView) view.findViewById(R.id.stockremen2fudu);
		mHotEquitiesView[1].stockname = (TextView) view.findViewById(R.id.stockremen2gupiao);
		mHotEquitiesView[1].price = (TextView) view.findViewById(R.id.stockremen2gupiaojiaqian);

		mHotEquitiesView[2].plate = (TextView) view.findViewById(R.id.stockremen3);
		mHotEquitiesView[2].zhangfu = (TextView) view.findViewById(R.id.stockremen3fudu);
		mHotEquitiesView[2].stockname = (TextView) view.findViewById(R.id.stockremen3gupiao);
		mHotEquitiesView[2].price = (TextView) view.findViewById(R.id.stockremen3jiaqian);

		mHotEquitiesView[3].plate = (TextView) view.findViewById(R.id.stockremen4);
		mHotEquitiesView[3].zhangfu = (TextView) view.findViewById(R.id.stockremen4fudu);
		mHotEquitiesView[3].stockname = (TextView) view.findViewById(R.id.stockremen4gupiao);
		mHotEquitiesView[3].price = (TextView) view.findViewById(R.id.stockremen4gupiaojiaqian);

		mHotEquitiesView[4].plate = (TextView) view.findViewById(R.id.stockremen5);
		mHotEquitiesView[4].zhangfu = (TextView) view.findViewById(R.id.stockremen5fudu);
		mHotEquitiesView[4].stockname = (TextView) view.findViewById(R.id.stockremen5gupiao);
		mHotEquitiesView[4].price = (TextView) view.findViewById(R.id.stockremen5gupiaojiaqian);

		mHotEquitiesView[5].plate = (TextView) view.findViewById(R.id.stockremen6);
		mHotEquitiesView[5].zhangfu = (TextView) view.findViewById(R.id.stockremen6fudu);
		mHotEquitiesView[5].stockname = (TextView) view.findViewById(R.id.stockremen6gupiao);
		mHotEquitiesView[5].price = (TextView) view.findViewById(R.id.stockremen6jiaqian);

		mHot[0] = view.findViewById(R.id.hot1);
		mHot[1] = view.findViewById(R.id.hot2);
		mHot[2] = view.findViewById(R.id.hot3);
		mHot[3] = view.findViewById(R.id.hot4);
		mHot[4] = view.findViewById(R.id.hot5);
		mHot[5] = view.findViewById(R.id.hot6);

		mHot[0].setOnClickListener(this);
		mHot[1].setOnClickListener(this);
		mHot[2].setOnClickListener(this);
		mHot[3].setOnClickListener(this);
		mHot[4].setOnClickListener(this);
		mHot[5].setOnClickListener(this);
		view.findViewById(R.id.hyzhangfu).setOnClickListener(this);

		mHang1 = view.findViewById(R.id.hang1);
		mHang2 = view.findViewById(R.id.hang2);

	}

	/**
	 * Builds one sync item for a stock-type security with the given code and market and a no-error
	 * return code.
	 */
	private HqInterface.SecuritySyncItem getStockBuilder(String code,HqInterface.MarketType marketType)
	{
		HqInterface.SecuritySyncItem.Builder valueBuilder = HqInterface.SecuritySyncItem.newBuilder();
		valueBuilder.setSecurityCode(code);
		valueBuilder.setMarketType(marketType);
		valueBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
		valueBuilder.setRetCode(HqInterface.RetCode.NoError);
		return valueBuilder.build();
	}

	/**
	 * Requests summaries for the three index codes. On a no-error response it caches the list for
	 * onClick and fills the index tiles in order; failures are silent here.
	 */
	public void syncPanStocks(final boolean isToast)
	{

		HqInterface.SecuritySyncList.Builder requestBuilder = HqInterface.SecuritySyncList.newBuilder();
		requestBuilder.addSecuritySyncItem(getStockBuilder("000001",HqInterface.MarketType.SH));
		requestBuilder.addSecuritySyncItem(getStockBuilder("399001",HqInterface.MarketType.SZ));
		requestBuilder.addSecuritySyncItem(getStockBuilder("399006",HqInterface.MarketType.SZ));

		StreamRequest request = new StreamRequest(9,"http://quotes.example/hq/summary", requestBuilder.build().toByteArray(), 
				new RequestHandlerListener<byte[]>(mActivity){

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}
					@Override
					public void onSuccess(String url, byte[] obj) {

						if(obj != null){
							try {
								HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(obj);
								if(hp.getRetCode() == HqInterface.RetCode.NoError)
								{
									HqInterface.SecuritySummaryList SecurityList = hp.getSecuritySummaryList();
									mSecuritySummaryList = SecurityList;
									fillData(mPanViews,SecurityList.getSummaryList());
									
									
									// Shares the refresh-time key with getMarketData, so either
									// success updates it.
									saveRefreshTime("refresh_stock_hangqing_list");
								}

							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object response) {
						super.onFailure(url, errorNo, strMsg, response);
					}
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						// Ends the pull-to-refresh indicator whether the request succeeded or
						// failed.
						mSwipeContainer.stopRefresh();
					}

				});

		send(request);	

	}


	/**
	 * 请求所有数据
	 * */
	public void getMarketData(final boolean isToast)
	{

		HqInterface.HqPackage.Builder requestBuilder = HqInterface.HqPackage.newBuilder();
		requestBuilder.setRetCode(HqInterface.RetCode.NoError);
		listBuilder.setRetCode(HqInterface.RetCode.NoError);

		// Sends the serialized listBuilder. On success it updates the market-open flag, caches the
		// rank sections and fills the hot-industry tiles; on failure it shows a timestamped toast
		// only for user refreshes.
		StreamRequest request = new StreamRequest(0,"http://quotes.example/rank/summary/1",listBuilder.build().toByteArray(), 
				new RequestHandlerListener<byte[]>(mActivity){
					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}
					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object response) {
						super.onFailure(url, errorNo, strMsg, response);
						if(!isAutoRefresh()){
							showToastShort("行情数据更新失败"+TimeUtil.formatTimeStr(System.currentTimeMillis(),"HH:mm:ss"));
						}
					}
					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						mSwipeContainer.stopRefresh();
					}

					@Override
					public void onSuccess(String url, byte[] obj) {


						if(obj != null){
							try {
								HqInterface.HqPackage hp = HqInterface.HqPackage.parseFrom(obj);
								if(hp.getRetCode() == HqInterface.RetCode.NoError)
								{
									// A closed or resting market stops later timer ticks from
									// fetching; any other status lets them resume.
									if(hp.getRankList() != null 
											&& (hp.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_CLOSED 
											|| hp.getRankList().getMarketstatus() == HqInterface.MarketStatus.MARKET_REST)){
										mNeedMarketAutoGet = false;
									}else{
										mNeedMarketAutoGet = true;
									}
									// All rank sections are cached, but only the hot-industry rank
									// is drawn here; onClick reads mHotInduRank.
									mRankList = hp.getRankList();
									if(mRankList != null)
									{
										mInduStockRank = mRankList.getInduStockRank();
										mHotInduRank = mRankList.getHotInduRank();
										mIncRank = mRankList.getIncRank();
										mChangeRank = mRankList.getChangeRank();
										mTurnOverRank = mRankList.getTurnoverRank();
										fillHot(mHotInduRank);
										mSwipeContainer.stopRefresh();
										
										saveRefreshTime("refresh_stock_hangqing_list");
									}
								}

							}catch(Exception e){
								e.printStackTrace();
							}
						}

					}
				});

		send(request);	
	}

	// 部分更新list, 局部刷新

	private void updateListViewPartial(ListView list,List<HqInterface.InduSecuritySummary> arrays,int type)
	{
		// Rewrites rows in place, from the first visible position through the last visible one,
		// bounded by the array size. For example, with positions 3 to 7 visible and ten items,
		// indexes 3 to 7 are updated. Rows without a holder tag are skipped.
		if(arrays == null || arrays.size() == 0)
			return;

		int start = list.getFirstVisiblePosition();
		if (start < 0) {
			return;
		}

		int last = list.getLastVisiblePosition() + 1;
		int index;
		for (index = start; index < last && index < arrays.size(); ++index) 
		{
			BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder) list.getChildAt(index).getTag();
			if (holder != null) {

				TextView name = (TextView)holder.getView(R.id.mystock_tv_name);
				TextView code = (TextView)holder.getView(R.id.mystock_tv_code);
				TextView current = (TextView)holder.getView(R.id.mystock_tv_newprice);
				TextView change = (TextView)holder.getView(R.id.mystock_tv_pl);
				fillBangData(arrays.get(index), name, code, current, change, type);

			}

		}
	}

	/**
	 * Fills up to min(list size, tile count) tiles. The sign is read from the formatted change
	 * text, while the colour comes from the raw change. The ratio is multiplied by 100: a change
	 * of -12.3 with ratio -0.0052 shows "-12.30     -0.52%" with the down arrow, and 8.1 with
	 * 0.004 shows "+8.10     +0.40%".
	 */
	private void fillData(PanData[] data,List<HqInterface.SecuritySummary> SecuritySummary)
	{
		if(SecuritySummary == null || scrolling)
			return;
		int temp = 0;
		for(int i =0;i<SecuritySummary.size() && i< data.length;++i)
		{
			temp =i;
			HqInterface.SecuritySummary item = SecuritySummary.get(i);
			data[temp].name.setText(item.getSecurityName());
			data[temp].zhishu.setText(NumberUtils.formatDoubleToStr(item.getLastPx(),2));
			String fudu = mDf.format(item.getNPxChg());
			String number = mDf.format(item.getPxChgRadio()*100)+"%";
			data[temp].fudu.setTextColor(MyStockHolder.getUpDownColor(item.getNPxChg()));
			data[temp].zhishu.setTextColor(MyStockHolder.getUpDownColor(item.getNPxChg()));

			if(fudu.startsWith("-")){
				data[temp].fudu.setText(fudu+"     "+number);
				data[temp].arrow.setBackgroundResource(R.drawable.green_down);
			}else{
				data[temp].fudu.setText("+"+fudu+"     +"+number);
				data[temp].arrow.setBackgroundResource(R.drawable.red_up);
			}

			data[temp].name.getPaint();
			// Draws the index value in fake bold.
			data[temp].zhishu.getPaint().setFakeBoldText(true);

		}
	}

	/**
	 * Type 2 shows the turnover ratio and type 3 the amplitude, both in grey. Type 9 shows a
	 * three-decimal price with a signed gain, and any other type shows the signed gain. Ratios are
	 * printed as received, without scaling: 3.4 gives "+3.40%", and zero also gets a plus sign.
	 */
	private <T> void fillBangData(HqInterface.InduSecuritySummary data,TextView name,TextView code,TextView current,TextView change, int type)
	{
		if(data == null)
		{
			return;
		}

		name.setText(data.getSecurityName());
		code.setText(data.getSecurityCode()+"");
		current.setText(mDf.format(data.getLastPx())+"");
		if( type == 2 ) // "换手率"
		{
			change.setTextColor(0xff595959);
			change.setText( mDf.format(data.getPxTurnoverRadio())+"%");
		} 
		else if( type == 3 ) // "振幅"
		{
			change.setTextColor(0xff595959);
			change.setText( mDf.format(data.getPxVibRadio())+"%");

		} 
		else if(type == 9)
		{
			current.setText(mDf3.format(data.getLastPx())+"");
			change.setTextColor(MyStockHolder.getUpDownColor(data.getPxIncRadio()));
			if(data.getPxIncRadio() < 0)
			{
				change.setText(mDf.format(data.getPxIncRadio())+"%");
			}
			else
			{
				change.setText("+"+mDf.format(data.getPxIncRadio())+"%");
			}
		}
		else //涨幅榜
		{
			change.setTextColor(MyStockHolder.getUpDownColor(data.getPxIncRadio()));
			if(data.getPxIncRadio() < 0)
			{
				change.setText(mDf.format(data.getPxIncRadio())+"%");
			}
			else
			{
				change.setText("+"+mDf.format(data.getPxIncRadio())+"%");
			}
		}
	}

	/**
	 * Synchronized on the fragment. Fills up to six tiles from the industry rank: a signed
	 * industry change, the leading stock name, and its price joined with its signed change ratio.
	 */
	synchronized private void fillHot(HqInterface.HotInduRank data)
	{
		if(data == null||scrolling){
			return;
		}
		
		int temp = 0;
		for(int i=0; i < mHotEquitiesView.length && i< data.getItemCount(); ++i)
		{
			temp =i;

			mHotEquitiesView[temp].plate.setText(data.getItem(i).getInduName());
			mHotEquitiesView[temp].zhangfu.setTextColor(MyStockHolder.getUpDownColor(data.getItem(i).getIndupxChgRadio()));
			if(data.getItem(i).getIndupxChgRadio() < 0){
				mHotEquitiesView[temp].zhangfu.setText(mDf.format(data.getItem(i).getIndupxChgRadio())+"%");	
			}else{
				mHotEquitiesView[temp].zhangfu.setText("+"+mDf.format(data.getItem(i).getIndupxChgRadio())+"%");	

			}

			mHotEquitiesView[temp].stockname.setText(data.getItem(i).getSecurityName());
			if(data.getItem(i).getPxChgRadio() < 0){
				mHotEquitiesView[temp].price.setText(data.getItem(i).getLastPx()+" "+mDf.format(data.getItem(i).getPxChgRadio())+"%");
			}else{
				mHotEquitiesView[temp].price.setText(mDf.format(data.getItem(i).getLastPx())+" "+"+"+ mDf.format(data.getItem(i).getPxChgRadio())+"%");

			}
			mHotEquitiesView[temp].zhangfu.getPaint().setFakeBoldText(true);


		}
	}

	/**
	 * Generic in form, but getView casts every element to InduSecuritySummary, so only lists of
	 * that type can be used. mType selects the fillBangData format and, for types 0 to 3, the
	 * logged event.
	 */
	public class MyAdapter<T> extends BaseListAdapter<T> 
	{
		int mType = 0;
		public MyAdapter(Context context, List<T> list,int type) {
			super(context, list);
			mType = type;
		}
		/**
		 * Swaps the backing list reference; no change notification is sent here.
		 */
		public void setData(List<T> temp) {
			mList = temp;
		}
		public List<T> getData() {
			return mList;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the row tag so updateListViewPartial can read it back later.
			BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent,R.layout.hangqinglistitem);

			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			TextView name = (TextView)holder.getView(R.id.mystock_tv_name);
			TextView code = (TextView)holder.getView(R.id.mystock_tv_code);
			TextView current = (TextView)holder.getView(R.id.mystock_tv_newprice);
			TextView change = (TextView)holder.getView(R.id.mystock_tv_pl);

			final HqInterface.InduSecuritySummary iss = (HqInterface.InduSecuritySummary) mList.get(position);
			fillBangData(iss, name, code, current, change, mType);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mType == 0){
						PointLogManager.getInstance().addPointLog("click_hq_zhangfb_item");
					}else if(mType == 1){
						PointLogManager.getInstance().addPointLog("click_hq_dfb_item");
					}else if(mType == 2){
						PointLogManager.getInstance().addPointLog("click_hq_hslb_item");
					}else if(mType == 3){
						PointLogManager.getInstance().addPointLog("click_hq_zhenfb_item");
					}
					String securityCode = iss.getSecurityCode();
					String securityName = iss.getSecurityName();
					// Opens the quotation screen with the security's market type converted to a
					// string and the "stock" config.
					QuotationActivity.launch(mActivity, securityName, securityCode, CommonUtils.convertMarketTypeToString(iss.getMarketType()), "stock");
				}
			});
			return convertView;
		}

	}
	/**
	 * The connectivity receiver is registered here and unregistered in onDestroy; a connectivity
	 * change while resumed restarts the refresh loop.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Registers against the hosting activity; onDestroy unregisters through the same activity.
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();  
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		getActivity().registerReceiver(mReciver, filter);
	}

	/**
	 * Ignores broadcasts while paused; doVisiable restarts the loop on resume anyway.
	 */
	class RefreshReceiver extends BroadcastReceiver { 
		private RefreshReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {  

			String action = intent.getAction();  
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && isResumed()) {
				initRefresh();
			}  	
		}   
	} 

	/**
	 * Starts the refresh loop. A callback already posted is removed first, so calling it again
	 * (from doVisiable or a connectivity broadcast) keeps a single chain of posts.
	 */
	private void initRefresh()
	{
		// Re-enables the loop and reads the interval fresh each time; a non-positive interval
		// leaves no post pending.
		if(hander != null){
			hander.removeCallbacks(refreshRunnable);
			isRefreshEnable = true;
			timeRefresh = RefreshConfig.getInstance().getRefreshTime();
			if(timeRefresh > 0){
				hander.postDelayed(refreshRunnable,timeRefresh);
			}

		}
	}

	/**
	 * Same value as isAutoRefresh.
	 */
	public boolean getAutoRefreshFlag()
	{
		return autoRefresh;
	}
	
	/**
	 * True only while the timer is enabled and no rank response has reported the market closed or
	 * at rest since the last resume.
	 */
	public boolean isNeedRefresh()
	{
		return isRefreshEnable && mNeedMarketAutoGet;
	}
	
	/**
	 * Created with the fragment; onDestroy nulls it after unregistering, so the unregister happens
	 * once.
	 */
	private RefreshReceiver mReciver = new RefreshReceiver();


	/**
	 * Fetches the six top concepts unless a request is already in flight. The response text is cut
	 * to its outermost braces, so any text around the JSON is dropped. "column" maps each field
	 * name to an index, and each entry of "data" is an array read through those indexes; row i
	 * goes into gainianDatas[i].
	 */
	public void getGaiNianGuData(final boolean isToast){  

		String url = "https://api.example/stock/action/concept/queryConceptHQ.jspa?pn=1&ps=6&sort=todaypl&order=desc&vname=pl5Asc";
		if(!isGetGaiNianGuData)
		{
			isGetGaiNianGuData = true;
			TextRequest request = new TextRequest(0, url,
					new RequestHandlerListener(getContext()) {

						@Override
				public void onStart(Request request) {
					super.onStart(request);
				}
				@Override
				public void onSuccess(String requestUrl, Object obj) {
					if (obj != null && obj instanceof String){
						String temp = (String)obj;

						int start = temp.indexOf("{");
						int end = temp.lastIndexOf("}")+1;
						// With no braces, or braces in the wrong order, the tiles are left
						// unchanged; onEnd still clears the in-flight flag.
						if(start < 0 || end <= start)
						{
							return;
						}
						temp = temp.substring(start, end);
						try {
							JSONObject jObject = new JSONObject(temp);
							JSONObject columnObject = jObject.getJSONObject("column");
							JSONArray data = jObject.getJSONArray("data");
							if(data != null && data.length() >0){
								for(int i = 0;i<data.length();++i)
								{
									JSONArray dataobj = data.getJSONArray(i);
									if(dataobj != null)
									{	
										// Slots are created lazily and reused by later responses.
										if(gainianDatas[i] == null){
											gainianDatas[i] =new GainianData();
										}

										gainianDatas[i].gainianName =dataobj.getString(columnObject.getInt("name"));
										gainianDatas[i].gainianCode =dataobj.getString(columnObject.getInt("code"));
										gainianDatas[i].todaypl =dataobj.getDouble(columnObject.getInt("todayPl"));
										gainianDatas[i].firstStockName =dataobj.getString(columnObject.getInt("firstStockName"));
										gainianDatas[i].firstStockCode =dataobj.getString(columnObject.getInt("firstStockCode"));
										gainianDatas[i].firstStockNp =dataobj.getString(columnObject.getInt("firstStockNp"));
										gainianDatas[i].firstStockPl =dataobj.getDouble(columnObject.getInt("firstStockPl"));
									}
								}
							}
						} catch (JSONException e) {
							Logger2.error("STOCKMARKET", "JSONException", e);
						}
						// Runs even after a parse error, showing whatever slots were filled before
						// it.
						fillGaiNianData();

					}

				}

				@Override
				public void onFailure(String url, int errorNo, String strMsg,
						Object response) {
					super.onFailure(url, errorNo, strMsg, response);
					if(!isAutoRefresh()){
						MyApplication.get().makeShortToast("行情数据更新失败"+TimeUtil.formatTimeStr(System.currentTimeMillis(),"HH:mm:ss"));
					}
				}
				@Override
				public void onEnd(Request request) {
					super.onEnd(request);
					// Cleared on every outcome, so the next tabRefresh can send again.
					isGetGaiNianGuData = false;
					mSwipeContainer.stopRefresh();
				}
			});
			send(request);
		}

	}

	/**
	 * Synchronized on the fragment. A plus sign is added only for strictly positive values:
	 * todaypl 2.5 gives "+2.50%", 0 gives "0.00%" and -1 gives "-1.00%". A stock price text "12.3"
	 * with pl 4 gives "12.3 +4.00%".
	 */
	synchronized private  void fillGaiNianData()
	{
		for(int i = 0;i<gaiNianGuViews.length;++i)
		{
			if(gainianDatas.length > i && gainianDatas[i] != null)
			{
				gaiNianGuViews[i].gainian.setText(gainianDatas[i].gainianName);
				gaiNianGuViews[i].zhangfu.setText((gainianDatas[i].todaypl>0?"+":"")+mDf.format(gainianDatas[i].todaypl)+"%");
				gaiNianGuViews[i].zhangfu.setTextColor(MyStockHolder.getUpDownColor(gainianDatas[i].todaypl));
				gaiNianGuViews[i].stockname.setText(gainianDatas[i].firstStockName);
				gaiNianGuViews[i].stockdetail.setText(gainianDatas[i].firstStockNp+(gainianDatas[i].firstStockPl>0?" +":" ")+mDf.format(gainianDatas[i].firstStockPl)+"%");
				gaiNianGuViews[i].zhangfu.getPaint();
				gaiNianGuViews[i].zhangfu.getPaint().setFakeBoldText(true);

			}
		}
	}

	@Override
	public void onRefresh() {
		setAutoRefresh(false);
		tabRefresh(true);
		
	}

	@Override
	public void onPageScroll(int y, int lastYY) {
		this.mLastY = lastYY;
		
	}
	@Override
	public void onScrollToBottom() {

	}

	/**
	 * Read by the failure callbacks to decide whether to toast.
	 */
	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mReciver != null)
		{
			getActivity().unregisterReceiver(mReciver);
			mReciver = null;
		}
	}

}
