/*
 * Abstract base fragment for a stock watch-list screen that shows the current group's stocks in an
 * XListView through the inner adapter, while subclasses render the rows, the footer and the empty
 * state. The list is kept in step with the local store from three sources: broadcasts for login,
 * logout and group or stock changes; server callbacks whose group and stock lists are diffed into
 * insert, update and delete batches; and a self-rescheduling Handler task that requests quote
 * summaries and writes them into the displayed rows. The group id and name saved on pause or hide
 * are compared on resume or show to decide between reloading the same group and switching to a new
 * one. onCreate registers the receiver and onCreateView builds the views and the adapter.
 * onDestroy unregisters the receiver and cancels both Handler tasks.
 */
package com.quanorio.tougu.module.optionalstock.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.GroupProfitResult;
import com.quanorio.tougu.net.result.newstock.LastClosePxResult;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.SyncOldUser;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockDbHelper;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.BaseListAdapter;
import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.StockInfo2;
import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 
 * 自选股抽象类
 */
public abstract class StockLogicFragment extends StockBaseFragment  {

	protected XListView mXListView;
	protected final int[] SORTDRAWABLE = {R.drawable.normal, R.drawable.xia, R.drawable.shang};
	/**
	 * Static, so the locks are shared by every instance of every subclass. mLock serialises the
	 * stock-success broadcast branch, and mAddLock serialises the add and delete branch.
	 */
	protected static Lock mLock = new ReentrantLock();
	protected static Lock mAddLock = new ReentrantLock();

	/**
	 * ListViewAdapter
	 */
	protected MyStockAdapter mAdapter;

	/**
	 * 股票列表
	 */
	protected List<MyStockListItem> mStockList = new ArrayList<MyStockListItem>();

	/**
	 * View
	 */
	private View mRoot;
	/**
	 * Footer row supplied by the subclass through getFootView and attached to the list in
	 * onCreateView.
	 */
	private View mListFoot;
	/**
	 * Empty-state panel, shown when there are no stocks and hidden when the list has rows, by
	 * initNoStock and onLogicResume.
	 */
	protected View mNoStockView;
	/**
	 * Holds only the most recent flash animator, because doItemAnimation replaces it on each price
	 * change.
	 */
	ObjectAnimator mAnimatorAlphaA;
	protected View mDingzhiView;
	protected View mAddStockView;
	protected View mUnLoginView;
	protected View mTitleHeadView;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the fragment. Both runnables below run there.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Retry task, posted 5000 ms after a group-list or group-stock-list failure, that asks the
	 * server for the group list again.
	 */
	protected Runnable RequstGroupAndStockListRunnable = new Runnable() {

		@Override
		public void run() {
			getGroupListFromServer(true);
		}
	};

	/**
	 * Polling loop for quote summaries of the rows currently held by the adapter.
	 */
	protected Runnable RequestStockSecuritySummary = new Runnable() {
		@Override
		public void run() {
			// Drops any pending copy first, so a post from groupStockListSuccess or setStockChange
			// while a loop is already queued does not start a second loop.
			mHandler.removeCallbacks(RequestStockSecuritySummary);
			requestSecuritySummaryList(mAdapter.getData(), mXListView, getRefreshTime(StockLogicFragment.class.getName()));
			// Reschedules itself with the interval read in onResume. A configured interval of 0
			// becomes Integer.MAX_VALUE, which is 2147483647 ms or about 24.8 days, so the poll
			// then effectively runs once.
			mHandler.postDelayed(RequestStockSecuritySummary, mRefreshTime);
		}

	};
	/**
	 * mRefreshTime 刷新时间间隔
	 */
	protected long mRefreshTime;

	/**
	 * Snapshot of the current group taken when the fragment is paused or hidden. It starts as null
	 * and 0, so the first comparison on resume only matches a current group whose id is 0.
	 */
	private String mLastGroupName;
	private long mLastGroupId;
	private BroadcastReceiver mReceiver;

	/**
	 * Registers one receiver for seven actions. Each branch re-reads the store for the user id
	 * UserManager reports at the moment the broadcast arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
		intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
		intentFilter.addAction("JRJ_LOGOUT_ACTION");
		intentFilter.addAction("JRJ_group_success");
		intentFilter.addAction("JRJ_stock_success");
		intentFilter.addAction("JRJ_stock_delete");
		intentFilter.addAction("JRJ_stock_add");

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// After login the list is reloaded from the store for the user who is now logged
				// in.
				if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
					List<MyStockListItem> list = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
					mAdapter.setData(list);
				} else if (intent.getAction().equals("JRJ_group_success")) {
					MyStockCombination combination = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
					// The header title is only changed when the stored current group and the
					// stored current group id still agree.
					if (combination != null && combination.getGroupid() == LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId())) { //当前组。
						setTitle1Text(combination.getGroupName());
					}
				} else if (intent.getAction().equals("JRJ_stock_success")) {
					// The whole refresh runs under the shared lock, so two of these broadcasts
					// cannot interleave their merge and rebind. A missing "id" extra reads as 0
					// and only matches when the current group id is also 0.
					mLock.lock();
					long sourceId = intent.getLongExtra("id", 0);
					long currId = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId());
					// This list is read before the refresh. mergeStockList appends any pending
					// old-user stocks to it, and the display is then re-read from the store into
					// nowList.
					List<MyStockListItem> list = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
					if (sourceId == currId) {
						LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(), String.valueOf(sourceId));
						mergeStockList(list, currId);

						List<MyStockListItem> nowList = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
						setShow(true);
						mAdapter.setData(nowList);
						onLogicResume();
						requestSecuritySummaryList(nowList, null, 0);
						getLastClosePx(nowList, null, 0);
					}
					mLock.unlock();
				} else if (intent.getAction().equals("JRJ_stock_add") || intent.getAction().equals("JRJ_stock_delete")) {
					// The cache of the source group is refreshed even when it is not the group on
					// screen. The adapter is only rebound when it is.
					mAddLock.lock();
					long sourceId = intent.getLongExtra("id", 0);
					long currId = LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId());
					LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(), String.valueOf(sourceId));
					if (sourceId == currId) {
						List<MyStockListItem> list = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());
						mAdapter.setData(list);

						onLogicResume();
					}
					mAddLock.unlock();
				} else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")) { //退出自选逻辑

					// After logging out, the first column header goes back to its fixed label, and
					// the list is reloaded for whatever user id UserManager reports afterwards.
					LocalStockManagePresent.getDefault().logOut();

					setTitle1Text("名称");
					List<MyStockListItem> list = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());

					mAdapter.setData(list);
				}
			}

		};

		// Registration depends on mActivity already being set. onDestroy unregisters under the
		// same condition.
		if (mActivity != null) {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}

	}

	/**
	 * Shows or hides the last header column. Its visibility is read again in the item-click
	 * handler to decide which extra click point is logged.
	 */
	protected void setShowLastTitleItem(boolean show) {
		int visible = View.GONE;
		if (show) {
			visible = View.VISIBLE;
		}
		mRoot.findViewById(R.id.layout_title_more).setVisibility(visible);
	}

	/**
	 * 把 SyncOldUser 中待同步的股票合并到指定组
	 *
	 * @param stockList
	 * @param groupId
	 */
	protected synchronized List<MyStockListItem> mergeStockList(List<MyStockListItem> stockList, long groupId) {

		// With no pending old-user stocks this does nothing and returns the caller's list
		// unchanged.
		if (SyncOldUser.gStockCodeAll.size() != 0) {

			List<MyStockListItem> list = new ArrayList<MyStockListItem>(
					SyncOldUser.gStockCodeAll);
			List<MyStockListItem> equalsStockList = new ArrayList<MyStockListItem>();

			// sn becomes the largest sn value in the group, or 0 for an empty group. For example,
			// values 3, 7 and 5 give 7, so the pending stocks are numbered 8, 9, 10 and so on
			// after it.
			int sn = 0;
			for (int i = 0; i < stockList.size(); i++) {
				sn = stockList.get(i).getSn() > sn ? stockList.get(i).getSn()
						: sn;
			}

			if (SyncOldUser.gStockCodeAll.size() > 0) {

				for (int i = 0; i < SyncOldUser.gStockCodeAll.size(); i++) {
					// The pending items are edited in place. Because list copies the same
					// references, it sees the new user, group and sn values too.
					SyncOldUser.gStockCodeAll.get(i).setUserid(UserManager.getInstance().getUserId());
					SyncOldUser.gStockCodeAll.get(i).setGroupid(groupId);
					SyncOldUser.gStockCodeAll.get(i).setSn(sn + i + 1);
				}

				// 找出已在列表中的股票
				for (int i = 0; i < SyncOldUser.gStockCodeAll.size(); i++) {

					MyStockListItem pendingStock = SyncOldUser.gStockCodeAll.get(i);

					for (int j = 0; j < stockList.size(); j++) {

						MyStockListItem groupStock = stockList.get(j);

						// A pending stock counts as already present when its stock id equals the
						// id of a row in the group.
						if (groupStock.getStockid().equals(pendingStock.getStockid())) {
							equalsStockList.add(pendingStock);
						}
					}
				}

				// For example, pending sh600000 and sz000001 against a group that already holds
				// sh600000 leaves only sz000001 to insert and append.
				list.removeAll(equalsStockList);

				if (list.size() > 0) {
					LocalStockManagePresent.getDefault().batchOptStockToLocal(list,
							LocalStockDbHelper.DAO_OP.INSERT);
				}

				// The shared pending collection is emptied so that a later merge cannot insert the
				// same stocks again.
				SyncOldUser.gStockCodeAll.clear();
			}

			// The returned list is the caller's own list, extended in place. The caller in the
			// broadcast handler ignores the return value and re-reads the store instead.
			if (list.size() > 0) {
				stockList.addAll(list);
			}
			LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(),String.valueOf(groupId));

		}

		return stockList;
	}

	protected void doItemAnimation(View v, MyStockListItem item) {

		// The first time a row is seen, the current price is recorded as the baseline without any
		// flash.
		if (item.getPassedPrice() == null) {
			item.setPassedPrice(item.getLastPrice());
			return;
		}

		// An unchanged price produces no animation.
		if (item.getPassedPrice().doubleValue() == item.getLastPrice()) {
			return;
		}

		if (item.getLastPrice() > item.getPassedPrice()) {
		}
		// The new price is stored before animating, so the next call compares against it.
		item.setPassedPrice(item.getLastPrice());

		// Alpha goes from 1.0 to 0.3 over 400 ms and then repeats once in reverse back to 1.0, a
		// flash of about 800 ms in total.
		mAnimatorAlphaA = ObjectAnimator.ofFloat(v, "alpha", new float[]{1.0f, 0.3f});

		mAnimatorAlphaA.setDuration(400);
		mAnimatorAlphaA.setInterpolator(new DecelerateInterpolator());
		mAnimatorAlphaA.setRepeatCount(1);
		mAnimatorAlphaA.setRepeatMode(ObjectAnimator.REVERSE);
		mAnimatorAlphaA.start();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without a parent. The returned root is what the framework attaches.
		mRoot = inflater.inflate(R.layout.stocknew, null);
		mListFoot = getFootView(inflater);
		View group1 = mRoot.findViewById(R.id.group1);
		View group2 = mRoot.findViewById(R.id.group2);
		View group3 = mRoot.findViewById(R.id.group3);
		View moreitem = mRoot.findViewById(R.id.layout_title_more);
		// All three title groups and the more column go through onClick to onTitleItemClick.
		group1.setOnClickListener(this);
		group2.setOnClickListener(this);
		group3.setOnClickListener(this);
		moreitem.setOnClickListener(this);

		mTitleHeadView = mRoot.findViewById(R.id.layout_listheader);
		mNoStockView = mRoot.findViewById(R.id.mystock_sysn_bottom);
		// The empty-state button opens the stock search screen for adding a stock, through
		// onClick.
		mNoStockView.findViewById(R.id.bottom).setOnClickListener(this);
		mUnLoginView = mRoot.findViewById(R.id.layout_no_stocks);

		TextView top1 = (TextView) mNoStockView.findViewById(R.id.top1);
		TextView top2 = (TextView) mNoStockView.findViewById(R.id.top2);
		TextView middle = (TextView) mNoStockView.findViewById(R.id.middle);
		ImageView noStockImage = (ImageView) mNoStockView.findViewById(R.id.nostockimage);

		mDingzhiView = mRoot.findViewById(R.id.dingzhi);
		mAddStockView = mRoot.findViewById(R.id.addstock);

		// Hook that lets the subclass fill in the empty-state texts and image before the list is
		// set up.
		initNoStockView(top1, top2, middle, noStockImage);

		mXListView = (XListView) mRoot.findViewById(R.id.xlistview);

		mXListView.setDividerHeight(0);
		// The adapter starts out wrapping mStockList, which is empty until setData replaces it.
		mAdapter = new MyStockAdapter(mActivity, mStockList);
		mXListView.setAdapter(mAdapter);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (StockLogicFragment.this instanceof BalanceFragment) {
					PointLogManager.getInstance().addPointLog("click_zxg_yktjlb");
				}

				if (position > mAdapter.getCount()) {
					return;
				}

				if (mActivity != null) {

					int lastTitleItem = mRoot.findViewById(R.id.layout_title_more).getVisibility();

					if (lastTitleItem == View.VISIBLE) {
						PointLogManager.getInstance().addPointLog("click_yktjlb", "0");
					}

					// Polling stops before the quote screen opens, and setStockChange posts it
					// again when this fragment returns with a different group.
					mHandler.removeCallbacks(RequestStockSecuritySummary);

					// The row order is copied before launching, so the quote screen's paging order
					// matches what was on screen. The launch index is position minus one, because
					// the list's positions are offset by one relative to the adapter rows.
					ListItemToVector(mAdapter.getData());

					itemClicked();

					QuotationActivity.launch(mActivity, true, position - 1);

				}
			}

		});
		mXListView.addFooterView(mListFoot);

		// These run once the views and the adapter exist, because later callbacks touch mAdapter
		// and mRoot.
		activeUser(UserManager.getInstance().getUserId());
		onLoad();
		return mRoot;
	}

	/**
	 * Hook called after the click has stored the row order and before the quote screen is
	 * launched.
	 */
	protected void itemClicked() {
	}

	/**
	 * Texts of five or more characters are cut to their first five plus "...". For example,
	 * "ABCDEFG" becomes "ABCDE...", and "ABCDE" also becomes "ABCDE...". The mRoot check covers
	 * broadcasts that arrive before onCreateView.
	 */
	protected void setTitle1Text(final String text) {
		if (mRoot != null) {
			final TextView tv = (TextView) mRoot.findViewById(R.id.item1);
			if (tv != null) {
				if (text.length() >= 5) {
					tv.setText(text.substring(0, 5) + "...");
				} else {
					tv.setText(text);
				}
			}
		}
	}

	/**
	 * Unlike setTitle1Text, this and the other header setters below need mRoot, so they may only
	 * be called after onCreateView.
	 */
	protected void setTitle2Text(String text) {
		final TextView tv = (TextView) mRoot.findViewById(R.id.item2);
		if (tv != null) {
			tv.setText(text);
		}
	}

	protected void setTitle3Text(String text) {
		final TextView tv = (TextView) mRoot.findViewById(R.id.item3);
		if (tv != null) {
			tv.setText(text);
		}
	}

	protected void setTitle4Text(String text) {
		final TextView tv = (TextView) mRoot.findViewById(R.id.itemmore);
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * There is no null check here, so the layout must contain this arrow view.
	 */
	protected void setTitle1ImageResource(int resId) {
		final ImageView tv = (ImageView) mRoot.findViewById(R.id.group1arrow);

		tv.setImageResource(resId);
	}

	protected void setTitle2ImageResource(int resId) {
		final ImageView tv = (ImageView) mRoot.findViewById(R.id.group2arrow);
		tv.setImageResource(resId);
	}

	protected void setTitle3ImageResource(int resId) {
		final ImageView tv = (ImageView) mRoot.findViewById(R.id.group3arrow);
		tv.setImageResource(resId);
	}

	protected void setTitle4ImageResource(int resId) {
		final ImageView tv = (ImageView) mRoot.findViewById(R.id.itemmorearrow);
		tv.setImageResource(resId);
	}

	/**
	 * 是否有股票的曝光点，子类实现
	 */
	protected void setShow(boolean show) {
	}

	/**
	 * 根据是否有自选股切换无股票视图和列表
	 *
	 */
	protected void initNoStock() {
		// Does nothing unless the subclass allows showing. If the adapter is empty, it falls back
		// to the stored group list and loads that into the adapter when one is found.
		if (canShow()) {
			if (mAdapter.getData().size() > 0) {
				mNoStockView.setVisibility(View.GONE);
				mXListView.setVisibility(View.VISIBLE);
			} else {
				List<MyStockListItem> list = getUserLocalGroupStockList();
				if (list == null || list.size() <= 0) {
					mNoStockView.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
				} else {
					mNoStockView.setVisibility(View.GONE);
					mXListView.setVisibility(View.VISIBLE);
					mAdapter.setData(list);
				}
			}
		}

	}

	/**
	 * Renders one row. It receives the adapter's current list, so the position indexes into the
	 * sorted order.
	 */
	protected abstract View getAdapterView(List<MyStockListItem> list, int position,
	                                       View converView, ViewGroup parent);

	protected abstract View getFootView(LayoutInflater inflater);

	/**
	 * Subclass hook for clicks on a header sort arrow.
	 */
	protected abstract void onTitleArrowClick(View view);



	/**
	 * Adapter whose rows are drawn by the fragment's getAdapterView. It keeps the list it is
	 * given, not a copy.
	 */
	public class MyStockAdapter extends BaseListAdapter {
		public MyStockAdapter(Context context, List arr) {
			super(context, arr);
		}


		/**
		 * A null list becomes empty. Lists of two or more rows go through sortList, and a null
		 * result from it keeps the given order. Because the caller's list object is stored as is,
		 * securitySummaryListSuccess can edit rows in place and then pass the same list back.
		 */
		public void setData(List stockList) {
			// 排序
			List<MyStockListItem> mList = stockList;
			if (mList == null) {
				mList = new ArrayList<MyStockListItem>();
			}
			if (mList.size() > 1) {
				// 只有一支股票时不需要排序
				List<MyStockListItem> mSortList = sortList(mList);
				if (mSortList != null) {
					this.mList = mSortList;
				} else {
					this.mList = mList;
				}
			} else {
				this.mList = mList;
			}
			notifyDataSetChanged();
		}

		/**
		 * Creates an empty list on demand, so callers never receive null. What comes back is the
		 * live list the adapter draws from.
		 */
		public List getData() {
			if (mList == null) {
				mList = new ArrayList<MyStockListItem>();
			}
			return mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getAdapterView(mList, position, convertView, parent);
		}


	}

	/**
	 * 排序
	 *
	 */
	protected List<MyStockListItem> sortList(final List<MyStockListItem> stockList) {
		// The default returns null, which setData treats as keeping the given order. Subclasses
		// override this to sort.
		return null;
	}


	/**
	 * @param info      股票摘要
	 * @param mStockList      股票列表
	 */
	private void fillStock(HqInterface.SecuritySummary info, List<MyStockListItem> mStockList) {
		if (mStockList == null)
			return;

		info.getSecurityCode();
		info.getSecurityType();
		HqInterface.MarketType market = info.getMarketType();
		// The prefix stays "sh" for every market other than SZ, so an SZ code 000001 produces
		// "sz000001".
		String prex = "sh";
		if (market == HqInterface.MarketType.SH) {
			prex = "sh";
		} else if (market == HqInterface.MarketType.SZ) {
			prex = "sz";
		}
		String stockid = prex + info.getSecurityCode();

		// Every row whose id matches is filled, duplicates included. Each is marked as set and
		// written back through updateStock.
		for (int i = 0; i < mStockList.size(); i++) {
			MyStockListItem listItem = mStockList.get(i);
			String stockid2 = listItem.getStockid();
			if (stockid2.equals(stockid)) {
				listItem.setSeted(true);
				listItem.setLastPrice(info.getLastPx());
				listItem.setnPxChg(info.getNPxChg());
				listItem.setPxChgRadio(info.getPxChgRadio());
				listItem.setPxIncRadio(info.getPxIncRadio());
				listItem.setTradeSatus(info.getTradingStatus().getNumber());
				listItem.setMarketValue(info.getMarketValue());
				updateStock(UserManager.getInstance().getUserId(), String.valueOf(listItem.getGroupid()), listItem, false);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the current group, so onResume can tell whether the group changed while the
		// fragment was away.
		setStockChange(false);

	}
	@Override
	public void groupStockListSuccess(final String userId, final String group, final StockListByGroupResult result, boolean min) {
		if (result != null && result.getData() != null) {
			// Local and server rows are matched on the key userid_groupid_stockid. For example,
			// local {A, B} against server {B, C} gives an update for B, an insert for C and a
			// delete for A.
			List<MyStockListItem> oriList = LocalStockManagePresent.getDefault().getLocalGroupStockList(userId, group);

			Map<String, MyStockListItem> map = new HashMap<String, MyStockListItem>();
			for (MyStockListItem item1 : oriList) {
				map.put(item1.getUserid() + "_" + item1.getGroupid() + "_" + item1.getStockid(), item1);
			}
			List<MyStockListItem> insertList = new ArrayList<MyStockListItem>();
			List<MyStockListItem> updateList = new ArrayList<MyStockListItem>();
			List<MyStockListItem> deleteList = new ArrayList<MyStockListItem>();
			for (StockListByGroupResult.StockItem item : result.getData().getMyStocks()) {
				MyStockListItem sItem = new MyStockListItem(item.getUserid(), item.getGroupid(), item.getStockid());

				sItem.setAddPrice(item.getAddPrice());
				sItem.setAddPriceAfterRight(item.getAddPriceAfterRight());
				sItem.setId(item.getId());
				sItem.setMrkt(item.getMrkt());
				sItem.setSn(item.getSn());
				sItem.setSourceLink(item.getSourceLink());
				sItem.setSourceTitle(item.getSourceTitle());
				sItem.setSourceType(item.getSourceType());
				sItem.setStockCode(item.getStockCode());
				sItem.setStockName(item.getStockName());
				sItem.setStockType(item.getStockType());
				sItem.setStockYield(item.getStockYield());
				sItem.setPosition_days(item.getPosition_days());
				sItem.setWgCount(item.getWgCount());
				sItem.setSeted(true);



				String key = item.getUserid() + "_" + item.getGroupid() + "_" + item.getStockid();
				// A matched row keeps the locally held last price, change and change ratio, and
				// its local _id, so the update hits the existing record.
				if (map.containsKey(key)) {
					MyStockListItem localItem = map.get(key);
					sItem.setLastPrice(localItem.getLastPrice());
					sItem.setnPxChg(localItem.getnPxChg());
					sItem.setPxChgRadio(localItem.getPxChgRadio());
					MyStockListItem oldItem = map.remove(key);
					sItem.set_id(localItem.get_id());
					updateList.add(sItem);
				} else {
					// A new row starts at a last price of 0.0 until the quote poll fills it.
					sItem.setLastPrice(0.0);
					insertList.add(sItem);
				}
			}
			// Whatever is still in the map after matching exists only locally and is deleted.
			deleteList.addAll(map.values());
			boolean updateSuccess = LocalStockManagePresent.getDefault().batchOptStockToLocal(updateList, LocalStockDbHelper.DAO_OP.UPDATE);
			boolean insertSuccess = LocalStockManagePresent.getDefault().batchOptStockToLocal(insertList, LocalStockDbHelper.DAO_OP.INSERT);
			boolean delSuccess = LocalStockManagePresent.getDefault().batchOptStockToLocal(deleteList, LocalStockDbHelper.DAO_OP.DELETE);
			// The screen only reloads when at least one of the three batches reports success.
			if (insertSuccess || updateSuccess || delSuccess) {
				List<MyStockListItem> newLocalList = LocalStockManagePresent.getDefault().getLocalGroupStockList(UserManager.getInstance().getUserId(),
						group);

				// Re-read rows whose stock id is already on screen are marked as set.
				List<MyStockListItem> displayedList = mAdapter.getData();
				for (int i = 0; i < newLocalList.size(); i++) {
					MyStockListItem tempItem = newLocalList.get(i);
					for (int j = 0; j < displayedList.size(); j++) {
						MyStockListItem displayedItem = displayedList.get(j);
						if (tempItem.getStockid().equals(displayedItem.getStockid())) {
							tempItem.setSeted(true);
						}
					}
				}
				LocalStockManagePresent.getDefault().refreshLocalGroupStockList(UserManager.getInstance().getUserId(), group);

				// The list is shown only if this group is the current one. When the current group
				// id is 0, this group becomes current and is shown.
				if (group.equals(String.valueOf(LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId())))) {
					mAdapter.setData(newLocalList);
				} else if (LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId()) == 0) {
					//当前组ID为0时，切换到该组
					LocalStockManagePresent.getDefault().setLocalGroupId(UserManager.getInstance().getUserId(), Long.valueOf(group));
					mAdapter.setData(newLocalList);
				}
				onLogicResume();
			}
			// Polling is posted for any non-empty result, even when no batch succeeded.
			mHandler.post(RequestStockSecuritySummary);
		}
	}

	/**
	 * Each summary is matched against every displayed row. setData is then called with the same
	 * list, so it is re-sorted and redrawn.
	 */
	@Override
	public void securitySummaryListSuccess(HqInterface.SecuritySummaryList result) {
		List<HqInterface.SecuritySummary> mDetail = result.getSummaryList();
		List<MyStockListItem> list = mAdapter.getData();
		int size = mDetail.size();
		for (int i = 0; i < size; i++) {
			fillStock(mDetail.get(i), list);
		}
		mAdapter.setData(list);
	}

	protected void initNoStockView(TextView top1, TextView top2, TextView middle, ImageView noStockImage) {
	}

	protected void doLoginNoStocks() {
	}

	protected void doLoginCurrentGroupHasStocks() {
	}

	protected void doLoginCurrentGroupNoStocks() {
	}

	protected void doUnLoginNoStocks() {

		//无股票   && 未登录
	}

	protected void doUnLoginHasStocks() {
	}

	/**
	 * onLogicResume,根据登录状态和自选股数量设置UI
	 */
	protected void onLogicResume() {

		// Returns before onCreateView has bound the views.
		if (mNoStockView == null || mXListView == null || mUnLoginView == null || mAddStockView == null) {
			return;
		}

		// A count of 0 shows the empty state and runs the logged-in or logged-out hook.
		int currCount = getStockCount(UserManager.getInstance().getUserId());
		boolean isUnLogin = !(UserManager.getInstance().isLogin());
		if (currCount == 0) {
			mAddStockView.setVisibility(View.GONE);
			mNoStockView.setVisibility(View.VISIBLE);
			if (isUnLogin) {
				doUnLoginNoStocks();
			} else {
				doLoginNoStocks();
			}
		} else {
			// When there are stocks, the current group is reconciled first, which can switch the
			// group and reload it.
			setStockChange(true);
			if (!isUnLogin) {
				//登陆
				List<MyStockListItem> itemList = getUserLocalGroupStockList();
				if (itemList == null || itemList.size() == 0) {

					// The user has stocks but the current group has none, so the add view opens
					// the stock search screen.
					mAddStockView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StockSearchActivity.goToStockAddActivity(getContext());
						}
					});
					doLoginCurrentGroupNoStocks();
				} else {
					doLoginCurrentGroupHasStocks();
				}
			} else {
				doUnLoginHasStocks();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// An interval of 0 is turned into Integer.MAX_VALUE so that RequestStockSecuritySummary
		// does not reschedule itself with no delay.
		mRefreshTime = RefreshConfig.getInstance().getRefreshTime();
		if (mRefreshTime == 0) {
			mRefreshTime = Integer.MAX_VALUE;
		}

		// The group arrow is only shown when logged in, which matches onTitleItemClick acting only
		// for logged-in users.
		if (UserManager.getInstance().isLogin()) {
			mRoot.findViewById(R.id.group1arrow).setVisibility(View.VISIBLE);
		} else {
			mRoot.findViewById(R.id.group1arrow).setVisibility(View.GONE);

		}
		setStockChange(true);
		onLogicResume();
	}

	/**
	 * With false, it records the current group. With true, it compares the current group with the
	 * record.
	 */
	private void setStockChange(boolean resume) {
		MyStockCombination combination = LocalStockManagePresent.getDefault().getCurrentLocalGroup(UserManager.getInstance().getUserId());
		if (!resume) {
			if (combination != null) {
				mLastGroupName = combination.getGroupName();
				mLastGroupId = combination.getGroupid();
				if (mAdapter == null) {
				}
			}
		} else {
			if (combination != null) {
				long id = combination.getGroupid();
				String name = combination.getGroupName();
				// Same group: the title is updated only if the name changed, and the list is
				// always reloaded from the store.
				if (id == mLastGroupId) {
					if (!(mLastGroupName != null && mLastGroupName.equals(name))) {
						mLastGroupName = name;
						setTitle1Text(name);
					}
					if (mAdapter != null) {

						mStockList = LocalStockManagePresent.getDefault().getCurrentGroupStockList(UserManager.getInstance().getUserId());

						mAdapter.setData(mStockList);
					}
				} else if (mAdapter != null) {
					mLastGroupId = id;
					mLastGroupName = name;
					setTitle1Text(name);
					mStockList = LocalStockManagePresent.getDefault().getLocalGroupStockList(UserManager.getInstance().getUserId(), String.valueOf(id));
					mAdapter.setData(mStockList);
					mHandler.removeCallbacks(RequestStockSecuritySummary);
					mHandler.post(RequestStockSecuritySummary);

					loadGroupListFromServer(UserManager.getInstance().getUserId(), String.valueOf(id), true);

				}
			}
		}
	}

	/**
	 * Visibility changes inside a pager are treated like pause and resume: hiding saves the group,
	 * and showing reconciles it and refreshes the screen.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		setStockChange(isVisibleToUser);
		if (isVisibleToUser) {
			onLogicResume();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			// The empty-state button opens stock search. The header clicks go to onTitleItemClick.
			case R.id.bottom:
				StockSearchActivity.goToStockAddActivity(getContext());
				break;
			case R.id.group1:
			case R.id.group2:
			case R.id.group3:
			case R.id.layout_title_more:
				onTitleItemClick(v);

				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters under the same condition used to register, and cancels both tasks so that no
		// callback touches the views after destruction.
		if (mReceiver != null && mActivity != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		mHandler.removeCallbacks(RequestStockSecuritySummary);
		mHandler.removeCallbacks(RequstGroupAndStockListRunnable);
		super.onDestroy();
	}

	@Override
	public void groupListFail(final String oldUserId, int LOCAL_REFRESH_LOCAL) {
		// Retries the group list 5000 ms later.
		mHandler.postDelayed(RequstGroupAndStockListRunnable, 5 * 1000);
	}

	@Override
	public void groupStockListFail(String mOldUserId, String group) {
		mHandler.postDelayed(RequstGroupAndStockListRunnable, 5 * 1000);
	}

	@Override
	public void groupListSuccess(final String mOldUserId, final GroupListResult result) {
		// Groups are matched on the key userid_groupid. A matched group keeps its local color and
		// row id, server groups with no match are inserted, and leftover local groups are deleted.
		if (result != null && result.getData() != null) {
			List<GroupListResult.Data> onlineList = result.getData();

			List<MyStockCombination> oriLocalList = getLocalGroupList(mOldUserId);
			Map<String, MyStockCombination> localMap = new HashMap<String, MyStockCombination>();
			for (MyStockCombination group : oriLocalList) {
				localMap.put(group.getUserid() + "_" + group.getGroupid(), group);
			}
			List<MyStockCombination> updateList = new ArrayList<MyStockCombination>(); //更新组
			List<MyStockCombination> insertList = new ArrayList<MyStockCombination>(); //新增组
			List<MyStockCombination> deleteList = new ArrayList<MyStockCombination>(); //删除组
			for (int i = 0; i < onlineList.size(); i++) {
				GroupListResult.Data data1 = onlineList.get(i);
				MyStockCombination combination = new MyStockCombination(data1.getGroupid(), data1.getUserid(), data1.getGroupName());
				combination.setGroupTypeId(data1.getGroupTypeId());
				combination.setGroupVisId(data1.getGroupVisId());
				combination.setSn(data1.getSn());
				// The server's date strings are parsed with the pattern yyyy-MM-dd HH:mm:ss.
				combination.setStartTradeDate(DateUtils.parser(data1.getStartTradeDate(), "yyyy-MM-dd HH:mm:ss"));
				combination.setGroupNetValue(data1.getGroupNetValue());
				combination.setGroupDayYld(data1.getGroupDayYld());
				combination.setGroupTotalYld(data1.getGroupTotalYld());
				combination.setGroup5dayYld(data1.getGroup5dayYld());
				combination.setGroup20dayYld(data1.getGroup20dayYld());
				combination.setGroupMonthYld(data1.getGroupMonthYld());
				combination.setGroupQuarterYld(data1.getGroupQuarterYld());
				combination.setGroupYearYld(data1.getGroupYearYld());
				combination.setCtime(DateUtils.parser(data1.getCtime(), "yyyy-MM-dd HH:mm:ss"));
				combination.setUtime(DateUtils.parser(data1.getUtime(), "yyyy-MM-dd HH:mm:ss"));
				String key = data1.getUserid() + "_" + data1.getGroupid();
				if (localMap.containsKey(key)) {
					combination.setColor(localMap.get(key).getColor());
					MyStockCombination old = localMap.remove(key);
					combination.setId(old.getId());
					updateList.add(combination);
				} else {
					insertList.add(combination);
				}

			}
			deleteList.addAll(localMap.values());

			boolean updateSuccess = LocalStockManagePresent.getDefault().batchOptGroupToLocal(updateList, LocalStockDbHelper.DAO_OP.UPDATE);
			boolean insertSuccess = LocalStockManagePresent.getDefault().batchOptGroupToLocal(insertList, LocalStockDbHelper.DAO_OP.INSERT);
			boolean deleteSuccess = LocalStockManagePresent.getDefault().batchOptGroupToLocal(deleteList, LocalStockDbHelper.DAO_OP.DELETE);
			// Picks the current group. Id 0 takes the first server group, and an id the server no
			// longer lists also falls back to the first. For example, current 12 against server
			// groups 3 and 7 becomes 3.
			if ((insertSuccess || updateSuccess || deleteSuccess) && !onlineList.isEmpty()) {
				long currGroupId = getCurrentLocalGroupId();
				GroupListResult.Data data1 = null;
				if (currGroupId == 0) {
					data1 = onlineList.get(0);
				} else {
					for (GroupListResult.Data data : onlineList) {
						if (data.getGroupid() == currGroupId) {
							data1 = data;
						}
					}
				}
				//网络未找到id
				if (data1 == null) {
					data1 = onlineList.get(0);
				}
				if (data1 != null) {
					setCurrentLocalGroupId(mOldUserId, data1.getGroupid());
				}

			}

		}

	}


	@Override
	public void groupProfitSuccess(final String mOldUserId, final String group, final GroupProfitResult result) {

	}

	@Override
	public void groupUpdateSuccess(String userId, String group, int type, BaseResultWeb result) {

	}

	@Override
	public void groupProfitEnd() {

	}

	@Override
	public void stockProfitSuccess(StockProfitResult result) {

	}

	@Override
	public void stockLastClosePxSuccess(LastClosePxResult result) {

	}

	@Override
	public void addMyStockSuccess(String userId, List<MyStockListItem> stocks, final String groupName, StockAddResult result, boolean add) {

		// Acts only when the groupName argument equals the current group id as text. The current
		// group of the "default" user is then deleted, but only when that user's group 0 still
		// holds stocks.
		if (String.valueOf(LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId())).equals(groupName)) {

			List<MyStockListItem> list = LocalStockManagePresent.getDefault().getLocalGroupStockList("default",
					String.valueOf(0L));

			if (list != null && list.size() > 0) {
				MyStockCombination mDefaultCombination = LocalStockManagePresent.getDefault().getCurrentLocalGroup("default");
				LocalStockManagePresent.getDefault().deleteLocalGroup(mDefaultCombination);
			}
		}
	}

	/**
	 * 由子类决定当前是否可显示
	 *
	 */
	protected abstract boolean canShow();

	protected void onTitleItemClick(View moreitem) {
		// Only group1 is handled. When logged in, it starts a sync of the current group and then
		// opens the group screen with 0. Otherwise only the click point is logged.
		switch (moreitem.getId()) {
			case R.id.group1:
				PointLogManager.getInstance().addPointLog("click_zxg_zxhq_fzmc");
				if (UserManager.getInstance().isLogin()) {
					SyncManager.getInstance();
					SyncManager.syncGroupStocks(UserManager.getInstance().getUserId(),
							LocalStockManagePresent.getDefault().getCurrentLocalGroupId(UserManager.getInstance().getUserId()));
					OptionalStockGroupActivity.gotoStockGroupActivity(getContext(), 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The quote screen pages through these rows from now on, in this order (MyStockHolder.myStockVec);
	 * stid is the short market and the code, e.g. sh600000.
	 */
	private static void ListItemToVector(List<MyStockListItem> items) {
		Vector<StockInfo2> vec = new Vector<StockInfo2>();
		for (MyStockListItem item : items) {
			// The "cn." text is removed from the market, so "cn.sz" becomes "sz", and a null
			// market becomes an empty string.
			String market = item.getMrkt() == null ? "" : item.getMrkt().replace("cn.", "");
			StockInfo2 info = new StockInfo2();
			info.setStockCode(item.getStockCode());
			info.setStockName(item.getStockName());
			info.setMarketID(market);
			info.setStockType(item.getStockType());
			info.setStid(market + item.getStockCode());
			vec.add(info);
		}
		// Each click assigns a fresh Vector rather than editing the previous one.
		MyStockHolder.myStockVec = vec;
	}
}
