/*
 * Shows a rotating banner of pictures above a list of portfolio trades, each row with stock,
 * price, time, position share, total return and a follow-buy button. onLoad first shows banner
 * data cached in SharedPreferences through the updateUi handler when present, then sends two
 * requests: getData for the banner and getJiaoyiData for the list. Their results come back as
 * messages to updateUi, which fills the banner list or the trade list and writes banner data to
 * the cache. The two requests share mIsBannerLoad and mIsListLoad, which decide whether the
 * first-load overlay is updated. mCircleHandler moves the banner every 4000 ms while doChanging is
 * true, which onStart sets and onStop clears.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.TradeEnterActivity;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.module.group.activity.MasterMatchActivity;
import com.quanorio.tougu.activity.RankActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.buywhat.GupiaoBan;
import com.quanorio.tougu.net.result.buywhat.GupiaoBan.PortfolioItem;
import com.quanorio.tougu.net.result.buywhat.GupiaoResult;
import com.quanorio.tougu.net.result.buywhat.GupiaoResult.Loopimgs;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.TradeUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiCallbacks;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.FeatureSwitch;
import unnamed.UserManager;
import unnamed.BaseListAdapter;
import unnamed.AdviserNavigator;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.ItouguUrls;

/**
 * 选股
 */
public class GupiaoFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener
{
	/**
	 * These two values are the Message.what codes for updateUi and also the values of update_type,
	 * which instantiateItem reads to choose between loading remote pictures and showing the
	 * placeholder.
	 */
	private final static int UPDATE_WITH_OLDDATE = 1;// 用本地缓存数据更新UI
	private final static int UPDATE_WITH_NETWORK = 2;// 用网络所得数据更新UI
	/**
	 * data理财lists更新方式
	 */
	private final static int LIST_TYPE_REFRESH = 0x00000001;
	/**
	 * Only LIST_TYPE_FIRSTLOAD is compared against by the request callbacks: it shows the loading
	 * overlay and keeps failure toasts quiet, and every other value is treated as a refresh.
	 */
	private final static int LIST_TYPE_LOADMORE = 0x00000002;
	private final static int LIST_TYPE_FIRSTLOAD = 0x00000003;
	/**
	 * PAGER_REFRESH and LIST_REFRESH travel in Message.arg1 with UPDATE_WITH_NETWORK, telling
	 * handleMessage whether msg.obj is a GupiaoResult for the banner or a GupiaoBan for the list.
	 */
	private final static int PAGER_REFRESH = 0x00000001; 
	private final static int LIST_REFRESH = 0x00000002; // 用来区分图片切换和内容更新
	/**
	 * Starts as UPDATE_WITH_OLDDATE, so banner pages built before any network success show the
	 * placeholder and have no click target.
	 */
	private int update_type = UPDATE_WITH_OLDDATE;
	private View mGupiaoRootView;
	private FrameLayout mIsmagesSlider;
	private ViewPager mTopImagesPager;// 广告页
	private MyListView mListView;
	private ImagesPageChangeListener mChangeListener;
	private LinearLayout imagesViewPageIndicator;
	/**
	 * Holds one dot per banner image; initIndicator builds it only when there is more than one
	 * image, so it can be null, which onPageSelected checks.
	 */
	private ImageView imagesIndicatorViews[];
	private BinnerPageAdapter mPageAdapter; // 广告页面适配器
	private ImageDownloader2 mImageLoader;
	private TextView mTotleImage;
	private TextView mMonthImage;
	private TextView mWeekImage;
	private View card_master_lay;
	private View cardshouyi;
	LinearLayout mLoad;
	ImageView mLoadimg;
	TextView mLoadText;
	/**
	 * Backing list for BinnerPageAdapter; fillData replaces its contents in place and then
	 * notifies the adapter, so the adapter always reads this same list object.
	 */
	private List<Loopimgs> mBinnerImages = new ArrayList<Loopimgs>();
	/**
	 * 缓存顶部广告中的每个页面的ImageView
	 */
	private SparseArray<ImageView> mImageCache = new SparseArray<ImageView>();
	// 理财组合
	private ArrayList<PortfolioItem> mPortfolioItemLists = new ArrayList<PortfolioItem>();
	/**
	 * The adapter is given mPortfolioItemLists itself, so fillListData can clear and refill that
	 * list and then just call notifyDataSetChanged.
	 */
	private GupiaoAdapter mListAdapter;
	private SwipeRefreshLayout mSwipeContainer;
        private View cardPortfolio ;
        private View cardMasterGame ;
	/**
	 * Both flags are reset to true by onLoad. A failure clears one and a success sets it again,
	 * and a first-load onEnd touches the overlay only while at least one is still true.
	 */
	boolean mIsBannerLoad = true;
	boolean mIsListLoad = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The root view is inflated once here with no parent, and every onCreateView returns this
		// same view, so its widgets and contents live as long as the fragment.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mGupiaoRootView = inflater.inflate(R.layout.buywhat_page_gupiao, null);

		mSwipeContainer = (SwipeRefreshLayout) mGupiaoRootView.findViewById(R.id.swipeContainer);
		mSwipeContainer.setTag(this.getClass().getName());
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);
		// The list stays hidden until onLoad finds cached data, a first load ends in success, or a
		// refresh-type request ends.
		mSwipeContainer.setVisibility(View.INVISIBLE);

		// 轮播图片
		mIsmagesSlider = (FrameLayout) mGupiaoRootView.findViewById(R.id.cardimages_slider);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mIsmagesSlider.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		if (mActivity != null)
		{
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		// The slider height is set to 113 dp converted to pixels; the cast above needs the slider
		// to sit in a LinearLayout, otherwise it throws ClassCastException.
		linearParams.height = linearParams.height = ToastUtils.dip2px(getContext(), 113); // 高度固定为113dp
		mIsmagesSlider.setLayoutParams(linearParams);
		mTopImagesPager = (ViewPager) mGupiaoRootView.findViewById(R.id.cardgupiaotop_image_viewPages);
		mListView = (MyListView) mGupiaoRootView.findViewById(R.id.cardgupiaolist);
		mListAdapter = new GupiaoAdapter(getActivity(), mPortfolioItemLists);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		mImageLoader = new ImageDownloader2(getActivity());
		imagesViewPageIndicator = (LinearLayout) mGupiaoRootView.findViewById(R.id.cardimages_groupView);

		mPageAdapter = new BinnerPageAdapter(getActivity());
		mTopImagesPager.setAdapter(mPageAdapter);
		mChangeListener = new ImagesPageChangeListener();
		// The page listener keeps the indicator dots in step with the page the banner pager shows.
		mTopImagesPager.setOnPageChangeListener(mChangeListener);
		// 总、月、周收益率
		mTotleImage = (TextView) mGupiaoRootView.findViewById(R.id.cardshouytotal);
		mMonthImage = (TextView) mGupiaoRootView.findViewById(R.id.cardshouyi30);
		mWeekImage = (TextView) mGupiaoRootView.findViewById(R.id.cardshouy7);
		// These views and the entry cards below send their clicks to this fragment's onClick.
		mTotleImage.setOnClickListener(this);
		mMonthImage.setOnClickListener(this);
		mWeekImage.setOnClickListener(this);
		card_master_lay = mGupiaoRootView.findViewById(R.id.card_master_lay);
		cardshouyi = mGupiaoRootView.findViewById(R.id.cardshouyi);
		mLoad = (LinearLayout) mGupiaoRootView.findViewById(R.id.gupiaoload);
		mLoadimg = (ImageView) mGupiaoRootView.findViewById(R.id.gupiaoload_img);
		mLoadText = (TextView) mGupiaoRootView.findViewById(R.id.gupiaoload_text);
                
                /* 组合入口和大赛入口 */
                cardPortfolio = mGupiaoRootView.findViewById(R.id.card_portfolio_profit);
                cardMasterGame = mGupiaoRootView.findViewById(R.id.card_master_game);
                cardPortfolio.setOnClickListener(this);
                cardMasterGame.setOnClickListener(this);
                
		// The overlay itself is the retry target: after a failed first load, tapping it goes
		// through onClick to onLoad.
		mLoad.setOnClickListener(this);
	}

	/**
	 * Shows the overlay with a frame animation and a loading text; the animation is started from a
	 * posted runnable so it runs once the view has been through its current layout pass.
	 */
	private void showLoadingRequest()
	{
		mLoad.setVisibility(View.VISIBLE);
		mLoadimg.setBackgroundResource(R.anim.frame_loading);
		final AnimationDrawable anim = (AnimationDrawable) mLoadimg.getBackground();
		mLoadimg.post(new Runnable()
		{
			@Override
			public void run()
			{
				anim.start();
			}
		});
		mLoadText.setText("加载中...");
		// This clears clickability on the image only; retries are triggered by the listener on
		// mLoad.
		mLoadimg.setClickable(false);
	}

	/**
	 * On success the overlay goes away and the list appears. On failure the overlay stays, the
	 * animation is swapped for a no-network icon and a message, and mLoad becomes clickable so a
	 * tap reruns onLoad.
	 */
	private void hideLoadingRequest(final boolean isSuccess)
	{
		if (isSuccess)
		{
			mLoad.setVisibility(View.GONE);
			mSwipeContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
			mLoadText.setText("网络连接异常，请点击屏幕重试");
			mLoad.setClickable(true);
		}
	}

	/**
	 * Dispatches by view id, then always passes the click on to the base class as well, including
	 * ids not handled here.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.gupiaoload:
			onLoad();
			break;
                case R.id.card_portfolio_profit:
                        gotoPortfolioProfit();
                    break;
                case R.id.card_master_game:
                        gotoMasterGame();
                    break;
		case R.id.cardshouy7:// 周收益率
			// Each yield tab logs its own point event and then opens the ranking screen with type
			// 1 for week, 2 for month and 3 for total.
			PointLogManager.getInstance().addPointLog("click_msm_zhousy","0");
			gotoRank(1);
			break;
		case R.id.cardshouyi30:// 月收益率
			PointLogManager.getInstance().addPointLog("click_msm_yuesy","0");
			gotoRank(2);
			break;
		case R.id.cardshouytotal: // 总收益率
			PointLogManager.getInstance().addPointLog("click_msm_zongsy","0");
			gotoRank(3);
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * With the new-portfolio switch on, the update dialog is shown whatever i is; otherwise
	 * RankActivity opens with i as the "type" extra, unless i is -1.
	 */
	private void gotoRank(int i){
            if (FeatureSwitch.getInstance().isNewPortfolioSupport()){
                openUpdateDialog(getActivity(), "学了很多知识，却被股市无情抛弃，\n何不跟随高手，拿回属于你的收益，\n组合全新改版，炒股从未如此容易。");
            }else if (i !=-1){
		Intent intent = new Intent();
		intent.putExtra("type",i);
		intent.setClass(getContext(), RankActivity.class);
		startActivity(intent);
            }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base class's view is only used to hide its title bar; the view actually handed out
		// is the one built in onCreate.
		super.onCreateView(inflater, container, savedInstanceState).findViewById(R.id.title_whole).setVisibility(View.GONE);
		// The first banner rotation runs 4000 ms after the view is handed out. The runnable then
		// reposts itself, and each call to onCreateView restarts it.
		mCircleHandler.removeCallbacks(mChangingPic);
		mCircleHandler.postDelayed(mChangingPic, 4000);
		return mGupiaoRootView;
	}

	@Override
	public void onDestroyView()
	{
		// Removing the runnable here stops the self-reposting rotation once the view is gone;
		// onCreateView starts it again.
		mCircleHandler.removeCallbacks(mChangingPic);
		super.onDestroyView();
	}

	@Override
	protected void onLoad()
	{
		// A null cache means the data has never been stored, the fragment is detached, or the
		// cached text failed to parse; all three take the first-load path.
		GupiaoResult gupiao =  getGupiaoFromCache();
		mIsBannerLoad = true;
		mIsListLoad = true;
		if (gupiao == null)
		{
			// Without cached data both requests run as first loads, so the overlay shows and
			// failures are reported there rather than by toast.
			mSwipeContainer.setVisibility(View.INVISIBLE);
			getData(LIST_TYPE_FIRSTLOAD);
			getJiaoyiData(LIST_TYPE_FIRSTLOAD);
		}
		else
		{
			mSwipeContainer.setVisibility(View.VISIBLE);
			// The cached banner is queued to updateUi first, then both requests run as refreshes:
			// no overlay, and failures show a toast when there is a message.
			Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
			msg.obj = gupiao;
			updateUi.sendMessage(msg); // 先用旧的数据填充，然后再从网络获取。
			getData(LIST_TYPE_REFRESH);
			getJiaoyiData(LIST_TYPE_REFRESH);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The feature switch is read again on each resume, so the contest card and the yield tabs
		// swap without a reload.
		exchangeRankAndMaster();
	}
	
	private void exchangeRankAndMaster(){
		if(FeatureSwitch.getInstance().isTgdsEnable()){
			card_master_lay.setVisibility(View.VISIBLE);
		    cardshouyi.setVisibility(View.GONE);
		}else{
			card_master_lay.setVisibility(View.GONE);
		    cardshouyi.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 从网络上获取组合交易列表数据
	 */
	private void getJiaoyiData(final int loadType)
	{

		// Page 1 and size 12 are fixed, so the list always shows at most the first twelve entries
		// the server returns.
		final String url = String.format(ItouguUrls.BUYWHAT_GUPIAO, 1, 12);
		JsonRequest<GupiaoBan> request = new JsonRequest<GupiaoBan>(0, url,
				new RequestHandlerListener<GupiaoBan>(getContext())
				{

					@Override
					public void onFailure(String what, int code, String msg, Object result_obj)
					{
						super.onFailure(what, code, msg, result_obj);
						// This list request clears mIsBannerLoad, while the banner request clears
						// mIsListLoad. Toasts appear only outside the first load and only for a
						// non-empty message.
						mIsBannerLoad = false;
						if (LIST_TYPE_FIRSTLOAD != loadType && !StringUtils.isEmpty(msg))
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(Request request)
					{
						super.onStart(request);
						// Only a first load shows the overlay; both requests call
						// showLoadingRequest, so the overlay is already up when the second one
						// starts.
						if (LIST_TYPE_FIRSTLOAD == loadType)
						{
							showLoading(request); // 显示加载进度
							showLoadingRequest();
						}
					}

					@Override
					public void onEnd(Request request)
					{
						// 移除加载动画,下拉刷新执行这里
						super.onEnd(request);
						// During a pull-to-refresh, whichever request ends first stops the
						// spinner; the second then finds isRefreshing false and, being a refresh
						// type, makes the list visible.
						if (mSwipeContainer.isRefreshing())
						{
							mSwipeContainer.stopRefresh();
						}
						else if (LIST_TYPE_FIRSTLOAD == loadType)
						{
							hideLoading(request);
							// isSuccess reflects only this request. If the first request to end
							// succeeds, the overlay is hidden; a later failure then only changes
							// the icon and text, because hideLoadingRequest(false) leaves mLoad
							// GONE.
							boolean isSuccess = false;
							if (request != null && request.isSuccess())
								isSuccess = true;
							if (mIsBannerLoad || mIsListLoad)
								hideLoadingRequest(isSuccess);
						}
						else
						{
							// 非首次加载时显示列表
							mSwipeContainer.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(String what, GupiaoBan result)
					{
						// 加载完数据刷新列表界面
						mIsBannerLoad = true;
						// UI changes are not made here but are posted to updateUi with arg1
						// LIST_REFRESH, so handleMessage routes the result to fillListData.
						Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
						msg.obj = result;
						msg.arg1 = LIST_REFRESH;
						updateUi.sendMessage(msg);
					}

				}, GupiaoBan.class);
		send(request);

	}

	/**
	 * 从网络上获取顶部轮播数据
	 */
	private void getData(final int loadType)
	{
		// The banner request has no paging parameters; its callbacks mirror those of
		// getJiaoyiData, but with the other flag and PAGER_REFRESH.
		String url = ItouguUrls.BUYWHAT_BROAD;

		JsonRequest<GupiaoResult> request = new JsonRequest<GupiaoResult>(0, url,
				new RequestHandlerListener<GupiaoResult>(getContext())
				{

					@Override
					public void onFailure(String what, int code, String msg, Object result_obj)
					{
						super.onFailure(what, code, msg, result_obj);
						mIsListLoad = false;
						if (LIST_TYPE_FIRSTLOAD != loadType && !StringUtils.isEmpty(msg))
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(Request request)
					{
						super.onStart(request);
						if (LIST_TYPE_FIRSTLOAD == loadType)
						{
							showLoading(request); // 显示加载进度
							showLoadingRequest();
						}
					}

					@Override
					public void onEnd(Request request)
					{
						// 移除加载动画,下拉刷新执行这里
						super.onEnd(request);
						if (mSwipeContainer.isRefreshing())
						{
							mSwipeContainer.stopRefresh();
						}
						else if (LIST_TYPE_FIRSTLOAD == loadType)
						{
							hideLoading(request);
							boolean isSuccess = false;
							if (request != null && request.isSuccess())
								isSuccess = true;
							if (mIsBannerLoad || mIsListLoad)
								hideLoadingRequest(isSuccess);
						}
						else
						{
							// 非首次加载时显示列表
							mSwipeContainer.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(String what, GupiaoResult result)
					{
						// 加载完数据刷新列表界面
						mIsListLoad = true;
						// instanceof is false for null, so a null result posts no message and the
						// banner keeps its current contents.
						if (result instanceof GupiaoResult)
						{
							Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
							msg.obj = result;
							msg.arg1 = PAGER_REFRESH;
							updateUi.sendMessage(msg);
						}
					}

				}, GupiaoResult.class);
		send(request);

	}

	/**
	 * 更新界面
	 * 
	 * @param isNetWork
	 *            是否为更新网络数据
	 * @param data
	 *            轮播图数据
	 */
	private synchronized void fillData(boolean isNetWork, GupiaoResult data)
	{
		// data and its getAdpics() must be non-null here, because ArrayList.addAll throws
		// NullPointerException on a null collection.
		mBinnerImages.clear();
		mBinnerImages.addAll(data.getAdpics());
		// Because getItemPosition returns POSITION_NONE, this notify makes the pager rebuild every
		// page, and the slider is hidden when there are no images.
		mPageAdapter.notifyDataSetChanged();

		if (mBinnerImages.isEmpty())
			mIsmagesSlider.setVisibility(View.GONE);
		else
			mIsmagesSlider.setVisibility(View.VISIBLE);

		// Only network data is written back, so showing cached data never overwrites the cache
		// with itself.
		if (isNetWork)
		{
			setFundDataToCache(data);
		}
	}
	private synchronized void fillListData(boolean isNetWork, GupiaoBan data)
	{
		// If any level of the response is null, the current list is kept as it is; isNetWork is
		// not read here.
		if (data != null && data.getData() != null && data.getData().getList() != null)
		{
			mPortfolioItemLists.clear();
			mPortfolioItemLists.addAll(data.getData().getList());
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 写入选股数据缓存
	 * 
	 * @param newdataFN 要缓存的数据
	 */
	private void setFundDataToCache(GupiaoResult newdataFN)
	{
		// A null argument writes nothing. A Gson failure also returns early, so the previous cache
		// entry stays in place.
		if (newdataFN != null)
		{
			Gson newGson = new Gson();
			String jsonstring = "";
			try
			{
				jsonstring = newGson.toJson(newdataFN);
			}
			catch (Exception e)
			{
				return;
			}
			// The file name and key here must match those read by getGupiaoFromCache; commit
			// writes synchronously on the calling thread.
			SharedPreferences sharedPreferences = getContext().getSharedPreferences("buywhat_cache_data", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putString("gupiao_cache", jsonstring);

			editor.commit();
		}

	}

	/**
	 * 从缓存中获取之前缓存的数据
	 * 
	 * @return 缓存的数据，没有时返回null
	 */
	private GupiaoResult getGupiaoFromCache()
	{
		// Returns null when the fragment has no context, when nothing is stored, when the stored
		// text is empty, or when Gson cannot parse it.
		if (getContext() == null)
			return null;
		String jsonString = null;
		GupiaoResult skins = null;
		Gson gson;
		SharedPreferences perferences = getContext().getSharedPreferences("buywhat_cache_data", Context.MODE_PRIVATE);
		jsonString = perferences.getString("gupiao_cache", null);

		if (StringUtils.isEmpty(jsonString))
		{
			return null;
		}
		gson = new Gson();
		try
		{
			skins = gson.fromJson(jsonString, GupiaoResult.class);
		}
		catch (Exception e)
		{
			skins = null;
		}

		return skins;
	}

	/**
	 * This cuts the value to at most two decimals and pads it to two, then adds "%". Negatives are
	 * green and all others red. For example, "12.3456" gives "12.34%", "5.1" gives "5.1" and then
	 * "5.10%", and "1234.5" (point at index 4) gives "1234%". A value with no point
	 * is shown as is, without "%".
	 */
	private void setPersentString(TextView view, String str)
	{
		int index = str.indexOf(".");
		if (index == -1)
		{
			view.setTextColor(0xFFDD3030);
			view.setText(str);
		}
		else
		{
			// When the point is at index 4 or later, the whole fraction is dropped; for example
			// "12345.6" becomes "12345" and then "12345%".
			if (4 - index <= 0)
				str = str.substring(0, index);
			else
			{
				// The end index is capped at 5 and at the length of the input.
				str = str.substring(0, index) + str.substring(index, Math.min(5, str.length()));
				// 确保保留两位小数
				str = String.valueOf(Float.valueOf(str));
				// A one-digit fraction gets a "0" only while the text is short: "3.1" becomes
				// "3.10", "-3.1" becomes "-3.10", but "123.45" is cut to "123.4" and is shown as
				// "123.4%".
				if (str.substring(str.indexOf(".") + 1, str.length()).length() < 2)
				{
					if (str.length() < 5 || (str.startsWith("-") && str.length() < 6))
						str = str + "0";
				}
			}
			str += "%";
			if (str.startsWith("-"))
				view.setTextColor(0xFF2FC03C);
			else
				view.setTextColor(0xFFDD3030);
			view.setText(str);
		}
	}

	class ImagesPageChangeListener implements OnPageChangeListener
	{

		private ImagesPageChangeListener()
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int curentIndex)
		{
			if (imagesIndicatorViews != null)
			{
				// The pager's virtual position is folded onto the dots, for example page 7 with 3
				// dots focuses dot 1.
				int pointIndex = curentIndex % imagesIndicatorViews.length;
				for (int position = 0; position < imagesIndicatorViews.length; position++)
				{
					// The focused dot is set again on every pass, and each other dot is set to the
					// plain drawable.
					imagesIndicatorViews[pointIndex].setBackgroundResource(R.drawable.find_images_indicator_focus);
					if (pointIndex != position)
						imagesIndicatorViews[position].setBackgroundResource(R.drawable.find_images_indicator);
				}

			}

		}

	}

	// 广告页面适配器
	class BinnerPageAdapter extends PagerAdapter
	{

		/**
		 * Remembers how many dots exist so initIndicator rebuilds them only when the image count
		 * changes.
		 */
		private int indicatorCount = 0;
		private Context context;

		public BinnerPageAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// With at least one image the pager reports Integer.MAX_VALUE pages so it can keep
			// moving forward; positions are mapped back to images with modulo.
			if (mBinnerImages.size() == 0)
				return 0;
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * Views are never removed here. One ImageView per cache slot lives in mImageCache and is
		 * reused for every position that maps to that slot.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// currindex is the image index and cacheKey cycles over count × (2 × offscreen limit +
			// 1) slots. With 3 images and ViewPager's default limit of 1 there are 9 slots, and
			// positions 4 and 13 share slot 4 and image 1; pages alive at the same time get
			// distinct views even with a single image.
			final int currindex = mBinnerImages.size() == 0 ? 0 : position % mBinnerImages.size();
			final int cacheKey = mBinnerImages.size() == 0 ? 0
					: position % (mBinnerImages.size() * (2 * mTopImagesPager.getOffscreenPageLimit() + 1));
			ImageView view = mImageCache.get(cacheKey);
			// With no images getCount is 0, so the pager never asks for a page and this get is
			// reached only when the list is non-empty.
			final Loopimgs op = mBinnerImages.get(mBinnerImages.size() == 0 ? 0 : position % mBinnerImages.size());
			if (view == null)
			{
				view = new ImageView(context);
				view.setScaleType(ScaleType.FIT_XY);
				// A new view in network mode is tagged with its item, loads the picture with the
				// placeholder as both loading and error image, and opens the tagged item on click;
				// in cached mode it shows the placeholder with no tag and no click.
				if (update_type == UPDATE_WITH_NETWORK)
				{
					view.setTag(op);
					mImageLoader.downLoadImage(op.getSrc(), view, R.drawable.icon_ad_default, R.drawable.icon_ad_default);
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The format string has no specifier, so currindex is ignored and
							// every page logs the same event name.
							PointLogManager.getInstance().addPointLog(String.format("link_msm_touzu", currindex), "0");
							onPagerItemClick((Loopimgs) v.getTag());
						}
					});
				}
				else
				{
					view.setTag(null);
					view.setImageResource(R.drawable.icon_ad_default);
					view.setOnClickListener(null);
				}

				mImageCache.put(cacheKey, view);
			}
			else
			{
				// A reused view is reloaded only when it has no tag or its picture address differs
				// from the current item's; otherwise it keeps its loaded picture and click
				// handler.
				final Loopimgs old = (Loopimgs) view.getTag();
				// 图片地址变化时重新加载
				if (old == null || !old.getSrc().equals(op.getSrc()))
				{
					view.setTag(op);
					if (update_type == UPDATE_WITH_NETWORK)
					{
						view.setTag(op);
						mImageLoader.downLoadImage(op.getSrc(), view, R.drawable.icon_ad_default, R.drawable.icon_ad_default);

						view.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								PointLogManager.getInstance().addPointLog(String.format("link_msm_touzu", currindex), "0");
								onPagerItemClick((Loopimgs) v.getTag());
							}
						});
					}
					else
					{
						view.setTag(null);
						view.setImageResource(R.drawable.icon_ad_default);
						view.setOnClickListener(null);
					}
				}
			}
			// 先从原父容器中移除再添加
			if (container.indexOfChild(view) > 0)
				container.removeView(view);
			// destroyItem never detaches views, so a cached view may still have a parent; removing
			// it first keeps addView from throwing IllegalStateException, and any other exception
			// is logged while the view is still returned.
			try
			{
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null)
				{
					parent.removeView(view);
				}
				container.addView(view);
			}
			catch (Exception e)
			{
				Logger2.error("GupiaoFragment", e.getMessage(), e);
			}
			return view;
		}

		public void onPagerItemClick(final Loopimgs op)
		{
			// Dispatches on the item's opentype. "view", "ask" and "group" parse the id with
			// Integer.parseInt, which throws NumberFormatException on a non-numeric id; "live"
			// passes the id text, "web" uses the link URL, and any other type does nothing.
			final String opentype = op.getOpentype();
			if ("view".equals(opentype))
			{ // 观点
				Intent intent = new Intent();
				intent.setClass(mActivity, AttentionDetailActivity1.class);
				intent.putExtra("param_title", "观点详情");
				intent.putExtra("param_id", Integer.parseInt(op.getId()));
				startActivity(intent);
			}
			else if ("user".equals(opentype))
			{ // 发言人
				AdviserNavigator.ToAdviserHome(mActivity, null, op.getId());
			}
			else if ("ask".equals(opentype))
			{ // 问诊
				Intent it = new Intent();
				it.setClass(mActivity, AskDetailActivity_.class);
				it.putExtra("id", Integer.parseInt(op.getId()));
				startActivity(it);
			}
			else if ("live".equals(opentype))
			{ // 直播
				Intent it = new Intent();
				it.setClass(mActivity, NewLiveRoomActivity.class);
				it.putExtra("room_id", op.getId());
				startActivity(it);
			}
			else if ("group".equals(opentype))
			{// 组合
				GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(op.getId()));
			}
			else if ("web".equals(opentype))
			{// h5页面
				WebViewActivity.gotoWebViewActivity(mActivity, "资讯", op.getLinkurl());
			}
			else if ("tips".equals(opentype))
			{// 内参
				new NeicanInterface(op.getId(), mActivity).gotoNeiCan();
			}

		}

		// 每次更新前初始化指示器
		@Override
		public void startUpdate(ViewGroup container)
		{
			// startUpdate runs at the start of each pager update pass, so after
			// notifyDataSetChanged the dots are checked against the new image count.
			super.startUpdate(container);
			initIndicator();

		}

		void initIndicator()
		{
			// Dots are rebuilt only when there are at least two images and the count has changed;
			// otherwise they are cleared only when the adapter reports no pages.
			if (mBinnerImages.size() > 1 && indicatorCount != mBinnerImages.size())
			{

				indicatorCount = mBinnerImages.size();
				imagesIndicatorViews = new ImageView[mBinnerImages.size()];
				imagesViewPageIndicator.removeAllViews(); // 防止添加多次

				for (int i = 0; i < mBinnerImages.size(); i++)
				{
					ImageView indicatorView = new ImageView(mActivity);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					DisplayMetrics dm = new DisplayMetrics();// 适应不同的屏幕的边距
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The 3 dp margin is rounded to pixels, for example a density of 2.0 gives 6.5
					// and then 6 pixels per side.
					int margin = (int) (3.0f * dm.density + 0.5f);

					lp.leftMargin = margin;
					lp.rightMargin = margin;
					indicatorView.setLayoutParams(lp);

					imagesIndicatorViews[i] = indicatorView;
					if (i == 0)
						imagesIndicatorViews[i].setBackgroundResource(R.drawable.find_images_indicator_focus);
					else
						imagesIndicatorViews[i].setBackgroundResource(R.drawable.find_images_indicator);
					imagesViewPageIndicator.addView(imagesIndicatorViews[i]);
				}

			}
			else if (getCount() == 0 && imagesViewPageIndicator != null)
			{
				imagesViewPageIndicator.removeAllViews();
				indicatorCount = 0;
			}
		}

		// 让notifyDatasetChanged更新图片错误的解决办法
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so
			// instantiateItem runs again and can swap in new pictures from mImageCache.
			return POSITION_NONE;
		}
	}

	/**
	 * A Handler made with the no-argument constructor uses the looper of the thread that creates
	 * the fragment, so fills and UI updates run there.
	 */
	private Handler updateUi = new Handler()
	{
		@Override
		public String getMessageName(Message message)
		{
			return super.getMessageName(message);
		}

		@Override
		public void handleMessage(Message msg)
		{
			GupiaoResult gupiaoData = null;
			// update_type is set before filling, so pages created by the following
			// notifyDataSetChanged use the matching mode.
			switch (msg.what)
			{
			case UPDATE_WITH_OLDDATE:
				update_type = UPDATE_WITH_OLDDATE;
				gupiaoData = (GupiaoResult) msg.obj;

				GupiaoFragment.this.fillData(false, gupiaoData);
				break;
			case UPDATE_WITH_NETWORK:
				// arg1 picks the target: PAGER_REFRESH means msg.obj is banner data, and anything
				// else is treated as list data.
				int INITTYPE = msg.arg1;
				update_type = UPDATE_WITH_NETWORK;
				if(INITTYPE == PAGER_REFRESH){
					gupiaoData = (GupiaoResult) msg.obj;
					GupiaoFragment.this.fillData(true, gupiaoData);
				}else{
					GupiaoBan data = (GupiaoBan) msg.obj;
					GupiaoFragment.this.fillListData(true, data);
				}
				break;

			}
			// The contest and yield cards are re-applied after every update, whatever the message
			// was.
			exchangeRankAndMaster();
		}
	};

	/**
	 * Uses the creating thread's looper; mChangingPic is posted here by onCreateView and reposts
	 * itself.
	 */
	Handler mCircleHandler = new Handler();
	private Runnable mChangingPic = new Runnable()
	{
		@Override
		public void run()
		{
			// When doChanging is false nothing moves, but the runnable still reposts itself, so
			// rotation resumes after onStart without a new post.
			if (doChanging)
			{
				// count is Integer.MAX_VALUE with images and 0 without. At position 0 with images
				// it moves to 1; with no images, --count is -1, so it sets page 0; at the last
				// page it wraps to 0, and otherwise it advances by one.
				int count = mPageAdapter.getCount();
				int position = mTopImagesPager.getCurrentItem();
				if (position == 0 && count > 1)
				{
					mTopImagesPager.setCurrentItem(++position, true);
				}
				else if (position >= --count)
				{
					mTopImagesPager.setCurrentItem(0, true);
				}
				else
				{
					mTopImagesPager.setCurrentItem(++position, true);
				}
			}
			// Reposting happens on every run; only onCreateView and onDestroyView remove the
			// callback.
			mCircleHandler.postDelayed(this, 4000);
		}
	};
	private boolean doChanging = true;

	/**
	 * Pull-to-refresh reloads both the banner and the list as refresh types, so no overlay shows
	 * and the spinner is stopped by the first request to end.
	 */
	@Override
	public void onRefresh()
	{
		// 执行刷新操作，默认从第一页刷起
		getData(LIST_TYPE_REFRESH);
		getJiaoyiData(LIST_TYPE_REFRESH);
	}

	/**
	 * 显示时恢复图片轮播
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Only the flag changes here; the runnable keeps being posted and begins moving the pager
		// again on its next run.
		doChanging = true;
	}

	/**
	 * 当隐藏，停止刷新图片
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		doChanging = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tap is logged before the feature switch is checked, so both the dialog path and the
		// navigation path are logged.
		PointLogManager.getInstance().addPointLog("click_msm_tozuhe","0");
                
                if (FeatureSwitch.getInstance().isNewPortfolioSupport())
                {
                        openUpdateDialog(getActivity(), "学了很多知识，却被股市无情抛弃，\n何不跟随高手，拿回属于你的收益，\n组合全新改版，炒股从未如此容易。");
                }else
                {
                        // The position indexes mPortfolioItemLists directly, and a null item ends
                        // the handler without navigating.
                        PortfolioItem item = mPortfolioItemLists.get(position);
                        if (item == null)
                                return;
                        if(item.getUser() != null)
                                item.getUser().getUserId();
                        // Without a portfolio the pid stays 0, and the long is cast to int for the
                        // detail screen.
                        long pid = 0;
                        if(item.getPortfolio() != null)
                                pid = item.getPortfolio().getPid();
                        GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", (int) pid);
                }
		
	}

	/**
	 * The adapter is generic, but getView casts each item to PortfolioItem, so only lists of
	 * PortfolioItem work with it.
	 */
	class GupiaoAdapter<T> extends BaseListAdapter<T>
	{

		List<T> mList;

		public GupiaoAdapter(Context c, List<T> list)
		{
			super(c, list);
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// When convertView is null, the holder's view is used as the new row and tagged with
			// the holder.
			final ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.buywhat_card_gupiaolistitem);
			View view = convertView;
			if (convertView == null)
			{
				// 初始化holder
				view = holder.getView();
				view.setTag(holder);
			}

			// A null item returns the row without rebinding, so it shows whatever it was last
			// bound to.
			PortfolioItem item = (PortfolioItem) (mList.get(position));
			if(item == null)
				return view;
			TextView name = (TextView) view.findViewById(R.id.cardgupiaoname);
			// The name is built as HTML: the stock name in dark grey followed by a space, then the
			// code in blue, rendered through Html.fromHtml.
			String one = "<font color=\"#333333\">" + item.getStockName() + "&nbsp</font>";
			String two = "<font color=\"#0066ab\">" + item.getStockCode() + "</font>";
			final String code = item.getStockCode();
			final String marcket = item.getMarket();
			final String codeName = item.getStockName();
			if (name != null)
			{
				name.setText(Html.fromHtml(one + two));
				name.setClickable(true);
				name.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Tapping the name opens the quote screen only when the stock code is
						// non-null.
						if (code != null)
						{
							QuotationActivity.launch(mActivity, codeName, code, marcket, "s");
						}

					}
				});
			}
			
			final TextView followBuy = (TextView)holder.getView(R.id.cardfollowbuy); 

			TextView chengjiao = (TextView) holder.getView(R.id.cardgupiaotime);
			TextView fengcecnagjia = (TextView) holder.getView(R.id.cardchengjiaojine);
			Double guValue = Double.valueOf(item.getConcludePrice());
			fengcecnagjia.setText(String.format(getResources().getString(R.string.chengjiaojia), guValue));
			// The trade time is formatted with the pattern "MM-dd HH:mm" and inserted into the
			// ctime string resource.
			String sTime = TimeUtil.formatTimeStr(item.getConcludeTime(), "MM-dd HH:mm");
			chengjiao.setText(String.format(getResources().getString(R.string.ctime), sTime));
			TextView cangweibi = (TextView) holder.getView(R.id.cardcangweibili);
			// The position share is shown with two decimals, for example 7.5 becomes "7.50".
			String bili = String.format("%.2f", item.getPositionPercent());
			cangweibi.setText(String.format(getResources().getString(R.string.cangweibi), bili));
			// The total return goes through setPersentString, which picks the colour and adds the
			// percent sign.
			if (item.getPortfolioStatis() != null)
			{
				TextView shouyi1 = (TextView) holder.getView(R.id.cardshouyizhi);
				String gupiao = item.getPortfolioStatis().getTotalReturns();
				setPersentString(shouyi1, gupiao);
			}

			if(item.getUser() != null){
				TextView meanFgf = (TextView) holder.getView(R.id.cardgupiaoleixing);
				// The portfolio name is read inside the user check, only when a portfolio is present.
				if (item.getPortfolio() != null)
					meanFgf.setText(StringUtils.replaceAllDoubleQuotationMarks(item.getPortfolio().getPname()));

				ImageView touxiang = (ImageView) holder.getView(R.id.carditemtouxiang);
				// If loading the avatar runs out of memory, the default head is set as the
				// background instead.
				try
				{
					mImageLoader.downLoadImage(item.getUser().getHeadImage(), touxiang, R.drawable.icon_head_default, R.drawable.icon_head_default);
				}
				catch (OutOfMemoryError e)
				{
					touxiang.setBackgroundResource(R.drawable.icon_head_default);
				}
				
				ImageView signV = (ImageView)holder.getView(R.id.carditemsignv);
				
				// The verified mark shows only when signV is greater than 0.
				if(item.getUser().getSignV()>0){
					signV.setVisibility(View.VISIBLE);
				}else{
					signV.setVisibility(View.GONE);
				}
				TextView caozuoyuan = (TextView)holder.getView(R.id.cardgupiaocaozuoyuan);
				caozuoyuan.setText(item.getUser().getUserName());
			}
			
			// 跟随买入
			followBuy.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					PointLogManager.getInstance().addPointLog("click_msm_tobuy","0");
					// 进入交易首页
					Intent addIntent = new Intent(GupiaoFragment.this.getContext(), TradeEnterActivity.class);
					Bundle dataBundle = new Bundle();
					// The item is read from the row view's tag when the button is tapped, not when
					// it was bound. Each bind re-tags the row, so a recycled row's button acts on
					// the row's current item.
					PortfolioItem item = (PortfolioItem)holder.getView().getTag(R.id.cardfollowbuy); 
					if(item != null){
						dataBundle.putString("stockCode", item.getStockCode());

						dataBundle.putString("market", TradeUtils.exchangeMarcket(item.getMarket()));
						dataBundle.putInt("TYPE_ID", 1);
						addIntent.putExtra("TRADE_TYPE", dataBundle);
					}
					// A logged-in user whose profile flag is "1" is sent to bind a mobile number.
					// A logged-out user gets the same intent redirected to login, carrying the
					// trade bundle and the target activity name. Anyone else goes straight to
					// trading.
					if (UserManager.getInstance().isLogin()
							&& UserManager.getInstance().getIsNeedComplete().equals("1"))
					{
						BindMobileActivity.gotoBindMobileActivity(GupiaoFragment.this);
					}
					else
					{
						if (!UserManager.getInstance().isLogin())
						{
							addIntent.setClass(GupiaoFragment.this.getContext(), NewLoginActivity.class);
							addIntent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", TradeEnterActivity.class.getName());
							
						}
						startActivity(addIntent);
					}
				}
			});
			// The item is stored under the cardfollowbuy key so the follow-buy listener above can
			// read it when tapped.
			holder.getView().setTag(R.id.cardfollowbuy, item);
			view.setTag(holder);
			return view;
		}

	}

	/**
	 * Opens the contest screen directly, without checking any feature switch.
	 */
	private void gotoMasterGame(){
		startActivity(new Intent(getContext(), MasterMatchActivity.class));
	}
        /**
         * With the new-portfolio switch on this shows the update dialog; otherwise it opens
         * RankActivity with no "type" extra.
         */
        private void gotoPortfolioProfit(){
            if (FeatureSwitch.getInstance().isNewPortfolioSupport()){
                    openUpdateDialog(getActivity(), "学了很多知识，却被股市无情抛弃，\n何不跟随高手，拿回属于你的收益，\n组合全新改版，炒股从未如此容易。");
            }else{
                        startActivity(new Intent(getContext(), RankActivity.class));
            }
        }


	/** Shows the host screen's upgrade dialog, as the activities' openUpdateDialog does. */
	private void openUpdateDialog(Context context, String message) {
		// When the host activity does not implement UiCallbacks, nothing is shown.
		if (getActivity() instanceof UiCallbacks) {
			((UiCallbacks) getActivity()).openUpdateDialog(context, message);
		}
	}
}
