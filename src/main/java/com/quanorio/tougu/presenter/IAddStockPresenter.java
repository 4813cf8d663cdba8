/*
 * Adds a stock to the user's watch list, through the server for a logged-in user or straight into
 * local storage otherwise, and reports the outcome to an AddStockListener. For a logged-in user
 * with exactly one local group, requestAddStock hands the item to an inner IMyStockNewPresenter.
 * Its success override copies the server ids into the items, stores them locally, syncs groups and
 * notifies the listener. With any other group count the group-picker activity opens instead. The
 * view set through setView is handed back with listener callbacks so the caller can tell which
 * control started the add.
 */
package com.quanorio.tougu.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quanorio.tougu.module.optionalstock.activity.OptionalStockGroupActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.newstock.StockAddResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.SyncManager;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.local.LocalStockManagePresent;
import com.quanorio.tougu.stock.local.LocalStockProxy;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;
import unnamed.LocalStockManager;
import unnamed.StockInfo2;
import unnamed.ReadRecordManager;

/**
 * 添加股票数据提供者
 * 
 */
public class IAddStockPresenter extends RequestPresenter {

	public IAddStockPresenter(RequestSender mVImpl) {
		super(mVImpl);

	}

	/**
	 * Inner presenter sharing this presenter's sender; its success override finishes a server add
	 * locally. It reads receiver and mView when the callback runs, so requestAddStock must set
	 * receiver before addToMystock sends the request.
	 */
	private IMyStockNewPresenter stockPresenter = new IMyStockNewPresenter(
			mVImpl) {
		@Override
		public void onAddMyStockSuccess(String userid,
				List<MyStockListItem> data, String groupid,
				StockAddResult result, boolean isCoverAdd) {
			super.onAddMyStockSuccess(userid, data, groupid, result, isCoverAdd);
			// A cover add replaces the group's contents, so the local copy of the group is cleared
			// before the returned items are written.
			if (isCoverAdd) {
				LocalStockManagePresent.getDefault().clearLocalGroupStocks(
						userid, groupid);
			}
			// Indexes the server result by stock id so each requested item can find its
			// server-side id. Items missing from the result are not stored locally. With a null
			// result list the map stays empty and nothing is stored, yet onAddSuccess and the
			// toast still run.
			Map<String, StockAddResult.DataItem> resultmap = new HashMap<String, StockAddResult.DataItem>();
			List<StockAddResult.DataItem> dataitems = result.getData();
			if (dataitems != null) {
				for (StockAddResult.DataItem dataItem : dataitems) {
					resultmap.put(dataItem.getStockid(), dataItem);
				}
			}
			for (MyStockListItem item : data) {
				if (resultmap.containsKey(item.getStockid())) {
					item.setId(resultmap.get(item.getStockid()).getMystockid());// 处理ID
					item.setUserid(userid);
					item.setGroupid(Long.valueOf(groupid));
					LocalStockManagePresent.getDefault().addStockToLocal(item);
				}
			}
			// 同步自选股分组
			SyncManager.getInstance().syncGroups(UserManager.getInstance().getUserId(), false);

			// receiver is the listener from the latest requestAddStock call, and mView is read
			// now, not when the request started.
			receiver.onAddSuccess(mView);
			showToast("添加成功");
		}
	};

	/**
	 * View passed back in listener callbacks; requestAddStock copies it into a final local when it
	 * is called.
	 */
	View mView;

	public void setView(View view) {
		mView = view;
	}

	/**
	 * Listener from the most recent requestAddStock; each call replaces it, even a call that then
	 * returns early.
	 */
	AddStockListener receiver;

	public interface AddStockListener {

		void onAddStartRequest(Request request, View view);

		void onAddEndRequest(Request request, View view);

		void onAddSuccess(View view);

		void onAddFailure(int errorNo, String strMsg, View view);

		void onStockFull(View view);

		void onStockExist(View view);
	}

	public interface DeleteStockListener {

		void onDeleteStartRequest(Request request, View view);

		void onDeleteEndRequest(Request request, View view);

		void onDeleteSuccess(View view);

		void onDeleteFailure(int errorNo, String strMsg, View view);
	}

	/**
	 * receiver is replaced before the null check. A null context, code or market id then makes the
	 * call return with no callback at all.
	 */
	public synchronized void requestAddStock(final Context context,
			final String stockName, final String stockCode,
			final String stockMarketID, final String type,
			AddStockListener addStockListener) {
		receiver = addStockListener;
		if (context == null || stockCode == null || stockMarketID == null)
			return;
		final View view = mView;
		StockInfo2 stockInfo2 = new StockInfo2();
		stockInfo2.setType(type);
		stockInfo2.setMarketID(stockMarketID);
		stockInfo2.setStockCode(stockCode);
		stockInfo2.setStockName(stockName);
		// The order number is the current epoch milliseconds written as decimal text.
		stockInfo2.setOrderNo("" + System.currentTimeMillis());
		String stid = "";
		// The prefix comes from the market id: any market id containing "sh" gives "sh"+code, so
		// market "cn.sh" with code "600000" gives "sh600000". Every other market id gets "sz".
		if (stockMarketID.contains("sh")) {
			stid = "sh" + stockCode;
		} else {
			stid = "sz" + stockCode;
		}
		if (UserManager.getInstance().isLogin()) {
			ArrayList<StockListByGroupResult.StockItem> stockList = new ArrayList<StockListByGroupResult.StockItem>();
			StockListByGroupResult.StockItem stockItem = new StockListByGroupResult.StockItem();
			stockItem.setUserid(UserManager.getInstance().getUserId());
			stockItem.setStockid(stid);
			stockItem.setStockCode(stockInfo2.getStockCode());
			stockItem.setStockName(stockInfo2.getStockName());
			stockItem.setMrkt(stockInfo2.getMarketID());
			stockItem.setStockType(stockInfo2.getType());

			stockList.add(stockItem);
			// The direct add runs only when a current group exists and the user has exactly one
			// local group. With no current group, or with zero or several groups,
			// OptionalStockGroupActivity opens with mode 1 and the one-item list so the user can
			// pick a group.
			final MyStockCombination defaultGroup = LocalStockManagePresent
					.getDefault().getCurrentLocalGroup(
							UserManager.getInstance().getUserId());
			// 默认分组直接添加
			if (defaultGroup != null
					&& LocalStockManagePresent.getDefault().getLocalGroupCount(
							UserManager.getInstance().getUserId()) == 1) {
				List<MyStockListItem> listItems = new ArrayList<MyStockListItem>();
				for (StockListByGroupResult.StockItem item : stockList) {
					MyStockListItem listItem = new MyStockListItem(
							item.getUserid(), defaultGroup.getGroupid(),
							item.getStockid());
					listItem.setRefreshData(item.getStockCode(),
							item.getStockName(), item.getMrkt(),
							item.getStockType());
					listItem.setSourceTitle(item.getSourceTitle());
					listItem.setSourceLink(item.getSourceLink());
					listItems.add(listItem);
				}
				// Passes false for a cover add, so stocks already in the group are kept; the
				// stockPresenter override handles completion.
				stockPresenter.addToMystock(UserManager.getInstance()
						.getUserId(), listItems, String.valueOf(defaultGroup
						.getGroupid()), false);
			} else {
				OptionalStockGroupActivity.gotoStockGroupActivity(context,
						1, stockList,
						false);
			}

		} else {
			// 本地保存自选股
			MyStockListItem item = new MyStockListItem(LocalStockProxy.LOCAL_USERID, 0L, stockInfo2.getStid());
			// Local items use LocalStockProxy.LOCAL_USERID and group 0, and take their id from
			// stockInfo2.getStid(), not from the stid built above.
			item.setRefreshData(stockInfo2.getStockCode(),
					stockInfo2.getStockName(), stockInfo2.getMarketID(),
					stockInfo2.getType());
			// The duplicate check runs before the capacity check, so an existing stock reports
			// onStockExist even when the group is full.
			if (LocalStockManagePresent.getDefault().isMyLocalStock(
					UserManager.getInstance().getUserId(), item.getStockid())) {
				addStockListener.onStockExist(view);
				return;
			}
			// The group counts as full once its count reaches the per-group maximum; with a
			// maximum of 50, the 51st add is refused with onStockFull.
			if (LocalStockManagePresent.getDefault().getCurrentGroupStockCount() >= LocalStockManagePresent
					.getDefault().getMaxStockCountPerGroup()) {
				addStockListener.onStockFull(view);
				return;
			}

			// The success callback and toast fire only when the local store accepts the item; if
			// addStockToLocal returns false, no listener method is called.
			if (LocalStockManagePresent.getDefault().addStockToLocal(item)) {
				addStockListener.onAddSuccess(view);
				Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 判断是否是我的自选股
	 * 
	 * @param code
	 * @param marketId
	 * @return
	 */
	public boolean isMyStock(String code, String marketId) {
		// Linear scan of the read records. A match needs an exact code and a market id containing
		// marketId, so "sh" matches "cn.sh". An empty record list gives false.
		boolean find = false;
		Vector<StockInfo2> vector = ReadRecordManager.getInstance()
				.getAllReadRecord();
		for (int i = 0; i < vector.size(); i++) {
			StockInfo2 stockinfo = vector.elementAt(i);
			if (stockinfo.getStockCode().equals(code)
					&& stockinfo.getMarketID().contains(marketId)) {
				find = true;
				break;
			}
		}
		return find;
	}

	/**
	 * 添加非登录用户自选股
	 * 
	 * @param stockInfo2
	 */
	private void addLocalStock(Context context, StockInfo2 stockInfo2) {
		// 判断是否是我的自选股
		if (!LocalStockManager.getInstance().checkisMyStock(
				stockInfo2.getStid())) {
			if (LocalStockManager.getInstance().addToMyStock(
					stockInfo2.getStockCode(), stockInfo2.getMarketID(),
					stockInfo2.getStockName(), stockInfo2.getStid(),
					stockInfo2.getType())) {
			}
			// 发送自选更新广播
			if (context != null) {
				// Sent only when the stock was not already in the list and a context was given.
				context.sendBroadcast(new Intent("JRJ_stock_add_changed"));
			}
		}

	}

	/**
	 * Maps only "cn.sh" and "cn.sz"; any other market string, including "sh", falls back to SH. A
	 * null market throws, because equals is called on it.
	 */
	private HqInterface.MarketType getSecurityMarketType(String market) {
		HqInterface.MarketType type = HqInterface.MarketType.SH;
		if (market.equals("cn.sh")) {
			type = HqInterface.MarketType.SH;
		} else if (market.equals("cn.sz")) {
			type = HqInterface.MarketType.SZ;
		}
		return type;
	}

	private HqInterface.SecurityType getSecurityType(String type) {
		return CommonUtils.convertToSecurityType(type);
	}

	private HqInterface.SecuritySyncItem buildStock(String name, String code, String mid,
			String type) {
		// Sets only code, market type and security type on a new builder before building the sync
		// item.
		HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem.newBuilder();
		builder.setSecurityCode(code);
		builder.setMarketType(getSecurityMarketType(mid));
		builder.setSecurityType(getSecurityType(type));
		return builder.build();
	}
}
