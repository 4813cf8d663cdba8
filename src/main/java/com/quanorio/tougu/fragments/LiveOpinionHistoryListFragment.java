/*
 * Shows one live room's past opinion posts for one history date as a pull-to-refresh list, and
 * lets the adviser who owns the room post into it. Room id, history date and room info come from
 * the fragment arguments. An auto-refresh calls getOptions, whose success posts the parsed bean to
 * updateUIHandler. That handler rewrites each item's HTML into a spannable and a short time,
 * replaces dataList and notifies MyListAdapter, which renders the rows. showEmpty swaps the list
 * for a lazily built empty view. Pictures and text both go through postLiveOpinion, which allows
 * only the room's owner, and a successful post reloads the list.
 */
package com.quanorio.tougu.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.DateUtils;
import com.quanorio.tougu.activity.AbsMyInputWraper;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveOpinionHistoryBean;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.live.PostReplyResult;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.ImageUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ViewUtils;
import com.quanorio.tougu.views.EmotionsLayout;
import com.quanorio.tougu.views.InsertMediaLayout;
import com.quanorio.tougu.views.MultiMediaInputLayout;
import com.quanorio.tougu.views.MyTouchEditText;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.JsonRequest;
import unnamed.RequestQueueFactory;
import unnamed.UserManager;
import unnamed.StockInfo2;
import unnamed.NetRequestTarget;
import unnamed.UploadResult;
import unnamed.AdviserNavigator;
import unnamed.NetRequestQueue;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.LiveUrls;

/**
 * Owns the list state and the network queue; init must run before onActivityCreated attaches the
 * adapter, because the adapter is set on mList.
 */
public class LiveOpinionHistoryListFragment extends BaseFragment implements XListView.IXListViewListener {
	private static final String TAG = LiveOpinionHistoryListFragment.class.getName();
	/**
	 * Argument keys read in onCreate; the history time is expected to hold eight digits, which
	 * getView rewrites into a hyphenated date.
	 */
	public static final String BUNDLE_PARAM_ROOMID = "room_id";
	public static final String BUNDLE_PARAM_ROOM_HISTORY_TIME = "room_history_time";
	public static final String BUNDLE_PARAM_ROOM_BASEINFO = "room_baseinfo";
	private boolean isAddDangerView = false;
	/**
	 * Inflated in onCreateView and attached below the list by the first successful refresh.
	 */
	private View dangerTipView;

	private int lastRefreshId;

	protected MultiMediaInputLayout myInput;
	protected XListView mList;
	private LinearLayout listRoot,listParent;
	private ScrollView emptyContainer;
	private MyListAdapter myAdapter;
	/**
	 * Backing list shared by updateUIHandler and MyListAdapter; it is replaced wholesale on each
	 * successful refresh and never appended page by page.
	 */
	private List<LiveOpinionHistoryBean.ViewItem> dataList = new ArrayList<>();
	private String roomId;
	private String roomHistoryTime;

	// 列表类型

	private String order = "desc";
	private int lastLoadMoreId = 0;
	/**
	 * Message code sent by getOptions and handled by updateUIHandler; only this code has a case
	 * there, so any other code falls to default.
	 */
	private static final int LIST_TYPE_REFRESH = 1;
	private static final int LIST_TYPE_LOADMORE = 2;
	private int pageSize = 20;

	private NetRequestQueue mQueue;

	private static final int REFRESH_INTERVAL = 1000 * 5;
	private boolean first = true;
	/**
	 * Read by getView on every bind to pick the text size of each row.
	 */
	private boolean bigFont = false;
	public static final int STOCK_REQUEST_CODE = 10001;
	/**
	 * onActivityResult consumes a result with this code and result code 1021 instead of passing it
	 * to the superclass.
	 */
	public static final int LOGIN_REQUEST_CODE = 10002;

	private Timer newOptionTimer = new Timer();
	private Timer newCountTimer = new Timer();
	/**
	 * Bound to the looper of the thread that constructs the fragment, so list data and views
	 * change in message order, not on network threads.
	 */
	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case LIST_TYPE_REFRESH: {
					LiveOpinionHistoryBean result = (LiveOpinionHistoryBean) msg.obj;
					// A null bean or payload leaves the current rows untouched; the refresh header
					// is still stopped by getOptions' onEnd.
					if (result == null || result.getData() == null) {
						return;
					}
					// Cleared before the loop; the loop only rewrites fields on the incoming
					// items, which are added back after it.
					dataList.clear();
					for(LiveOpinionHistoryBean.ViewItem item:result.getData().getView()){
						// Unicode escapes are decoded first, then a black-coloured paragraph
						// opener becomes a space, so its text joins the line before it.
						String contentString = StringUtils.decodeUnicode(item.getAnswer_content()).replace("<p style=\"color: black;\">", " ");
						// Paragraph tags are turned into single breaks; for example
						// "<p>a</p><p>b</p>" loses its outer tags to give "a</p><p>b", becomes
						// "a<br><br>b", and collapses to "a<br>b".
						if(contentString.startsWith("<p>") || contentString.startsWith("<P>")){
							contentString = contentString.substring(3);
						}
						if(contentString.endsWith("</p>") || contentString.endsWith("</P>")){
							contentString = contentString.substring(0, contentString.length() - 4);
						}
						// The pattern is case-insensitive and non-greedy, so an opening tag with
						// attributes is replaced only up to its first ">".
						contentString = contentString.replaceAll("(?i)<p.*?>|</p>", "<br>").replaceAll("(<br>)+", "<br>");
						// Drops a break left at the start, such as one produced when the first
						// paragraph carried attributes and was not stripped above.
						if(contentString.startsWith("<br>")){
							contentString = contentString.substring(4);
						}

						// Strong tags become bold tags and the user class becomes a blue colour
						// attribute before the colour-and-newline helper runs.
						contentString = StringUtils.dealColorTagAndEnter(contentString.replace("strong", "b")).replace("class=\"user\"","color=\"blue\"");
						// The spannable is built against the screen width, so inline images are
						// sized to the device, and is stored on the item for getView.
						item.setmContentSSB(HtmlUtils.parseImgTag(mActivity, getScreenW(), contentString,item));
						// The full timestamp is parsed and re-emitted as month, day and time,
						// dropping the year.
						item.setFormatTime(DateUtils.format(DateUtils.parser(item.getAnswer_ctime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm:ss"));
					}

					// 保存刷新时间
					saveRefreshTime("live_room_history_content_time_view");
					// The time is saved first and then read back, so the header shows the moment
					// this data arrived.
					mList.setRefreshTime(getRefreshTime("live_room_history_content_time_view"));
					dataList.addAll(result.getData().getView());

					// The risk-tip footer is added once, at most, per fragment instance. It is
					// guarded by isAddDangerView and is never shown to advisers. Because it is
					// added to the list's parent, it also sets listParent.
					if(!isAddDangerView && !UserManager.getInstance().isTougu()){
						listParent = (LinearLayout)mList.getParent();
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.gravity = Gravity.BOTTOM;
						listParent.addView(dangerTipView, layoutParams);
						isAddDangerView = true;
					}

					// Notified only after dataList holds the new items, so the adapter never
					// counts rows that are not there.
					myAdapter.notifyDataSetChanged();
					// xlistview控制
					mList.setPullLoadEnable(false);
					// An empty day shows the empty view; any rows hide it again.
					if (dataList.size() == 0) {
						showEmpty(true);
					} else if (dataList.size() > 0) {
						showEmpty(false);
					}
					break;
				}
				default:
					break;
			}
		}
	};
	private boolean isDestroy = false;


	/**
	 * Arguments may be absent, leaving roomId, roomHistoryTime and liveRoomInfoResult null;
	 * getView and postLiveOpinion check for empty or null values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			roomId = bundle.getString(BUNDLE_PARAM_ROOMID);
			roomHistoryTime = bundle.getString(BUNDLE_PARAM_ROOM_HISTORY_TIME);
			liveRoomInfoResult = (LiveRoomInfoResult) bundle.getSerializable(BUNDLE_PARAM_ROOM_BASEINFO);
		}

		// The queue lives until onDestroy, which cancels and stops it.
		mQueue = RequestQueueFactory.create(mActivity);

	}

	/**
	 * init runs before the owner check because it sets mList and listRoot, which the input bar
	 * needs. The bar is attached only for a logged-in adviser whose user id equals roomId, inside
	 * an activity that implements AbsMyInputWraper, and it is left disabled: no emotions, no
	 * media, an unfocusable edit text.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		dangerTipView = inflater.inflate(R.layout.layout_danger_tip, null);
		View contentView = inflater.inflate(R.layout.simple_fragment_list, null);
		setContent(contentView);
		init(contentView);
		if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu() && !StringUtils.isEmpty(roomId) && roomId.equals(UserManager.getInstance().getUserId())
				&& mActivity != null && mActivity instanceof AbsMyInputWraper) {
			// 把listView的权重改为1
			LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mList.getLayoutParams();
			// Weight 1 lets the list take the height left above the input bar added to listRoot.
			listParams.weight = 1;
			mList.setLayoutParams(listParams);

			myInput = ( (AbsMyInputWraper) mActivity).addMyInput(listRoot);
			List<InsertMediaLayout.MediaType> mediaList = new ArrayList<InsertMediaLayout.MediaType>();
			mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_pic, "图片"));
			mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_stock, "股票"));
			mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_opinion, "观点"));
			mediaList.add(new InsertMediaLayout.MediaType(R.drawable.icon_wop_others, "其他链接"));
			myInput.setMediaList(mediaList);
			myInput.setEmotionClickable(false);
			myInput.setMediaClickable(false);
			myInput.getEditText().setHint("直播结束");
			myInput.getEditText().setFocusable(false);
			((TextView)myInput.getSenderView()).setText("发表");
		}
		return rootView;
	}

	/**
	 * Safe to call before the adapter exists; the flag is then picked up on the first bind.
	 */
	public void setBigFont(boolean _bigFont) {
		this.bigFont = _bigFont;
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A missing file is ignored. Files over MAX_PIC_SIZE are recompressed into a fixed cache file;
	 * if that fails, the original path and size are uploaded instead. The upload response is
	 * handled by fileUploade.
	 */
	public void sendPic(String filePath) {
		File picFile = new File(filePath);
		if (picFile.exists()) {
			long size = picFile.length();
			Logger2.error(TAG, "old pic size : " + size);
			if (size > MAX_PIC_SIZE) {
				Bitmap bitmap = ImageUtils.compressImageFromFile(filePath);
				// The same file name is reused, so each compression overwrites the previous
				// result.
				File compressPic = new File(getContext().getExternalCacheDir(), "opinion_image.jpg");
				FileOutputStream out = null;
				boolean compressFlag = false;
				try {
					out = new FileOutputStream(compressPic);
					// Quality 100 keeps JPEG detail; any size reduction comes from
					// compressImageFromFile.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					compressFlag = true;
				} catch (FileNotFoundException e) {
					Logger2.error(TAG, "图片压缩失败", e);
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						// The bitmap is recycled in the finally block, whether or not the write
						// succeeded.
						bitmap.recycle();
					} catch (IOException e) {

					}
				}

				// Only a successful write switches the path and the reported size to the
				// compressed copy.
				if (compressFlag) {
					filePath = compressPic.getAbsolutePath();
					size = new File(filePath).length();
				}

			}
			Logger2.error(TAG, " new pic : " + filePath);
			Logger2.error(TAG, " new pic size : " + size);
			Map<String, String> map = new HashMap<String, String>();
			map.put("channel", "test");
			map.put("backJson", "1");
			// The byte count of the file actually sent.
			map.put("sizeMax", size + "");
			fileUploade.uploadFile("http://upload.example/upload", filePath, map, "发布中...");
		}
	}

	/**
	 * Parses the upload response with Gson. Flag 1 with a file name posts an img tag through
	 * postLiveOpinion; flag 1 with an empty name does nothing; any other result shows a failure
	 * toast.
	 */
	private IFileUploadPresenter fileUploade = new IFileUploadPresenter(this) {

		@Override
		public void onSuccessed(String succ) {
			Logger2.error(TAG, succ);
			Gson gson = new Gson();
			UploadResult uploadResult = gson.fromJson(succ, UploadResult.class);
			if (uploadResult != null && uploadResult.getFlag() == 1) {
				if (!StringUtils.isEmpty(uploadResult.getFilename())) {
					String contentString = "<img src=\"http://img.example" + uploadResult.getFilename()
							+ "\"/>";
					// ignoreShare is false, so a logged-out user is sent to the login screen.
					postLiveOpinion(contentString, "", false);
				}
			} else {
				Toast.makeText(mActivity, "发表观点失败，请稍候重试", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Same path as a picture post: text with a description, sent through postLiveOpinion.
	 */
	public void onSendAction(String content, String paramDesc) {
		postLiveOpinion(content, paramDesc, false);
	}

	/**
	 * Wires the list's listeners and leaves load-more off, because each refresh loads the whole
	 * day in one request.
	 */
	public void init(final View v) {
		hideTitle();
		mList = (XListView) v.findViewById(R.id.list);
		mList.setXListViewListener(this);
		mList.setCusTransType(1);

		// Saved before it is read, so the header shows a time even before the first load.
		saveRefreshTime("live_room_history_content_time_view");
		mList.setRefreshTime(getRefreshTime("live_room_history_content_time_view"));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 当前ListView显示在第一的位置
			private int firstVisibleItem = -1;

			@Override
			public void onScrollStateChanged(AbsListView list, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// Loading starts from the list's layout callback, after the list has been laid out, not
		// from onCreate.
		mList.setIxGlobalLayoutListener(new XListView.IXGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 这里设置自动刷新
				startAutoRefresh();
			}
		});

		// A touch on the list resets the input bar, if there is one. Returning false lets the list
		// still scroll.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (myInput != null) {
					myInput.resetInputView();
				}

				return false;
			}
		});
		// xlistview控制
		mList.setPullLoadEnable(false);
		listRoot = (LinearLayout) v.findViewById(R.id.list_root);

	}

	/**
	 * The list is made visible and the empty container hidden first, so the refresh header can be
	 * seen.
	 */
	public void startAutoRefresh() {
		mList.setVisibility(View.VISIBLE);
		if (emptyContainer != null) {
			emptyContainer.setVisibility(View.GONE);
		}
		mList.startAutoRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The adapter is created here, once mActivity is set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		myAdapter = new MyListAdapter();
		mList.setAdapter(myAdapter);

	}

	/**
	 * Reports false before the view exists.
	 */
	public boolean isRefreshing() {
		return mList == null ? false : mList.isRefreshing();
	}

	private void openShareDialog() {
		BottomShareDialog bottomShareDialog = new BottomShareDialog(mActivity);
		bottomShareDialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {

			@Override
			public void onConfirm(int position) {

			}
		});
		bottomShareDialog.show();
	}

	/**
	 * Reads dataList directly and uses positions as item ids, so ids change whenever the list is
	 * replaced.
	 */
	class MyListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MyListAdapter() {
			layoutInflater = LayoutInflater.from(mActivity);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView opinionContent;
			TextView opTime;
			View opDongtai;
			TextView opShare;
			ImageView opImage;
			ImageView headImage;
			TextView see_more;
		}

		/**
		 * Recycled rows keep their old visibility and listeners, so each branch below sets both
		 * explicitly.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				// 视图重用
				convertView = layoutInflater.inflate(R.layout.live_opinion_item, parent, false);
				holder = new ViewHolder();
				holder.opDongtai = convertView.findViewById(R.id.op_dongtai);
				holder.opinionContent = (TextView) convertView.findViewById(R.id.op_content);
				holder.opinionContent.setMovementMethod(LinkMovementMethod.getInstance());
				holder.opTime = (TextView) convertView.findViewById(R.id.op_time);
				holder.opShare = (TextView) convertView.findViewById(R.id.share_tv);
				holder.opImage = (ImageView) convertView.findViewById(R.id.op_image);
				holder.headImage = (ImageView) convertView.findViewById(R.id.head);
				holder.see_more = (TextView) convertView.findViewById(R.id.click_show);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (bigFont) {
				// Sizes given in pixels are converted to sp, so they can be applied with
				// COMPLEX_UNIT_SP.
				holder.opinionContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 48));
			} else {
				holder.opinionContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
			}

			final LiveOpinionHistoryBean.ViewItem item = dataList.get(position);

			if (StringUtils.isEmpty(item.getAnswer_image())) {
				holder.opImage.setVisibility(View.GONE);
			} else {
				holder.opImage.setVisibility(View.VISIBLE);
				imageLoader.downLoadImage(item.getAnswer_image(), holder.opImage, R.drawable.point_default_icon, R.drawable.point_default_icon, 160, 160);
				holder.opImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, ImageViewerActivity.class);
						// The viewer gets the full-size image: "_s." becomes ".", so "a_s.jpg"
						// opens "a.jpg".
						intent.putExtra("BUNDLE_PARAM_FILEPATH", item.getAnswer_image().replaceAll("_s\\.", "\\."));
						startActivity(intent);

					}
				});
			}

			final String answerTye = item.getAnswer_type();

			ViewUtils.setText(holder.opinionContent, item.getmContentSSB());
			// Empty answer types and types 1, 7 and 8 render as the host's own posts, with the
			// host avatar linking to the adviser page. Other types show the speaker icon and a
			// "see more" link.
			if (StringUtils.isEmpty(answerTye) || "1".equals(answerTye) || "7".equals(answerTye)|| "8".equals(answerTye) ) {
				holder.see_more.setVisibility(View.GONE);
				holder.opDongtai.setVisibility(View.GONE);

				if (liveRoomInfoResult != null) {
					imageLoader.downLoadImage(liveRoomInfoResult.getHeadImage(), holder.headImage, R.drawable.icon_head_default, R.drawable.icon_head_default, 160, 160);
				}
				holder.headImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (liveRoomInfoResult != null && !StringUtils.isEmpty(liveRoomInfoResult.getUserid())) {
							AdviserNavigator.ToAdviserHome(getContext(), liveRoomInfoResult.getUsername(), liveRoomInfoResult.getUserid());
						}

					}
				});
			} else {
				holder.see_more.setVisibility(View.VISIBLE);
				holder.opDongtai.setVisibility(View.GONE);

				holder.headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_speaker));
				// Cleared so a recycled row cannot open the adviser page from a non-host item.
				holder.headImage.setOnClickListener(null);


				holder.see_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String changeId = item.getChange_id();
						if (!StringUtils.isEmpty(changeId)) {
							// Types 3 and 4 open a group detail, which needs a numeric change id
							// or parseInt throws; types 5 and 6 open NeicanInterface; other types
							// do nothing.
							if ("3".equals(answerTye) || "4".equals(answerTye)) {
								GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", Integer.parseInt(changeId));
							} else if ("5".equals(answerTye) || "6".equals(answerTye)) {
								new NeicanInterface(changeId, getContext()).gotoNeiCan();
							}
						}

					}
				});

			}

			// The eight digits of the history time become hyphenated and are joined to the answer
			// time to make a relative label; with no history time, the label is not set.
			if (!StringUtils.isEmpty(roomHistoryTime)) {
				String _time = roomHistoryTime.replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3") + " " + item.getAnswer_ctime();
				holder.opTime.setText(com.quanorio.tougu.utils.DateUtils.getTimeAgoString(_time, "yyyy-MM-dd HH:mm:ss"));
			}

			return convertView;
		}
	}

	/**
	 * Used only by showEmpty to poll until the list header has reset.
	 */
	private Handler emptyHandler = new Handler();
	private LiveRoomInfoResult liveRoomInfoResult;

	/**
	 * Fetches the whole history for roomId on roomHistoryTime. onEnd stops the refresh header
	 * whether the request succeeds or fails. Success hands the bean to updateUIHandler; failure
	 * keeps the current rows and only re-chooses the empty state.
	 */
	private void getOptions() {
		String apiUrl = String.format(LiveUrls.LIVE_ROOM_HISTORY_CONTENT, roomId, roomHistoryTime);
		Logger2.error(TAG, apiUrl);
		JsonRequest<LiveOpinionHistoryBean> userReq = new JsonRequest<LiveOpinionHistoryBean>(0, apiUrl, new RequestHandlerListener<LiveOpinionHistoryBean>(getContext()) {
			@Override
			public void onStart(Request req) {
				super.onStart(req);
			}

			@Override
			public void onEnd(Request req) {
				super.onEnd(req);
				mList.stopRefresh();
			}

			@Override
			public void onSuccess(String string, LiveOpinionHistoryBean result) {
				Message msg = updateUIHandler.obtainMessage(LIST_TYPE_REFRESH, result);
				msg.arg1 = LIST_TYPE_REFRESH;
				updateUIHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String url, int errorNo, String message, Object rawResult) {
				super.onFailure(url, errorNo, message, rawResult);
				if (dataList.isEmpty()) {
					showEmpty(true);
				} else {
					showEmpty(false);
				}
			}
		}, LiveOpinionHistoryBean.class);
		send(userReq);
	}

	/**
	 * Both pull-down and auto-refresh reload the full list through getOptions.
	 */
	@Override
	public void onRefresh() {
		getOptions();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The filter matches every request, so all pending calls are cancelled before the queue is
	 * stopped and released.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		if (mQueue != null) {
			mQueue.cancelAll(new NetRequestQueue.RequestFilter() {
				@Override
				public boolean apply(NetRequestTarget<?> request) {
					return true;
				}
			});
			mQueue.stop();
			mQueue = null;
		}
	}

	// 操作相关
	private ImageView imageView1;
	private ImageView imageView2;
	private MyTouchEditText etContent;
	private TextView send;
	private EmotionsLayout emotionLayout;
	private int currentInputType = INPUT_TYPE_KEYBOARD;
	private String replayId;
	private String replayUserid;
	private static final int INPUT_TYPE_KEYBOARD = 1;
	private static final int INPUT_TYPE_BIAOQING = 2;
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes; larger pictures are recompressed before upload.
	 */
	private static final int MAX_PIC_SIZE = 1 * 1024 * 1024;

	/**
	 * Appends a reply bar under the list and gives the list weight 1. The first button switches
	 * between keyboard and emotion panel through uiHandler, starting in keyboard mode. The second
	 * opens stock search for a result.
	 */
	private void addBottomView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_reply_layout, null);
		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mList.getLayoutParams();
		listParams.weight = 1;
		mList.setLayoutParams(listParams);

		((LinearLayout) mList.getParent()).addView(view);

		imageView1 = (ImageView) view.findViewById(R.id.imageView_1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentInputType == INPUT_TYPE_KEYBOARD) {
					uiHandler.sendEmptyMessage(INPUT_TYPE_BIAOQING);
				} else if (currentInputType == INPUT_TYPE_BIAOQING) {
					uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
				}
			}
		});
		uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
		imageView2 = (ImageView) view.findViewById(R.id.imageView_2);
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, StockSearchActivity.class);
				intent.putExtra("type", 1);
				// The chosen stock comes back in onActivityResult under STOCK_REQUEST_CODE.
				startActivityForResult(intent, STOCK_REQUEST_CODE);
			}
		});
		etContent = (MyTouchEditText) view.findViewById(R.id.et_reply);
		etContent.setCustomTouchListener(new MyTouchEditText.OnTouchListener() {
			@Override
			public void onTouch() {
				if (currentInputType != INPUT_TYPE_KEYBOARD)
					uiHandler.sendEmptyMessage(INPUT_TYPE_KEYBOARD);
			}
		});
		send = (TextView) view.findViewById(R.id.bt_action);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		emotionLayout = (EmotionsLayout) view.findViewById(R.id.emotion_layout);
		emotionLayout.setVisibility(View.GONE);
		emotionLayout.setOnItemClickListener(new EmotionsLayout.OnItemClickListener() {
			@Override
			public void onEmotionClick(String emoName) {
				Logger2.error(TAG, "emo name is : " + emoName);
				HtmlUtils.EmoBean emoBean = HtmlUtils.getEmotionResId(emoName);
				if (emoBean != null) {

					// The span covers the emotion's text name, so the text keeps the name while
					// showing the icon; it is inserted at the cursor.
					ImageSpan span = new ImageSpan(getContext(), HtmlUtils.getEmotionResId(emoName).getResId());

					String eName = emoBean.geteName();
					SpannableString string = new SpannableString(eName);
					string.setSpan(span, 0, eName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int selectionStart = etContent.getSelectionStart();
					etContent.getText().insert(selectionStart, string);
				}
			}
		});
	}

	/**
	 * Message codes match the input-type constants; currentInputType is updated only after the
	 * views switch.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INPUT_TYPE_KEYBOARD:
					setInputStatus(INPUT_TYPE_KEYBOARD);
					currentInputType = INPUT_TYPE_KEYBOARD;
					break;
				case INPUT_TYPE_BIAOQING:
					setInputStatus(INPUT_TYPE_BIAOQING);
					currentInputType = INPUT_TYPE_BIAOQING;
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Needs etContent, emotionLayout and imageView1, which addBottomView sets. The emotion panel
	 * appears 100 ms after the keyboard is hidden, so the two do not show at once.
	 */
	private void setInputStatus(int inputType) {
		switch (inputType) {
			case INPUT_TYPE_KEYBOARD:
				showSoftInput(etContent);
				emotionLayout.setVisibility(View.GONE);
				imageView1.setImageResource(R.drawable.icon_biaoqing);
				break;
			case INPUT_TYPE_BIAOQING:
				hideSoftInput();
				imageView1.setImageResource(R.drawable.icon_keyboard);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						emotionLayout.setVisibility(View.VISIBLE);

					}
				}, 100);
				break;

		}
	}

	/**
	 * A stock result is consumed here, and so is a login result with result code 1021; everything
	 * else goes to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (STOCK_REQUEST_CODE == requestCode) {
			if (data != null) {
				StockInfo2 stockInfo = (StockInfo2) data.getSerializableExtra("stock");
				if (stockInfo != null && !StringUtils.isEmpty(stockInfo.getStockName()) && !StringUtils.isEmpty(stockInfo.getStockCode())) {
				}
			}

		} else if (LOGIN_REQUEST_CODE != requestCode || 1021 != resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Three outcomes: a logged-out user goes to login unless ignoreShare is set; a logged-in user
	 * who is not this room's adviser is silently ignored; the owner gets validation and a POST of
	 * user name, room id, content and description.
	 */
	private void postLiveOpinion(String content, final String msg, final boolean ignoreShare) {
		// 先登录
		if (!UserManager.getInstance().isLogin()) {
			if (!ignoreShare) {

				Intent intent = new Intent(mActivity, NewLoginActivity.class);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
			}
		} else if (!UserManager.getInstance().isTougu() || StringUtils.isEmpty(roomId) || !roomId.equals(UserManager.getInstance().getUserId())) {
			return;
		} else {

			if (StringUtils.isEmpty(roomId)) {
				Toast.makeText(mActivity, "直播室参数错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Empty content shows a toast instead of sending.
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(mActivity, "输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			String apiUrl = LiveUrls.POST_LIVE_OPINION;
			Log.e(TAG, apiUrl);

			Map<String, String> map = new HashMap<String, String>();
			map.put("u", UserManager.getInstance().getUserName());
			map.put("rid", roomId);
			map.put("fid", "5");
			map.put("content", content);
			map.put("paramDesc", msg);
			Logger2.error(TAG, map.toString());

			JsonRequest<PostReplyResult> request = new JsonRequest<PostReplyResult>(1, apiUrl, map, new RequestHandlerListener<PostReplyResult>(getContext()) {
				@Override
				public void onStart(Request request) {
					super.onStart(request);
					showDialog(request, "正在发布...");
				}

				@Override
				public void onEnd(Request req) {
					super.onEnd(req);
					hideDialog(req);
				}

				@Override
				public void onSuccess(String response, PostReplyResult postReplyResult) {
					// On status 1 the input is cleared, and a posted runnable scrolls to the top
					// and reloads, so the new post appears. Any other status shows the server's
					// message.
					if (postReplyResult.getStatus() == 1) {
						Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show();
						myInput.clearInput();
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								mList.smoothScrollToPosition(0);
								mList.startAutoRefresh();
							}
						});
					} else {
						Toast.makeText(mActivity, postReplyResult.getInfo(), Toast.LENGTH_SHORT).show();
					}
				}
			}, PostReplyResult.class);
			send(request);
		}

	}

	/**
	 * The empty view is built lazily, once, and inserted at index 0 of the list's parent. The
	 * insertion happens only while the empty container has no parent.
	 */
	private void showEmpty(boolean showEmpty) {
		if (showEmpty && emptyContainer == null) {
			View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
			// A tap on the message restarts the list's refresh directly; a tap elsewhere in the
			// frame uses the fragment's startAutoRefresh, which also unhides the list.
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mList.startAutoRefresh();
				}
			});
			TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
			emptyTxt.setText("暂无相关观点");
			emptyContainer = new ScrollView(mActivity);
			emptyContainer.setFillViewport(true);
			LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linearLayoutParam.weight = 1;
			emptyContainer.setLayoutParams(linearLayoutParam);
			FrameLayout frameLayout = new FrameLayout(mActivity);
			frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.CENTER;
			emptyView.setLayoutParams(param);
			frameLayout.addView(emptyView);
			emptyContainer.setVisibility(View.GONE);
			emptyContainer.addView(frameLayout);
			// 设置拉下来也可以点击
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startAutoRefresh();
				}
			});
		}
		// The parent check stops the container being added twice; index 0 places it above the
		// list.
		if (showEmpty && emptyContainer.getParent() == null) {
			listParent = (LinearLayout) mList.getParent();
			listParent.addView(emptyContainer, 0);
		}
		// The swap waits, checking every 100 ms, until the list header has finished resetting, and
		// only then hides the list.
		if (showEmpty) {
			// 显示emptyView
			emptyHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mList.resetHeaderViewDone()) {
						mList.setVisibility(View.GONE);
						emptyContainer.setVisibility(View.VISIBLE);
					} else {
						emptyHandler.postDelayed(this, 100);
					}
				}
			}, 100);
		} else {
			// Showing rows again is immediate.
			mList.setVisibility(View.VISIBLE);
			if (emptyContainer != null) {
				emptyContainer.setVisibility(View.GONE);
			}
		}
	}
}
