/*
 * Shows the user's current stock group as a profit table. Each row holds the latest price's
 * percent change against the 5-day and 20-day closing prices, plus a badge with the cumulative
 * yield and a day count. Closing prices arrive in stockLastClosePxSuccess and are kept in mPxList.
 * setPxDataList turns them into percent strings stored on each MyStockListItem, and getAdapterView
 * formats and colors those strings. Header taps set mType and cycle ORDER through 0, 1 and 2, and
 * the sortList override orders rows by that pair. doVisiable runs from onResume and when the page
 * becomes visible: it reloads the group, resets cached percentages and starts the price requests,
 * while a one-time beginner hint stays up until it is dismissed.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.net.result.newstock.LastClosePxResult;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.views.BeginnerGuidView;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ItemViewHolders;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class BalanceFragment extends StockLogicFragment {

	/**
	 * Closing-price records from the last close-price response; replaced wholesale on each success
	 * and scanned linearly by setPxDataList.
	 */
	List<LastClosePxResult.PxList> mPxList = new ArrayList<LastClosePxResult.PxList>();
	/**
	 * Profit records from the last profit response; only replaced when the response carries a
	 * non-null data block.
	 */
	List<StockProfitResult.ProfitList> mProfitList = new ArrayList<StockProfitResult.ProfitList>();
	private boolean mShowStatus;
	/**
	 * Arrow-click state: switching to a new column resets it to 0 and the same click raises it to
	 * 1, so later clicks on that column alternate 2, 1, 2.
	 */
	int mFlag = 1;

	@Override
	public void stockLastClosePxSuccess(LastClosePxResult pResult) {
		super.stockLastClosePxSuccess(pResult);
		// The list must be stored before the rows are re-set, because drawing rows with "--"
		// percentages calls setPxDataList, which reads mPxList.
		mPxList = pResult.getLastClosepx();
		mAdapter.setData(getUserLocalGroupStockList());
	}

	@Override
	public void stockProfitSuccess(StockProfitResult pResult) {
		StockProfitResult.Data mProfit = pResult.getData();
		// A response without a data block leaves the previous profit list and the displayed rows
		// untouched.
		if (mProfit != null) {
			mProfitList = mProfit.getList();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Column the list is sorted by; it starts as NORMAL, and the header clicks below switch it to
	 * PRICE5, PRICE20 or LJ.
	 */
	enum TYPE {
		NORMAL, LJ, PRICE5, PRICE20, PRICE
	}

	private TYPE mType = TYPE.NORMAL;
	/**
	 * Sort direction shared by every column: 0 keeps the order from sn, while 1 and 2 compare the
	 * chosen value in opposite directions; setUpDown keeps it within 0..2.
	 */
	private int ORDER = 0;
	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = super.onCreateView(inflater, container, savedInstanceState);

		setTitle2Text("5日");
		setTitle4Text("20日");

		setTitle3Text("自选天数");

		setShowLastTitleItem(true);

		// Widens the 5-day header cell and the last header cell to match the weights
		// getAdapterView gives the row cells, so headers line up with their columns.
		View tv = mRoot.findViewById(R.id.group2);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.weight = 0.3f;
		tv.setLayoutParams(layoutParams);
		View tv1 = mRoot.findViewById(R.id.layout_title_more);
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tv1.getLayoutParams();
		layoutParams1.weight = 0.26f;
		tv1.setLayoutParams(layoutParams1);

		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without a network the pull-to-refresh is closed at once, so the spinner does not
				// hang waiting for a request that was never sent.
				if (!NetUtils.isConnected(getContext())) {
					showToast("网络连接异常，请稍后再试");
					mXListView.stopRefresh();
				} else {
					// onLoad issues its own summary request when a user is logged in; the request
					// after it is made whether or not anyone is logged in.
					onLoad();
					
					List<MyStockListItem> mDataList = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
					//开始请求每支股的当前价
					requestSecuritySummaryList(mDataList, mXListView,getRefreshTime(BalanceFragment.class.getName()));
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
		mXListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideGuideView();
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work while the hint is dismissed.
				return false;
			}
		});
		return mRoot;
	}


	private InnerReceiver innerReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//注册接受器接受新手教程完成的广播
		innerReceiver = new InnerReceiver();
		final IntentFilter filter = new IntentFilter("JRJ_HIDE_NEWER_GUID");
		// The receiver is registered on the host activity and must be unregistered from the same
		// activity in onDestroy.
		activity.registerReceiver(innerReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering is skipped once the fragment is detached, because getActivity() then
		// returns null.
		if (getActivity() != null && innerReceiver != null)
			getActivity().unregisterReceiver(innerReceiver);
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("JRJ_HIDE_NEWER_GUID")) {
				if (guidView != null)
					guidView.dismiss();
			}
		}
	}

	@Override
	protected void itemClicked() {
		super.itemClicked();
		//点击股票代表学会了
		hideGuideView();
	}


	private BeginnerGuidView guidView;

	//初始化提示
	private void initGuidView() {
		// Builds the hint only once per fragment, and only while the preference shows it was never
		// dismissed before.
		if (getTutorials() == false && guidView == null) {
			guidView = new BeginnerGuidView(getContext(), 7, 2);
			guidView.setText("交易日收盘后计算累计涨跌");
			guidView.startFlash();

			((LinearLayout) mRoot.findViewById(R.id.layout_guid)).addView(guidView.getContentView());
			// Dismissing the hint records it in preferences, so getTutorials returns true from
			// then on and initGuidView stops creating it.
			guidView.setOnDismiss(new BeginnerGuidView.OnDismiss() {
				@Override
				public void onDismiss() {
					setTutorials();
				}
			});
		}
	}

	private void hideGuideView() {
		if (guidView != null)
			guidView.dismiss();
	}

	//判断当前界面是否显示过新手教程
	private boolean getTutorials() {
		// The "guide" preferences file is keyed by the runtime class name, so each fragment class
		// keeps its own flag; the default is false, meaning the hint has not been shown.
		boolean fl = getContext().getSharedPreferences("guide", Context.MODE_PRIVATE)
				.getBoolean(getClass().getName(), false);
		return fl;
	}

	//设置当前页面已经显示过新手教程
	private void setTutorials() {
		SharedPreferences.Editor editor = getContext().getSharedPreferences("guide", Context.MODE_PRIVATE).edit();
		editor.putBoolean(getClass().getName(), true);
		// commit writes synchronously, so the flag is on disk before the next getTutorials call.
		editor.commit();
	}

	@Override
	protected View getFootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.stocklistfoot, null);
		TextView tv = (TextView) view.findViewById(R.id.foot_add);

		tv.setText("每日收盘后自动计算盈亏！");
		tv.setTextColor(0xff888888);
		tv.setTextSize(13);
		// Clearing all compound drawables leaves only the text in the shared footer layout.
		tv.setCompoundDrawables(null, null, null, null);
		return view;
	}

	@Override
	protected View getAdapterView(List<MyStockListItem> list, int position, View convertView, ViewGroup parent) {
		ItemViewHolders.ViewHolder holder;
		// Standard view-holder reuse: a new row is inflated only when no recycled view is passed
		// in, and its holder is cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.stocknew_listitem, parent, false);
			holder = ItemViewHolders.ViewHolder.create(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolders.ViewHolder) convertView.getTag();
		}
		View tv = holder.find(R.id.layout_more_button);
		// The more-button cell is forced visible and re-weighted on every bind, because recycled
		// rows may come from a layout state set elsewhere.
		tv.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.weight = 0.3f;
		tv.setLayoutParams(layoutParams);

		TextView mStockName = (TextView) holder.find(R.id.tv_stockname);// 股票名称

		TextView mStockCode = (TextView) holder.find(R.id.tv_stockcode);// 股票代码

		TextView mStockPrice5 = (TextView) holder.find(R.id.tv_price);

		TextView mStockRange = (TextView) holder.find(R.id.tv_zhangdiefu);// 涨跌幅

		TextView mStockPrice20 = (TextView) holder.find(R.id.iv_more);

		tv = holder.find(R.id.item1);
		layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.weight = 0.28f;
		tv.setLayoutParams(layoutParams);

		tv = holder.find(R.id.item2);
		layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
		layoutParams.weight = 0.3f;
		tv.setLayoutParams(layoutParams);

		// The yield badge gets a fixed size of 69 by 40 dp so its two stacked lines keep the same
		// box in every row.
		layoutParams = (LinearLayout.LayoutParams) mStockRange.getLayoutParams();
		layoutParams.width = CommonUtils.dipToPixels(mActivity, 69);
		layoutParams.height = CommonUtils.dipToPixels(mActivity, 40);
		mStockRange.setLayoutParams(layoutParams);

		MyStockListItem item = list.get(position);

		String code = item.getStockCode();
		String market = item.getMrkt();
		// Market ids carry a "cn." prefix that the price data does not use, so it is stripped
		// before any matching.
		market = market.replace("cn.", "");

		// Defaults are set first so a recycled row never shows the previous stock's values if
		// formatting below fails.
		mStockPrice5.setText("--");
		mStockPrice5.setTextColor(0xff5a5e64);
		mStockPrice20.setText("--");
		mStockPrice20.setTextColor(0xff5a5e64);
		// If either cached percentage is missing, both are recomputed from mPxList before
		// formatting. Each value is still checked again, because setPxDataList may leave one or
		// both as "--" or null.
		if (item.getPriceday5() == null || item.getPriceday5().equals("--") || item.getPriceday20() == null || item.getPriceday20().equals("--")) {


			setPxDataList(item);
			try {
				if (item.getPriceday5() != null && !item.getPriceday5().equals("--")) {

					// A value not starting with "-" is colored up and gets a "+" unless the
					// formatted text already has one. For example, an input of 2.5 whose formatted
					// text lacks a sign is shown as "+" followed by that text and "%".
					if (item.getPriceday5().startsWith("-") == false) {
						mStockPrice5.setTextColor(getResources().getColor(R.color.up));
						double r5 = Double.parseDouble(item.getPriceday5());
						String result5 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday5()), 4);
						if (r5 >= 0 && result5.startsWith("+") == false) {
							mStockPrice5.setText("+" + result5 + "%");
						} else {
							mStockPrice5.setText(result5 + "%");
						}


					} else {
						String result5 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday5()), 4);
						mStockPrice5.setText(result5 + "%");
						mStockPrice5.setTextColor(getResources().getColor(R.color.down));
					}

				} else {

					mStockPrice5.setTextColor(0xff333333);
					mStockPrice5.setText("--");


				}
			} catch (NumberFormatException e) {
				mStockPrice5.setText("--");

			}

			try {
				if (item.getPriceday20() != null && !item.getPriceday20().equals("--")) {

					if (item.getPriceday20().startsWith("-") == false) {
						mStockPrice20.setTextColor(getResources().getColor(R.color.up));
						double r5 = Double.parseDouble(item.getPriceday20());
						String result5 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday20()), 4);
						if (r5 >= 0 && result5.startsWith("+") == false) {
							mStockPrice20.setText("+" + result5 + "%");
						} else {
							mStockPrice20.setText(result5 + "%");
						}

					} else {
						mStockPrice20.setTextColor(getResources().getColor(R.color.down));
						String result20 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday20()), 4);
						mStockPrice20.setText(result20 + "%");
					}
				} else {
					mStockPrice20.setTextColor(0xff333333);
					mStockPrice20.setText("--");


				}

			} catch (NumberFormatException e) {
				mStockPrice20.setText("--");

			}
		} else {
			// In this branch both strings are known to be non-null and not "--", so they are
			// parsed directly; the color is still picked from the leading "-" before parsing.
			if (item.getPriceday5().startsWith("-") == false) {
				mStockPrice5.setTextColor(getResources().getColor(R.color.up));
			} else {
				mStockPrice5.setTextColor(getResources().getColor(R.color.down));
			}

			try {
				double r5 = Double.parseDouble(item.getPriceday5());
				String result5 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday5()), 4);
				if (r5 >= 0 && result5.startsWith("+") == false) {
					mStockPrice5.setText("+" + result5 + "%");
				} else {
					mStockPrice5.setText(result5 + "%");
				}
			} catch (NumberFormatException e) {
				mStockPrice5.setText("--");
			}

			if (item.getPriceday20().startsWith("-") == false) {
				mStockPrice20.setTextColor(getResources().getColor(R.color.up));
			} else {
				mStockPrice20.setTextColor(getResources().getColor(R.color.down));
			}

			try {
				double r5 = Double.parseDouble(item.getPriceday20());
				String result5 = MyStockHolder.formatVolByLengthForce(Double.parseDouble(item.getPriceday20()), 4);
				if (r5 >= 0 && result5.startsWith("+") == false) {
					mStockPrice20.setText("+" + result5 + "%");
				} else {
					mStockPrice20.setText(result5 + "%");
				}
			} catch (NumberFormatException e) {
				mStockPrice20.setText("--");
			}

		}


		String price = "";
		// The badge's first line is the yield and ends in "\r\n"; a null yield or one that formats
		// to "--" gets the grey background.
		if (item.getStockYield() == null) {
			price = "--\r\n";
			mStockRange.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);
		} else {
			if (item.getStockYield() >= 0) {
				mStockRange.setBackgroundResource(R.drawable.buttonshape_f24439_full);
			} else {
				mStockRange.setBackgroundResource(R.drawable.buttonshape_2dbb55_full);
			}
			if (MyStockHolder.DiffDoubleToString(item.getStockYield(), 2).equals("--")) {
				mStockRange.setBackgroundResource(R.drawable.buttonshape_5a5e64_full);
				price = "--\r\n";
			} else {
				// The yield is stored as a fraction, so 0.0523 becomes 5.23 before formatting with
				// precision 2.
				price = MyStockHolder.DiffDoubleToString(item.getStockYield() * 100, 2) + "%\r\n";
			}
		}

		String day =item.getPosition_days()+"天";

		SpannableString ss = new SpannableString(price+day); //创建一个 SpannabelString 对象

		// The large 15 dp span stops one character before the end of price, leaving out the final
		// "\n". The 11 dp span covers the day text to the end. With price "5.23%\r\n" (7
		// characters) and day "12天" (3), the spans are 0 to 6 and 7 to 10.
		ss.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPixels(mActivity,15)), 0, price.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(CommonUtils.dipToPixels(mActivity,11)), price.length(), (day+price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mStockRange.setText(ss, TextView.BufferType.SPANNABLE); //把 ss 添加到布局中


		mStockName.setText(item.getStockName());

		mStockCode.setText(item.getStockCode());
		return convertView;
	}

	private void doVisiable() {
		// Logged out, nothing is loaded; the show flag is cleared only once the view exists.
		if (UserManager.getInstance().isLogin()) {

			List<MyStockListItem> mDataList = LocalStockManagePresent.getDefault()
					.getCurrentGroupStockList(UserManager.getInstance().getUserId());

			if (mDataList != null && mDataList.size() > 0) {
				// Both requests are started before the rows are shown, so the old percentages are
				// wiped and rebuilt from whatever mPxList already holds.
				getLastClosePx(mDataList, mXListView,getRefreshTime(BalanceFragment.class.getName()));
				//开始请求每支股的当前价
				requestSecuritySummaryList(mDataList, mXListView,getRefreshTime(BalanceFragment.class.getName()));

				for (int i = 0; i < mDataList.size(); i++) {
					MyStockListItem item = mDataList.get(i);
					// Resetting to "--" forces setPxDataList to recompute. For a stock whose last
					// price is still 0 the value stays "--", and the row shows "--".
					item.setPriceday5("--");
					item.setPriceday20("--");
					setPxDataList(item);
				}
				mShowStatus = true;
				mRoot.findViewById(R.id.line).setVisibility(View.VISIBLE);
				mAdapter.setData(mDataList);
				//已经设置完数据进行UI 操作
				initGuidView();
			} else {
				mShowStatus = false;
				// With an empty group, the line is shown and the empty-state text is changed
				// instead of filling the list.
				mRoot.findViewById(R.id.line).setVisibility(View.VISIBLE);
				TextView textView = (TextView) mRoot.findViewById(R.id.nostock);
				textView.setText("添加股票，可查看盈亏统计");
				textView.setTextColor(0xff333333);
			}
		} else {
			if (mRoot != null) {
				mShowStatus = false;
			}
		}
	}

	@Override
	protected boolean canShow() {
		// Backs the base class's show check; it is set by doVisiable and can be overwritten
		// through setShow.
		return mShowStatus;
	}

	@Override
	protected void setShow(boolean show) {
		mShowStatus = show;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (guidView != null)
			guidView.dismiss();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This callback can fire before onCreateView, so the reload runs only once mRoot exists.
		// The page-view log is written on every visible switch.
		if (isVisibleToUser) {
			if (isVisibleToUser){
				PointLogManager.getInstance().addPointLog("page_zxg_yktj");
			}
			if (mRoot != null) {
				doVisiable();
			}
		}
	}

	/**
	 * 从本地pxlist中取出当前所在股票的px信息
	 *
	 * @param item
	 */
	private void setPxDataList(MyStockListItem item) {
		// A last price of 0 means no current price has been fetched yet, so both percentages are
		// left as they are.
		if (item.getLastPrice() == 0) {
			// 股票从来没有请求过当前价
		} else {
			for (int i = 0; i < mPxList.size(); i++) {
				// Matches the first record whose code contains both the stock code and the bare
				// market; the loop breaks after one match, so later records for the same stock are
				// ignored.
				if (mPxList.get(i).getCode().contains(item.getStockCode())
						&& mPxList.get(i).getCode()
						.contains(item.getMrkt().replace("cn.", ""))) {

					// Closing prices are stored scaled by 10000, and the 1f factor makes the
					// division floating point. For example, 105000 becomes 10.5, and a last price
					// of 11.55 gives (11.55 - 10.5) / 10.5 * 100 = 10.0.
					double m5 = mPxList.get(i).getLast5_closepx() * 1f / 10000;
					double r5 = item.getLastPrice() - m5;
					if (m5 != 0) {
						double result5 = r5 / m5 * 100;
						item.setPriceday5(MyStockHolder
								.formatVolByLengthForce(result5, 4));
						double m20 = mPxList.get(i).getLast20_closepx() * 1f
								/ 10000;
						double r20 = item.getLastPrice() - m20;
						// A zero 20-day close returns after the 5-day value is already set,
						// leaving the 20-day value unchanged. A zero 5-day close returns before
						// either value is set.
						if (m20 != 0) {
							double result20 = r20 / m20 * 100;
							item.setPriceday20(MyStockHolder
									.formatVolByLengthForce(result20, 4));

						} else {

							return;
						}
					} else {
						return;
					}

					break;
				}
			}
		}

	}

	@Override
	protected void onLoad() {
		// After the base load, the summary request is repeated for the current group only when a
		// user is logged in.
		super.onLoad();
		if (UserManager.getInstance().isLogin()) {
			List<MyStockListItem> mDataList = LocalStockManagePresent.getDefault()
					.getCurrentGroupStockList(UserManager.getInstance().getUserId());
			requestSecuritySummaryList(mDataList, mXListView,getRefreshTime(BalanceFragment.class.getName()));
		}

	}

	@Override
	protected void onTitleArrowClick(View v) {
		switch (v.getId()) {
			case R.id.group2arrow:

				// Choosing a new column resets mFlag to 0 so the increment below gives 1; repeated
				// clicks on the same column then alternate 2 and 1.
				if (mType != TYPE.PRICE5) {
					mType = TYPE.PRICE5;
					mFlag = 0;
				}

				if (mFlag == 2) {
					mFlag = 1;
				} else {
					mFlag = mFlag + 1;
				}
				// The adapter's own rows are handed back to it after the sort state changes.
				List<MyStockListItem> adapter5 = mAdapter.getData();
				mAdapter.setData(adapter5);
				break;
			case R.id.layout_title_more:

				if (mType != TYPE.PRICE20) {
					mType = TYPE.PRICE20;
					mFlag = 0;
				}

				if (mFlag == 2) {
					mFlag = 1;
				} else {
					mFlag = mFlag + 1;
				}
				List<MyStockListItem> adapter20 = mAdapter.getData();
				mAdapter.setData(adapter20);
				break;
			default:
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		doVisiable();
	}

	@Override
	protected void onTitleItemClick(View v) {
		switch (v.getId()) {
			case R.id.group1:
				PointLogManager.getInstance().addPointLog("click_zxg_yktj_fzmc");
				super.onTitleItemClick(v);
				break;
			case R.id.group2:
				PointLogManager.getInstance().addPointLog("click_zxg_yktj_5day");

				// Switching to the 5-day column resets ORDER and the icons of the other two
				// sortable headers, so setUpDown moves it to 1 and only the active header shows a
				// direction.
				if (mType != TYPE.PRICE5) {
					ORDER = 0;
					mType = TYPE.PRICE5;
					setTitle3ImageResource(SORTDRAWABLE[ORDER]);
					setTitle4ImageResource(SORTDRAWABLE[ORDER]);
				}
				setUpDown(2);
				List<MyStockListItem> adapter5 = mAdapter.getData();
				mAdapter.setData(adapter5);
				break;
			case R.id.layout_title_more:
				PointLogManager.getInstance().addPointLog("click_zxg_yktj_20day");

				// Same as the 5-day case, but for the 20-day column; the header icons for columns
				// 2 and 3 are reset.
				if (mType != TYPE.PRICE20) {
					ORDER = 0;
					mType = TYPE.PRICE20;
					setTitle2ImageResource(SORTDRAWABLE[ORDER]);
					setTitle3ImageResource(SORTDRAWABLE[ORDER]);
				}
				setUpDown(4);
				List<MyStockListItem> adapter20 = mAdapter.getData();
				mAdapter.setData(adapter20);
				break;
			case R.id.group3:
				PointLogManager.getInstance().addPointLog("click_zxg_yktj_zxt");

				// The cumulative-yield column resets the icons on headers 2 and 4 and uses header
				// slot 3 for its own icon.
				if (mType != TYPE.LJ) {
					ORDER = 0;
					mType = TYPE.LJ;
					setTitle2ImageResource(SORTDRAWABLE[ORDER]);
					setTitle4ImageResource(SORTDRAWABLE[ORDER]);
				}
				setUpDown(3);
				List<MyStockListItem> adapter3 = mAdapter.getData();
				mAdapter.setData(adapter3);
				break;
			default:
				super.onTitleItemClick(v);
				break;
		}
	}

	/**
	 * Moves ORDER through the cycle 0, 1, 2, 0, so each tap goes default, one direction, the other
	 * direction. It then shows SORTDRAWABLE[ORDER] on header 2, 3 or 4; any other type only
	 * advances ORDER.
	 */
	private void setUpDown(int type) {
		if (ORDER == 2) {
			ORDER = 0;
		} else {
			ORDER++;
		}

		if (type == 2) {
			setTitle2ImageResource(SORTDRAWABLE[ORDER]);
		} else if (type == 3) {
			setTitle3ImageResource(SORTDRAWABLE[ORDER]);
		} else if (type == 4) {
			setTitle4ImageResource(SORTDRAWABLE[ORDER]);
		}
	}

	@Override
	protected List<MyStockListItem> sortList(List<MyStockListItem> list) {
		return sortUpDown(list);
	}

	@Override
	protected void doLoginCurrentGroupHasStocks() {
		super.doLoginCurrentGroupHasStocks();
		// Logged in with a non-empty group: only the list and the title header are shown.
		mNoStockView.setVisibility(View.GONE);
		mUnLoginView.setVisibility(View.GONE);
		mXListView.setVisibility(View.VISIBLE);
		mDingzhiView.setVisibility(View.GONE);
		mTitleHeadView.setVisibility(View.VISIBLE);
		mAddStockView.setVisibility(View.GONE);
	}

	@Override
	protected void doLoginCurrentGroupNoStocks() {
		// Logged in, but the current group is empty: the title header stays and the add-stock view
		// replaces the list.
		super.doLoginCurrentGroupNoStocks();
		mNoStockView.setVisibility(View.GONE);
		mUnLoginView.setVisibility(View.GONE);
		mXListView.setVisibility(View.GONE);
		mDingzhiView.setVisibility(View.GONE);
		mTitleHeadView.setVisibility(View.VISIBLE);
		mAddStockView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void doLoginNoStocks() {
		super.doLoginNoStocks();
		// Logged in with no stocks at all: the shared no-stock page is shown, and its bottom
		// button logs a point before opening stock search.
		mTitleHeadView.setVisibility(View.GONE);
		mNoStockView.setVisibility(View.VISIBLE);
		mUnLoginView.setVisibility(View.GONE);
		mXListView.setVisibility(View.GONE);
		mDingzhiView.setVisibility(View.GONE);
		mAddStockView.setVisibility(View.GONE);
		mNoStockView.findViewById(R.id.bottom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PointLogManager.getInstance().addPointLog("click_zxg_yktj_tjzx");
						StockSearchActivity.goToStockAddActivity(getContext());
					}
				});
	}

	@Override
	protected void doUnLoginHasStocks() {
		super.doUnLoginHasStocks();
		// Stocks exist but no user is logged in: only the login-prompt view is shown, and tapping
		// it starts login.
		mAddStockView.setVisibility(View.GONE);
		mTitleHeadView.setVisibility(View.GONE);
		mNoStockView.setVisibility(View.GONE);
		mUnLoginView.setVisibility(View.GONE);
		mXListView.setVisibility(View.GONE);
		mDingzhiView.setVisibility(View.VISIBLE);
		mDingzhiView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoLogin();
					}
				});
	}

	@Override
	protected void doUnLoginNoStocks() {
		super.doUnLoginNoStocks();
		// Logged out with no stocks: same no-stock page as the logged-in case, but the button
		// opens stock search without logging a point.
		mAddStockView.setVisibility(View.GONE);
		mTitleHeadView.setVisibility(View.GONE);
		mNoStockView.setVisibility(View.VISIBLE);
		mUnLoginView.setVisibility(View.GONE);
		mXListView.setVisibility(View.GONE);
		mDingzhiView.setVisibility(View.GONE);
		mNoStockView.findViewById(R.id.bottom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						StockSearchActivity.goToStockAddActivity(getContext());
					}
				});
	}

	@Override
	protected void initNoStockView(TextView top, TextView left,
								   TextView right, ImageView image) {
		super.initNoStockView(top, left, right, image);
		top.setText("对比");
		left.setText("发现价值");
		right.setText("阶段涨跌幅比着看");
		image.setImageResource(R.drawable.nostockbalance);

		// The login prompt text is set here, because the prompt view is only shown by
		// doUnLoginHasStocks.
		TextView tv = (TextView) mDingzhiView.findViewById(R.id.textView83);
		tv.setText("点此登录后查看盈亏统计！");
	}

	private List<MyStockListItem> sortUpDown(List<MyStockListItem> list) {
		// Sorts the given list in place and returns that same list.
		Collections.sort(list, new Comparator<MyStockListItem>() {
			@Override
			public int compare(MyStockListItem o1, MyStockListItem o2) {
				Double item = null;
				Double res = null;
				// ORDER 0 compares the sn values, reinterpreted with longBitsToDouble, with the
				// arguments swapped (o2 first). NORMAL with a nonzero ORDER ends in that same
				// call.
				if (ORDER == 0) {
					res = Double.longBitsToDouble(o1.getSn());
					item = Double.longBitsToDouble(o2.getSn());
					return MyStockListItem.compare(item, res);
				} else {
					if (mType == TYPE.NORMAL) {
						item = Double.longBitsToDouble(o1.getSn());
						res = Double.longBitsToDouble(o2.getSn());
					} else if (mType == TYPE.LJ) {
						// For ORDER 1, item is o1 and res is o2; ORDER 2 swaps them. Because the
						// final call is compare(res, item), the two orders produce opposite
						// directions.
						if (ORDER == 1) {
							item = o1.getStockYield();
							res = o2.getStockYield();
						} else if (ORDER == 2) {
							item = o2.getStockYield();
							res = o1.getStockYield();
						}
					} else if (mType == TYPE.PRICE5) {
						if (ORDER == 1) {
							item = priceFormat(o1.getPriceday5());
							res = priceFormat(o2.getPriceday5());
						} else if (ORDER == 2) {
							item = priceFormat(o2.getPriceday5());
							res = priceFormat(o1.getPriceday5());
						}
					} else if (mType == TYPE.PRICE20) {
						if (ORDER == 1) {
							item = priceFormat(o1.getPriceday20());
							res = priceFormat(o2.getPriceday20());
						} else if (ORDER == 2) {
							item = priceFormat(o2.getPriceday20());
							res = priceFormat(o1.getPriceday20());
						}
					} else if (mType == TYPE.PRICE) {
						if (ORDER == 1) {
							item = o1.getLastPrice();
							res = o2.getLastPrice();
						} else if (ORDER == 2) {
							item = o2.getLastPrice();
							res = o1.getLastPrice();
						}
					}
					// For a nonzero ORDER outside 1 and 2, both values stay null, but setUpDown
					// never leaves ORDER there.
					return MyStockListItem.compare(res, item);
				}
			}
		});
		return list;
	}

	private double priceFormat(String item) {
		double res;
		// A missing value maps to Double.MIN_VALUE, the smallest positive double, so it sorts
		// between zero and any positive change. Unparsable text maps to Double.MAX_VALUE and sorts
		// above every parsed value.
		if (item == null || item.equals("--")) {
			res = Double.MIN_VALUE;
		} else {
			try {
				res = Double.parseDouble(item);
			} catch (NumberFormatException e) {
				res = Double.MAX_VALUE;
			}
		}
		return res;
	}
}
