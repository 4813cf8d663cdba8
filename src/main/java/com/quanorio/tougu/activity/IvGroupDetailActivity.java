/*
 * Shows one portfolio's detail screen: a header with the owner, return figures, a pie chart, paged
 * profit-line charts and paged trade records, then a comment list, then a bottom bar of collect,
 * subscribe, pay and comment actions that swaps places with a text input. onCreate reads the group
 * id from the intent, builds the title and list, registers a change receiver and starts the detail
 * request and the first comment-page request. The detail response is kept in
 * portfolioDetailsResult, and the footer, the lock state of each trade page, the share text and
 * the pay dialogs all read it. Header text is filled through updateUIHandler. Footer and input
 * widgets are created only in the detail success callback, so code touching them runs after the
 * first successful response. Unsent comment text is saved in SharedPreferences files named by user
 * and group, keyed by the replied comment id or by the group id.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.activity.AbsMyInputWraper.SendableDataBean;
import com.quanorio.tougu.net.result.live.LiveListResult;
import com.quanorio.tougu.net.result.tougu.CommentActionResult;
import com.quanorio.tougu.net.result.tougu.CommentListBean;
import com.quanorio.tougu.net.result.zuhe.PortfolioDetailsResult;
import com.quanorio.tougu.net.result.zuhe.ProfitLineResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.InsertMediaLayout;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.PieViewWithAnimation;
import com.quanorio.tougu.views.ProfitLineView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.WxPayManager;
import unnamed.ShareCallback;
import unnamed.ShareManager;
import unnamed.ShareWebImageContent;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.StockInfo2;
import unnamed.InsertDataBean;
import unnamed.AdviserNavigator;
import unnamed.Logger2;
import unnamed.ApiEndpoints;
import unnamed.LiveUrls;
import unnamed.ItouguUrls;
import unnamed.ApiUrls4;

/**
 *
 * 组合详情 <br/>
 */
@SuppressLint("NewApi")
public class IvGroupDetailActivity extends AbsMyInputWraper {
	private static final String TAG = IvGroupDetailActivity.class.getName();
	/**
	 * Broadcast action this screen registers for; ReceiveBroadCast acts only when
	 * GROUP_CHANGE_ACTION_ID equals this screen's groupId, then switches on
	 * GROUP_CHANGE_ACTION_TYPE.
	 */
	public static final String GROUP_CHANGE_ACTION = "JRJ_GROUP_CHANGE_ACTION";
	public static final String BUNDLE_PARAM_GROUPID = "BUNDLE_PARAM_GROUPID";
	public static final String BUNDLE_PARAM_TOUGUID = "BUNDLE_PARAM_TOUGUID";
	public static final String BUNDLE_PARAM_USERNAME = "BUNDLE_PARAM_USERNAME";
	public static final String GROUP_CHANGE_ACTION_TYPE = "GROUP_CHANGE_ACTION_TYPE";
	public static final String GROUP_CHANGE_ACTION_ID = "GROUP_CHANGE_ACTION_ID";
	public static final String GROUP_CHANGE_ACTION_GOODS_TYPE = "GROUP_CHANGE_ACTION_GOODS_TYPE";
	/**
	 * Values read from GROUP_CHANGE_ACTION_TYPE. Close finishes the screen; collect and uncollect
	 * only flip isCollect and the footer label; subscribe and unsubscribe also reload the detail
	 * and the first comment page.
	 */
	public static final int GROUP_CHANGE_ACTION_TYPE_CLOSE = 1;
	public static final int GROUP_CHANGE_ACTION_TYPE_COLLECT = 2;
	public static final int GROUP_CHANGE_ACTION_TYPE_SUBSCRIBE = 3;
	public static final int GROUP_CHANGE_ACTION_TYPE_UNCOLLECT = 4;
	public static final int GROUP_CHANGE_ACTION_TYPE_UNSUBSCRIBE = 5;

	private LinearLayout titleCenterLayout;
	private ImageView userHead;
	private TextView userName;

	// 组合详情布局开始
	private TextView totalIncome, monthIncome, maxLost, attentionNum, supass, groupName, month_target_profit_data;
	/**
	 * Four tabs above the profit-line pager. Tab i carries tag i, which is both the pager position
	 * and the index into profitLineTypes.
	 */
	private LinearLayout[] profitLineIndicator;// 收益曲线指示选择
	private ViewPager profitLineViewPages;// 收益曲线显示
	private FrameLayout stockChangeGroup;// 组合变更
	private LinearLayout stockChangesIndicator;// 组合变更指示器
	private ViewPager stockChangeViewPages;// 组合变更区域
	/**
	 * One dot per trade record. It is rebuilt by StockChagePageAdapter.notifyDataSetChanged only
	 * when the trade count changes, and it holds views only when there are at least two trades.
	 */
	private ImageView[] stockIndicatorItems;// 调仓变更指示小图标
	private LinearLayout winrateLayout;
	private PieViewWithAnimation pieView;//饼状图
	private TextView holdings;
	private LinearLayout pieLayout;//饼状图背景布局
	private ProfitLinePageAdapter profitLinePageAdapter;
	private ProfitLineIndicatorOnClickListener profitLineIndicatorOnClickListener;
	private View right_month_target_profit;

	// 组合详情布局结束

	// 底部布局开始
	private LinearLayout doComment, doCollect,do_sign_and_subscribe,do_subscribe_new,doChangeStock;
	private LinearLayout has_subscribe,do_free_subscribe;
	private LinearLayout month_target_profit;
	private TextView do_sign_and_subscribe_price;
	private TextView do_subscribe_new_price;
	private View right_sign_and_subscribe;
	private View right_do_subscribe_new;
	private View right_do_free_subscribe;
	private View rightCollect;
	private View supass_layout_new;
	// 底部布局结束

	XListView myListView;
	GroupDetailAdapter myAdapter;
	/**
	 * Stays null until the first successful detail response, when addInputWidget creates it; click
	 * and key handlers check it for null before use.
	 */
	protected MultiMediaInputLayout myInput;
	private ImageDownloader2 imageLoader;
	private List<LiveListResult.LiveListDetailItem> liveListData = new ArrayList<LiveListResult.LiveListDetailItem>();
	/**
	 * Last comment page index loaded. Every request asks for currPage + 1, and a refresh or a
	 * successful post sets it to 0 first, so the request asks for page 1.
	 */
	int currPage = 0;
	private int pageSize = 20;
	private LinearLayout listParent;
	private Dialog dialog;

	/**
	 * Both flags are copied from the detail response, changed by broadcasts, and passed on to
	 * DoGroupCollectActivity when the collect button is tapped.
	 */
	private boolean isCollect = false;
	private boolean isSubscribe = false;

	/**
	 * Set once the comment button has opened the input for a top-level comment. From then on,
	 * back, stop and a reply tap save the current input under the group-id key.
	 */
	private boolean clickedComment = false;

	private BottomButtonClickListener bottomButtonClickListener;

	private StockChagePageAdapter stockChagePageAdapter;
	private long groupId;
	private String touguId;
	private String userNameStr;
	private String groupNameStr;
	private String replyRootid;
	/**
	 * A reply tap sets both ids to the same comment id, and the top-level comment button clears
	 * both. While both are non-empty, the draft is cached under replyToid instead of the group
	 * key.
	 */
	private String replyToid;// 要回复的评论ID

	/**
	 * Line-type codes sent with the profit-line request, indexed by pager position: week, month,
	 * quarter, then the literal "all". getCount of the profit pager returns this length.
	 */
	private static String[] profitLineTypes = new String[] { ProfitLineFragment.TYPE_WEEK, ProfitLineFragment.TYPE_MONTH,
			ProfitLineFragment.TYPE_JIDU, "all" };

	/**
	 * 缓存已创建的收益曲线fragment
	 */
	private SparseArray<ProfitLineFragment> fragmentCache = new SparseArray<IvGroupDetailActivity.ProfitLineFragment>();

	/**
	 * Inflated trade-record pages, keyed by pager position. instantiateItem reuses an entry when
	 * one exists, so a position keeps its view across data reloads.
	 */
	private SparseArray<View> StockChageViewCache = new SparseArray<View>();

	/**
	 * Backing list for the trade pager; the detail handler clears it and refills it from each new
	 * response before notifying the adapter.
	 */
	private List<PortfolioDetailsResult.StockTrade> tradings = new ArrayList<PortfolioDetailsResult.StockTrade>();
	private View footerView;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Latest detail response, null until the first successful load. hasPriority, the footer, the
	 * share, collect and pay flows all read it.
	 */
	private PortfolioDetailsResult portfolioDetailsResult;
	/**
	 * Built during activity construction, so it is bound to the main thread's looper. The detail
	 * success callback posts message 0 with the result, and the header views are filled here.
	 */
	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					PortfolioDetailsResult result = (PortfolioDetailsResult) msg.obj;
					userName.setText(result.getData().getUser().getUserName());
					imageLoader.downLoadImage(result.getData().getUser().getHeadImage(), userHead);
					groupName.setText(StringUtils.replaceAllDoubleQuotationMarks(result.getData().getPortfolio().getPname()));
					// The fields are filled from these statistics: totalIncome gets total returns,
					// monthIncome month returns, maxLost week returns, attentionNum the win rate
					// and supass the surpass figure, each formatted and given a % suffix.
					totalIncome.setText(NumberUtils.formatDcimalString(result.getData().getPortfolioStatis().getTotalReturns()) + "%");
					monthIncome.setText(NumberUtils.formatDcimalString(result.getData().getPortfolioStatis().getMonthReturns()) + "%");
					maxLost.setText(NumberUtils.formatDcimalString(result.getData().getPortfolioStatis().getWeekReturns()) + "%");
					attentionNum.setText(NumberUtils.formatDcimalString(result.getData().getPortfolioStatis().getWinRate()) + "%");
					supass.setText(NumberUtils.formatDcimalString(result.getData().getPortfolioStatis().getSurpass()) + "%");
					pieView.startAnimationWithData(result);
					// The share button appears only once data exists, because its click handler
					// needs portfolioDetailsResult for the share text.
					titleRight2.setVisibility(View.VISIBLE);
					titleRight2.setBackgroundResource(R.drawable.share2);
					
					// The list is replaced in place, not reassigned, because the adapter reads
					// this same list. The adapter's notifyDataSetChanged then shows or hides the
					// section and rebuilds the dots.
					tradings.clear();
					tradings.addAll(result.getData().getTradings());
					stockChagePageAdapter.notifyDataSetChanged();
					
					// isCollect was set in onSuccess before this message was posted, and doCollect
					// exists because addFooterView ran just before the post.
					if (isCollect) {
						((TextView) doCollect.getChildAt(0)).setText("已收藏");
					} else {
						((TextView) doCollect.getChildAt(0)).setText("收藏");
					}

					break;

				default:
					break;
			}
		};
	};

	/**
	 * One list row per array. The last element is the comment shown, the one before it, if any, is
	 * the comment it replies to, and an empty array renders the empty placeholder row.
	 */
	List<CommentListBean.CommentData[]> commentData = new ArrayList<CommentListBean.CommentData[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userNameStr = getIntent().getStringExtra(BUNDLE_PARAM_USERNAME);
		touguId = getIntent().getStringExtra(BUNDLE_PARAM_TOUGUID);
		groupId = getIntent().getLongExtra(BUNDLE_PARAM_GROUPID, -1);
		// A missing extra gives the default -1. The screen then finishes without building any
		// views, registering the receiver or sending requests.
		if (-1 == groupId) {
			Toast.makeText(this, "无效组合ID", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// May start GuideActivity for a result before this screen's own layout is set; see
			// showGuideView for the condition.
			showGuideView();
			setContentView(R.layout.simple_refresh_listview_layout);

			titleLeft1.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back_white));

			titleCenterLayout = (LinearLayout) findViewById(R.id.title_center_layout);
			// The layout's default title content is replaced with a 27dp avatar frame and the user
			// name, laid out horizontally.
			titleCenterLayout.removeAllViews();

			titleCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout frameLayout = new FrameLayout(this);
			userHead = new ImageView(this);
			userHead.setImageResource(R.drawable.icon_self_default);
			frameLayout.addView(userHead, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// The mask image is stacked on top of the avatar in the same FrameLayout, so a
			// downloaded head image is drawn under it.
			ImageView userHeadMask = new ImageView(this);
			userHeadMask.setImageResource(R.drawable.icon_self_mask);
			frameLayout.addView(userHeadMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			titleCenterLayout.addView(frameLayout,
					new ViewGroup.LayoutParams(CommonUtils.dipToPixels(this, 27), CommonUtils.dipToPixels(this, 27)));

			userName = new TextView(this);
			userName.setTextColor(getResources().getColor(R.color.white));
			userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
			if (!StringUtils.isEmpty(userNameStr)) {
				userName.setText(userNameStr);
			}
			LinearLayout.LayoutParams tnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tnp.leftMargin = CommonUtils.dipToPixels(this, 8);
			titleCenterLayout.addView(userName, tnp);
			titleWhole.setBackgroundColor(0xffde3031);

			// Uses the current userNameStr and touguId. These come from the intent until a detail
			// response overwrites them with server values.
			titleCenterLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdviserNavigator.ToAdviserHome(IvGroupDetailActivity.this, userNameStr, touguId);
				}
			});
			myListView = (XListView) findViewById(R.id.listView);
			myListView.setCusTransType(1);
			myListView.setScrollingCacheEnabled(false);
			// The header is added before setAdapter, which ListView needs on older Android
			// releases. Passing false keeps the header from being selectable.
			myListView.addHeaderView(getHeaderView(this), null, false);
			myListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listParent = (LinearLayout) findViewById(R.id.list_parent);
			LinearLayout.LayoutParams layoutParams
					= (LinearLayout.LayoutParams) myListView.getLayoutParams();
			// Weight 1 lets the list take the space left over by the footer and the input, which
			// are appended to listParent later.
			layoutParams.weight = 1;
			myListView.setLayoutParams(layoutParams);

			// Pull-to-refresh reloads the detail, flags the profit charts for reload and restarts
			// comments at page 1. Load-more asks for the page after currPage.
			myListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					getGroupDetail(groupId, PULL_REFRESH);
					// Marks every cached ProfitLineFragment with needUpdate; because
					// getItemPosition returns POSITION_NONE, the pager also rebuilds its pages,
					// and each fragment fetches again in its next onStart.
					profitLinePageAdapter.notifyDataSetChanged();
					currPage = 0;
					getCommentList("201503191", groupId, currPage + 1, pageSize, PULL_REFRESH);
				}

				@Override
				public void onLoadMore() {
					getCommentList("201503191", groupId, currPage + 1, pageSize, LOAD_MORE);
				}
			});

			myListView.setDivider(null);
			myAdapter = new GroupDetailAdapter(this);
			myListView.setAdapter(myAdapter);
			imageLoader = new ImageDownloader2(this);
			// The retry view reloads with FIRST_LOAD, so the loading dialog is shown again.
			loadIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getGroupDetail(groupId, FIRST_LOAD);
				}
			});
			PointLogManager.getInstance().addPointLog("path_tzzh_in", "0");

			// Registered only on the valid-id path. onDestroy unregisters only when
			// receiveBroadCast is non-null, so a screen finished early skips unregistering.
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(GROUP_CHANGE_ACTION);
			intentFilter.addAction("JRJ_portfolio_delete");
			registerReceiver(receiveBroadCast, intentFilter);

			// The detail and comment requests run independently. The comment load uses
			// PULL_REFRESH, so its listener treats it as a fresh first page.
			getGroupDetail(groupId, FIRST_LOAD);
			getCommentList("201503191", groupId, currPage + 1, pageSize, PULL_REFRESH);
		}
	}

	/**
	 * requestType changes only the side effects: FIRST_LOAD shows and hides the loading dialog,
	 * and PULL_REFRESH stops the list's refresh header when the request ends. Any other value gets
	 * neither.
	 */
	private void getGroupDetail(long portfolioId, final int requestType) {
		String url = String.format(ItouguUrls.MY_COLLECTED_PORTFOLIO_DETAIL, portfolioId);

		Log.e(TAG, url);
		JsonRequest<PortfolioDetailsResult> detailResultJsonRequest = new JsonRequest<PortfolioDetailsResult>(0, url,
				new RequestHandlerListener<PortfolioDetailsResult>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						if (FIRST_LOAD == requestType) {
							showDialog(request, "加载中...");
						}
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						if (FIRST_LOAD == requestType) {
							hideDialog(request);
						}
						if (PULL_REFRESH == requestType) {
							myListView.stopRefresh();
						}

					}

					@Override
					public void onSuccess(String s, PortfolioDetailsResult result) {
						// A null parsed result shows a toast and leaves all fields, the footer and
						// the input unchanged.
						if(result == null) {
							Toast.makeText(IvGroupDetailActivity.this, "请求组合数据失败",Toast.LENGTH_SHORT).show();
							return;
						}
						// The refresh time is stored and read under the live-list URL key, and the
						// list header shows it.
						saveRefreshTime(LiveUrls.LIVE_LIST);
						myListView.setRefreshTime(getRefreshTime(LiveUrls.LIVE_LIST));
						portfolioDetailsResult = result;
						// Server values replace the intent-supplied adviser id and name; the title
						// click, payment and the owner checks use these fields from now on.
						touguId = portfolioDetailsResult.getData().getUser().getUserId();
						userNameStr = portfolioDetailsResult.getData().getUser().getUserName();
						groupNameStr = StringUtils.replaceAllDoubleQuotationMarks(portfolioDetailsResult.getData().getPortfolio().getPname());// 过滤掉双引号
						isCollect = portfolioDetailsResult.getData().isCollection();
						isSubscribe = portfolioDetailsResult.getData().isSubscribed();

						// Order matters: the input and footer are created before the UI message is
						// posted, because the handler writes to doCollect. Both methods create
						// their widgets only once, and addFooterView refreshes its prices on every
						// call.
						addInputWidget(portfolioDetailsResult.getData().getUser().getUserId());
						addFooterView(getContext(), touguId);
						Message msg = updateUIHandler.obtainMessage(0);
						msg.obj = result;
						updateUIHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String url, int errorNo, String message, Object rawResult) {
						super.onFailure(url, errorNo, message, rawResult);
					}
				}, PortfolioDetailsResult.class);
		send(detailResultJsonRequest);
	}

	private View getHeaderView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; addHeaderView in onCreate attaches it. Every header field is
		// bound here, so this must run before any detail response arrives.
		View headerView = inflater.inflate(R.layout.ig_detail_head, null);

		supass_layout_new = headerView.findViewById(R.id.supass_layout_new);

		groupName = (TextView) headerView.findViewById(R.id.group_name);
		supass = (TextView) headerView.findViewById(R.id.supass);
		totalIncome = (TextView) headerView.findViewById(R.id.total_income);
		monthIncome = (TextView) headerView.findViewById(R.id.month_income);
		maxLost = (TextView) headerView.findViewById(R.id.max_lost);

		// The four tabs are listed in pager order. Only tab 0 starts highlighted; later
		// highlighting is done by ProfitLineChangeListener.
		profitLineIndicator = new LinearLayout[] { (LinearLayout) headerView.findViewById(R.id.one_month),
				(LinearLayout) headerView.findViewById(R.id.three_month), (LinearLayout) headerView.findViewById(R.id.six_month),
				(LinearLayout) headerView.findViewById(R.id.one_year) };

		profitLineIndicator[0].setBackgroundResource(R.drawable.icon_pager_indicator_itembg);
		((TextView) profitLineIndicator[0].getChildAt(0)).setTextColor(0xffffffff);
		profitLineIndicatorOnClickListener = new ProfitLineIndicatorOnClickListener();
		for (int i = 0; i < profitLineIndicator.length; i++) {
			profitLineIndicator[i].setTag(i);
			profitLineIndicator[i].setOnClickListener(profitLineIndicatorOnClickListener);
		}

		profitLineViewPages = (ViewPager) headerView.findViewById(R.id.profit_line_viewPages);
		// Uses the activity's support FragmentManager; the pager fragments are created lazily in
		// ProfitLinePageAdapter.getItem.
		profitLinePageAdapter = new ProfitLinePageAdapter(getSupportFragmentManager());
		profitLineViewPages.setAdapter(profitLinePageAdapter);
		profitLineViewPages.setOnPageChangeListener(new ProfitLineChangeListener());

		stockChangeGroup = (FrameLayout) headerView.findViewById(R.id.stock_change_group);
		// Hidden until StockChagePageAdapter.notifyDataSetChanged finds at least one trade.
		stockChangeGroup.setVisibility(View.GONE);

		stockChangesIndicator = (LinearLayout) headerView.findViewById(R.id.stock_changes_indicator);
		stockChangeViewPages = (ViewPager) headerView.findViewById(R.id.stock_change_viewPages);
		stockChagePageAdapter = new StockChagePageAdapter(context);
		stockChangeViewPages.setAdapter(stockChagePageAdapter);
		stockChangeViewPages.setOnPageChangeListener(new StockChangePagerListener());

		attentionNum = (TextView) headerView.findViewById(R.id.attention_num);
		winrateLayout = (LinearLayout) headerView.findViewById(R.id.winrate_layout);

		pieLayout = (LinearLayout) headerView.findViewById(R.id.pie_layout);
		pieView = (PieViewWithAnimation) headerView.findViewById(R.id.pie_view);
		holdings = (TextView) headerView.findViewById(R.id.holdings);

		pieLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointLogManager.getInstance().addPointLog("click_tzzh_cc", "0");
			}
		});

		return headerView;
	}

	public void doHasSubscribe(){
		// Hides the whole bottom bar, the comment button included, for a viewer who is already
		// subscribed.
		footerView.setVisibility(View.GONE);
	}

	/**
	 * addFooterView passes 8 when the portfolio's price, truncated to int, is 0, and passes 0
	 * otherwise. For example, a price of 0.5 truncates to 0 and gets the free layout, with only
	 * the free-subscribe button shown. Any other value shows the paid, signed-price and
	 * target-yield cells and hides the free and already-subscribed cells.
	 */
	public void changeCostViewType(int itemSize) {

		if (itemSize == 8) {
			do_subscribe_new.setVisibility(View.GONE);
			right_do_subscribe_new.setVisibility(View.GONE);

			do_sign_and_subscribe.setVisibility(View.GONE);
			right_sign_and_subscribe.setVisibility(View.GONE);

			month_target_profit.setVisibility(View.GONE);
			has_subscribe.setVisibility(View.GONE);

			right_month_target_profit.setVisibility(View.GONE);

			do_free_subscribe.setVisibility(View.VISIBLE);
		} else if (itemSize != 8){

			do_subscribe_new.setVisibility(View.VISIBLE);
			right_do_subscribe_new.setVisibility(View.VISIBLE);

			do_sign_and_subscribe.setVisibility(View.VISIBLE);
			right_sign_and_subscribe.setVisibility(View.VISIBLE);

			month_target_profit.setVisibility(View.VISIBLE);
			right_month_target_profit.setVisibility(View.VISIBLE);

			has_subscribe.setVisibility(View.GONE);

			do_free_subscribe.setVisibility(View.GONE);

			has_subscribe.setVisibility(View.GONE);
		}
	}

	/**
	 * Decides whether trade reasons are visible. A logged-in user sees them on their own
	 * portfolio, on a free one (isFree 1), or on a paid one (isFree 0) they subscribe to. A
	 * logged-out user sees them only on a free one. Before the detail loads, the result is always
	 * false.
	 */
	private boolean hasPriority() {
		if (UserManager.getInstance().isLogin()) {
			if ((portfolioDetailsResult != null && UserManager.getInstance().isMySelf(portfolioDetailsResult.getData().getUserId()))
					|| (portfolioDetailsResult != null && portfolioDetailsResult.getData().getPortfolio().getIsFree() == 1)
					|| (portfolioDetailsResult != null && portfolioDetailsResult.getData().getPortfolio().getIsFree() == 0 && portfolioDetailsResult
							.getData().isSubscribed())) {
				return true;
			} else {
				return false;
			}
		} else {
			if (portfolioDetailsResult != null && portfolioDetailsResult.getData().getPortfolio().getIsFree() == 1) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 添加底部Footer视图
	 *
	 * @param context
	 */
	private void addFooterView(Context context, String userId) {
		// The footer is inflated only once, and the same listener is attached to each button. It
		// is appended to listParent below the list and the input.
		if (footerView == null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.ig_detail_footter, null);

			doComment = (LinearLayout) footerView.findViewById(R.id.do_comment);
			doCollect = (LinearLayout) footerView.findViewById(R.id.do_collect);
			month_target_profit = (LinearLayout) footerView.findViewById(R.id.month_target_profit);
			right_month_target_profit = footerView.findViewById(R.id.right_month_target_profit);
			month_target_profit_data = (TextView) footerView.findViewById(R.id.month_target_profit_data);

			doChangeStock = (LinearLayout) footerView.findViewById(R.id.change_stock);

			do_subscribe_new = (LinearLayout) footerView.findViewById(R.id.do_subscribe_new);
			do_subscribe_new_price = (TextView) footerView.findViewById(R.id.do_subscribe_new_price);
			right_do_subscribe_new = footerView.findViewById(R.id.right_do_subscribe_new);

			do_sign_and_subscribe = (LinearLayout) footerView.findViewById(R.id.do_sign_and_subscribe);
			right_sign_and_subscribe = footerView.findViewById(R.id.right_sign_and_subscribe);
			do_sign_and_subscribe_price = (TextView) footerView.findViewById(R.id.do_sign_and_subscribe_price);

			do_free_subscribe = (LinearLayout) footerView.findViewById(R.id.do_free_subscribe);
			right_do_free_subscribe = footerView.findViewById(R.id.right_do_free_subscribe);

			has_subscribe = (LinearLayout) footerView.findViewById(R.id.has_subscribe);

			bottomButtonClickListener = new BottomButtonClickListener();

			doComment.setOnClickListener(bottomButtonClickListener);
			doCollect.setOnClickListener(bottomButtonClickListener);
			// The share button in the title is wired here as well, so sharing works only after the
			// first detail response has created the footer.
			titleRight2.setOnClickListener(bottomButtonClickListener);
			doChangeStock.setOnClickListener(bottomButtonClickListener);
			do_subscribe_new.setOnClickListener(bottomButtonClickListener);
			do_sign_and_subscribe.setOnClickListener(bottomButtonClickListener);
			do_free_subscribe.setOnClickListener(bottomButtonClickListener);

			rightCollect = footerView.findViewById(R.id.right_collect);

			listParent.addView(footerView);
		}

		if (portfolioDetailsResult != null) {
			// Prices are truncated to int before display; for example, a price of 99.9 shows as "¥
			// 99/月". The target yield goes through the shared decimal formatter.
			do_subscribe_new_price.setText("¥ " + (int) portfolioDetailsResult.getData().getPortfolio().getPrice() + "/月");
			do_sign_and_subscribe_price.setText("¥ " + (int) portfolioDetailsResult.getData().getPortfolio().getPromotion() + "/月");
			month_target_profit_data.setText(NumberUtils.formatDcimalString(portfolioDetailsResult.getData().getPortfolio().getYield())+"%");
		}

		// A logged-in adviser viewing a portfolio whose user id matches their own gets only the
		// comment and change-stock buttons. Otherwise a subscribed viewer gets no footer, and
		// anyone else gets the free or paid layout, chosen by price.
		if (!StringUtils.isEmpty(userId) && UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()
				&& userId.equals(UserManager.getInstance().getUserId())) {
			doCollect.setVisibility(View.GONE);
			rightCollect.setVisibility(View.GONE);

			do_subscribe_new.setVisibility(View.GONE);
			right_do_subscribe_new.setVisibility(View.GONE);

			do_sign_and_subscribe.setVisibility(View.GONE);
			right_sign_and_subscribe.setVisibility(View.GONE);

			do_free_subscribe.setVisibility(View.GONE);
			right_do_free_subscribe.setVisibility(View.GONE);

			month_target_profit.setVisibility(View.GONE);
			right_month_target_profit.setVisibility(View.GONE);

			doChangeStock.setVisibility(View.VISIBLE);
		}
		else if (portfolioDetailsResult.getData().isSubscribed()){
			doHasSubscribe();
		} else {
			if ((int)portfolioDetailsResult.getData().getPortfolio().getPrice() == 0) {
				changeCostViewType(8);
			} else {
				changeCostViewType(0);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 添加发表输入框
	 */
	private void addInputWidget(String userId) {
		// The input is built once and starts hidden; the comment button or a reply tap shows it.
		// The owning adviser gets four insert options, and any other viewer gets only the stock
		// option, whose more button opens the stock picker.
		if (myInput == null) {
			myInput = addMyInput(listParent);

			// 添加媒体内容选择项
			List<InsertMediaLayout.MediaType> mediaTypes = new ArrayList<InsertMediaLayout.MediaType>();

			// 判断是否是组合的投顾本人
			if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu() && UserManager.getInstance().getUserId().equals(userId)) {
				mediaTypes.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_live, "直播"));
				mediaTypes.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_stock, "股票"));
				mediaTypes.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_opinion, "观点"));
				mediaTypes.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_others, "其他链接"));
				myInput.setMediaList(mediaTypes);
			} else {
				mediaTypes.add(new InsertMediaLayout.MediaType(R.drawable.icon_opinion_stock, "股票"));
				myInput.setMediaList(mediaTypes);
				myInput.setOnMoreClickListener(new MultiMediaInputLayout.OnMoreClickListener() {
					@Override
					public void onClick(View v) {
						onSelectStock(myInput);
					}
				});
			}

			myInput.setOnSenderClickListener(new MultiMediaInputLayout.OnSenderClickListener() {

				@Override
				public void onSend(View v, EditText myInputEditText, Set<InsertDataBean> insertDataBeanSet) {

					// HtmlUtils turns the editable text into the text to send. An empty result
					// only shows a toast. Otherwise the inserted items are merged into send
					// content and insert content, and both go to onSendAction.
					String senderText = HtmlUtils.getSenderText(myInputEditText.getText());
					if (StringUtils.isEmpty(senderText)) {
						Toast.makeText(IvGroupDetailActivity.this, "请输入发送内容", Toast.LENGTH_SHORT).show();
					} else {
						SendableDataBean dataBean = AbsMyInputWraper.replaceSenderDataWithInsertDataBean(senderText, insertDataBeanSet, null);
                        onSendAction(dataBean.getSendContent(), dataBean.getInsertContent());
					}
				}
			});
            ((TextView)myInput.getSenderView()).setText("发表");
			// Hidden right after creation so the footer stays visible until the user asks to
			// comment.
			myInput.setVisibility(View.GONE);

		}
	}

	@Override
    public void onSendAction(String senderContent, String insertContent) {
        Logger2.error(TAG, "inputContent -> " + senderContent + " | " + StringUtils.string2Unicode(senderContent));
        Logger2.error(TAG, "insertContent -> " + insertContent);
        doComment("201503191", "" + groupId, UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(),
                String.valueOf(replyRootid), String.valueOf(replyToid), senderContent, insertContent);
    }

	/**
	 * Request-type codes passed to getGroupDetail and getCommentList. They are only compared,
	 * never used as numbers.
	 */
	private static final int FIRST_LOAD = 3;
	private static final int PULL_REFRESH = 1;
	private static final int LOAD_MORE = 2;

	/**
	 * pageIndex starts at 1, since callers pass currPage + 1. Locale.US fixes the digit format of
	 * the numeric URL arguments. Arguments are filled in the order appid, id, page size, page
	 * index, order.
	 */
	private void getCommentList(String appid, long id, int pageIndex, int pageSize, final int type) {
		// The page comes to CommentPageListener, which fills commentData; order 0 is the
		// service's default order.
		send(new JsonRequest<CommentListBean>(0, String.format(java.util.Locale.US, com.quanorio.tougu.module.zixun.Urls.NEWS_COMMENT_LIST,
				appid, String.valueOf(id), pageSize, pageIndex, 0), new CommentPageListener(this, this, type, pageIndex), CommentListBean.class));
	}

	/**
	 * Does nothing unless the id is positive and touguId is non-blank. The static goods type is
	 * set to 1 before the order page opens; ReceiveBroadCast shows its toast only when a subscribe
	 * broadcast carries pay_goods_type 1.
	 */
	private void gotoPay(long portfolioId, String touguId) {
		if (portfolioId > 0 && !StringUtils.isBlank(touguId)) {
			WebViewActivity.PAY_GOODS_TYPE = 1;
			WebViewActivity.gotoWebViewActivity(this, "订单", WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.portfolio.getValue(),portfolioId, touguId, 1,
					1));
		}
	}

	/**
	 * The loading dialog covers the whole request. A retCode of 0 counts as success: a toast is
	 * shown whose text depends on whether the viewer is an adviser, and the footer slides away.
	 * Any other code shows a failure toast.
	 */
	private void doFreeSubscribe(long portfolioId) {
		String url = String.format(ItouguUrls.MY_FREE_SUBSCRIBE, WxPayManager.OrderType.portfolio.getValue(), portfolioId, UserManager
				.getInstance().getUserId());
		Log.e(TAG, url);
		JsonRequest<BaseResultWeb> baseResultWebJsonRequest = new JsonRequest<BaseResultWeb>(0, url,
				new RequestHandlerListener<BaseResultWeb>(getContext()) {
					@Override
					public void onStart(Request request) {
						super.onStart(request);
						showDialog(request, "加载中...");
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						hideDialog(request);
					}

					@Override
					public void onSuccess(String s, BaseResultWeb baseResultWeb) {
						if (baseResultWeb.getRetCode() == 0) {
							String text = "订阅成功！请在\"我的组合\"中查看该组合";
							if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()) {
								text = "订阅成功！请在\"我的订阅\"中查看该组合";
							}
							Toast.makeText(IvGroupDetailActivity.this, text, Toast.LENGTH_SHORT).show();

							// showType 0 makes ChangeFooterView shrink the bottom margin each
							// frame until the footer sits fully below its slot.
							dismissFooterView.setShowType(0);
							ViewCompat.postOnAnimation(footerView, dismissFooterView);
						} else {
							Toast.makeText(IvGroupDetailActivity.this, "订阅失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String url, int errorNo, String message, Object rawResult) {
						super.onFailure(url, errorNo, message, rawResult);
					}
				}, BaseResultWeb.class);
		send(baseResultWebJsonRequest);
	}

	private void doComment(String appid, String itemId, String userId, String userName, String replyRootid, String replyToid, String content,
			String insertContent) {
		// A logged-out user is sent to login and nothing is posted. Empty content only shows a
		// toast.
		if (!UserManager.getInstance().isLogin()) {
			startActivity(new Intent(this, NewLoginActivity.class));
		} else {
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(this, "输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				// The form carries the group as the app item, the sender's id and name, both reply
				// ids, the text and the insert description. The request URL's placeholder is
				// filled with appid by JsonRequest.
				Map<String, String> params = new HashMap<String, String>();
				params.put("appId", appid);
				params.put("appItemid", itemId);
				params.put("senderId", userId);
				params.put("replyRootid", replyRootid);
				params.put("replyToid", replyToid);
				params.put("content", content);
				params.put("paramDesc", insertContent);
				params.put("senderName", userName);
				params.put("ip", "127.0.0.1");
				params.put("frm", "android");
				Logger2.error(TAG, params.toString());

				JsonRequest<CommentActionResult> commentActionsResult = new JsonRequest<CommentActionResult>(1,
						"http://comments.example/index.php/comment?appid=%s", params,

						new RequestHandlerListener<CommentActionResult>(getContext()) {

							@Override
							public void onStart(Request request) {
								super.onStart(request);
								showDialog(request);
							}

							@Override
							public void onEnd(Request request) {
								super.onEnd(request);
								hideDialog(request);
							}

							@Override
							public void onSuccess(String response, CommentActionResult commentActionResult) {
								// A return code of 1 counts as success. The cached draft is then
								// removed: under replyToid for a reply, or under the group key if
								// the comment button was used. The input is cleared, and the
								// comments reload from page 1 so the new one appears.
								if (commentActionResult.getReturnCode() == 1) {
									Toast.makeText(IvGroupDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									// 去掉缓存中的评论
									if (!StringUtils.isEmpty(replyRootid) && !StringUtils.isEmpty(replyToid)) {
										delCommentCache(userId, String.valueOf(groupId), replyToid);
									} else if (clickedComment) {
										delCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), null);
									}
									myInput.clearInput();
									currPage = 0;
									getCommentList("201503191", groupId, currPage + 1, pageSize, PULL_REFRESH);
								} else {
									// On any other return code, the server's message is shown and
									// the input keeps its text.
									Toast.makeText(IvGroupDetailActivity.this, commentActionResult.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
						}, CommentActionResult.class);
				send(commentActionsResult);
			}
		}
	}

	class BottomButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches by view id. One instance serves the footer buttons and the title share
			// button.
			switch (v.getId()) {
			case R.id.title_right2:
				PointLogManager.getInstance().addPointLog("click_tzzh_fx", "0");
				if (portfolioDetailsResult != null) {
					openShareDialog(portfolioDetailsResult);
				}
				break;
			case R.id.do_comment:
				PointLogManager.getInstance().addPointLog("click_tzzh_pl", "0");
				// Acts only while the input is hidden. A pending reply draft is saved first, then
				// the reply ids are cleared, so the input now writes a top-level comment.
				if (myInput != null && myInput.getVisibility() == View.GONE) {
					clickedComment = true;
					// 保存回复评论的内容
					if (!StringUtils.isEmpty(replyRootid) && !StringUtils.isEmpty(replyToid)) {
						String cacheComment = myInput.getEditText().getText().toString();
						addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), replyToid, cacheComment);
					}
					replyRootid = null;
					replyToid = null;
					// Swaps the bottom bar for the input and opens the keyboard before restoring
					// the top-level draft.
					footerView.setVisibility(View.GONE);
					myInput.setVisibility(View.VISIBLE);
					myInput.showKeyboard();

					// 恢复缓存中的评论内容
					String cacheComment = getCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), null);
					// The hint is cleared because a previous reply may have left "回复 name" in it.
					myInput.getEditText().setHint(null);
					if (StringUtils.isEmpty(cacheComment)) {
						myInput.getEditText().setText(null);
					} else {
						myInput.getEditText().setText(cacheComment);
					}
				}
				break;
			case R.id.do_collect:
				// The collect screen gets the portfolio id, the adviser's id and name, the
				// relation value, both flags, both prices truncated to int, and the target yield.
				if (portfolioDetailsResult != null) {
					Intent intent = new Intent(IvGroupDetailActivity.this, DoGroupCollectActivity.class);
					intent.putExtra("BUNDLE_PARAM_GROUPID", portfolioDetailsResult.getData().getPid());
					intent.putExtra("BUNDLE_PARAM_TOUGUID", portfolioDetailsResult.getData().getUser().getUserId());
					intent.putExtra("BUNDLE_PARAM_TOUGUNAME", portfolioDetailsResult.getData().getUser().getUserName());
					intent.putExtra("BUNDLE_PARAM_RELATION_STATUS", portfolioDetailsResult.getData().getRelation());
					intent.putExtra("BUNDLE_PARAM_ISCOLLECT", isCollect);
					intent.putExtra("BUNDLE_PARAM_ISSUBSCRIBE", isSubscribe);
					intent.putExtra("BUNDLE_PARAM_PRICE", (int)portfolioDetailsResult.getData().getPortfolio().getPrice());
					intent.putExtra("BUNDLE_PARAM_SIGNED_PRICE", (int)portfolioDetailsResult.getData().getPortfolio().getPromotion());
					intent.putExtra("BUNDLE_PARAM_WILLPROFIT", portfolioDetailsResult.getData().getPortfolio().getYield());

					startActivity(intent);
				}
				break;
			// The change-stock button only records a point-log event here.
			case R.id.change_stock:// 点个体“调仓”
				PointLogManager.getInstance().addPointLog("click_tzzh_tc", "0");
				break;
			// Checks login first, then whether the account still needs a bound mobile (flag "1"),
			// and only then shows the pay-terms dialog.
			case R.id.do_subscribe_new:// 直接支付
				if (portfolioDetailsResult != null) {
					if (!UserManager.getInstance().isLogin()) {
						Intent intent = new Intent();
						intent.setClass(getContext(), NewLoginActivity.class);
						startActivity(intent);
					} else if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
						BindMobileActivity.gotoBindMobileActivity(IvGroupDetailActivity.this);
					} else {
						openPayDialog(portfolioDetailsResult);
					}
				}
				break;
			// The same login and mobile checks run first. A relation value of 5 goes straight to
			// the pay dialog. Otherwise a dialog offers signing with the adviser or paying the
			// full price; it is built once, kept in dialog and reused on later taps.
			case R.id.do_sign_and_subscribe:// 去签约 or 签约后直接支付

				if (!UserManager.getInstance().isLogin()) {
					Intent intent = new Intent();
					intent.setClass(getContext(), NewLoginActivity.class);
					startActivity(intent);
				} else if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
					BindMobileActivity.gotoBindMobileActivity(IvGroupDetailActivity.this);
				} else {
					if (groupId > 0 && !StringUtils.isBlank(touguId)) {
						if ((portfolioDetailsResult != null) && ((portfolioDetailsResult.getData().getRelation() == 5))) {
							openPayDialog(portfolioDetailsResult);
						} else {
							if (dialog == null) {
								View dialogView = LayoutInflater.from(IvGroupDetailActivity.this).inflate(R.layout.dialog_item_ex, null);
								TextView item1OnDialog = (TextView) dialogView.findViewById(R.id.item1);
								item1OnDialog.setText("去签约");
								item1OnDialog.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The dialog is dismissed before navigating, so it is not
										// left showing when the user comes back.
										dialog.dismiss();
										AdviserNavigator.ToAdviserHome(IvGroupDetailActivity.this, portfolioDetailsResult.getData().getUser()
												.getUserName(), portfolioDetailsResult.getData().getUser().getUserId());
									}
								});
								TextView item2 = (TextView) dialogView.findViewById(R.id.item2);
								item2.setText("原价支付");
								item2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										dialog.dismiss();
										openPayDialog(portfolioDetailsResult);
									}
								});
								CustomDialog.Builder builder = new CustomDialog.Builder(IvGroupDetailActivity.this);
								builder.setTitle("提示");
								SpannableString ss = new SpannableString("您未与该投顾签约，签约可享优惠价\n¥" + (int)portfolioDetailsResult.getData()
										.getPortfolio().getPromotion());
								// The first 16 characters form the prompt sentence, shown at 15sp.
								// From index 16, the newline and "¥" plus the promotion price are
								// red at 22sp. For a promotion of 88, "¥88" gets the large red
								// style.
								ss.setSpan(new ForegroundColorSpan(0xffff0000), 16, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								ss.setSpan(new AbsoluteSizeSpan(15, true), 0, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								ss.setSpan(new AbsoluteSizeSpan(22, true), 16, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.setMessage(ss);
								builder.setContentViewEx(dialogView);

								SpannableString spanString = new SpannableString("取消");
								spanString.setSpan(new ForegroundColorSpan(0xff305b9b), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.setNegativeButton(spanString, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								// Cached in the field, so the promotion price in the message is
								// the value from the first time the dialog was built.
								dialog = builder.create();
							}
							dialog.show();

						}

					}

				}
				break;
			// Free subscribe needs only a login; there is no mobile-binding check on this path.
			case R.id.do_free_subscribe:
				if (!UserManager.getInstance().isLogin()) {
					Intent intent = new Intent();
					intent.setClass(getContext(), NewLoginActivity.class);
					startActivity(intent);
				} else {
					doFreeSubscribe(groupId);
				}
				break;
			}

		}
	}

	/**
	 * The file name is userId + "_" + groupID, and the key is replayedId, or groupID when
	 * replayedId is empty. For example, user u1, group 42 and reply c9 give file u1_42 and key c9;
	 * a top-level draft uses key 42. An empty user or group id makes this a no-op.
	 */
	public void delCommentCache(String userId, String groupID, String replayedId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupID)) {
			return;
		}
		String spName = userId + "_" + groupID;
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		String v = StringUtils.isEmpty(replayedId) ? groupID : replayedId;
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(v);
		editor.commit();
	}

	/**
	 * Same file and key rule as delCommentCache; commit writes the draft synchronously so it is
	 * saved before the screen stops.
	 */
	public void addToCommentCache(String userId, String groupID, String replayedId, String content) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupID)) {
			return;
		}
		String spName = userId + "_" + groupID;
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		String v = StringUtils.isEmpty(replayedId) ? groupID : replayedId;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(v, content);
		editor.commit();
	}

	/**
	 * Same file and key rule. It returns null when the user or group id is empty or when no draft
	 * is stored.
	 */
	public String getCommentCache(String userId, String groupID, String replayedId) {
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(groupID)) {
			return null;
		}
		String spName = userId + "_" + groupID;
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		String v = StringUtils.isEmpty(replayedId) ? groupID : replayedId;
		return sp.getString(v, null);
	}

	/**
	 * Shows the service terms at 18sp in grey. Confirming pays with the activity's groupId and
	 * touguId fields, not with values read from the result argument.
	 */
	private void openPayDialog(PortfolioDetailsResult result) {
		SpannableString ss = new SpannableString(
				" 自您订阅组合开始算起，该组合总资产的增幅在服务期内（20个交易日）任何一天达到月目标收益率，则视为服务成功。若服务期内，该组合总资产增幅未达到月目标收益率，则服务失败，系统会在7-15个工作日内，将订阅费沿原支付路径退回至您付款账户。");
		ss.setSpan(new ForegroundColorSpan(0xff595959), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(18, true), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		View dialogView = LayoutInflater.from(IvGroupDetailActivity.this).inflate(R.layout.dialog_item_ex_one_line, null);
		TextView item1OnDialog = (TextView) dialogView.findViewById(R.id.item1);
		item1OnDialog.setText(ss);

		CustomDialog.Builder builder = new CustomDialog.Builder(IvGroupDetailActivity.this);
		builder.setTitle(MyApplication.getAppName() + "提示");
		builder.setTitleVisble(true);
		builder.setContentViewEx(dialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoPay(groupId, touguId);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Menu position 0, 1 and 2 map to share types 8, 16 and 32, and any other position does
	 * nothing. The portfolio is captured as a final parameter for the callback.
	 */
	private void openShareDialog(final PortfolioDetailsResult portfolioDetailsResult) {
		BottomShareDialog share = new BottomShareDialog(this);
		share.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {
			@Override
			public void onConfirm(int which) {
				switch (which) {
                    case 0:
                        sendShare(8, portfolioDetailsResult);
                        break;
                    case 1:
                        sendShare(16, portfolioDetailsResult);
                        break;
                    case 2:
                        sendShare(32, portfolioDetailsResult);
                        break;
                    default:
                        break;
				}
			}
		});
		share.show();
	}

	/**
	 * Initializes ShareManager only when it has no instance yet, so repeated shares reuse the
	 * first setup.
	 */
	private void initShare(){
		if(ShareManager.getInstance() == null){
			HashMap<String, String> shareSetting = new HashMap<String, String>();
			shareSetting.put("WX_appid","YOUR_WX_APP_ID");
			shareSetting.put("QQ_appid","YOUR_QQ_APP_ID");
			ShareManager.init(this,shareSetting);
		}
	}

	/**
	 * The summary is a "created" message when the logged-in adviser owns the portfolio, and
	 * otherwise quotes the formatted total return. The link is built from the portfolio pid.
	 */
	private void sendShare(int stype, PortfolioDetailsResult portfolioDetailsResult) {
		ShareWebImageContent shareWebImageContent = new ShareWebImageContent();
		shareWebImageContent.appName = MyApplication.getAppName();
		shareWebImageContent.pType = stype;
		shareWebImageContent.title = portfolioDetailsResult.getData().getPortfolio().getPname();
		if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()
				&& UserManager.getInstance().getUserId().equals(portfolioDetailsResult.getData().getUser().getUserId())) {
			shareWebImageContent.summary = "我创建了一个投资组合：" + portfolioDetailsResult.getData().getPortfolio().getPname() + "，欢迎关注";
		} else {
			shareWebImageContent.summary = "发现一个不错的投资组合，创建以来总收益"
					+ NumberUtils.formatDcimalString(portfolioDetailsResult.getData().getPortfolioStatis().getTotalReturns()) + "%";
		}
		shareWebImageContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
		shareWebImageContent.targetUrl = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/portfolio/share/" + portfolioDetailsResult.getData().getPid()
				+ ".jspa";
		// Type 32 sends the content and image resource to ShareToSinaActivity with a weibo source
		// tag. Every other type initializes ShareManager and shares directly with a weixin source
		// tag, reporting success or failure by toast.
		if (stype == 32) {
			shareWebImageContent.targetUrl = shareWebImageContent.targetUrl + "?from=weibo";
			Intent sinaShareIntent=new Intent(this,ShareToSinaActivity.class);
			sinaShareIntent.putExtra("BUNDLE_PARAM_SHARE_CONTENT",shareWebImageContent);
			sinaShareIntent.putExtra("BUNDLE_PARAM_SHARE_IMAGE",R.drawable.ic_share);
			startActivity(sinaShareIntent);
		} else {
			initShare();
			shareWebImageContent.targetUrl = shareWebImageContent.targetUrl + "?from=weixin";
			shareWebImageContent.share(new ShareCallback() {
				@Override
				public void onSuccess() {
					Toast.makeText(IvGroupDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure() {
					Toast.makeText(IvGroupDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {

				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the input is visible saves the draft: under replyToid when replying, else
		// under the group key if the comment button was used. It then resets and hides the input,
		// shows the footer and consumes the key. In any other case the key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && myInput != null && myInput.getVisibility() == View.VISIBLE) {
			if (!StringUtils.isEmpty(replyRootid) && !StringUtils.isEmpty(replyToid)) {
				String cacheComment = myInput.getEditText().getText().toString();
				addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), replyToid, cacheComment);
			} else if (clickedComment) {
				String cacheComment = myInput.getEditText().getText().toString();
				addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), null, cacheComment);
			}

			myInput.resetInputView();
			myInput.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records the exit point log and unregisters the receiver registered in onCreate.
		PointLogManager.getInstance().addPointLog("path_tzzh_out", "0");
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		SparseArray<ProfitLineFragment> clone = fragmentCache;
		for (int i = 0; i < clone.size(); i++) {
			ProfitLineFragment removed = clone.get(i);
			clone.delete(i);
		}
		// Clears the pager's views and drops the adapter reference when the screen is destroyed.
		if (profitLineViewPages != null) {
			profitLineViewPages.removeAllViews();
			profitLinePageAdapter = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!StringUtils.isEmpty(replyRootid) && !StringUtils.isEmpty(replyToid)) {
			String cacheComment = myInput.getEditText().getText().toString();
			addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), replyToid, cacheComment);
		} else if (clickedComment) {
			String cacheComment = myInput.getEditText().getText().toString();
			addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), null, cacheComment);
		}
	}

	class ProfitLineIndicatorOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in getHeaderView is the page index. The jump is not animated, and only
			// the first three tabs record a point-log event.
			int tag = (Integer) v.getTag();
			profitLineViewPages.setCurrentItem(tag, false);
			switch (tag) {
			case 0:
				PointLogManager.getInstance().addPointLog("click_tzzh_jyz", "0");
				break;
			case 1:
				PointLogManager.getInstance().addPointLog("click_tzzh_jyy", "0");
				break;
			case 2:
				PointLogManager.getInstance().addPointLog("click_tzzh_jyj", "0");
				break;
			}
		}
	}

	class ProfitLineChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Every tab is first given the selected style, then each tab other than selected is reset
		 * to no background and half-transparent white text. Only the chosen tab keeps the
		 * highlight.
		 */
		@Override
		public void onPageSelected(int selected) {
			if (profitLineIndicator != null) {
				for (int i = 0; i < profitLineIndicator.length; i++) {
					profitLineIndicator[i].setBackgroundResource(R.drawable.icon_pager_indicator_itembg);
					((TextView) profitLineIndicator[i].getChildAt(0)).setTextColor(0xffffffff);
					if (selected != i) {
						profitLineIndicator[i].setBackgroundResource(0);
						((TextView) profitLineIndicator[i].getChildAt(0)).setTextColor(0x7fffffff);
					}
				}
			}
		}

	}

	class StockChangePagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Sets every dot to the focus image, then sets the normal image on every dot except
		 * selected. With no dots built, the array is empty and nothing happens.
		 */
		@Override
		public void onPageSelected(int selected) {
			if (stockIndicatorItems != null) {
				for (int i = 0; i < stockIndicatorItems.length; i++) {
					stockIndicatorItems[i].setImageResource(R.drawable.icon_group_detail_focus);
					if (selected != i) {
						stockIndicatorItems[i].setImageResource(R.drawable.icon_group_detail_normal);
					}
				}
			}
		}

	}

	/**
	 * One chart page, made with arguments for a type index and a group id. It loads once after
	 * onCreate and loads again in onStart when needUpdate was set. The request is sent through the
	 * hosting IvGroupDetailActivity, so the fragment must be attached to that activity.
	 */
	public static class ProfitLineFragment extends Fragment implements View.OnClickListener {

		static final String TYPE_WEEK = "w";
		static final String TYPE_MONTH = "m";
		static final String TYPE_JIDU = "3m";
		static final String BUNDLE_PARAMS_TYPE = "BUNDLE_PARAMS_TYPE";
		static final String BUNDLE_PARAMS_GROUPID = "BUNDLE_PARAMS_GROUPID";

		private long groupId;
		private int lineType;

		private ProfitLineResult profitLineResult;
		private ProfitLineView profitLineView;
		private ProgressBar progressBar;
		private double maxProfit = 0.0, minProfit = 0.0;
		private boolean needUpdate = false;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle bundle = getArguments();
			if (bundle != null) {
				// Without arguments, groupId stays 0 and lineType 0, the week type.
				groupId = bundle.getLong(BUNDLE_PARAMS_GROUPID, -1);
				lineType = bundle.getInt(BUNDLE_PARAMS_TYPE);
			}

			// The first load is posted as a later main-thread message instead of being sent inside
			// onCreate. The request callbacks use progressBar, which createView assigns.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					// The bounds check keeps an out-of-range type index from reading past
					// profitLineTypes.
					if (lineType >= 0 && lineType < profitLineTypes.length) {
						getProfitLineData(groupId, profitLineTypes[lineType]);
					}
				}
			});

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return createView(getActivity());
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}

		/**
		 * When the view is rebuilt, a result already loaded is applied again, so switching pages
		 * does not leave an empty chart.
		 */
		private View createView(Context context) {
			if (context == null) {
				return null;
			}
			FrameLayout root = new FrameLayout(context);
			profitLineView = new ProfitLineView(context);
			profitLineView.setId(1001);
			profitLineView.setOnClickListener(this);
			if (profitLineResult != null) {
				profitLineView.setProfitLineResult(profitLineResult, maxProfit, minProfit);
			}
			root.addView(profitLineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
			progressBar.setVisibility(View.GONE);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			root.addView(progressBar, param);

			return root;
		}

		private void getProfitLineData(long portfolioId, String lineType) {
			String url = String.format(ItouguUrls.MY_ORTFOLIO_YIELD, portfolioId, lineType);
			Log.e(TAG, url);
			JsonRequest<ProfitLineResult> profitLineResultJsonRequest = new JsonRequest<ProfitLineResult>(0, url,
					new RequestHandlerListener<ProfitLineResult>(getActivity()) {
						@Override
						public void onStart(Request request) {
							super.onStart(request);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onEnd(Request request) {
							super.onEnd(request);
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(String s, ProfitLineResult profitLineResult) {
							if (profitLineResult != null) {
								fillData(profitLineResult);
							}
						}

						@Override
						public void onFailure(String url, int errorNo, String message, Object rawResult) {
							super.onFailure(url, errorNo, message, rawResult);
						}

					}, ProfitLineResult.class);
			((IvGroupDetailActivity) getActivity()).send(profitLineResultJsonRequest);
			// Cleared when a request is sent, so onStart does not fetch again until needUpdate is
			// called.
			needUpdate = false;
		}

		/**
		 * Scans all day yields for the extremes. For -1.2, 0.5 and 3.0, max is 3.0 and min is
		 * -1.2. An empty list leaves both sentinels in place, and both become 0.
		 */
		synchronized private void fillData(ProfitLineResult profitLineResult) {
			double maxProfit = Integer.MIN_VALUE, minProfit = Integer.MAX_VALUE;
			double v;
			for (ProfitLineResult.DayProfit profit : profitLineResult.getData().getList()) {
				v = profit.getYieldrate();
				if (v > maxProfit) {
					maxProfit = v;
				}
				if (v < minProfit) {
					minProfit = v;
				}
			}

			this.maxProfit = maxProfit == Integer.MIN_VALUE ? 0 : maxProfit;
			this.minProfit = minProfit == Integer.MAX_VALUE ? 0 : minProfit;
			this.profitLineResult = profitLineResult;
			profitLineView.setProfitLineResult(this.profitLineResult, this.maxProfit, this.minProfit);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (needUpdate && lineType >= 0 && lineType < profitLineTypes.length) {
				getProfitLineData(groupId, profitLineTypes[lineType]);
			}
		}

		/**
		 * Flags this page to fetch again the next time onStart runs;
		 * ProfitLinePageAdapter.notifyDataSetChanged calls it on every cached page.
		 */
		public void needUpdate() {
			needUpdate = true;
		}
	}

	/**
	 * 收益曲线适配器
	 */
	class ProfitLinePageAdapter extends FragmentPagerAdapter {

		public ProfitLinePageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * A new fragment is built for each call and stored in fragmentCache at position i,
		 * replacing any earlier entry. The cache is then used to mark pages for refresh.
		 */
		@Override
		public Fragment getItem(int i) {
			ProfitLineFragment profitLineFragment = new ProfitLineFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(ProfitLineFragment.BUNDLE_PARAMS_TYPE, i);
			bundle.putLong(ProfitLineFragment.BUNDLE_PARAMS_GROUPID, groupId);
			profitLineFragment.setArguments(bundle);

			fragmentCache.put(i, profitLineFragment);
			return profitLineFragment;
		}

		@Override
		public int getCount() {
			return profitLineTypes.length;
		}

		// 刷新时让所有页面重新创建
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Cached fragments are flagged before super runs, so pages recreated by the refresh load
		 * fresh data in onStart.
		 */
		@Override
		public void notifyDataSetChanged() {

			for (int i = 0; i < fragmentCache.size(); i++) {
				ProfitLineFragment f = fragmentCache.valueAt(i);
				if (f != null) {
					f.needUpdate();
				}
			}

			super.notifyDataSetChanged();
		}
	}

	/**
	 * 调仓记录变更
	 */
	class StockChagePageAdapter extends PagerAdapter {

		private Context context;

		public StockChagePageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return tradings.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the cached view for the position instead of using object; the view stays in
		 * StockChageViewCache for reuse.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(StockChageViewCache.get(position));
		}

		/**
		 * Reuses or inflates the page view for this position and binds the trade at the same
		 * index. Commission type 1 shows a red buy label, and any other type a green sell label.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			View view = StockChageViewCache.get(position);
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.ig_detail_stock_change_item, null);
				StockChageViewCache.put(position, view);
			}

			final PortfolioDetailsResult.StockTrade stockTrade = tradings.get(position);

			if (stockTrade != null) {
				if (stockTrade.getCommissionType() == 1) {
					((TextView) view.findViewById(R.id.trade_type)).setTextColor(getResources().getColor(R.color.red));
					((TextView) view.findViewById(R.id.trade_type)).setText("买入");
				} else {
					((TextView) view.findViewById(R.id.trade_type)).setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.green));
					((TextView) view.findViewById(R.id.trade_type)).setText("卖出");
				}

				((TextView) view.findViewById(R.id.stock_name)).setText(stockTrade.getStockName());
				// Tapping the stock name looks up the code in the local stock dictionary and opens
				// quotes only when a row is found.
				view.findViewById(R.id.stock_name).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StockInfo2 stockInfo2 = getStockFromDb(stockTrade.getStockCode());
						if(stockInfo2 != null){
							QuotationActivity.launch(IvGroupDetailActivity.this, stockInfo2.getStockName(),
									stockInfo2.getStockCode(), stockInfo2.getMarketID(), stockInfo2.getType());
						}
					}
				});
                ((TextView)view.findViewById(R.id.cangwei)).setText(stockTrade.getPositionPercent() + "%");
				((TextView) view.findViewById(R.id.trade_time)).setText(DateUtils.getTimeAgoString(stockTrade.getConcludeTime(),
						"MM-dd HH:mm"));
				TextView deal_reason = (TextView) view.findViewById(R.id.reason);
				deal_reason.setText(stockTrade.getTradeLogContent());
				TextView lockTextView = (TextView) view.findViewById(R.id.locktext);
				lockTextView.setText(getLockStr());
				ImageView lockImg = (ImageView) view.findViewById(R.id.lock);
				View tiplay = view.findViewById(R.id.tiplay);
				lockImg.setBackgroundResource(R.drawable.lock_1);

				// With hasPriority the trade reason is shown; without it, a lock icon, a lock text
				// and a tip that opens an explanatory web page are shown instead.
				if (hasPriority()) {
					lockImg.setVisibility(View.GONE);
					tiplay.setVisibility(View.GONE);
					lockTextView.setVisibility(View.GONE);
					deal_reason.setVisibility(View.VISIBLE);
				} else {
					lockImg.setVisibility(View.VISIBLE);
					tiplay.setVisibility(View.VISIBLE);
					lockTextView.setVisibility(View.VISIBLE);
					deal_reason.setVisibility(View.GONE);
				}

				tiplay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewActivity.gotoWebViewActivity(IvGroupDetailActivity.this, "投顾", ApiUrls4.GROUP_WHAT_SIGN_USER);
					}
				});
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// If addView throws, for example because a cached view is still attached, the
			// exception is logged and the view is returned anyway.
			try {
				container.addView(view);
			} catch (Exception e) {
				Logger2.error(TAG, e.getMessage(), e);
			}
			return view;
		}

		private SpannableString getLockStr() {
			return new SpannableString("该调仓记录需订阅查看");
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Shows the trade section only when there are trades. Dots are rebuilt only when their
		 * count no longer matches the trade count, and they are drawn only for two or more trades.
		 * A 3dp margin at density 2.0 gives (int) 6.5 = 6px.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (tradings.size() > 0) {
				stockChangeGroup.setVisibility(View.VISIBLE);
			} else {
				stockChangeGroup.setVisibility(View.GONE);
			}
			if (stockIndicatorItems == null || stockIndicatorItems.length != tradings.size()) {
				stockIndicatorItems = new ImageView[tradings.size()];
				stockChangesIndicator.removeAllViews();
				if (tradings.size() > 1) {
					for (int i = 0; i < stockIndicatorItems.length; i++) {
						ImageView imageView = new ImageView(getContext());
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						layoutParams.leftMargin = (int) (3 * metrics.density + 0.5f);
						layoutParams.rightMargin = (int) (3 * metrics.density + 0.5f);
						imageView.setLayoutParams(layoutParams);
						stockIndicatorItems[i] = imageView;
						if (i == 0) {
							stockIndicatorItems[i].setBackgroundResource(R.drawable.icon_group_detail_focus);
						} else {
							stockIndicatorItems[i].setBackgroundResource(R.drawable.icon_group_detail_normal);
						}
						stockChangesIndicator.addView(stockIndicatorItems[i]);
					}
				}
			}
			// super runs last; with getItemPosition returning POSITION_NONE, the pager then
			// rebuilds every page from the new tradings list.
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Renders commentData rows. An empty array gets the empty-comment layout, and any other array
	 * gets a comment row bound through a ViewHolder.
	 */
	class GroupDetailAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView userIcon;
			TextView userName;
			TextView userRole;
			TextView userCompany;
			TextView time;
			TextView commentContent;
			ImageView ivCertif;
			ImageView doReply;
			LinearLayout replyToLayout;
			TextView replyToContent;
		}

		private LayoutInflater mInflater;

		public GroupDetailAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return commentData.size();
		}

		@Override
		public Object getItem(int position) {
			return commentData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Type 0 is for an empty array (the placeholder); type 1 is for a real comment thread.
		 */
		@Override
		public int getItemViewType(int position) {
			CommentListBean.CommentData[] objects = commentData.get(position);
			if (objects.length == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommentListBean.CommentData[] objects = commentData.get(position);
			int viewType = getItemViewType(position);
			// A new comment row is bound right after inflation. A recycled view is bound only for
			// type 1, since the placeholder has nothing to bind.
			if (convertView == null) {
				if (viewType == 1) {
					convertView = mInflater.inflate(R.layout.dongtai_attention_comment_item, parent, false);
					ViewHolder holder = new ViewHolder();
					holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
					holder.userName = (TextView) convertView.findViewById(R.id.user_name);
					holder.userRole = (TextView) convertView.findViewById(R.id.user_role);
					holder.userCompany = (TextView) convertView.findViewById(R.id.user_company);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
					holder.commentContent.setMovementMethod(LinkMovementMethod.getInstance());
					holder.ivCertif = (ImageView) convertView.findViewById(R.id.iv_certif);
					holder.doReply = (ImageView) convertView.findViewById(R.id.do_reply);
					// The reply icon is hidden when the row is created.
					holder.doReply.setVisibility(View.GONE);
					holder.replyToLayout = (LinearLayout) convertView.findViewById(R.id.reply_to_layout);
					holder.replyToContent = (TextView) convertView.findViewById(R.id.reply_to_content);
					convertView.setTag(holder);

					setData(holder, objects);
				} else {
					convertView = mInflater.inflate(R.layout.empty_comment, parent, false);
				}
			} else {
				if (viewType == 1) {
					setData((ViewHolder) convertView.getTag(), objects);
				}

			}
			return convertView;
		}

		private void setData(ViewHolder holder, final CommentListBean.CommentData[] commentDatas) {
			// The last array element is the comment shown in this row.
			final CommentListBean.CommentData commentDataMainData = commentDatas[commentDatas.length - 1];
			holder.userName.setText(commentDataMainData.getSenderName());
			holder.commentContent.setText(commentDataMainData.getSummarySpannableString());
			if (StringUtils.isEmpty(commentDataMainData.getHeadPic())) {
				holder.userIcon.setImageResource(R.drawable.icon_head_default);
			} else {
				imageLoader.downLoadImage(commentDataMainData.getHeadPic(), holder.userIcon);
			}
			holder.userRole.setText(DateUtils.getTimeAgoString(commentDataMainData.getCtime(), "MM-dd HH:mm"));
			if (1 == commentDataMainData.getSignV()) {
				holder.ivCertif.setVisibility(View.VISIBLE);
			} else {
				holder.ivCertif.setVisibility(View.GONE);
			}

			holder.userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sender flags 1 and 2 open the adviser home, and any other value opens the
					// user home with the head picture.
					if (commentDataMainData.getIsAdviser() == 1 || commentDataMainData.getIsAdviser() == 2) {
						AdviserNavigator.ToAdviserHome(IvGroupDetailActivity.this, commentDataMainData.getSenderName(),
								commentDataMainData.getSenderId());
					} else {
						AdviserNavigator.ToUserHome(IvGroupDetailActivity.this, commentDataMainData.getSenderName(),
								commentDataMainData.getSenderId(), commentDataMainData.getHeadPic());
					}
				}
			});

			// Shows the input, saves the current draft under the current reply id and, if the
			// comment button was used, under the group key. It then makes this comment the reply
			// target and loads its saved draft, or shows a "回复" hint when none exists.
			holder.doReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myInput != null) {
						if (myInput.getVisibility() == View.GONE) {
							footerView.setVisibility(View.GONE);
							myInput.setVisibility(View.VISIBLE);
						}

						if (!StringUtils.isEmpty(replyRootid) && !StringUtils.isEmpty(replyToid)) {
							String cacheComment = myInput.getEditText().getText().toString();
							addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), replyToid, cacheComment);
						}
						if (clickedComment) {
							String cacheComment = myInput.getEditText().getText().toString();
							addToCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), null, cacheComment);
						}
						// 保存回复评论信息
						replyRootid = commentDataMainData.getId();
						// Root and target are both this comment's id, so a reply is always tied to
						// the comment shown in the row.
						replyToid = commentDataMainData.getId();

						// 设置缓存的内容
						String cacheComment = getCommentCache(UserManager.getInstance().getUserId(), String.valueOf(groupId), replyToid);
						if (StringUtils.isEmpty(cacheComment)) {
							myInput.getEditText().setText("");
							myInput.getEditText().setHint("回复" + commentDataMainData.getSenderName());
						} else {
							myInput.getEditText().setText(cacheComment);
							myInput.getEditText().setHint(null);
						}
						myInput.getEditText().requestFocus();
						myInput.showKeyboard();
					}
				}
			});
			// When the array holds more than one element, the second-to-last is quoted above: its
			// sender name in blue, then its summary.
			if (commentDatas.length > 1) {
				holder.replyToLayout.setVisibility(View.VISIBLE);
				String userName = commentDatas[commentDatas.length - 2].getSenderName();
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Html.fromHtml("<font color=\"#4c87c6\">" + userName
						+ "</font> : "));
				spannableStringBuilder.append(commentDatas[commentDatas.length - 2].getSummarySpannableString());
				holder.replyToContent.setText(spannableStringBuilder);
			} else {
				holder.replyToLayout.setVisibility(View.GONE);
			}
		}
	}

	class ReceiveBroadCast extends BroadcastReceiver {

		/**
		 * Events for other groups are ignored. A missing id defaults to -1, and it can never match
		 * because a screen with id -1 finishes in onCreate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GROUP_CHANGE_ACTION)) {
				if (intent.getLongExtra(GROUP_CHANGE_ACTION_ID, -1) == groupId) {
					int actionType = intent.getIntExtra(GROUP_CHANGE_ACTION_TYPE, -1);
					switch (actionType) {
					case GROUP_CHANGE_ACTION_TYPE_CLOSE:
						finish();
						break;
					case GROUP_CHANGE_ACTION_TYPE_COLLECT:
						isCollect = true;
						((TextView) doCollect.getChildAt(0)).setText("已收藏");
						break;
					case GROUP_CHANGE_ACTION_TYPE_SUBSCRIBE:
						isSubscribe = true;
						String text = "订阅成功！请在\"我的组合\"中查看该组合";
						int goodsType = intent.getIntExtra("pay_goods_type", -1);
						if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()) {
							text = "订阅成功！请在\"我的订阅\"中查看该组合";
						}
						if (goodsType == 1) {
							Toast.makeText(IvGroupDetailActivity.this, text, Toast.LENGTH_SHORT).show();
						}

						// Subscribing changes what the footer and trade pages show, so the detail
						// and the first comment page are reloaded.
						getGroupDetail(groupId, FIRST_LOAD);
						getCommentList("201503191", groupId, currPage + 1, pageSize, PULL_REFRESH);
						break;
					case GROUP_CHANGE_ACTION_TYPE_UNCOLLECT:
						isCollect = false;
						((TextView) doCollect.getChildAt(0)).setText("收藏");
						break;
					case GROUP_CHANGE_ACTION_TYPE_UNSUBSCRIBE:
						isSubscribe = false;
						getGroupDetail(groupId, FIRST_LOAD);
						getCommentList("201503191", groupId, currPage + 1, pageSize, PULL_REFRESH);
						break;
					}
				}

			} else if (intent.getAction().equals("JRJ_portfolio_delete")) {
				if (intent.getLongExtra("portfolio_id", -1) == groupId) {
					finish();
				}
			}
		}
	}

	/**
	 * Slides footerView by changing its bottom margin by step pixels per animation frame, posting
	 * itself again until the end value is reached. For height 48, hiding runs -10, -20, -30, -40,
	 * then clamps to -48 and stops. Showing raises the margin to 0.
	 */
	class ChangeFooterView implements Runnable {

		/**
		 * 0是close 1 是show
		 */
		private int showType;
		/**
		 * Pixels moved per frame; the int margin is changed through a compound assignment, so each
		 * step is truncated.
		 */
		private float step = 10.0f;
		private boolean isRunning = false;

		@Override
		public void run() {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
			int height = footerView.getHeight();
			if (showType == 0) {
				layoutParams.bottomMargin -= step;
				layoutParams.bottomMargin = layoutParams.bottomMargin < (-height) ? (-height) : layoutParams.bottomMargin;
				footerView.setLayoutParams(layoutParams);
				if (layoutParams.bottomMargin > -height) {
					isRunning = true;
					ViewCompat.postOnAnimation(footerView, this);
				} else {
					isRunning = false;
				}
			} else if (showType == 1) {
				layoutParams.bottomMargin += step;
				layoutParams.bottomMargin = layoutParams.bottomMargin > 0 ? 0 : layoutParams.bottomMargin;
				footerView.setLayoutParams(layoutParams);
				if (layoutParams.bottomMargin < 0) {
					ViewCompat.postOnAnimation(footerView, this);
					isRunning = true;
				} else {
					isRunning = false;
				}
			}
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setShowType(int showType) {
			this.showType = showType;
		}
	}

	/**
	 * The single animator used by doFreeSubscribe to slide the footer out.
	 */
	private ChangeFooterView dismissFooterView = new ChangeFooterView();

	/**
	 * Starts the screen with a group id and adviser id but no user name; the title name is filled
	 * in once the detail loads.
	 */
	public static void goTOGroupDetail(Context context, long groupId, String touguId) {
		Intent intent = new Intent(context, IvGroupDetailActivity.class);
		intent.putExtra(BUNDLE_PARAM_GROUPID, groupId);
		intent.putExtra(BUNDLE_PARAM_TOUGUID, touguId);
		context.startActivity(intent);
	}
	
	/**
	 * Reads the groupdetail_first flag from the default preferences; an absent flag counts as
	 * true.
	 */
	private boolean isFirstTime() {
		final String guideKey = "groupdetail_first";
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		return preferences.getBoolean(guideKey, true);
	}
	
	/**
	 * Writes false for groupdetail_first with a synchronous commit.
	 */
	private void saveFirstTime() {
		final String guideKey = "groupdetail_first";
		SharedPreferences.Editor settingsEditor = PreferenceManager.
				getDefaultSharedPreferences(this).edit();
		settingsEditor.putBoolean(guideKey, false);
		settingsEditor.commit();
	}
	
	/**
	 * Starts GuideActivity for result with request code 1 and a guide background only when
	 * getGuideHome returns false. The flag it reads defaults to true when absent.
	 */
	private void showGuideView() {
		boolean isFirst = getGuideHome();
		if (!isFirst) {
			Intent intent = new Intent();
	        intent.putExtra("background", R.drawable.user_guide_free_order);
	        intent.setClass(this, GuideActivity.class);
	        startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 from the guide writes true for guideGroupDetail, which showGuideView reads
		// on later launches.
		if (resultCode == 1) {
			SaveGuideHome();
		}
	}
	
	private boolean getGuideHome() {
		final String guideKey = "guideGroupDetail";
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		return preferences.getBoolean(guideKey, true);
	}

	private void SaveGuideHome() {
		final String guideKey = "guideGroupDetail";
		SharedPreferences.Editor settingsEditor = PreferenceManager.
				getDefaultSharedPreferences(getContext()).edit();
		settingsEditor.putBoolean(guideKey, true);
		settingsEditor.commit();
	}
	/**
	 * Looks up a stock code in the local dictionary database in the app data directory. With
	 * several rows, it keeps the last row whose sttype is not "i", or the first row when every row
	 * is "i". An empty code returns null without opening the database.
	 */
	public StockInfo2 getStockFromDb(String stcode) {
		// 股票信息获取.
		SQLiteDatabase mDb = null;
		Cursor mCursor = null;
		StockInfo2 stockInfo = null;
		if (!StringUtils.isEmpty(stcode)) {
			String sql = "SELECT * FROM dicTab WHERE stcode = ?";
			try {
				if (mDb == null || !mDb.isOpen()) {
					mDb = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir
							+ "/jrjstockdic.db", null);
				}
				mCursor = mDb.rawQuery(sql, new String[] { stcode });

				// No matching rows returns null at once; the finally block still closes the cursor
				// and the database.
				if (mCursor.getCount() == 0) {
					return null;
				}
				// 加载资料，顺序移动，判断是否还有下一行
				mCursor.moveToFirst();

				while (!(mCursor.isAfterLast())) {
					StockInfo2 stock = new StockInfo2();

					// 市场id
					int i = 0;
					// Each optional column is read only when getColumnIndex returns a value above
					// 0; stid and sttype are read without a check.
					i = mCursor.getColumnIndex("marketid");
					if (i > 0)
						stock.setMarketID(mCursor.getString(i));

					// 股票代码
					i = mCursor.getColumnIndex("stcode");
					if (i > 0)
						stock.setStockCode(mCursor.getString(i));

					// 股票名字
					i = mCursor.getColumnIndex("stname");
					if (i > 0)
						stock.setStockName(mCursor.getString(i));
					// 股票拼音
					i = mCursor.getColumnIndex("stpy");
					if (i > 0)
						stock.setStockPinyin(mCursor.getString(i));

					stock.setStid(mCursor.getString(mCursor.getColumnIndex("stid")));
					stock.setType(mCursor.getString(mCursor.getColumnIndex("sttype")));
					// 查询是否重名的
					if (stockInfo == null || !stock.getType().equals("i")) {
						// Example: rows typed i, a, b give b; rows typed i, i give the first row.
						stockInfo = stock;
					}

					mCursor.moveToNext();
				}
			} catch (Exception e) {
				// Any exception during the query makes the result null, and both handles are
				// closed.
				stockInfo = null;
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
				if (mDb != null) {
					mDb.close();
					mDb = null;
				}
			} finally {
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
				if (mDb != null) {
					mDb.close();
					mDb = null;
				}
			}
		}
		return stockInfo;
	}
}
