/*
 * Shows the adviser activity feed for one stock in a pull-to-refresh list and opens the matching
 * detail screen when a row is tapped. Two paths load pages: getTgdtData sends its own request, and
 * getRequest builds one for the base list fragment. Both share mIsRequesting as an in-flight
 * guard, mHasMore to stop paging after a short or empty page, and mIsRefresh to make the next
 * answer replace the list. Rows come from mTgdtList, which the adapter reads directly. Live-stream
 * rows need a room lookup before the room screen can open.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.module.optionalstock.presenter.StockDynamicProfitPresenter;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.StockTgdtResult;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of adviser activity items for one stock. Items are fetched PAGE_COUNT at a time, and
 * the offset is the current list size, or zero for a refresh from getRequest.
 */
public class StockTouguDynamicFragment extends BaseStockListFragment {

	/**
	 * Page size; a returned page shorter than this marks the end of the feed.
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * The adapter's getView reads rows from this list by position, and both request paths clear or
	 * append to it.
	 */
	public List<StockTgdtResult.ListItem> mTgdtList = new ArrayList<StockTgdtResult.ListItem>();
	protected DecimalFormat df = new DecimalFormat("0.00");
	ImageDownloader2 imageLoader;
	Context mContext;
	ImageDownloader2 mLoader;
	public TgdtAdapter mAdapter;
	private FrameLayout emptyContainer;
	private LinearLayout listParent;
	StockDynamicProfitPresenter presenter;

	@Override
	public void init(View root) {
		super.init(root);
		imageLoader = new ImageDownloader2(getContext());
		mContext = getActivity();
		mLoader = new ImageDownloader2(getActivity());
		// The adapter is built over this same list instance, so later appends show after
		// notifyDataSetChanged.
		mAdapter = new TgdtAdapter<StockTgdtResult.ListItem>(getActivity(),
				mTgdtList);
		mList.setAdapter(mAdapter);
		mList.setDividerHeight(0);
	}

	public BaseAdapter getList() {
		return this.mAdapter;
	}

	public class TgdtAdapter<T> extends BaseListAdapter<T> {

		public TgdtAdapter(Context context, List<T> list) {
			super(context, list);
			mList = list;
		}

		/**
		 * Builds a text chip for a stock with its code as tag; padding and margin are raw pixels
		 * while the text size is in dp.
		 */
		private TextView insertStock(String stockName, String stockCode) {
			TextView textView = (TextView) LayoutInflater.from(mContext)
					.inflate(R.layout.onlytext, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 16;
			textView.setPadding(16, 16, 16, 16);
			textView.setLayoutParams(layoutParams);
			textView.setText(stockName);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			textView.setTag(stockCode);
			return textView;
		}

		private void setViewTime(TextView time, long ctime) {
			time.setText(DateUtils.getTimeAgoString(ctime,
					"yyyy-MM-dd HH:mm:ss"));
		}

		public void updatelist(List<T> list) {
			mList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.getInstance(context, convertView,
					parent, R.layout.item_ask_main_answer);
			if (convertView == null) {
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			TextView question = (TextView) holder.getView(R.id.question);
			TextView answer = (TextView) holder.getView(R.id.answer);
			ImageView image = (ImageView) holder.getView(R.id.image);
			TextView name = (TextView) holder.getView(R.id.name);
			TextView time = (TextView) holder.getView(R.id.time);
			TextView rise = (TextView) holder.getView(R.id.rise);
			TextView drop = (TextView) holder.getView(R.id.drop);
			TextView user_grade_view = (TextView) holder.getView(R.id.user_organization);
			user_grade_view.setVisibility(View.GONE);
			// Rows are read from the fragment's list, not from the list the adapter holds, so
			// updatelist does not change what is drawn.
			final StockTgdtResult.ListItem item = mTgdtList.get(position);
			final String type = item.getContentType();
			// Dollar signs are stripped from both texts before display; a null content throws
			// here.
			String subText = item.getSubContent().replaceAll("\\$", "");
			String mainText = item.getMainContent().replaceAll("\\$", "");

			if (type.equalsIgnoreCase("viewPoint")) {
				question.setText(subText);
				mLoader.downLoadImage(item.getUser().getHeadImage(), image);
				name.setText(item.getUserName());

				setViewTime(time, item.getCtime());
				answer.setText(mainText);

				// riseDrop 1 prefixes the bullish label and shows the rise badge, -1 prefixes the
				// bearish label and shows the drop badge, and any other value shows the plain text
				// with neither badge.
				if (item.getRiseDrop() == 1) {
					answer.setText(" 看涨    " + mainText);
					rise.setVisibility(View.VISIBLE);
					drop.setVisibility(View.GONE);
				} else if (item.getRiseDrop() == -1) {
					answer.setText(" 看跌    " + mainText);
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.VISIBLE);
				} else {
					answer.setText(mainText);
					rise.setVisibility(View.GONE);
					drop.setVisibility(View.GONE);
				}
			} else if (type.equalsIgnoreCase("answer")) {
				question.setText(subText);
				answer.setText(mainText);
				mLoader.downLoadImage(item.getUser().getHeadImage(), image);
				// The name line reads as the adviser having answered this question.
				name.setText(item.getUserName() + "回答了这个问题");
				setViewTime(time, item.getCtime());
				rise.setVisibility(View.GONE);
				drop.setVisibility(View.GONE);
			} else if (type.equalsIgnoreCase("liveview")) {
				answer.setText(mainText);
				// The question line is prefixed with a live-stream marker.
				question.setText("【直播】" + subText);
				mLoader.downLoadImage(item.getUser().getHeadImage(), image);
				name.setText(item.getUserName());
				setViewTime(time, item.getCtime());
				rise.setVisibility(View.GONE);
				drop.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
			// Tapping the avatar opens the adviser's home for this item's user.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdviserNavigator.ToAdviserHome(mContext, item.getUserName(), item.getUserId());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (type.equalsIgnoreCase("viewPoint")) {
						intent.setClass(mContext, AttentionDetailActivity1.class);
						intent.putExtra("param_title", "观点详情");
						// Integer.parseInt throws NumberFormatException when the id is not
						// numeric; the answer branch below parses the sub id the same way.
						intent.putExtra("param_id", Integer.parseInt(item.getId()));
						intent.putExtra("BUNDLE_PARAM_RISE", item.getRiseDrop());
						intent.putExtra("BUNDLE_PARAM_TOUGUNAME", item.getUser().getUserName());
						mContext.startActivity(intent);
					} else if (type.equalsIgnoreCase("answer")) {
						intent.setClass(mContext, AskDetailActivity_.class);
						intent.putExtra("id", Integer.parseInt(item.getSubId()));
						mContext.startActivity(intent);
					} else if (type.equalsIgnoreCase("liveview")) {
						// Live rows carry the room id in the sub id; the room opens only after
						// getRoomInfo succeeds.
						getRoomInfo(item.getSubId());
					}
					// The click is logged for every row, including types that match no branch.
					PointLogManager.getInstance().addPointLog("click_zxgdy_dtitem", "0");
				}
			});
			return convertView;
		}

	}

	/**
	 * Must be called before loading, since getRequest returns null while the stock name is null.
	 */
	public void setStockCode(String stockCode, String stockName) {
		mStockCode = stockCode;
		mStockName = stockName;
	}

	@Override
	protected void getData() {
		super.getData();
		getTgdtData();
	}

	/**
	 * A call made while mIsRequesting is set returns at once. The offset is the current list size,
	 * e.g. 20 rows already shown requests from 20 with size 10.
	 */
	public synchronized void getTgdtData() {
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;
		String encodeName = "";
		try {
			// If encoding fails the name stays empty and the request is still sent.
			encodeName = URLEncoder.encode(mStockName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String
				.format("http://mapi.advisor-service.example/wireless/concerns/stockList.jspa?stockName=%s&stockCode=%s&from=%d&size=%d",
						encodeName, mStockCode, mTgdtList.size(), PAGE_COUNT);

		send(new JsonRequest<StockTgdtResult>(0, url,
				new RequestHandlerListener<StockTgdtResult>(mContext) {

					@Override
					public void onFailure(String url, int status, String err,
							Object extra) {
						super.onFailure(url, status, err, extra);

					}

					@Override
					public void onStart(Request request) {
						mIsRequesting = true;
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						mIsRequesting = false;
						// The first completed request makes the list visible.
						if (mIsFirst) {
							mList.setVisibility(View.VISIBLE);
							mIsFirst = false;
						}

						// Load-more stays enabled when the list is empty or more pages remain, and
						// is disabled only after the last page with rows shown.
						if (mTgdtList.size() == 0) {
							mList.setPullLoadEnable(true);
						} else if (mTgdtList.size() > 0 && mHasMore) {
							mList.setPullLoadEnable(true);
						} else {
							mList.setPullLoadEnable(false);
						}

					}

					@Override
					public void onSuccess(String url, StockTgdtResult res) {
						if (res != null && res.getData() != null && res.getData().getList() != null) {
							List<StockTgdtResult.ListItem> list = res.getData()
									.getList();
							// Once mHasMore is false, answers are ignored; an empty page sets it
							// false without touching the list.
							if (mHasMore) {
								if (list.size() != 0) {
									mCurPage++;

									if (mIsRefresh) {
										mTgdtList.clear();
										mIsRefresh = false;
									}

									if (mHasMore) {
										mTgdtList.addAll(list);
									}

									// A short page ends paging, e.g. 7 rows when 10 were asked
									// for.
									if (list.size() < PAGE_COUNT) {
										mHasMore = false;
									}
									mAdapter.updatelist(mTgdtList);
									mList.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								} else {
									mHasMore = false;
								}
							}
						}
					}
				}, StockTgdtResult.class));

	}

	@Override
	protected void onRefreshPrepear() {
		// 下拉刷新
		mList.setRefreshTime(getRefreshTime("refresh_tgdt"));
		// Paging starts over: getRequest asks from zero while mIsRefresh is set, and the answer
		// replaces the list.
		this.mCurPage = 0;
		this.mHasMore = true;
		this.mIsRefresh = true;
	}

	@Override
	protected void onLoadMorePrepear() {
		// 加载更多(下拉刷新到底部)

	}

	/**
	 * Returns null while a request is in flight or no stock name is set. The offset is 0 during a
	 * refresh and otherwise the current list size.
	 */
	@Override
	protected <T> Request<T> getRequest() {
		if (mIsRequesting || mStockName == null) {
			return null;
		}
		String encodeName = "";
		try {
			encodeName = URLEncoder.encode(mStockName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String
				.format("http://mapi.advisor-service.example/wireless/concerns/stockList.jspa?stockName=%s&stockCode=%s&from=%d&size=%d",
						encodeName, mStockCode, mIsRefresh ? 0 : mTgdtList.size(), PAGE_COUNT);

		JsonRequest<StockTgdtResult> request = new JsonRequest<StockTgdtResult>(
				0, url, null, StockTgdtResult.class);
		request.setListener(new RequestHandlerListener(getContext()) {

			@Override
			public void onFailure(String url, int status, String err,
								  Object extra) {
				super.onFailure(url, status, err, extra);

			}

			@Override
			public void onStart(Request request) {
				mIsRequesting = true;
				super.onStart(request);
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);
				mIsRequesting = false;
				// Unlike getTgdtData, an empty list disables load-more here.
				if (mTgdtList.size() > 0 && mHasMore) {
					mList.setPullLoadEnable(true);
				} else {
					mList.setPullLoadEnable(false);
				}

			}

			@Override
			public void onSuccess(String url, Object obj) {
				StockTgdtResult res = (StockTgdtResult) obj;
				if (res != null && res.getData() != null && res.getData().getList() != null) {
					List<StockTgdtResult.ListItem> list = res.getData()
							.getList();
					// After the last page, answers add nothing.
					if (!mHasMore) {
						mHasMore = false;
					} else if (list.size() == 0 && mTgdtList.size() == 0) {
						showEmpty();
					} else {
						mCurPage++;

						if (mIsRefresh) {
							mTgdtList.clear();
							mIsRefresh = false;
						}

						if (mHasMore) {
							mTgdtList.addAll(list);
						}

						if (list.size() < PAGE_COUNT) {
							mHasMore = false;
						}
						mAdapter.updatelist(mTgdtList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		return (Request<T>) request;
	}

	@Override
	protected void onReceive(boolean positive, String type, Object obj) {
		// 接收网络返回(重写)
	}

	/**
	 * Builds the placeholder once and attaches it once beside the list, then shows it in place of
	 * the list; tapping it hides it and retries through onLoad.
	 */
	private void showEmpty() {
		if (getContext() == null) {
			return;
		}
		if (emptyContainer == null) {
			View emptyView = LayoutInflater.from(getContext()).inflate(
					R.layout.empty, null);
			TextView txt_empty = (TextView) emptyView
					.findViewById(R.id.empty_txt);
			txt_empty.setText("暂无该股票投顾动态数据");
			emptyContainer = new FrameLayout(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			emptyContainer.setLayoutParams(params);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params1.gravity = Gravity.CENTER;
			emptyView.setLayoutParams(params1);
			emptyContainer.addView(emptyView);
			emptyContainer.setVisibility(View.GONE);
		}

		if (listParent == null) {
			// The list's parent must be a LinearLayout, or this cast throws.
			listParent = (LinearLayout) mList.getParent();
			listParent.addView(emptyContainer);
		}
		mList.setVisibility(View.GONE);
		emptyContainer.setVisibility(View.VISIBLE);
		emptyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyContainer.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
				onLoad();
			}
		});
	}
	private LiveRoomInfoResult liveRoomInfoResult;

	private void getRoomInfo(String room_id) {
		JsonRequest<LiveRoomInfoResult> request;
		String url = LiveUrls.GET_LIVE_ROOM_INFO;
		// The room id replaces the "_rid" token in the URL template.
		url = url.replace("_rid", room_id);
		request = new JsonRequest<LiveRoomInfoResult>(0, url,
				new RequestHandlerListener<LiveRoomInfoResult>(getContext()) {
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

					// Failures are dropped silently, so the tap simply opens nothing.
					@Override
					public void onFailure(String url, int errno, String strMsg,
										  Object rawData) {
					}

					@Override
					public void onSuccess(String url, LiveRoomInfoResult result) {
						if (result != null) {
							liveRoomInfoResult = result;
							onGetRoomBaseInfo(result);
						}
					}
				}, LiveRoomInfoResult.class);
		send(request);
	}
	/**
	 * Passes the room's id and name and its host's id, name and head image to the live room
	 * screen.
	 */
	private void onGetRoomBaseInfo(LiveRoomInfoResult result) {
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("room_id", result.getRoom_id());
			intent.putExtra("room_name", result.getRoom_name());
			intent.putExtra("user_id", result.getUserid());
			intent.putExtra("user_name", result.getUsername());
			intent.putExtra("user_headimg", result.getHeadImage());
			intent.setClass(getContext(), NewLiveRoomActivity.class);
			getContext().startActivity(intent);
		}
	}
}
