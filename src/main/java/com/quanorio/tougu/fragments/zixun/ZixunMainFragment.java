/*
 * Shows a news list under a header banner of looping images, loading both from the network and
 * filling them from a local cache at start. init builds the banner header and list adapter, then
 * reads the cache, and cached data is replayed through updateLoopImageViews and onReceive just as
 * network results are. The list pages with a timestamp cursor taken from its last item, while the
 * banner is fetched again on every load and refresh. Banner and list results are kept in two
 * fields and saved together only when both are non-empty. A Handler moves the banner on every four
 * seconds while the fragment is started.
 */
package com.quanorio.tougu.fragments.zixun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.SimulateTradeWebViewActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.ZiXunDetailActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.zixun.ZiXunLoopImsgBean;
import com.quanorio.tougu.net.result.zixun.ZiXunMainCacheResult;
import com.quanorio.tougu.net.result.zixun.ZiXunMainResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.ApiUrls;
import unnamed.AdviserNavigator;
import unnamed.ApplicationProvider;
import unnamed.BaseListAdapter;
import unnamed.CacheManager2;
import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.TaskManager;
import unnamed.ToastUtils;
import unnamed.UserManager;

public class ZixunMainFragment extends XListFragment {

	private static final String TAG = ZixunMainFragment.class.getName();
	/**
	 * Backs myAdapter directly, so every change to it must be followed by notifyDataSetChanged.
	 */
	private List<ZiXunMainResult.ZiXunResult> dataList = new ArrayList<ZiXunMainResult.ZiXunResult>();

	private static final String CACHE_NAME = "zixun_main_result_data";

	private ZiXunListAdapter myAdapter;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the d parameter of every list request.
	 */
	private String direction = "f";
	/**
	 * Paging cursor sent as the date parameter; empty means the first page, otherwise it holds the
	 * timestamp of the last item already shown.
	 */
	private String timestamp = "";
	/**
	 * Guards setEmptyView so the empty view is configured only once per fragment.
	 */
	boolean isSetEmptyView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}




	@Override
	protected void onLoad() {
		// The banner request goes out before the base class load, so both requests are in flight
		// together.
		getLoopImgsData();
		super.onLoad();
	}




	private ImageDownloader2 imageLoader;

	@Override
	public void init(View root) {
		super.init(root);
		imageLoader = new ImageDownloader2(getActivity());
		initLoopImgsLayout();
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		mList.addHeaderView(loopImgsLayout);
		myAdapter = new ZiXunListAdapter<ZiXunMainResult.ZiXunResult>(getActivity(), dataList);
		mList.setAdapter(myAdapter);
		mList.setDividerHeight(0);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only these ids are logged, with a one-based label, so id 4 logs
				// click_ywjx_news5.
				if(id == 0 || id == 1|| id == 2|| id == 4 ||id == 9)
				{
					PointLogManager.getInstance().addPointLog(String.format("click_ywjx_news%d", id + 1), "0");
				}
				// The item comes from parent's adapter rather than dataList, so positions that
				// include the header view still resolve to the right entry.
				ZiXunMainResult.ZiXunResult result = (ZiXunMainResult.ZiXunResult) parent.getAdapter().getItem(position);
				if (result != null) {
					ZiXunDetailActivity.gotoZixunDetailActivity(mActivity, result.getIiid(), result.getTitle(), result.getInfourl());
				}
			}
		});

		// Runs last so the adapter and banner views exist when cached data is replayed into them.
		getDataFromCache();
	}



	/**
	 * 若为空，则显示空页面
	 */
	private void setEmptyView()
	{

		if(!isSetEmptyView)
		{
			emptyTv.setText("暂无数据");
			emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
			mList.setEmptyView(empty);
			isSetEmptyView = true;
		}

	}


	/**
	 *  资讯顶部轮播图区域定义
	 */

	private View loopImgsLayout;
	private ViewPager topImagesPager;
	private FrameLayout imagesSlider;
	private LinearLayout imagesViewPageIndicator;
	private ImagesPageChangeListener imagesPageChangeListener;
	private TopImagesPageAdapter topImagesPageAdapter;
	private ImageView[] imagesIndicatorViews;
	/**
	 * Banner height in dp, turned into pixels by dip2px in initLoopImgsLayout.
	 */
	private static int LoopImgsHeight = 150;

	/**
	 * 资讯信息缓存
	 */
	private ZiXunMainResult ziXunMainResultCache;
    /**
     *  资讯列表头部轮播消息缓存
     */
    private ZiXunLoopImsgBean ziXunLoopImsCache;


	@Override
	protected <T> Request<T> getRequest() {
		// With pageSize 10 and an empty timestamp this asks for the newest ten items; a non-empty
		// timestamp asks for the page after that item.
		String url = String.format("http://news.portal.example/json/app/getIndexNews?d=%s&size=%d&date=%s", direction, pageSize, timestamp);
		Logger2.error(TAG, url);
		return (Request<T>) new JsonRequest<ZiXunMainResult>(0, url, null, ZiXunMainResult.class);
	}

	@Override
	protected void onRefreshPrepear() {
		// A pull-to-refresh reloads the banner too and clears the cursor so the first page is
		// requested.
		getLoopImgsData();
		timestamp = "";
	}

	@Override
	protected void onLoadMorePrepear() {
		// With nothing loaded there is no cursor, so load-more falls back to the first page.
		if (dataList.isEmpty()) {
			timestamp = "";
		} else {
			// The last item's timestamp becomes the cursor for the next page.
			timestamp = dataList.get(dataList.size() - 1).getTimestamp();
		}
	}

	@Override
	protected void onReceive(boolean isFromCache, String url, Object obj) {
		super.onReceive(isFromCache, url, obj);
		if(obj != null)
		{
			ZiXunMainResult ziXunMainResult = (ZiXunMainResult) obj;
			List<ZiXunMainResult.ZiXunResult> data = ziXunMainResult.getData();
			// An empty or missing data list turns off pull-to-load-more and leaves the current
			// list and cache untouched.
			if (data != null && data.size() > 0) {
				ziXunMainResultCache = ziXunMainResult;
				mList.setPullLoadEnable(true);
				// When isFromCache is false the list is replaced by data; otherwise the data is
				// appended to what is already shown.
				if (!isFromCache) {
					dataList.clear();
				}
				dataList.addAll(data);
				myAdapter.notifyDataSetChanged();
				// Saves only if a banner result is also held; see setDataToCache.
				setDataToCache();
			} else {
				mList.setPullLoadEnable(false);
			}
		}



	}


	private void getDataFromCache(){
		TaskManager.getInstance().executeUiTask(new Runnable() {
			@Override
			public void run() {
				// Reads the saved pair of list and banner results stored under CACHE_NAME; null
				// means nothing has been saved.
				ZiXunMainCacheResult result = CacheManager2.getDataFromCache(getContext(),ZiXunMainCacheResult.class, CacheManager2.CacheModule.ZIXUN_MAIN_PREFERENE_NAME, CACHE_NAME);
				if(result != null) {
					hasCache = true;
					// With a cache present the loading display is turned off for the following
					// load, as cached content is shown at once.
					setShowLoadingOnTypeLoad(false);
					ziXunMainResultCache = result.ziXunMainResult;
					ziXunLoopImsCache = result.ziXunLoopImsgBean;
					// View updates are posted through ApplicationProvider rather than run inside
					// the task.
					ApplicationProvider.post(new Runnable() {
						@Override
						public void run() {
							updateLoopImageViews(ziXunLoopImsCache);
							// Passing false makes onReceive replace the list with the cached items
							// rather than append to them.
							onReceive(false, "", ziXunMainResultCache);
						}
					});

				}
			}
		} ,this);
	}

	private void setDataToCache(){

		// Writes nothing unless both the list result and the banner result are non-empty, so a
		// saved cache always holds both.
		if(ziXunMainResultCache == null || ziXunMainResultCache.getData() == null || ziXunMainResultCache.getData().size() <= 0
				|| ziXunLoopImsCache == null || ziXunLoopImsCache.getLoopImgs() == null || ziXunLoopImsCache.getLoopImgs().size() <= 0) {
			return;
		}

		final ZiXunMainCacheResult result = new ZiXunMainCacheResult();
		result.ziXunLoopImsgBean = ziXunLoopImsCache;
		result.ziXunMainResult = ziXunMainResultCache;

		TaskManager.getInstance().addUiTask(new Runnable() {
			@Override
			public void run() {
				CacheManager2.setDataToCache(getContext(), result, CacheManager2.CacheModule.ZIXUN_MAIN_PREFERENE_NAME, CACHE_NAME);
			}
		});

	}

	private boolean doChanging = true;
	// 定时轮播图片的开关，在onStart和onStop里切换
	@Override
	public void onStart() {
		super.onStart();
		// Resumes automatic banner paging; the posted runnable keeps running while stopped and
		// only checks this flag.
		doChanging = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		doChanging = false;
	}
	@Override
	public void onDestroy() {
		// Removes the self-reposting banner runnable so it stops after the fragment is destroyed.
		circleHandler.removeCallbacks(changingPic);
		super.onDestroy();
	}

	private Runnable changingPic = new Runnable() {
		@Override
		public void run() {
			if (doChanging) {
				int current = topImagesPager.getCurrentItem();
				// A single image has no neighbour to scroll to, so paging is skipped.
				if (loopImages.size() > 1)
				{
					topImagesPager.setCurrentItem(++current, true);
				}

			}
			// Reposts itself every 4000 ms whether or not it paged, so the cycle only ends when
			// the callbacks are removed.
			circleHandler.postDelayed(this, 4000);
		}
	};
    Handler circleHandler = new Handler();

	/**
	 * 轮播图片视图列表，首尾各多一张用于循环滑动
	 */
	private List<View> loopImages = new ArrayList<View>();
	/**
	 * Number of real banner items, not counting the two wrap-around copies.
	 */
	int loopImageCount = 0;

	private void initLoopImgsLayout() {
		loopImgsLayout = mInflate.inflate(R.layout.zixun_top_loop_imgs_layout, null);
		topImagesPager = (ViewPager) loopImgsLayout.findViewById(R.id.top_image_viewPages);
		imagesSlider = (FrameLayout) loopImgsLayout.findViewById(R.id.images_slider);
		imagesViewPageIndicator = (LinearLayout) loopImgsLayout.findViewById(R.id.images_groupView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imagesSlider.getLayoutParams();
		// 150 dp becomes pixels here, e.g. 300 px at a density of 2.0.
		layoutParams.height = ToastUtils.dip2px(getContext(), LoopImgsHeight);
		imagesSlider.setLayoutParams(layoutParams);
		topImagesPageAdapter = new TopImagesPageAdapter(mActivity);
		topImagesPager.setAdapter(topImagesPageAdapter);
		imagesPageChangeListener = new ImagesPageChangeListener();
		topImagesPager.setOnPageChangeListener(imagesPageChangeListener);

		// Removing before posting keeps a second call from starting a second four-second cycle.
		circleHandler.removeCallbacks(changingPic);
		circleHandler.post(changingPic);

	}
	/**
	 * index is one-based in the click log label; the wrap-around copy of the last image is given
	 * loopImageCount, so its label is one past the real count.
	 */
	private View createLoopImagesView(ZiXunLoopImsgBean.LoopimgsBean item,final int index) {
		View view = mInflate.inflate(R.layout.zixun_top_loop_imgs_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.top_loop_image_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.top_loop_image);
		textView.setText(item.getTitle());
		// The tag carries the banner item so the click handler reads it from the view instead of
		// capturing it.
		view.setTag(item);

		imageLoader.downLoadImage(item.getImg(), imageView,R.drawable.icon_ad_default,R.drawable.icon_ad_default);

		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PointLogManager.getInstance().addPointLog(String.format("click_ywjx_banner%d", index + 1), "0");
				onPagerItemClick((ZiXunLoopImsgBean.LoopimgsBean) v.getTag());
			}
		});

		return view;
	}
	private void updateLoopImageViews(ZiXunLoopImsgBean data) {

		if(data != null) {
			// An empty or missing banner list returns early and leaves the current pages in place.
			if (data.getLoopImgs() == null || data.getLoopImgs().size() <= 0) {
				return;
			}

			loopImages.clear();
			if(data.getLoopImgs().size() > 0) {
				loopImageCount = data.getLoopImgs().size();
				if (loopImageCount > 0) {
					for (int i = 0; i < loopImageCount; i++) {
						View _loopImageItem = createLoopImagesView(data.getLoopImgs().get(i), i);
						if (_loopImageItem != null) {
							loopImages.add(_loopImageItem);
						}
					}

					// With N images the list becomes [copy of last, item 0 … item N-1, copy of
					// first], size N+2, so swiping past either end lands on a copy.
					if (loopImageCount > 1) {
						View firstView = createLoopImagesView(data.getLoopImgs().get(0),0);
						View lastView = createLoopImagesView(data.getLoopImgs().get(loopImageCount - 1), loopImageCount);
						if (firstView != null){
							loopImages.add(firstView);
						}
						if (lastView != null){
							loopImages.add(0, lastView);
						}
					}
				}
			}
			// getItemPosition returns POSITION_NONE, so this rebuilds every page from the new
			// loopImages.
			topImagesPageAdapter.notifyDataSetChanged();
			if(loopImages.size() > 1) {
				// Position 1 is the first real image, since position 0 holds the copy of the last.
				topImagesPager.setCurrentItem(1, true);
			}
			if(loopImages.isEmpty()){
				imagesSlider.setVisibility(View.GONE);
			}else{
				imagesSlider.setVisibility(View.VISIBLE);

			}
		}


	}


	/**
	 * 从网络获取头部轮播广告数据
	 */

	private void getLoopImgsData() {
		Request<?> request = new JsonRequest<ZiXunLoopImsgBean>(
				0,
				"http://mapi.app.portal.example/wireless/information/infoLoopImg.jspa",
				new RequestHandlerListener<ZiXunLoopImsgBean>(getContext()) {
					@Override
					public void onFailure(String strMsg, int tag, String requestBack, Object obj) {
						super.onFailure(strMsg, tag, requestBack, obj);
					}

					@Override
					public void setCancel(boolean bCancel) {
						super.setCancel(bCancel);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String strMsg, ZiXunLoopImsgBean data) {

						if (!(data instanceof ZiXunLoopImsgBean)) {
							return;
						}

						// Only a non-empty banner result replaces the stored banner and the pages.
						if(data != null && data.getLoopImgs() != null && data.getLoopImgs().size() > 0) {
							ziXunLoopImsCache = data;
							updateLoopImageViews(data);
						}



					}
				}, ZiXunLoopImsgBean.class);
		send(request);
	}



	// 滑动监听
	class ImagesPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position){
			if (loopImages.size() > 1) {
				mIsLoopImgChanged = true;
				// Maps wrap-around copies to their real pages: with 3 images (size 5), selecting 4
				// gives 1 and selecting 0 gives 3.
				if(position > loopImages.size() - 2) {
					mLoopImgCurrentPagePosition = 1;
				} else if(position < 1) {
					mLoopImgCurrentPagePosition = loopImages.size() -2;
				} else {
					mLoopImgCurrentPagePosition = position;
				}

				if (null != imagesIndicatorViews) {
					// Real page positions 1 to N map to indicator indexes 0 to N-1.
					int middle = mLoopImgCurrentPagePosition - 1;
					if(middle < 0 || middle > loopImages.size() -1)
						return;
					for (int i = 0; i < imagesIndicatorViews.length; i++) {
						// Every dot is set bright, then all but the selected one are dimmed.
						imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_white);
						if (middle != i) {
							imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_66ffffff);
						}
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_IDLE) {
				if(mIsLoopImgChanged) {
					mIsLoopImgChanged = false;
					// The jump from a copy to its real page happens only once scrolling is idle
					// and without animation, so the wrap is not seen.
					topImagesPager.setCurrentItem(mLoopImgCurrentPagePosition, false);
					Log.v("nhcf","onPageScrollStateChanged "+mLoopImgCurrentPagePosition);
				}
			}
		}
	}
	private boolean mIsLoopImgChanged = false;
	/**
	 * Starts at 1, the first real image in the padded list.
	 */
	private int mLoopImgCurrentPagePosition = 1;


	class TopImagesPageAdapter extends PagerAdapter {
		private Context context;
		/**
		 * Number of dots last built; dots are rebuilt only when the real image count changes.
		 */
		private int indicatorCount = 0;
		public TopImagesPageAdapter(Context context) {
			super();
			this.context = context;
		}
		@Override
		public int getCount() {
			return loopImages != null ? loopImages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			if(object instanceof View) {
				container.removeView((View) object);
			}
			
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(loopImages.get(position));
			
			return loopImages.get(position);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			// Called at the start of each pager update, keeping the dots in step with loopImages.
			initIndicator();
		}

		void initIndicator() {
			if ((mActivity != null)) {

				// Dots are built for the real images only, i.e. size minus the two copies.
				if (loopImages.size() > 1
						&& indicatorCount != loopImages.size() - 2)
				{

					indicatorCount = loopImages.size() - 2;
					imagesIndicatorViews = new ImageView[loopImages.size() - 2];
					imagesViewPageIndicator.removeAllViews();

					for (int i = 0; i < loopImages.size() - 2; i++) {

						ImageView imageView = new ImageView(mActivity);
						android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						DisplayMetrics dm = new DisplayMetrics();
						mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						// 3 dp rounded to pixels, e.g. density 2.0 gives 6.5 and so 6.
						int margin = (int) (3.0f * dm.density + 0.5f);
						mLayoutParams.leftMargin = margin;
						mLayoutParams.rightMargin =margin;
						imageView.setLayoutParams(mLayoutParams);
						imagesIndicatorViews[i] = imageView;

						if (i == 0) {
							imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_white);
						} else {
							imagesIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_66ffffff);
						}

						imagesViewPageIndicator.addView(imagesIndicatorViews[i]);
					}

				}
				else
				{

					// With zero or one page there are no copies and no dots, so the row is emptied
					// and the count reset.
					if ((getCount() == 0 || getCount() == 1) && imagesViewPageIndicator != null) {
						imagesViewPageIndicator.removeAllViews();
						indicatorCount = 0;
					}
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces the pager to drop and recreate every page on notifyDataSetChanged, as pages
			// are rebuilt as new views.
			return POSITION_NONE;
		}
	}

	// 资讯列表适配器
	class ZiXunListAdapter<T> extends BaseListAdapter<T> {
		public ZiXunListAdapter(Context context, List<T> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder reuses convertView when given one, otherwise inflates item_zixun_main.
			BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(mActivity, convertView, parent, R.layout.item_zixun_main);
			if (convertView == null) {
				convertView = holder.getView();
			}
			TextView titleView = (TextView) holder.getView(R.id.title);
			TextView atTopView = (TextView) holder.getView(R.id.atTop);
			TextView timeView = (TextView) holder.getView(R.id.time);
			ZiXunMainResult.ZiXunResult item = (ZiXunMainResult.ZiXunResult) getItem(position);
			if (item != null) {
				titleView.setText(item.getTitle());
				// An apptop of 1 marks a pinned item: the pin label is shown and the title is
				// prefixed with the pinned text.
				if (item.getApptop() == 1) {
					atTopView.setVisibility(View.VISIBLE);
					titleView.setText("置顶    " + item.getTitle());
				} else {
					titleView.setText(item.getTitle());
					atTopView.setVisibility(View.GONE);
				}
				String timestamp = item.getTimestamp();
				if (!StringUtils.isEmpty(timestamp)) {
					// Timestamps are parsed with the yyyyMMddHHmmss pattern and shown as a
					// relative time.
					timeView.setText(DateUtils.getTimeAgoString(timestamp, "yyyyMMddHHmmss"));
				} else {
					timeView.setText("");
				}
			}
			convertView.setTag(holder);
			return convertView;
		}
	}
	
	public void onPagerItemClick(ZiXunLoopImsgBean.LoopimgsBean loopImage) {
		final String type = loopImage.getOpenType();
		// For view, ask and group the id goes through Integer.parseInt, so it must be a numeric
		// string; other types pass it on as text.
		if("view".equals(type) && !StringUtils.isEmpty(loopImage.getId())) {
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, AttentionDetailActivity1.class);
			mIntent.putExtra("param_title", "观点详情");
			mIntent.putExtra("param_id", Integer.parseInt(loopImage.getId()));
			startActivity(mIntent);
		} else if ("user".equals(type) && !StringUtils.isEmpty(loopImage.getId())) {
			AdviserNavigator.ToAdviserHome(mActivity, null, loopImage.getId());
		} else if ("ask".equals(type) && !StringUtils.isEmpty(loopImage.getId())) {
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, AskDetailActivity_.class);
			mIntent.putExtra("id", Integer.parseInt(loopImage.getId()));
			startActivity(mIntent);
		} else if("live".equals(type) && !StringUtils.isEmpty(loopImage.getId())) {
			Intent mIntent = new Intent();
			mIntent.setClass(mActivity, NewLiveRoomActivity.class);
			mIntent.putExtra("room_id", loopImage.getId());
			startActivity(mIntent);
		}else if ("group".equals(type) && !StringUtils.isEmpty(loopImage.getId())) {
			GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(loopImage.getId()));
		} else if ("web".equals(type)) {
			if(loopImage.getLink() != null) {
				// 理财页面通过网关地址打开，登录时带上用户凭证
				if (isFinancialLink(loopImage.getLink())) {
					String url = UserManager.getInstance().isLogin() ?
							String.format("https://8.portal.example/m/app/gateway.html?token=%s&userid=%s&url=%s", UserManager.getInstance().getAccessToken(), UserManager.getInstance().getUserId(), loopImage.getLink()) :
							"https://8.portal.example/m/app/gateway.html?url=" + loopImage.getLink();
					FinacialWebViewActivity.gotoWebViewActivity(getContext(), "盈利宝理财", url);
				} else {
					WebViewActivity.gotoWebViewActivity(mActivity, "资讯", loopImage.getLink());
				}
			}

		} else if ("tips".equals(type) && !StringUtils.isEmpty(loopImage.getId())){
			NeicanInterface neicanInterface = new NeicanInterface(loopImage.getId(),mActivity);
			neicanInterface.gotoNeiCan();
		} else if ("vt".equals(type)) {
			// Opens ApiUrls.MATCH_URL; the item's own id and link are not used.
			SimulateTradeWebViewActivity.gotoWebViewActivity(getContext(), "", ApiUrls.MATCH_URL);

		}



	}

	/**
	 * True only for http or https links on the gateway host whose path starts with /m, e.g. an
	 * https link with path /m/a is true and any ftp link is false.
	 */
	private static boolean isFinancialLink(String link) {
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		String path = uri.getPath();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "8.portal.example".equalsIgnoreCase(uri.getHost())
				&& path != null && path.startsWith("/m");
	}
	
}
