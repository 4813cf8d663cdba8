/*
 * Shows a paged ranking of portfolios for one return type (total, month or week), fetched as JSON
 * from ItouguUrls.BUYWHAT_RANK. onLoad starts the first load with a loading overlay,
 * pull-to-refresh reloads page 1, and load-more asks for the next page. Each response goes through
 * the updateUi handler to fillData, which clears or appends to the list shared with RankAdapter
 * according to the request type carried in the message. RankAdapter turns each item into a row
 * with a formatted return, trade counts and badges, and stores the portfolio id as a view tag that
 * onItemClick uses to open the detail screen.
 */
package com.quanorio.tougu.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.buywhat.ShouyiBan;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonRequest;
import unnamed.BaseListAdapter;
import unnamed.ItouguUrls;

/**
 * The lint check is suppressed because the only constructor takes the ranking type.
 */
@SuppressLint("ValidFragment")
public class RankAllFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener{


	/**
	 * These request types travel in msg.arg1 to fillData, where refresh and first load clear the
	 * list and load-more appends to it.
	 */
	private final static int LIST_TYPE_REFRESH = 1; // 列表刷新

	private final static int LIST_TYPE_LOADMORE = 2; // 加载更多

	private final static int LIST_TYPE_FIRSTLOAD = 3; // 第一次加载数据

	View mRoot;

	XListView mListView;
	private RankAdapter<ShouyiBan.portfolioStatisItem> mListAdapter;
	LinearLayout mLoad;
	ImageView mLoadimg;
	TextView mLoadText;

	/**
	 * The UPDATE_WITH_* values are message codes for updateUi and LIST_REFRESH is one for
	 * uiHandler; the numbers overlap, but the two handlers are separate.
	 */
	private final static int UPDATE_WITH_NETWORK = 2;

	private final static int PAGER_REFRESH = 1;

	/**
	 * 列表刷新
	 */
	private final static int LIST_REFRESH = 2;

	private final static int UPDATE_WITH_OLDDATE = 1;

	private int update_type = UPDATE_WITH_OLDDATE;

	/**
	 * 1, 2 and 3 select total, month and week returns, both for the URL and for the label and
	 * value shown in each row.
	 */
	private int mShouyiType = 1;

	private String directionMore = "f";
	private String direction = directionMore;

	/**
	 * 将要请求的页号,默认为1
	 */
	private int requestCount = 1;
	// 默认是每页10个数据
	private int requestPage = 10;

	/**
	 * Set by fillData from whether the last page had items; onLoad reads it to re-enable the
	 * load-more footer.
	 */
	private boolean canLoadMore = false;

	/**
	 * This same list instance is handed to RankAdapter, so mutating it and then notifying the
	 * adapter is how rows change.
	 */
	private ArrayList<ShouyiBan.portfolioStatisItem> mPortfolioItemLists = new ArrayList<ShouyiBan.portfolioStatisItem>();

	public RankAllFragment(int shouyivtype) {
		mShouyiType = shouyivtype;
	}

	/**
	 * Delivers a parsed response to fillData; msg.arg1 holds the request type and msg.obj holds
	 * the ShouyiBan.
	 */
	private Handler updateUi = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_WITH_OLDDATE:
				update_type = UPDATE_WITH_OLDDATE;
				fillData(msg.arg1, (ShouyiBan) msg.obj);

				break;
			case UPDATE_WITH_NETWORK:
				update_type = UPDATE_WITH_NETWORK;
				fillData(msg.arg1, (ShouyiBan) msg.obj);

				break;

			default:
				break;
			}
		}

	};

	/**
	 * The frame animation's start is posted to the image view's queue, so it runs after the
	 * background drawable has just been set.
	 */
	private void showLoadingRequest() {
		mLoad.setVisibility(View.VISIBLE);
		mLoadimg.setBackgroundResource(R.anim.frame_loading);
		final AnimationDrawable anim = (AnimationDrawable) mLoadimg
				.getBackground();
		mLoadimg.post(new Runnable() {
			public void run() {
				anim.start();
			}
		});
		mLoadText.setText("加载中...");

		mLoadimg.setClickable(false);
	}

	/**
	 * On failure the overlay stays visible with an error and becomes clickable; onClick routes the
	 * tap to onLoad, which retries while the list is empty.
	 */
	private void hideLoadingRequest(boolean isSuccess) {
		if (!isSuccess) {
			mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
			mLoadText.setText("网络连接异常，请点击屏幕重试");

			// 失败时,要能点击
			mLoad.setClickable(true);
		} else {
			mLoad.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// The view was inflated once in onCreate, so every call returns the same root.
		return mRoot;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoot = LayoutInflater.from(getActivity())
				.inflate(R.layout.ranklist, null);

		mListView = (XListView)mRoot.findViewById(R.id.ranklist);
		mListView.getHeaderView().setBackgroundColor(0xfff5f5f5);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListAdapter = new RankAdapter<ShouyiBan.portfolioStatisItem>(getActivity(), mPortfolioItemLists);
		mListView.setAdapter(mListAdapter);


		mLoad = (LinearLayout)mRoot.findViewById(R.id.rankload);
		mLoadimg = (ImageView)mRoot.findViewById(R.id.rankload_img);
		mLoadText = (TextView)mRoot.findViewById(R.id.rankload_text);

		mLoad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rankload:
			onLoad();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onLoad() {
		// onLoad always restarts at page 1. With an empty list it starts a first load; otherwise
		// it only re-enables load-more if the last page had items.
		requestCount = 1;
		if (mPortfolioItemLists.size() == 0) {
			ShouyiBan shouyidata = null;
			if (shouyidata == null) {
				getData(LIST_TYPE_FIRSTLOAD, mShouyiType);
			} else {

				Message msg = updateUi.obtainMessage(UPDATE_WITH_OLDDATE);
				msg.obj = shouyidata;
				updateUi.sendMessage(msg);
				getData(LIST_TYPE_REFRESH, mShouyiType);
			}
		} else {
			if (mListView != null && canLoadMore) {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 *
	 * @param requestType
	 *            1:刷新，2：加载更多，3：首次加载
	 * @param shouyitype
	 *            收益类型(请求使用的是 mShouyiType)
	 */
	private void getData(final int requestType, final int shouyitype) {
		// The URL uses the field mShouyiType rather than the shouyitype parameter, plus the page
		// number (requestCount) and page size (requestPage, 10).
		String url = String.format(ItouguUrls.BUYWHAT_RANK, mShouyiType,
				requestCount, requestPage);
		JsonRequest<ShouyiBan> request = new JsonRequest<ShouyiBan>(0, url, new RequestHandlerListener<ShouyiBan>(getContext()){
			@Override
			public void onFailure(String url, int code, String msg, Object obj) {
				super.onFailure(url, code, msg, obj);
				// This rolls back onLoadMore's increment so that the failed page is asked for
				// again next time; page 1 is never decremented.
				if (requestCount != 1) {
					requestCount--;
				}
				// First-load errors appear in the overlay, so only later requests show the server
				// message as a toast.
				if (LIST_TYPE_FIRSTLOAD != requestType
						&& !StringUtils.isEmpty(msg)) {
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart(Request request) {
				super.onStart(request);
				if (LIST_TYPE_FIRSTLOAD == requestType) {
					showLoadingRequest();
				}
			}

			@Override
			public void onEnd(Request request) {
				super.onEnd(request);

				// Only a refresh stops the header; load-more and first load both stop the footer.
				if(requestType == LIST_TYPE_REFRESH) {
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}

				if (LIST_TYPE_FIRSTLOAD == requestType) {

					// Success requires a non-null request that reports success; anything else
					// shows the retry state.
					boolean isSuccess = request == null || !request.isSuccess() ? false : true;
					hideLoading(request);
					hideLoadingRequest(isSuccess);
				}
			}

			@Override
			public void onSuccess(String url, ShouyiBan obj) {
				// instanceof is also false for null, so an empty body leaves the list untouched.
				if (obj instanceof ShouyiBan) {
					saveRefreshTime(ItouguUrls.BUYWHAT_RANK);

					mListView.setRefreshTime(getRefreshTime(ItouguUrls.BUYWHAT_RANK));

					// The request type rides along in arg1 so that fillData knows whether to clear
					// the list first.
					Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
					msg.obj = obj;
					msg.arg1 = requestType;
					updateUi.sendMessage(msg);
				}
			}
		}, ShouyiBan.class);

		send(request);
	}

	/**
	 * Example: a refresh returning 10 items leaves exactly those 10; a load-more of page 2 with 10
	 * more gives 20. A page with 0 items disables load-more, while any non-empty page, even one
	 * shorter than 10, keeps it enabled.
	 */
	private synchronized void fillData(int requestType, ShouyiBan mShouyiBan) {
		// 刷新和首次加载时需要清空集合
		if (requestType == LIST_TYPE_REFRESH
				|| LIST_TYPE_FIRSTLOAD == requestType) {
			mPortfolioItemLists.clear();
		}

		// 添加
		mPortfolioItemLists.addAll(mShouyiBan.getData().getList());

		mListAdapter.notifyDataSetChanged();

		// A second notify is queued on uiHandler, after the one made directly above.
		uiHandler.sendEmptyMessage(LIST_REFRESH);
		// 如果返回的记录数小于1,则不再请求更多
		if (mShouyiBan.getData().getList().size() < 1) {
			mListView.setPullLoadEnable(false);
			canLoadMore = false;
		} else {
			mListView.setPullLoadEnable(true);
			canLoadMore = true;
		}
		// An empty result hides the list view entirely rather than showing an empty list.
		if (mPortfolioItemLists.isEmpty()) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The ranking is stored as JSON under "shouyi-" plus the page type in the "buywhat_cache_data"
	 * preferences; a null input or a serialization failure writes nothing, and commit writes
	 * synchronously.
	 */
	private void setShouyiToCache(ShouyiBan shouyidata, int pagetype) {
		if (shouyidata == null) {
			return;
		}
		Gson gson = new Gson();
		String cacheJson = "";
		try {
			cacheJson = gson.toJson(shouyidata);
		} catch (Exception e) {
			return;
		}

		SharedPreferences preferences = getContext()
				.getSharedPreferences("buywhat_cache_data", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
				"shouyi-" + pagetype, cacheJson);
		editor.commit();
	}

	/**
	 * Returns null when the key is absent, the string is empty, or Gson cannot parse it.
	 */
	private ShouyiBan getShouyiFromCache(int pagetype) {
		SharedPreferences preferences = getContext()
				.getSharedPreferences("buywhat_cache_data", 0);
		String cacheJson = preferences.getString(
				"shouyi-" + pagetype, null);

		ShouyiBan shouyidata = null;
		if (StringUtils.isEmpty(cacheJson)) {
			return null;
		}
		Gson gson = new Gson();
		try {
			shouyidata = gson.fromJson(cacheJson, ShouyiBan.class);
		} catch (Exception e) {
			return null;
		}
		return shouyidata;
	}

	/**
	 * All characters but the last are sized d dp and the last one p dp; for example, "12.35%" with
	 * 26 and 16 gives "12.35" at 26 and "%" at 16. str must be non-empty.
	 */
	private SpannableString getColorsStr(String str, int d, int p) {
		SpannableString spanString = new SpannableString(str);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(d, true);
		spanString.setSpan(span, 0, str.length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(p, true);
		spanString.setSpan(span1, str.length() - 1, str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always returns to page 1 and replaces the list.
		requestCount = 1;
		direction = directionMore;
		getData(LIST_TYPE_REFRESH, mShouyiType);
	}

	@Override
	public void onLoadMore() {
		// 开始刷新数据,数据页码加1
		requestCount++;
		if (mPortfolioItemLists.isEmpty()) {
			direction = directionMore;
			getData(LIST_TYPE_REFRESH, mShouyiType);
		} else {
			direction = directionMore;
			getData(LIST_TYPE_LOADMORE, mShouyiType);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tag is the decimal portfolio id set in getView; it is parsed as a long and narrowed
		// to int for the detail screen. Rows without the tag do nothing.
		Object tag = view.getTag(R.layout.ranklistitem);
		String pidstr = null;
		if (tag != null) {
			pidstr = (String) tag;

			long pid = Long.parseLong(pidstr);
			GroupDetailActivity.gotoGroupDetailActivity(getContext(), "", (int) pid);
		}
	}

	/**
	 * Keeps its own reference to the list passed in, which is the fragment's backing list, for
	 * size checks and lookups.
	 */
	public class RankAdapter<T> extends BaseListAdapter<T> {

		List<T> mList;

		public RankAdapter(Context mContext, List<T> mList) {
			super(mContext, mList);
			this.mList = mList;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder = ViewHolder.getInstance(context, view, parent,
					R.layout.ranklistitem);

			if (view == null) {
				view = holder.getView();
				view.setTag(holder);
			}
			// The divider is hidden only on the last row; it is re-shown otherwise because views
			// are recycled.
			if (position == mList.size() - 1) {
				View tv = holder.getView(R.id.rankrail);
				tv.setVisibility(View.GONE);
			} else {
				View tv = holder.getView(R.id.rankrail);
				tv.setVisibility(View.VISIBLE);
			}

			TextView shouyitext = (TextView) holder.getView(R.id.shouyitext);
			switch (mShouyiType) {
			case 1:
				shouyitext.setText("总收益");
				break;
			case 2:
				shouyitext.setText("月收益");
				break;
			case 3:
				shouyitext.setText("周收益");
				break;

			default:
				break;
			}
			ShouyiBan.portfolioStatisItem item = (ShouyiBan.portfolioStatisItem) mList
					.get(position);
			TextView shouyitv = (TextView) holder.getView(R.id.zongshouyi);
			TextView groupName = (TextView) holder.getView(R.id.shouyizuhename);
			TextView tv3 = (TextView) holder.getView(R.id.shouyizuhemonthop);
			TextView surpasstv = (TextView) holder
					.getView(R.id.shouyizuhebeyond);
			TextView zuoren = (TextView) holder.getView(R.id.shouyicaizuoren);
			TextView caozuotime = (TextView) holder.getView(R.id.caozuotime);

			final ImageView zuhecost = (ImageView) holder.getView(R.id.zuhecost);
			final ImageView usergenders = (ImageView) holder.getView(R.id.signv);

			ShouyiBan.PortfolioStatis shouyi = item.getPortfolioStatis();

			// The four cases cover every combination of free flag and match flag: free and not a
			// match shows no badge; otherwise the badge shows fee, match or both.
			if (item.getIsFree() != 0 && !item.isMatch()) {
				zuhecost.setVisibility(View.GONE);
			} else if (item.getIsFree() == 0 && item.isMatch()) {
				zuhecost.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_fei_game_left));
				zuhecost.setVisibility(View.VISIBLE);
			} else if (item.getIsFree() == 0 && !item.isMatch()) {
				zuhecost.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_fei_left));
				zuhecost.setVisibility(View.VISIBLE);
			} else if (item.getIsFree() != 0 && item.isMatch()) {
				zuhecost.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_game_left));
				zuhecost.setVisibility(View.VISIBLE);
			}
			ShouyiBan.Trading lastdeal = item.getLastTrading();
			if (lastdeal != null) {
				// A conclude time of 0 clears the text instead of formatting the epoch.
				long lastadjusttime = lastdeal.getConcludeTime();
				if (lastadjusttime != 0) {
					String dateadjusttime = TimeUtil.formatTimeStr(lastadjusttime, "yyyy-MM-dd HH:mm");
					caozuotime.setText(dateadjusttime);
				} else {
					caozuotime.setText("");
				}
			}

			if (shouyi != null) {

				String shouvalue = null;
				switch (mShouyiType) {
				case 1:
					shouvalue = shouyi.getTotalReturns();
					break;
				case 2:
					shouvalue = shouyi.getMonthReturns();
					break;
				case 3:
					shouvalue = shouyi.getWeekReturns();
					break;
				default:
					break;
				}
				// A missing month or week value falls back to the total return; if that is missing
				// too, "--" is shown without being parsed.
				if (shouvalue == null) {
					shouvalue = shouyi.getTotalReturns();
				}

				if (shouvalue == null) {
					shouvalue = "--";
				}
				// "--" skips parsing; any other non-numeric value makes Float.valueOf throw
				// NumberFormatException.
				String sy = "--".equals(shouvalue) ? shouvalue
						: String.format("%.2f", Float.valueOf(shouvalue));
				String zuihoushouyi="";
				// The return is trimmed to about five characters. "1234.56" becomes "1234";
				// "12.35" stays "12.35"; "5.10" becomes 5.1 and is padded back to "5.10"; "123.40"
				// becomes "123.4"; "-12.30" becomes "-12.3" and is padded to "-12.30"; "--" has no
				// dot and becomes "--%".
				int indexDian = sy.indexOf(".");
				if (indexDian < 0) {
					zuihoushouyi = sy;
				} else if (4 - indexDian <= 0) {
					zuihoushouyi = sy.substring(0, indexDian);
				} else {
					float mmmm = Float.valueOf(sy.substring(0, indexDian)
							+ sy.substring(indexDian,
							Math.min(5, sy.length())));
					zuihoushouyi = String.valueOf(mmmm); // 去除无用的0
					int poi = zuihoushouyi.indexOf(".");
					String prex = zuihoushouyi.substring(poi + 1,
							zuihoushouyi.length()); // 小数点后
					if (prex.length() < 2
							&& (zuihoushouyi.length() < 5 || (zuihoushouyi
							.startsWith("-") && zuihoushouyi
							.length() < 6))) {
						zuihoushouyi = zuihoushouyi + "0";
					}
				}
				zuihoushouyi += "%";

				// Negative returns are drawn green and all others red.
				if (zuihoushouyi.startsWith("-")) {
					shouyitv.setTextColor(0xff2fc03c);
				} else {
					shouyitv.setTextColor(0xffdd3030);
				}

				// The number is drawn at 26 dp and the trailing "%" at 16 dp.
				SpannableString shouyibt2 = getColorsStr(zuihoushouyi, 26, 16);

				shouyitv.setText("");
				shouyitv.append(shouyibt2);// 收益率

				String shouyi1 = "<font color=\"#333333\">"+ ""+ "</font>";
				String jiaoyitext = "<font color=\"#333333\">"
						+ shouyi.getMonthConcludeTimes() + "</font>";

				String middletext = "<font color=\"#b2b2b2\">月均交易次数</font>"
						+ jiaoyitext + "<font color=\"#b2b2b2\">次</font>";

				tv3.setText(Html.fromHtml(middletext));

				// Example: a surpass of "85.3" shows "85.30%"; a non-numeric value throws as
				// above.
				String monthOP = String.format("%.2f%%", Float.valueOf(shouyi.getSurpass()));

				String mid1 = "<font color=\"#333333\">" +  monthOP + "</font>";
				String mid2 = "<font color=\"#b2b2b2\">组合</font>";
				String beyond = "<font color=\"#b2b2b2\">超过</font>";
				surpasstv.setText(Html.fromHtml(beyond + mid1 + mid2));
			}
			if (item.getUser() != null) {
				zuoren.setText(item.getUser().getUserName());
				// INVISIBLE rather than GONE keeps the badge's space, so names stay aligned.
				if (item.getUser().getSignV() > 0) {
					usergenders.setVisibility(View.VISIBLE);
				} else {
					usergenders.setVisibility(View.INVISIBLE);
				}
			}
			groupName.setText(StringUtils.replaceAllDoubleQuotationMarks(item
					.getPname()));
			view.setTag(holder);
			// The holder tag lets recycled views be reused, and the keyed pid tag is what
			// onItemClick reads.
			view.setTag(R.layout.ranklistitem, "" +  item.getPid());

			return view;
		}
	}

	/**
	 * Handles the LIST_REFRESH message that fillData sends, notifying the adapter again after the
	 * current message finishes.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST_REFRESH:
				// 刷新列表
				mListAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}

	};
}
