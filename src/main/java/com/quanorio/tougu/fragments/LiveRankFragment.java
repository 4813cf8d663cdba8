/*
 * Shows a page of hot live-room sections. On load it paints any cached result first and then
 * fetches fresh data from the server. Cached and network results both pass through the updateUi
 * handler into fillData, which clears the container, re-adds the history view, and inflates one
 * section per non-empty chip. Successful network results are written back to the cache on a
 * background thread. A refresh can start from a pull gesture, from the timer, or from a broadcast
 * saying the live tab was selected. When the timer fires while the fragment is not in front,
 * PullRefreshFragmentManager only records that a refresh is pending.
 */
package com.quanorio.tougu.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.myviews.RoundView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveHotChipResult;
import com.quanorio.tougu.net.result.live.LiveHotChipResult.HotChipItem;
import com.quanorio.tougu.net.result.live.LiveHotChipResult.HotLiveRoom;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.SwipeRefreshLayout.ControlScrollView;
import com.quanorio.tougu.views.SwipeRefreshLayout.OnRefreshListener;
import com.quanorio.tougu.views.live.LiveRoomHistoryView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageDownloader2;
import unnamed.BaseListAdapter;
import unnamed.CacheManager2;
import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.PullRefreshFragmentManager;
import unnamed.ApiUrls4;

/**
 * 直播中的投顾首页
 */
@SuppressLint("ValidFragment")
public class LiveRankFragment extends BaseFragment implements
		OnItemClickListener, TimerAutoLoad.AutoLoadListener,
		ControlScrollView, OnRefreshListener {

	private int mShouyiType = 1;

	private SwipeRefreshLayout mSwipeContainer;

	private LayoutInflater mInflater;

	/**
	 * Started in onCreate and stopped in onDestroy; while it runs it calls back into onAutoLoad.
	 */
	private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();

	/**
	 * Replaced by fillData with each non-empty data list; an empty result leaves the previous list
	 * in place.
	 */
	private List<HotChipItem> mLiveHotChipItems = new ArrayList<HotChipItem>();

	/**
	 * Emptied and rebuilt on every fillData call, so nothing added to it survives a data update.
	 */
	private ViewGroup mChipRootView;

	/**
	 * Key under which the last network result is saved and from which onLoad reads it back.
	 */
	private static final String CACHE_NAME = "live_hot_chip_cache_data";
	/**
	 * Only FIRSTLOAD makes getData show the loading indicator; REFRESH relies on the swipe
	 * spinner.
	 */
	private static final int LIST_TYPE_REFRESH = 1;
	private static final int LIST_TYPE_FIRSTLOAD = 3;
	/**
	 * Message codes telling the handler whether the result came from the cache (not re-saved) or
	 * from the network (saved).
	 */
	private static final int UPDATE_WITH_OLDDATE = 1;
	private static final int UPDATE_WITH_NETWORK = 2;

	private LiveRoomHistoryView hview;
	
	/**
	 * Bound to the looper of the thread that built the fragment, so fillData runs there whichever
	 * thread posted the message.
	 */
	private Handler updateUi = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_WITH_OLDDATE:
				LiveHotChipResult result1 = (LiveHotChipResult) msg.obj;
				fillData(false, result1);
				break;
			case UPDATE_WITH_NETWORK:
				LiveHotChipResult result2 = (LiveHotChipResult) msg.obj;
				fillData(true, result2);
				break;
			default:
				break;
			}
		}
	};

	InnerReceiver innerReceiver = new InnerReceiver();

	public LiveRankFragment(int showType) {
		this.mShouyiType = showType;
	}

	/**
	 * Defaults the show type to 1.
	 */
	public LiveRankFragment() {
		this(1);
	}

	private ImageDownloader2 imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mInflater = inflater;
		// The adapters download avatars through this loader, so rows can only be drawn after
		// onCreateView has run.
		imageLoader = new ImageDownloader2(getActivity());
		View emptyview = super.onCreateView(inflater, container,
				savedInstanceState);
		// The base class view is created but hidden; the fragment's own layout is returned in its
		// place.
		emptyview.setVisibility(View.GONE);

		View view = inflater.inflate(R.layout.fragment_live_rank_layout, null,
				false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("JRJ_action_table_select_changed");
		// The receiver is registered only when an activity is attached; it is what lets a
		// tab-selection broadcast trigger pullRefreshLoad.
		if (mActivity != null) {
			getActivity().registerReceiver(innerReceiver, intentFilter);
		}
		
		timerAutoLoad.start(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null afterwards stops a second onDestroy from unregistering it
		// again.
		if (innerReceiver != null) {
			getActivity().unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}
		timerAutoLoad.stop();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	@Override
	protected void onLoad() {
		// A null return means nothing is cached, which selects the first-load path.
		LiveHotChipResult hotDataFromCache = getLiveHotDataFromCache();
		if (hotDataFromCache == null) {
			// Without a cache the request shows the loading indicator, and the fragment is also
			// marked as needing a pull refresh.
			this.getData(LIST_TYPE_FIRSTLOAD);
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, true);
		} else {
			// Cached data is posted rather than applied directly, so it is drawn on the handler's
			// next turn while the network request goes out.
			Message updateUiMsg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
			updateUiMsg.obj = hotDataFromCache;
			updateUi.sendMessage(updateUiMsg);
			this.getData(LIST_TYPE_REFRESH);
			// 设置加载成功
			resetLoadingSuccess();
		}
	}

	private void initView(View root) {
		mSwipeContainer = (SwipeRefreshLayout) root
				.findViewById(R.id.swipeContainer);
		mSwipeContainer.setTag(getClass().getName());
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);
		// Gives isCanScroll a say in whether the swipe container may scroll for a given touch.
		mSwipeContainer.setInnerControlScrollViews(this);

		mChipRootView = (ViewGroup) root.findViewById(R.id.live_chips);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	private void getData(final int loadType) {
		JsonRequest<LiveHotChipResult> request = new JsonRequest<LiveHotChipResult>(
				0, ApiUrls4.HOT_LIVE_CHIP,
				new RequestHandlerListener<LiveHotChipResult>(getContext()) {

					@Override
					public void onStart(Request request) {
						super.onStart(request);
						// The loading indicator appears only on the first load and only while no
						// swipe refresh is spinning, so the two never show together.
						if (!mSwipeContainer.isRefreshing()
								&& LIST_TYPE_FIRSTLOAD == loadType) {
							showLoading(request);
						}
					}

					@Override
					public void onEnd(Request request) {
						// Runs after success or failure and clears both the swipe spinner and any
						// loading indicator.
						super.onEnd(request);
						mSwipeContainer.stopRefresh();
						hideLoading(request);
					}

					@Override
					public void onFailure(String tag, int returnCode,
							String message, Object result) {
						super.onFailure(tag, returnCode, message, result);
						showToast(message);
					}

					@Override
					public void onSuccess(String tag, LiveHotChipResult result) {
						if (result instanceof LiveHotChipResult) {
							// Only successful results update the stored refresh time under this
							// key.
							saveRefreshTime(ItouguUrls.BUYWHAT_RANK);

							Message msg = updateUi
									.obtainMessage(UPDATE_WITH_NETWORK);
							msg.obj = result;
							msg.arg1 = loadType;

							updateUi.sendMessage(msg);
						}
					}
				}, LiveHotChipResult.class);
		send(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The history view is kept across rebuilds, so it is redrawn when the page returns to the
		// foreground.
		if(hview != null){
			hview.updateView();
		}
	}
	
	/**
	 * A null result, null data or empty data changes neither the views nor the cache. Example: for
	 * chips [A type 2, B type 1, C type 2 with no items], the container becomes history, then A
	 * appended, then B inserted at index 0, while C is skipped; the final order is B, history, A.
	 */
	private synchronized void fillData(boolean isSaveDb,
			LiveHotChipResult dataResult) {
		if (dataResult != null && dataResult.getData() != null
				&& dataResult.getData().size() > 0) {
			mLiveHotChipItems = dataResult.getData();

			mChipRootView.removeAllViews();
			initHistoryView(mChipRootView);
			for (HotChipItem chipItem : mLiveHotChipItems) {
				if (chipItem.getItems() != null && chipItem.getItems().size() > 0) {
					if (chipItem.getType() == 1) {
						View virualView = mInflater.inflate(
								R.layout.live_rank_hot_live, null);
						TextView titleTxt = (TextView)virualView.findViewById(R.id.live_livelist_title);
						titleTxt.setText(chipItem.getChipname());
						MyListView listView = (MyListView) virualView
								.findViewById(R.id.live_livelist);
						LiveAdapter<HotLiveRoom> mLiveAdapter = new LiveAdapter<HotLiveRoom>(getContext(),chipItem.getItems());
						listView.setAdapter(mLiveAdapter);
						listView.setOnItemClickListener(this);
						// Index 0 places type-1 sections above the history view; if there are
						// several, later ones end up above earlier ones.
						mChipRootView.addView(virualView, 0);
						// Skips the ranking layout below, so each chip is inflated only once.
						continue;
						
					}

					View virualView = mInflater.inflate(
							R.layout.live_rank_chip, null);
					TextView titleTxt = (TextView) virualView
							.findViewById(R.id.tv_hot_live_title);
					titleTxt.setText(chipItem.getChipname());
					MyListView listView = (MyListView) virualView
							.findViewById(R.id.hot_live_listview);
					RankAdapter<HotLiveRoom> mRankAdapter = new RankAdapter<HotLiveRoom>(
							getContext(), chipItem.getItems());
					listView.setAdapter(mRankAdapter);
					mRankAdapter.notifyDataSetChanged();
					listView.setOnItemClickListener(this);
					mChipRootView.addView(virualView);
				}
			}

			// Only network results are written to the cache, so replaying cached data never
			// rewrites it.
			if (isSaveDb) {
				// 设置数据到本地
				setLiveHotDataToCache(dataResult);
			}
		}
	}

	
	/**
	 * A single history view is reused; removeAllViews has already detached it, which lets it be
	 * added again without a parent conflict.
	 */
	private void initHistoryView(ViewGroup parent){
		if(hview == null){
			hview = new LiveRoomHistoryView(getContext());
		}
		
		hview.updateView();
		parent.addView(hview);
	}
	
	
	@Override
	public void onRefresh() {
		this.getData(LIST_TYPE_REFRESH);
	}

	/**
	 * Ranking rows: avatar, room name with a live icon for status 1 or 3, an optional reason line,
	 * and a viewer count.
	 */
	public class RankAdapter<T> extends BaseListAdapter<T> {
		Drawable statusliving;
		
		public RankAdapter(Context context) {
			super(context, null);
		}

		public RankAdapter(Context context, List<T> l) {
			super(context, l);
			mList = l;
			statusliving = getResources().getDrawable(R.drawable.live_normal_living_status);
			// setCompoundDrawables draws using the drawable's bounds, so without them the icon
			// would not show.
			statusliving.setBounds(0, 0, statusliving.getMinimumWidth(), statusliving.getMinimumHeight());
			
		}

		public List<T> getmList() {
			return mList;
		}

		public void setmList(List<T> mList) {
			this.mList = mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.getInstance(context, convertView,
					parent, R.layout.tougulivelistitem);

			// A new row takes the holder's view and stores the holder as its tag; recycled rows
			// keep theirs.
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			ImageView userIcon = (ImageView) holder.getView(R.id.listitemtouxiang);
			TextView userName = (TextView) holder.getView(R.id.livetouguname);
			TextView reason = (TextView) holder.getView(R.id.touguinc);
			TextView uv = (TextView) holder.getView(R.id.livenum);
			View reasonContainer = holder.getView(R.id.live_detail_ll);

			HotLiveRoom item = (HotLiveRoom) mList.get(position);
			if (item != null) {
				// 1 and 3 are the live (streaming) states
				if(item.getChannelStatus() == 1 ||
						item.getChannelStatus() == 3){
					userName.setCompoundDrawables(null, null, statusliving, null);
				}
				else{
					// The icon is cleared explicitly because a recycled row may still carry it
					// from a live room.
					userName.setCompoundDrawables(null, null, null, null);
				}
				LiveRankFragment.this.imageLoader.downLoadImage(item.getHeadImage(), userIcon);

				userName.setText(item.getRoom_name());

				// A null or empty reason hides its whole container instead of leaving a blank
				// line.
				if (item.getReason() == null || "".equals(item.getReason())) {
					reasonContainer.setVisibility(View.GONE);
				} else {
					reasonContainer.setVisibility(View.VISIBLE);
					reason.setText(item.getReason());
				}
				// Concatenation turns the value into text, so a numeric value is never taken as a
				// string resource id.
				uv.setText(item.getUv_show()+"");
			}
			return convertView;

		}
	}

	/**
	 * Rows for type-1 chips. Status 1 or 3 shows the video label and icon, 11 shows the start
	 * time, and any other status shows the text label and icon.
	 */
	public class LiveAdapter<T> extends BaseListAdapter<T> {

		Drawable statusliving;
		Drawable statusWenzi;

		public LiveAdapter(Context context) {
			super(context, null);
		}

		public LiveAdapter(Context context, List<T> l) {
			super(context, l);
			mList = l;
			statusliving = context.getResources().getDrawable(R.drawable.live_hot_living_status);
			statusliving.setBounds(0, 0, statusliving.getMinimumWidth(), statusliving.getMinimumHeight());
			
			statusWenzi = getResources().getDrawable(R.drawable.live_hot_wenzi_status);
			statusWenzi.setBounds(0, 0, statusWenzi.getMinimumWidth(), statusWenzi.getMinimumHeight());
		}

		public List<T> getmList() {
			return mList;
		}

		public void setmList(List<T> mList) {
			this.mList = mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.getInstance(context, convertView,
					parent, R.layout.live_rank_live_item);

			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			View liveStatus = holder.getView(R.id.live_rank_live_status);
			View livePreStatus = holder.getView(R.id.live_rank_live_status_pre);
			RoundView statusIcon = (RoundView)holder.getView(R.id.live_rank_live_icon);
			TextView statusTime = (TextView)holder.getView(R.id.live_rank_live_time);
			
			TextView reason = (TextView)holder.getView(R.id.live_rank_live_detail);
			ImageView userIcon = (ImageView)holder.getView(R.id.live_rank_live_touxiang);
			TextView userName = (TextView)holder.getView(R.id.live_rank_live_tv_name);
			
			HotLiveRoom item = (HotLiveRoom) mList.get(position);
			if (item != null) {
				// 1 and 3: video live, 11: upcoming, anything else: text live
				if(item.getChannelStatus() == 1 ||
						item.getChannelStatus() == 3){
					liveStatus.setVisibility(View.VISIBLE);
					livePreStatus.setVisibility(View.GONE);
					statusIcon.setText("\u89c6\u9891\u76f4\u64ad\u4e2d");
					statusIcon.setCompoundDrawables(statusliving, null, null, null);
				}
				else if(item.getChannelStatus() == 11){
					liveStatus.setVisibility(View.GONE);
					livePreStatus.setVisibility(View.VISIBLE);
					// The start time is parsed as HTML, so markup inside it is rendered rather
					// than shown literally.
					statusTime.setText(Html.fromHtml(item.getStartTime()));
				}
				else{
					liveStatus.setVisibility(View.VISIBLE);
					livePreStatus.setVisibility(View.GONE);
					// Forces the icon visible in this case; the video branch does not set
					// visibility.
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setText("\u6587\u5b57\u76f4\u64ad\u4e2d");
					statusIcon.setCompoundDrawables(statusWenzi, null, null, null);
				}
				
				reason.setText(item.getReason());
				
				LiveRankFragment.this.imageLoader.downLoadImage(item.getHeadImage(), userIcon);
				userName.setText(item.getUserName());
			}
			return convertView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Both adapters hold HotLiveRoom items, so the cast covers every list this listener is
		// attached to.
		HotLiveRoom liveItem = (HotLiveRoom) parent.getAdapter().getItem(
				position);

		// The click is logged before the room id is checked, so it is counted even when no room
		// opens.
		PointLogManager.getInstance().addPointLog("click_sptj");

		// Opening a room needs a non-empty room id; otherwise a fixed message is shown instead.
		if (liveItem != null && !StringUtils.isEmpty(liveItem.getRoom_id())) {
			Intent intent = new Intent();

			intent.putExtra("room_id", liveItem.getRoom_id());
			intent.putExtra("room_name", liveItem.getRoom_name());
			intent.putExtra("user_id", liveItem.getUserid());
			intent.putExtra("user_name", liveItem.getRoom_name());
			intent.putExtra("user_headimg", liveItem.getHeadImage());
			intent.setClass(getContext(), NewLiveRoomActivity.class);

			getContext().startActivity(intent);

		} else {
			showToast("\u76f4\u64ad\u5ba4\u4e0d\u5b58\u5728");
		}

	}

	@Override
	public boolean isCanScroll(MotionEvent ev, int scrollX, int scrollY) {
		// The swipe container may scroll unless the history view reports that it is handling the
		// touch itself.
		if(hview == null || !hview.isTouchScroll(ev, scrollX, scrollY)){
			return true;
		}
		else return false;
	}

	/**
	 * 缓存直播热度数据
	 * 
	 * @param data
	 */
	private void setLiveHotDataToCache(final LiveHotChipResult data) {
		// Runs the cache write on a new thread, keeping storage work off the handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CacheManager2.setDataToCache(getContext(), data,
						CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME, CACHE_NAME);
			}
		}).start();
	}

	/**
	 * 从文件缓存中获取直播数据
	 */
	private LiveHotChipResult getLiveHotDataFromCache() {
		// Reads synchronously on the calling thread; onLoad treats a null result as a missing
		// cache.
		LiveHotChipResult hotData = CacheManager2.getDataFromCache(
				getContext(), LiveHotChipResult.class,
				CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME, CACHE_NAME);
		return hotData;
	}

	private void pullRefreshLoad() {
		// Acts only when a refresh was marked as pending, and clears the mark so repeated tab
		// selections do not refresh again.
		if (PullRefreshFragmentManager.getInstance().getNeedPullRefreshLoadFragment(this)) {
			mSwipeContainer.startRefreshAuto();
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, false);
		}
	}

	class InnerReceiver extends BroadcastReceiver {

		private InnerReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			// Only a live-tab selection (select_live_table) starts the pending refresh; other tab
			// names are ignored.
			if (intent.getAction().equals(
					"JRJ_action_table_select_changed")) {
				String selectTableName = intent
						.getStringExtra("action_table_select_changed_table_name");

				if (selectTableName != null
						&& "select_live_table"
								.equals(selectTableName)) {
					pullRefreshLoad();
				}
			}

		}

	}

	@Override
	public void onAutoLoad() {
		// In front, the refresh runs at once and any pending mark is cleared; otherwise a mark is
		// left for pullRefreshLoad to act on when the live tab is selected.
		if (isCurrentFragmentInfront()) {
			mSwipeContainer.startRefreshAuto();
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(this, false);
		} else {
			PullRefreshFragmentManager.getInstance().addNeedPullRefreshLoadFragment(this, true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Keeps up to date the in-front flag that onAutoLoad checks.
		setCurrentFragmentInfront(isVisibleToUser);
	}
}
