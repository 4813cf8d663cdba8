/*
 * Builds the opinion home screen: a list of hot opinion items and a two-line ticker of hot-topic
 * entries that rotates every four seconds. onLoad shows each data set from the local cache when
 * one exists and then refetches it. Requests and cache reads both post to the updateUi handler,
 * which fills the list or ticker and writes the cache only for network data. Pull-to-refresh, the
 * TimerAutoLoad callback and a tab-selection broadcast lead to refreshes. The last two go through
 * the PullRefreshFragmentManager flag when the fragment is not in front. Clicks open the rank list
 * with a label id, a topic page, a detail page or an adviser page.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.HotOpinionsManagerActivity;
import com.quanorio.tougu.activity.HotTopicActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.JustResult;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.opinion.HotOpinionChipResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.DoubleLineTextView;
import com.quanorio.tougu.views.MyListView;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.BaseListAdapter;
import unnamed.CacheManager2;
import unnamed.PullRefreshFragmentManager;
import unnamed.AdviserNavigator;
import unnamed.ItouguUrls;
import unnamed.ApiUrls4;

import java.util.ArrayList;
import java.util.List;

/**
 * 观点
 */
public class OpinionMainFragment extends BaseFragment implements
        TimerAutoLoad.AutoLoadListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Both are loaded in onCreate and attached to the ticker on every rotation step in
	 * mSwitchHandler.
	 */
	Animation mAnimationIn;
	Animation mAnimationOut;

	/**
	 * Each constant pairs a display name with an id string; gotoRankList sends the id as
	 * DEFAULT_LABEL_ID to HotOpinionsManagerActivity.
	 */
	enum HotLabelsType {
		DaPan("大盘观点", "7"), BanKuai("题材观点", "8"), GuPiaoXueTang("股票学堂", "10");

		/**
		 * Overloads the built-in valueOf(String) because the parameter type differs, mapping an
		 * ordinal back to its constant; with three constants, 3 or -1 throws
		 * IndexOutOfBoundsException.
		 */
		public static HotLabelsType valueOf(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[ordinal];
		}

		private HotLabelsType(String name, String id) {
			this.name = name;
			this.id = id;
		}

		private String name;
		private String id;

		public String getName() {
			return name;
		}

		/**
		 * Enum constants are single shared instances, so a setter call changes the name or id for
		 * every user of that constant.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	private SwipeRefreshLayout mSwipeContainer;
	private LayoutInflater mInflater;
	private LiveRoomInfoResult liveRoomInfoResult;
	private RankAdapter<HotOpinionChipResult.OpinionItem> mListAdapter;
	private ViewGroup mChipRootView;
	private String[] HOT_LABELS = new String[] { "大盘", "板块", "个股", "股票学堂" };

	/** 处于刷新状态 **/
	private static final int LIST_TYPE_REFRESH = 1;
	/** 第一次刷新展示loading */
	private static final int LIST_TYPE_FIRSTLOAD = 3;
	private int update_type = LIST_TYPE_REFRESH;
	/** 本地更新 新刷新数据 **/
	private static final int UPDATE_WITH_OLDDATE = 1;
	/** 网络更新 新刷新数据 **/
	private static final int UPDATE_WITH_NETWORK = 2;

	private String directionMore = "f";
	private String direction = directionMore;
	private boolean canLoadMore = false;
	/**
	 * Started with this fragment as listener in onCreate and stopped in onDestroy; it drives
	 * onAutoLoad.
	 */
	private TimerAutoLoad timerAutoLoad = new TimerAutoLoad();
	/**
	 * Each data set has its own key inside the same cache module, so the two caches are read and
	 * written independently.
	 */
	private static final String CACHE_HOT_CHIP_NAME = "opinion_hot_chip_cache_data";
	private static final String CACHE_HOT_JIANGU_NAME = "opinion_hot_jiangu_cache_data";
	/**
	 * Replaced as a whole by fillHotTopicData and read both by constructDoubleText and by the
	 * ticker click listener.
	 */
	private ArrayList<JustResult.DataEntity.ListEntity> mJianguList = new ArrayList<JustResult.DataEntity.ListEntity>();
	/**
	 * Position of the upper of the two ticker entries; each tick adds 2 and constructDoubleText
	 * wraps it back to 0.
	 */
	private int mJgIndex = 0;

	/**
	 * This same list object is handed to RankAdapter, so clearing and refilling it and then
	 * calling notifyDataSetChanged updates the list view.
	 */
	private List<HotOpinionChipResult.OpinionItem> mHotChipItems = new ArrayList<>();
	TextView opinion_hot_topic_title1;
	TextView opinion_hot_topic_title2;
	TextView opinion_hot_topic_title3;
	TextView opinion_hot_topic_title4;
	MyListView opinion_chip_listview;
	View otherOpinion;
	View mRoot;
	public LayoutInflater layoutInflater;

	/** 把缓存或网络返回的数据填充到界面，msg.arg2 为 RequestBeanType 的序号 */
	private Handler updateUi = new Handler() {
		// A cache message fills with onCache=false so the data is not written back; a network
		// message passes true, which saves the response. Built with the no-argument Handler
		// constructor, it runs on the looper of the thread that constructs the fragment.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_WITH_OLDDATE: {
				update_type = UPDATE_WITH_OLDDATE;
				// Senders only put the HotTopic or HotOpinionChip ordinal in arg2; any other value
				// makes valueOf throw.
				RequestBeanType type = RequestBeanType.valueOf(msg.arg2);
				switch (type) {
				case HotTopic:
					fillHotTopicData(false, (JustResult) msg.obj);
					break;
				case HotOpinionChip:
					fillHotOpinionChipData(false, (HotOpinionChipResult) msg.obj);
					break;
				default:
					break;
				}
				break;
			}
			case UPDATE_WITH_NETWORK: {
				update_type = UPDATE_WITH_NETWORK;
				RequestBeanType type = RequestBeanType.valueOf(msg.arg2);
				switch (type) {
				case HotTopic:
					fillHotTopicData(true, (JustResult) msg.obj);
					break;
				case HotOpinionChip:
					fillHotOpinionChipData(true, (HotOpinionChipResult) msg.obj);
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * A message with what 1 redraws the hot opinion list; other codes are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private ImageDownloader2 imageLoader;

	/**
	 * The base class supplies the root, the fragment's own layout goes in through setContent, and
	 * views are wired afterwards. mInflater is kept here because RankAdapter.getView inflates its
	 * rows with it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mInflater = inflater;
		imageLoader = new ImageDownloader2(getActivity());
		View root = super.onCreateView(inflater, container, savedInstanceState);
		View content = inflater.inflate(R.layout.fragment_opinion_main_layout,
				null, false);
		setContent(content);
		initTitle();
		initView(content);
		return root;
	}

	/**
	 * The receiver is registered only when mActivity is set; the slide animations are loaded once
	 * here and reused on every ticker step.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("JRJ_action_table_select_changed");
		if (mActivity != null) {
			getActivity().registerReceiver(innerReceiver, filter);
		}
		mAnimationIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_in_bottom);
		mAnimationOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_out_up);
		timerAutoLoad.start(this);
	}

	/**
	 * Nulling innerReceiver after unregistering means a later call skips the unregister step.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (innerReceiver != null) {
			getActivity().unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}
		// Removing message 1 ends the self-reposting rotation loop in mSwitchHandler.
		mSwitchHandler.removeMessages(1);
		timerAutoLoad.stop();
	}

	InnerReceiver innerReceiver = new InnerReceiver();

	/**
	 * 广播接受者的内部类。
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			} else if (intent.getAction().equals(
					"JRJ_action_table_select_changed")) {
				String tableArg = intent
						.getStringExtra("action_table_select_changed_table_name");
				if (tableArg == null) {
					return;
				}
				if ("select_GuanDian_table".equals(tableArg)) {
					pullRefreshLoad();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.opinion_dapan:
			// 大盘
			PointLogManager.getInstance()
					.addPointLog("click_gdsy_dpgd", "0");//观点首页-大盘观点
			gotoRankList(HotLabelsType.DaPan.getId());
			break;
		case R.id.otherOpinion:
			// 全部
			PointLogManager.getInstance()
					.addPointLog("click_gdsy_qtrmgd", "0");//观点首页-全部热门观点
			gotoRankList();
			break;
		case R.id.opinion_gegu:
			// 板块
			PointLogManager.getInstance()
					.addPointLog("click_gdsy_rdtc", "0");//观点首页-热点题材
			gotoRankList(HotLabelsType.BanKuai.getId());
			break;
		case R.id.opinion_xuetang:
			// 股票学堂
			PointLogManager.getInstance()
					.addPointLog("click_gdsy_gpxt", "0");
			gotoRankList(HotLabelsType.GuPiaoXueTang.getId());
			break;
		case R.id.opinion_hot_topic_title1:
		case R.id.opinion_hot_topic_title2:
		case R.id.opinion_hot_topic_title3:
		case R.id.opinion_hot_topic_title4:
			HotTopicActivity.gotoHotTopic(mActivity, (String) v.getTag());
			PointLogManager.getInstance()
					.addPointLog(String.format("click_gdsy_ht_%s", (String) v.getTag()), "0");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLoad() {
		HotOpinionChipResult result = getHotOpinionChipFromCache();
		if (result == null) {
			getOpinionChipData(LIST_TYPE_FIRSTLOAD);
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(OpinionMainFragment.this, true);
		} else {
			Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
			msg.obj = result;
			msg.arg2 = RequestBeanType.HotOpinionChip.ordinal();
			updateUi.sendMessage(msg);
			getOpinionChipData(LIST_TYPE_REFRESH);
			resetLoadingSuccess();
		}

		JustResult jiangu = getHotTopicFromCache();
		if (jiangu == null) {
			getHotTopicData(LIST_TYPE_FIRSTLOAD);
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(OpinionMainFragment.this, true);
		} else {
			Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
			msg.obj = jiangu;
			msg.arg2 = RequestBeanType.HotTopic.ordinal();
			updateUi.sendMessage(msg);
			getHotTopicData(LIST_TYPE_REFRESH);
			resetLoadingSuccess();
		}

	}

	private void initTitle() {
		hideTitle();

	}

	private void initView(View content) {

		mSwipeContainer = (SwipeRefreshLayout) content
				.findViewById(R.id.swipeContainer);
		mSwipeContainer.setTag(this.getClass().getName());

		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setRefreshing(false);

		View dapan = content.findViewById(R.id.opinion_dapan);
		View guandian = content.findViewById(R.id.opinion_bankuai);
		View anchang = content.findViewById(R.id.opinion_gegu);
		View tianshen = content.findViewById(R.id.opinion_xuetang);
		dapan.setOnClickListener(this);
		guandian.setOnClickListener(this);
		anchang.setOnClickListener(this);
		tianshen.setOnClickListener(this);

		opinion_hot_topic_title1 = (TextView) content
				.findViewById(R.id.opinion_hot_topic_title1);
		opinion_hot_topic_title2 = (TextView) content
				.findViewById(R.id.opinion_hot_topic_title2);
		opinion_hot_topic_title3 = (TextView) content
				.findViewById(R.id.opinion_hot_topic_title3);
		opinion_hot_topic_title4 = (TextView) content
				.findViewById(R.id.opinion_hot_topic_title4);

		opinion_hot_topic_title1.setOnClickListener(this);
		opinion_hot_topic_title2.setOnClickListener(this);
		opinion_hot_topic_title3.setOnClickListener(this);
		opinion_hot_topic_title4.setOnClickListener(this);

		// The adapter receives mHotChipItems itself, not a copy made here, which is what lets the
		// fill methods update it in place.
		opinion_chip_listview = (MyListView) content
				.findViewById(R.id.opinion_chip_listview);
		mListAdapter = new RankAdapter<HotOpinionChipResult.OpinionItem>(
				mActivity, mHotChipItems);
		opinion_chip_listview.setAdapter(mListAdapter);
		opinion_chip_listview.setDividerHeight(0);

		// Opens the detail page with the item's id, url, title and rise/drop value; adviser id and
		// name are added only when user info is present, and a null item shows a toast.
		opinion_chip_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					                        int position, long id) {
						PointLogManager.getInstance().addPointLog("click_gdsy_rmgdx", "0");//观点首页-热门观点 列表内容
						HotOpinionChipResult.OpinionItem item = (HotOpinionChipResult.OpinionItem) (parent
								.getAdapter()).getItem(position);
						if (item != null) {
							Intent intent = new Intent(mActivity,
									AttentionDetailActivity1.class);
							intent.putExtra("param_id", item.getId());
							intent.putExtra("detail_url", item.getDetailUrl());
							intent.putExtra("BUNDLE_PARAM_OPTITLE", item.getTitle());
							intent.putExtra("BUNDLE_PARAM_RISE", item.getRiseDrop());
							if (item.getUserInfo() != null) {
								intent.putExtra("BUNDLE_PARAM_TOUGUID", item.getUserInfo().getUserid());
								intent.putExtra("BUNDLE_PARAM_TOUGUNAME", item.getUserInfo().getUsername());
							}
							startActivity(intent);
						} else {
							Toast.makeText(mActivity, "无效观点", Toast.LENGTH_SHORT).show();
						}

					}
				});

		otherOpinion = content.findViewById(R.id.otherOpinion);
		otherOpinion.setOnClickListener(this);

		// The factory builds each TextView the switcher swaps between, with a 1.2 line-spacing
		// multiplier and the default small font size applied in pixels.
		mDoubleLine = (DoubleLineTextView) content.findViewById(R.id.switcher);
		mDoubleLine.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView t = new TextView(getContext());
				t.setLineSpacing(1,1.2f);
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.app_default_small_font_size));
				return t;
			}
		});

	}

	DoubleLineTextView mDoubleLine;

	private void gotoRankList() {
		gotoRankList("");
	}

	/**
	 * The "all" entry passes an empty string, so the rank list gets no particular label id.
	 */
	private void gotoRankList(String defaultId) {
		Intent intent = new Intent();
		intent.putExtra("DEFAULT_LABEL_ID", defaultId);
		intent.setClass(getContext(), HotOpinionsManagerActivity.class);
		startActivity(intent);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Called from onRefresh; both requests get the same load type.
	 */
	private void getData(int isAddtui) {
		getOpinionChipData(isAddtui);
		getHotTopicData(isAddtui);
	}

	/**
	 * onStart shows the loading view only for LIST_TYPE_FIRSTLOAD and only when the swipe spinner
	 * is not already running. onEnd always stops the swipe spinner and hides the loading view for
	 * first loads. On success the result goes to updateUi tagged with the HotOpinionChip ordinal;
	 * on failure the server message is shown as a toast.
	 */
	public void getOpinionChipData(final int loadType) {
		JsonRequest<HotOpinionChipResult> fendianRankRequest = new JsonRequest<HotOpinionChipResult>(
				0, ApiUrls4.HOT_OPINION_CHIP_LIST,
				new RequestHandlerListener<HotOpinionChipResult>(getContext()) {

					@Override
					public void onFailure(String requestTag, int errorCode,
					                      String msg, Object custom) {
						super.onFailure(requestTag, errorCode, msg, custom);
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(Request request) {
						// 开始请求之前
						super.onStart(request);
						if (!mSwipeContainer.isRefreshing()) {
							if (LIST_TYPE_FIRSTLOAD == loadType) {
								showLoading(request);
							}
						}
					}

					@Override
					public void onEnd(Request request) {
						// 开始请求之后
						super.onEnd(request);
						mSwipeContainer.stopRefresh();
						if (LIST_TYPE_FIRSTLOAD == loadType) {
							hideLoading(request);
						}
					}

					@Override
					public void onSuccess(String requestTag,
					                      HotOpinionChipResult response) {
						if (response instanceof HotOpinionChipResult) {
							// Both requests store their refresh time under the same
							// ItouguUrls.BUYWHAT_RANK key.
							saveRefreshTime(ItouguUrls.BUYWHAT_RANK);

							Message msg = updateUi
									.obtainMessage(UPDATE_WITH_NETWORK);
							msg.obj = response;
							msg.arg1 = loadType;
							msg.arg2 = RequestBeanType.HotOpinionChip.ordinal();
							updateUi.sendMessage(msg);
						}
					}
				}, HotOpinionChipResult.class);
		send(fendianRankRequest);
	}

	/**
	 * Unlike getOpinionChipData, neither onStart nor onEnd touches the loading view or the swipe
	 * spinner; the opinion request's onEnd stops the spinner when both run from onRefresh.
	 */
	public void getHotTopicData(final int loadType) {
		JsonRequest<JustResult> fendianRankRequest = new JsonRequest<JustResult>(
				0, ApiUrls4.JIANGU_TOPIC_LABLE,
				new RequestHandlerListener<JustResult>(getContext()) {

					@Override
					public void onFailure(String requestTag, int errorCode,
					                      String msg, Object custom) {
						super.onFailure(requestTag, errorCode, msg, custom);
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(Request request) {
						// 开始请求之前
						super.onStart(request);
						if (!mSwipeContainer.isRefreshing()) {

						}
					}

					@Override
					public void onEnd(Request request) {
						// 开始请求之后
						super.onEnd(request);
					}

					@Override
					public void onSuccess(String requestTag,
					                      JustResult response) {
						if (response instanceof JustResult) {
							saveRefreshTime(ItouguUrls.BUYWHAT_RANK);

							Message msg = updateUi
									.obtainMessage(UPDATE_WITH_NETWORK);
							msg.obj = response;
							msg.arg1 = loadType;
							msg.arg2 = RequestBeanType.HotTopic.ordinal();
							updateUi.sendMessage(msg);
						}
					}
				}, JustResult.class);
		send(fendianRankRequest);
	}

	/**
	 * The ordinal travels in msg.arg2 to tell updateUi which result type msg.obj holds; senders
	 * and receiver both use ordinal(), so reordering the constants keeps them consistent.
	 */
	enum RequestBeanType {
		HotOpinionChip, HotTopic;

		public static RequestBeanType valueOf(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[ordinal];
		}
	}

	/**
	 * Replaces the hot-topic list with the response's list, shows a pair of it in the ticker and
	 * (re)starts the rotation when it has two entries or more, and caches it only when it came from
	 * the network. As on the chip path, a response whose getData() is null leaves the old items.
	 */
	private void fillHotTopicData(boolean onCache, JustResult response) {
		if (response != null && response.getData() != null) {
			mJianguList.clear();
			mJianguList.addAll(response.getData().getList());
			// Clearing the pending tick before restarting keeps a single rotation loop. With zero
			// or one entry the old ticker text stays and rotation stops.
			mSwitchHandler.removeMessages(1);
			if (mJianguList.size() > 1) {
				constructDoubleText(mJianguList);
				mSwitchHandler.sendEmptyMessageDelayed(1, DELAY);
			}

			if (onCache) {
				setHotTopicToCache(response);
			}
		}
	}

	/**
	 * Same contract as fillHotTopicData for the opinion list: the shared list is refilled, the
	 * adapter redrawn and the response cached only when onCache is true.
	 */
	private synchronized void fillHotOpinionChipData(boolean onCache, HotOpinionChipResult response) {
		if (response != null && response.getData() != null) {
			mHotChipItems.clear();
			mHotChipItems.addAll(response.getData().getList());
			mListAdapter.notifyDataSetChanged();

			if (onCache) {
				setHotOpinionChipToCache(response);
			}
		}
	}

	private int getLineLength(String s1, String s2, String s3) {
		// A null argument throws NullPointerException.
		return s1.length() + s3.length() + s2.length();
	}

	/**
	 * Each tick attaches the slide animations, advances the pair by two, rebuilds the text and
	 * reposts itself after DELAY, so it loops until message 1 is removed.
	 */
	Handler mSwitchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mDoubleLine.setInAnimation(mAnimationIn);
			mDoubleLine.setOutAnimation(mAnimationOut);
			mJgIndex += 2;
			constructDoubleText(mJianguList);
			this.sendEmptyMessageDelayed(1, DELAY);
		}
	};

	/**
	 * Milliseconds between ticker steps.
	 */
	private final int DELAY = 4000;

	/**
	 * With four entries the pairs run (0,1), (2,3), then mJgIndex reaches 4 and wraps to (0,1).
	 * When the upper entry is the last one, mJgIndex is reset to 0 and the lower entry comes from
	 * position 1.
	 */
	private void constructDoubleText(ArrayList<JustResult.DataEntity.ListEntity> jianguList) {
		if (mJgIndex >= jianguList.size()) {
			mJgIndex = 0;
		}
		String entryA = getJgPart1(jianguList.get(mJgIndex).getUsername())
				+ getJgPart2(jianguList.get(mJgIndex).getRisedrop())
				+ getJgPart3(jianguList.get(mJgIndex).getStockname(),
				jianguList.get(mJgIndex).getStockcode());

		if (mJgIndex + 1 >= jianguList.size()) {
			mJgIndex = 0;
		}
		String entryB = getJgPart1(jianguList.get(mJgIndex + 1).getUsername())
				+ getJgPart2(jianguList.get(mJgIndex + 1).getRisedrop())
				+ getJgPart3(jianguList.get(mJgIndex + 1).getStockname(),
				jianguList.get(mJgIndex + 1).getStockcode());

		// Html.fromHtml turns the font tags into color spans and the <br/> into a line break,
		// giving the two ticker lines.
		String text = entryA + "<br/>" + entryB;
		mDoubleLine.setText(Html.fromHtml(text));
		// The listener is replaced on every build. It needs a Boolean in the view's tag: true
		// opens the entry at mJgIndex, false the one at mJgIndex + 1.
		mDoubleLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index1 = (boolean) mDoubleLine.getTag() ? mJgIndex
						: mJgIndex + 1;
				if (mJgIndex + 1 < mJianguList.size()) {
					Intent intent = new Intent(mActivity,
							AttentionDetailActivity1.class);
					intent.putExtra("param_title", "鉴股");
					intent.putExtra("param_id", mJianguList.get(index1)
							.getId());
					intent.putExtra("detail_url", mJianguList.get(index1)
							.getUrl());
					intent.putExtra("BUNDLE_PARAM_TOUGUNAME", mJianguList
							.get(index1).getUsername());
					startActivity(intent);
				}
			}
		});
	}

	private String getJgPart1(String username) {
		StringBuilder part = new StringBuilder();
		part.append("<font color=\"#333333\">");
		part.append(username + " ");
		part.append("</font>");
		return part.toString();
	}

	/**
	 * Only a positive value gives 看涨 (bullish); zero or negative gives 看跌 (bearish), each in its
	 * own color. The list rows instead show neither label for zero.
	 */
	private String getJgPart2(int risedrop) {
		StringBuilder part = new StringBuilder();
		if (risedrop > 0) {
			part.append("<font color=\"#f24439\">");
			part.append("看涨 ");
			part.append("</font>");
		} else {
			part.append("<font color=\"#20ab40\">");
			part.append("看跌 ");
			part.append("</font>");
		}

		return part.toString();
	}

	/**
	 * A combined name over 12 characters keeps its first 11 plus "..."; "ABCDEFG(123456)" (15
	 * characters) becomes "ABCDEFG(123...".
	 */
	private String getJgPart3(String stockname, String stockcode) {
		StringBuilder part = new StringBuilder();
		part.append("<font color=\"#333333\">");
		String name = stockname + "(" + stockcode + ")";
		if (name.length() > 12) {
			name = name.substring(0, 11) + "...";
		}
		part.append(name);
		part.append("</font>");
		return part.toString();
	}

	/**
	 * The first size covers every character but the last and the second size covers only the last;
	 * both are in dip because the span's dip flag is true. An empty string gives an end of -1 and
	 * setSpan throws.
	 */
	private SpannableString getColorsStr(String str, int size1, int size2) {
		SpannableString msp = new SpannableString(str);

		msp.setSpan(new AbsoluteSizeSpan(size1, true), 0, str.length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		msp.setSpan(
				new AbsoluteSizeSpan(size2, true),
				str.length() - 1,
				str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Wraps the title in '#' on both sides, so "abc" becomes "#abc#".
	 */
	private SpannableString getHotTopicLable(String title) {
		return new SpannableString("#" + title + "#");
	}

	/**
	 * Rows are drawn from the fragment's mHotChipItems, which is the list initView passes into
	 * this adapter.
	 */
	class RankAdapter<T> extends BaseListAdapter<T> {
		public RankAdapter(Context mContext) {
			super(mContext, null);
		}

		public RankAdapter(Context mContext, List<T> mList) {
			super(mContext, mList);
			this.mList = mList;
		}

		public List<T> getmList() {
			return mList;
		}

		public void setmList(List<T> mList) {
			this.mList = mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row gets its views looked up once and stored in a holder on the row's tag;
			// recycled rows reuse that holder.
			OpinionViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_ask_main_answer,
						parent, false);
				holder = new OpinionViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.question = (TextView) convertView.findViewById(R.id.question);
				holder.answer = (TextView) convertView.findViewById(R.id.answer);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_organization = (TextView) convertView.findViewById(R.id.user_organization);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.divider = convertView.findViewById(R.id.user_organization_divide);
				holder.drop = (TextView) convertView.findViewById(R.id.drop);
				holder.rise = (TextView) convertView.findViewById(R.id.rise);
				holder.tougu_layout = (LinearLayout) convertView.findViewById(R.id.tougu_layout);
				convertView.setTag(holder);
			} else {
				holder = (OpinionViewHolder) convertView.getTag();
			}
			final HotOpinionChipResult.OpinionItem itemData = mHotChipItems.get(position);
			holder.time.setText(DateUtils.getTimeAgoString(itemData.getCtime(), "MM-dd HH:mm"));
			holder.question.setText(getImageSpan(itemData.isRecommend(), StringUtils.replaceAllTag(itemData.getTitle())));
			String buy_answer = "";
			// A positive value shows the rise marker and 看涨 prefix, a negative one the drop marker
			// and 看跌, and zero hides both markers with no prefix.
			if (itemData.getRiseDrop() > 0) {
				buy_answer = "看涨       ";
				holder.drop.setVisibility(View.GONE);
				holder.rise.setVisibility(View.VISIBLE);
			} else if (itemData.getRiseDrop() < 0) {
				buy_answer = "看跌       ";
				holder.drop.setVisibility(View.VISIBLE);
				holder.rise.setVisibility(View.GONE);
			} else {
				holder.drop.setVisibility(View.GONE);
				holder.rise.setVisibility(View.GONE);
			}
			// The summary has its tags and double quotation marks removed by StringUtils before
			// the prefix is added.
			holder.answer.setText(buy_answer + StringUtils.replaceAllDoubleQuotationMarks(StringUtils.replaceAllTag(itemData.getSummary())));

			if (itemData.getUserInfo() != null) {
				// The organization line and its divider appear only when both the description and
				// the username are non-empty; otherwise just the name is shown.
				if (!StringUtils.isEmpty(itemData.getUserInfo().getDesc()) && !StringUtils.isEmpty(itemData.getUserInfo().getUsername()) ){
					holder.name.setText(itemData.getUserInfo().getUsername());
					holder.user_organization.setVisibility(View.VISIBLE);
					holder.divider.setVisibility(View.VISIBLE);
					holder.user_organization.setText(itemData.getUserInfo().getDesc());
				} else {
					holder.name.setText(itemData.getUserInfo().getUsername());
					holder.user_organization.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
				}
				// An empty head image falls back to the default icon; otherwise ImageDownloader2
				// loads it into the row's view.
				if (StringUtils.isEmpty(itemData.getUserInfo().getHeadimage())) {
					holder.image.setImageResource(R.drawable.icon_head_default);
				} else {
					imageLoader.downLoadImage(itemData.getUserInfo().getHeadimage(), holder.image);
				}
				holder.tougu_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdviserNavigator.ToAdviserHome(mActivity, itemData.getUserInfo().getUsername(), itemData.getUserInfo().getUserid(), 1);
					}
				});
			}

			return convertView;
		}

		class OpinionViewHolder {
			ImageView image;
			TextView time;
			TextView question;
			TextView drop;
			TextView rise;
			TextView answer;
			TextView name;
			TextView user_organization;
			View divider;
			LinearLayout tougu_layout;
		}
	}

	@Override
	public void onRefresh() {
		getData(LIST_TYPE_REFRESH);
	}

	/**
	 * The "[recommend]" placeholder's 11 characters are covered by the icon span, followed by two
	 * spaces and the content. Bounds are set to the drawable's intrinsic size so the span has a
	 * size to measure.
	 */
	public Spannable getImageSpan(boolean isrecommend, String content) {
		SpannableString spannableString = null;
		if (isrecommend) {
			Drawable recommend = this.getResources().getDrawable(
					R.drawable.icon_recommend_info);
			recommend.setBounds(0, 0, recommend.getIntrinsicWidth(),
					recommend.getIntrinsicHeight());

			spannableString = new SpannableString("[recommend]  " + content);

			ImageSpan imageSpan = new ImageSpan(recommend,
					ImageSpan.ALIGN_BASELINE);
			spannableString.setSpan(imageSpan, 0,
					"[recommend]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			spannableString = new SpannableString(content);
		}

		return spannableString;
	}

	/**
	 * Appends 人参与 (people taking part) and colors the number and the suffix differently; "25"
	 * covers indices 0 to 2 with the first color and the rest with the second.
	 */
	private SpannableString getSpanStr(String num) {
		String str = num + "人参与";
		SpannableString msp = new SpannableString(str);

		msp.setSpan(new ForegroundColorSpan(0xfff24439), 0, num.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		msp.setSpan(new ForegroundColorSpan(0xff999999), num.length(),
				str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * Writes under CACHE_HOT_CHIP_NAME; getHotOpinionChipFromCache reads the same key as a
	 * HotOpinionChipResult.
	 */
	private void setHotOpinionChipToCache(HotOpinionChipResult result) {
		CacheManager2.setDataToCache(getContext(), result,
				CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME,
				CACHE_HOT_CHIP_NAME);
	}

	private HotOpinionChipResult getHotOpinionChipFromCache() {
		return CacheManager2.getDataFromCache(
				getContext(), HotOpinionChipResult.class,
				CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME,
				CACHE_HOT_CHIP_NAME);
	}

	/**
	 * Writes under CACHE_HOT_JIANGU_NAME; getHotTopicFromCache reads the same key as a JustResult.
	 */
	private void setHotTopicToCache(JustResult result) {
		CacheManager2.setDataToCache(getContext(), result,
				CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME,
				CACHE_HOT_JIANGU_NAME);
	}

	private JustResult getHotTopicFromCache() {
		return CacheManager2.getDataFromCache(
				getContext(), JustResult.class,
				CacheManager2.CacheModule.Live_SHARE_PREFERENCE_NAME,
				CACHE_HOT_JIANGU_NAME);
	}

	/**
	 * Refreshes only when the fragment is flagged, then clears the flag so a later tab selection
	 * does nothing until it is flagged again.
	 */
	private void pullRefreshLoad() {
		if (PullRefreshFragmentManager.getInstance().getNeedPullRefreshLoadFragment(OpinionMainFragment.this)) {
			mSwipeContainer.startRefreshAuto();
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(OpinionMainFragment.this, false);
		}
	}

	@Override
	public void onAutoLoad() {
		if (isCurrentFragmentInfront()) {
			mSwipeContainer.startRefreshAuto();
			PullRefreshFragmentManager.getInstance().updateNeedPullRefreshLoadFragment(OpinionMainFragment.this, false);
		} else {
			PullRefreshFragmentManager.getInstance().addNeedPullRefreshLoadFragment(OpinionMainFragment.this, true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		setCurrentFragmentInfront(isVisibleToUser);
	}
}
