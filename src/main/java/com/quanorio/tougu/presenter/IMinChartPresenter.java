/*
 * Acts as a request presenter that sends quote, trade-detail and opinion requests and hands raw or
 * parsed results to hooks that subclasses override. It also keeps the user's watch list in step
 * with a server. The sync manager's listener stores a downloaded body in jfBody and wakes
 * SyncHandler. SyncHandler merges the remote stocks into the local record store, stamps today's
 * date in preferences, reloads MyStockHolder.myStockVec and broadcasts ACTION_REFRESH_STOCK.
 * Uploads build sync items from myStockVec and post them as bytes, and static helpers look codes
 * up in a local SQLite dictionary after normalising full-width names.
 */
package com.quanorio.tougu.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.quanorio.modular.data.DataType.JsonStock;
import com.quanorio.modular.dataRequest.JsonFavoriteBody;
import com.quanorio.tougu.AppOper;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.StockOpinionListBean;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.JsonRequest;
import unnamed.TextRequest;
import unnamed.RequestPresenter;
import unnamed.FavoriteSyncManager;
import unnamed.MyStockHolder;
import unnamed.RequestSender;
import unnamed.UserManager;
import unnamed.StockInfo2;
import unnamed.ReadRecordManager;
import unnamed.UrlConstants;

public abstract class IMinChartPresenter extends RequestPresenter {

	/**
	 * Action broadcast after the watch list changes, both from SyncHandler's merge and from a
	 * successful batch add in syncMyStocks; receivers must register for this exact string.
	 */
	public static String ACTION_REFRESH_STOCK = "JRJ_stock_refresh";

	public IMinChartPresenter(RequestSender host) {
		super(host);
	}

	/**
	 * The caller's query is placed verbatim after the "?" of the quote URL, so it must arrive
	 * already encoded. On success the raw text goes to onStockPrice, and whenever the listener's
	 * end callback fires, onStockPriceEnd follows the base end handling.
	 */
	public void requestStockPrice(String query) {

		String query_url = String.format("http://mapi.stockapp.example/q_img/?%s", query);
		TextRequest textRequest = new TextRequest(0, query_url,
				new RequestHandlerListener<String>(getContext()) {

					@Override
					public void onSuccess(String requestTag, String response) {
						onStockPrice(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onFailure(String requestTag, int errorNo, String errorMessage, Object obj) {
						// Only the message is shown to the user; errorNo and obj are ignored.
						showToast(errorMessage);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
						onStockPriceEnd();
					}

				});
		send(textRequest);
	}

	public abstract void onStockPrice(String response); // 结果解析进一步解析

	/**
	 * Empty by default; subclasses override it to act when the quote request's end callback fires,
	 * which comes after onStockPrice on success.
	 */
	public void onStockPriceEnd() { // 接口请求结束

	}

	/**
	 * Fetches page 1 with 20 rows of trade detail for the code, which is inserted into the URL
	 * unencoded. Only success is overridden, so failures get the listener's default handling and
	 * no hook of this class runs.
	 */
	public void requestStockTradeMx(String code) {

		String url = String.format("http://data.stockapp.example/mx.do?code=%s&page=1&size=20", code);

		TextRequest textRequest = new TextRequest(0, url,
				new RequestHandlerListener<String>(getContext()) {

					@Override
					public void onSuccess(String requestTag, String response) {
						onStockTradeMx(response);
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				});
		send(textRequest);
	}

	/**
	 * Receives the unparsed response body as text.
	 */
	public abstract void onStockTradeMx(String response); // 结果解析进一步解析

	/**
	 * Fills the opinion URL template with the code, the URL-encoded name and the type as text. On
	 * success only the bean's data list is passed on to onStockOpinion.
	 */
	public void requestStockOpinion(String code, String stock_name, int type) {

		String url = String.format(UrlConstants.stcok_search_opinion, code, URLEncoder.encode(stock_name), "" + type);

		JsonRequest<StockOpinionListBean> rankRequest = new JsonRequest<StockOpinionListBean>(0,
				url, null, new RequestHandlerListener<StockOpinionListBean>(getContext()) {

					@Override
					public void onSuccess(String requestTag, StockOpinionListBean response) {
						onStockOpinion(response.getData());
					}

					@Override
					public void onStart(Request request) {
						super.onStart(request);
					}

					@Override
					public void onEnd(Request request) {
						super.onEnd(request);
					}

				}, StockOpinionListBean.class);

		send(rankRequest);
	}

	/**
	 * Empty by default; subclasses override it to use the opinion items.
	 */
	public void onStockOpinion(List<StockOpinionListBean.StockOpinionItem> data) {

	}

	/**
	 * Last favourites body delivered by the sync manager's listener; SyncHandler reads it and does
	 * nothing while it is null or has no retReports.
	 */
	JsonFavoriteBody jfBody;

	/**
	 * 自选表的同步
	 */
	private FavoriteSyncManager myStockSync;

	/**
	 * The sync manager is created on the first call only, so repeated calls reuse one manager and
	 * one listener. The method then uploads the current local list through syncMyStocks, which
	 * does nothing unless the user is logged in.
	 */
	public void doSyncMyStock() {

		// 只在登录的时候 会去同步下 自选
		if (null == myStockSync) {
			myStockSync = new FavoriteSyncManager(getContext());

			// 同步成功,拉取成功
			myStockSync.setListener(new AppOper() {
				@Override
				public void OnAction(int operationId, Object obj) {
					// databody
					jfBody = (JsonFavoriteBody) obj;
					// Posting a message instead of merging here moves the merge onto the handler's
					// thread, the looper of the thread that built this presenter; the what value
					// only has to differ from 0 and -1 to pass the handler's check.
					SyncHandler.sendEmptyMessage(2000);
				}
			});
		}

		if (MyStockHolder.myStockVec.size() > 0) {

		}

		syncMyStocks();
	}

	/**
	 * One formatter gives the eight-digit day stamp for both the stored value and the comparison,
	 * so the two always have the same shape.
	 */
	SimpleDateFormat formatDateYMD = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Today's stamp as of construction; only saveSysnStockStr refreshes it.
	 */
	private String curDateStr = formatDateYMD.format(new Date());

	/**
	 * 将服务器返回的自选股合并到本地
	 */
	@SuppressLint("HandlerLeak")
	Handler SyncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what 0 or -1 are ignored. For each remote stock, market 1 maps to
			// "cn.sh" and "sh", and any other value maps to "cn.sz" and "sz"; so market 1 with
			// code "600000" gives stid "sh600000".
			if (msg.what != -1 && msg.what != 0 && jfBody != null && jfBody.retReports != null) {
				for (int i = 0; i < jfBody.retReports.size(); i++) {
					JsonStock remoteStock = jfBody.retReports.get(i);
					String code = remoteStock.stockCode.code;
					String marketId;
					if (remoteStock.stockCode.market == 1) {
						marketId = "cn.sh";
					} else {
						marketId = "cn.sz";
					}
					String stid = (remoteStock.stockCode.market == 1 ? "sh" : "sz") + code;
					// Entries with an empty code or name are skipped entirely.
					if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(remoteStock.name)) {
						boolean isContain = false;
						for (int j = 0; j < MyStockHolder.myStockVec.size(); j++) {
							StockInfo2 readRecord = MyStockHolder.myStockVec.elementAt(j);
							// A stock already held locally is rewritten with its local code,
							// market, name, type and order, taking only the add/delete flag from
							// the server.
							if (stid.equals(readRecord.getStid())) {
								ReadRecordManager.getInstance().insertRecord(readRecord.getStockCode(),
										readRecord.getMarketID(), readRecord.getStockName(), stid,
										readRecord.getType(), readRecord.getOrderNo(),
										"" + remoteStock.stockCode.AddDeleteFlag);
								isContain = true;
								break;
							}
						}
						// A stock not held locally gets its type from getStockTypeByCode and order
						// "0".
						if (!isContain) {
							ReadRecordManager.getInstance().insertRecord(code, marketId, remoteStock.name, stid,
									getStockTypeByCode(marketId, code), "0",
									"" + remoteStock.stockCode.AddDeleteFlag);
						}
					}
				}
				// Order matters here: the date is stamped, myStockVec is rebuilt from the store so
				// later readers see the merged list, and only then are listeners told by broadcast
				// and by onSysnMyStock.
				saveSysnStockStr();
				MyStockHolder.myStockVec = ReadRecordManager.getInstance().getAllReadRecord();
				getContext().sendBroadcast(new Intent(ACTION_REFRESH_STOCK));
				onSysnMyStock();
			}
		}
	};
	
	/**
	 * True only when the stored "sysn_stock_toady" stamp equals curDateStr; a missing key yields
	 * "" and so false. The key spelling must match saveSysnStockStr exactly.
	 */
	public boolean isDoSysnStockToday(){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
		String str = pre.getString("sysn_stock_toady", "");
		if(curDateStr.equals(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public void saveSysnStockStr(){
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getContext());
		// curDateStr is refreshed before storing, so isDoSysnStockToday on this instance agrees
		// with what was saved; apply writes to disk in the background.
		curDateStr = formatDateYMD.format(new java.util.Date());
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("sysn_stock_toady", curDateStr);
		edit.apply();
	}

	/**
	 * add my stock to local
	 * 
	 * @param list
	 *            : the stock request from server
	 */
	public void saveStocksToLocal(List<HqInterface.SecuritySummary> list) {
		String marketstcode = ""; // Append prefix
		boolean isContain = false;

		// The store is cleared first and every server stock is reinserted below, so the store is
		// rebuilt from the server list.
		ReadRecordManager.getInstance().deleteRecordAll();
		// delete local myStock not in message
		for (int i = 0; i < MyStockHolder.myStockVec.size(); i++) {
			String localStid = MyStockHolder.myStockVec.get(i).getStid();
			boolean needDel = false;
			for (HqInterface.SecuritySummary stock : list) {
				marketstcode = getMarketType(stock.getMarketType(), false) + stock.getSecurityCode();
				if (localStid.equals(marketstcode)) {
					needDel = true;
				}
			}
			if (!needDel) {
				ReadRecordManager.getInstance().deleteRecord(localStid);
			}
		}

		// Each server stock is keyed by its short market prefix plus code. A stock found in the
		// old myStockVec keeps its local name, type and order. A new one gets the full "cn."
		// market, a type from getStockTypeByCode and the current time in milliseconds as its order
		// string. All are written with flag "0".
		for (HqInterface.SecuritySummary stock : list) {
			marketstcode = getMarketType(stock.getMarketType(), false) + stock.getSecurityCode();

			isContain = false;

			// Notice: Need to change to Set! Query take O(n).
			for (int i = 0; i < MyStockHolder.myStockVec.size(); i++) {

				StockInfo2 readRecord = MyStockHolder.myStockVec.elementAt(i);
				String stId = readRecord.getStid();
				if (marketstcode.equals(stId)) {
					ReadRecordManager.getInstance().insertRecord(readRecord.getStockCode(), readRecord.getMarketID(),
							readRecord.getStockName(), stId, readRecord.getType(), readRecord.getOrderNo(), "0");
					isContain = true;
					break;
				}
			}

			if (!isContain) {
				ReadRecordManager.getInstance()
						.insertRecord(stock.getSecurityCode(), getMarketType(stock.getMarketType(), true),
								stock.getSecurityName(), marketstcode,
								getStockTypeByCode(getMarketType(stock.getMarketType(), true), stock.getSecurityCode()),
								System.currentTimeMillis() + "", "0");
			}

		}

		// The stamp and reload come last, so myStockVec stays the pre-merge snapshot while the
		// loops above compare against it.
		saveSysnStockStr();

		MyStockHolder.myStockVec = ReadRecordManager.getInstance().getAllReadRecord();
	}

	/**
	 * SZ maps to "sz", and every other value, SH included, maps to "sh". With full set the result
	 * gains "cn.", so SZ gives "cn.sz" and its short form is "sz".
	 */
	public String getMarketType(HqInterface.MarketType type, boolean full) {
		String marketType = "sh";
		if (type == HqInterface.MarketType.SH) {
			marketType = "sh";
		} else if (type == HqInterface.MarketType.SZ) {
			marketType = "sz";
		}
		return full ? ("cn." + marketType) : marketType;
	}


	/**
	 * 本地数据更新到服务器
	 * 
	 */
	public void requestStockOrderSync() {
		// Does nothing when logged out. Each local stock becomes an item with its code, a market
		// type only for "cn.sh" or "cn.sz", and a security type converted from its type string.
		// Order ids count down: with 3 stocks the first gets 3 and the last 1, so the head of
		// myStockVec carries the highest id.
		if (UserManager.getInstance().isLogin()) {
			HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();

			int count = MyStockHolder.myStockVec.size();
			for (int i = 0; i < count; i++) {
				HqInterface.SecuritySyncItem.Builder reqItem = HqInterface.SecuritySyncItem.newBuilder();
				StockInfo2 stock = MyStockHolder.myStockVec.elementAt(i);
				reqItem.setSecurityCode(stock.getStockCode());// 股票代码
				if (stock.getMarketID().equals("cn.sh")) { // 市场编号
					reqItem.setMarketType(HqInterface.MarketType.SH);
				} else if (stock.getMarketID().equals("cn.sz")) {
					reqItem.setMarketType(HqInterface.MarketType.SZ);
				}
				reqItem.setSecurityType(CommonUtils.convertToSecurityType(stock.getType())); // 股票类型
				reqItem.setOrderId(count - i); // 股票存放的排序顺序编号

				builder.addSecuritySyncItem(reqItem.build());
			}

			String url = "http://sync.stockapp.example/mystock/batchupdate";
			StreamRequest streamRequest = new StreamRequest(9, url, builder.build().toByteArray(),
					new RequestHandlerListener<byte[]>(getContext()) {

						@Override
						public void onStart(Request request) {
							super.onStart(request);
							// A dialog tied to this request is shown on start and hidden in onEnd.
							showDialog(request);
						}

						@Override
						public void onSuccess(String requestTag, byte[] bytes) {
							try {
								// The reply is parsed as a package, and onStockOrderSysn runs only
								// for NoError; a parse failure is swallowed and no hook is called.
								HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(bytes);
								HqInterface.RetCode retCode = hq.getRetCode();
								if (retCode == HqInterface.RetCode.NoError) {
									onStockOrderSysn();
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(String requestTag, int errorCode, String errorMessage, Object obj) {
							super.onFailure(requestTag, errorCode, errorMessage, obj);
						}

						@Override
						public void onEnd(Request request) {
							super.onEnd(request);
							hideDialog(request);
							// Runs after the dialog is hidden, whatever the server answered.
							onStockOrderSysnEnd();
						}

					});

			send(streamRequest);
		}
	}

	/**
	 * Empty by default; called only when the order update returns NoError.
	 */
	public void onStockOrderSysn() { // 更新股票的排序 成功

	}

	/**
	 * Empty by default; called from the end callback of the order update.
	 */
	public void onStockOrderSysnEnd() { // 更新股票的排序完成

	}

	/**
	 * 本地自选股本地同步到服务器
	 */
	private void syncMyStocks() {
		// Builds the same items as requestStockOrderSync but without order ids and posts them to
		// the batch-add endpoint. On NoError it broadcasts ACTION_REFRESH_STOCK and calls
		// onSysnMyStock, while a parse error only prints its stack trace.
		if (UserManager.getInstance().isLogin()) {
			HqInterface.SecuritySyncList.Builder builder = HqInterface.SecuritySyncList.newBuilder();

			int count = MyStockHolder.myStockVec.size();
			for (int i = 0; i < count; i++) {
				HqInterface.SecuritySyncItem.Builder reqItem = HqInterface.SecuritySyncItem.newBuilder();
				StockInfo2 stock = MyStockHolder.myStockVec.elementAt(i);
				reqItem.setSecurityCode(stock.getStockCode());// 股票代码
				if (stock.getMarketID().equals("cn.sh")) { // 市场编号
					reqItem.setMarketType(HqInterface.MarketType.SH);
				} else if (stock.getMarketID().equals("cn.sz")) {
					reqItem.setMarketType(HqInterface.MarketType.SZ);
				}
				reqItem.setSecurityType(CommonUtils.convertToSecurityType(stock.getType())); // 股票类型

				builder.addSecuritySyncItem(reqItem.build());
			}

			String url = "http://sync.stockapp.example/mystock/batchadd";
			StreamRequest streamRequest = new StreamRequest(9, url, builder.build().toByteArray(),
					new RequestHandlerListener<byte[]>(getContext()) {
						@Override
						public void onStart(Request request) {
							super.onStart(request);
						}

						@Override
						public void onSuccess(String requestTag, byte[] bytes) {
							try {
								HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(bytes);
								HqInterface.RetCode retCode = hq.getRetCode();
								if (retCode == HqInterface.RetCode.NoError) {
									getContext().sendBroadcast(new Intent(ACTION_REFRESH_STOCK));
									onSysnMyStock();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String requestTag, int errorCode, String errorMessage, Object obj) {
							super.onFailure(requestTag, errorCode, errorMessage, obj);
						}

						@Override
						public void onEnd(Request request) {
							super.onEnd(request);
						}

					});

			send(streamRequest);
		}
	}
	
	/**
	 * Empty by default; called after SyncHandler's merge and after a successful batch add.
	 */
	public void onSysnMyStock(){	//	同步成功
		
	}


	/**
	 * Passes an empty market and type, so a row matches on its normalised name unless its own
	 * market ID or type is empty.
	 */
	public StockInfo2 getStockFromDb(String stockCode, String stockName) {
		return getStockFromDb(stockCode, stockName, "", "");
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串
	 */
	public static String toDBC(String input) {
		// Null is returned as is. The full-width space 12288 becomes 32, and characters strictly
		// between 65280 and 65375 move down by 65248, so a full-width 'Ａ' (65313) becomes 'A'
		// (65).
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 根据市场和代码判断股票类型
	 * 
	 */
	public static String getStockTypeByCode(String stockPrefx, String stockCode) {
		// The default is "s.sa". Under "cn.sh", codes starting "00" give "i"; under "cn.sz", code
		// "000126" or codes starting "39" give "i". So ("cn.sz","399001") gives "i",
		// ("cn.sz","000001") gives "s.sa", and any other prefix keeps the default.
		String type = "s.sa";
		if (stockPrefx.equals("cn.sh")) {
			if (stockCode.startsWith("00")) {
				type = "i";
			}
		} else if (stockPrefx.equals("cn.sz")) {
			if (stockCode.equals("000126")) {
				type = "i";
			} else if (stockCode.startsWith("39")) {
				type = "i";
			}
		}

		return type;
	}

	/**
	 * 判断是否在字典库中
	 * 
	 */
	public static StockInfo2 getStockFromDb(String stockCode, String stockName, String stockPrefx, String type) {
		// An empty code returns null before any database work.
		if (StringUtils.isEmpty(stockCode))
			return null;

		// A missing name becomes "" and can then only equal a stored name that is also empty after
		// normalising, since the prefix test below needs a non-empty name; "A B" normalises to
		// "AB".
		if (StringUtils.isEmpty(stockName)) {
			stockName = "";
		} else {
			// The name is converted to half-width before trimming, as the stored name below is.
			stockName = toDBC(stockName);
			stockName = stockName.trim();
			stockName = stockName.replaceAll(" +", "");
		}

		if (StringUtils.isEmpty(stockPrefx)) {
			stockPrefx = "";
		}

		if (StringUtils.isEmpty(type)) {
			type = "";
		}

		String selectAllSql = "SELECT * FROM dicTab WHERE stcode = ?";
		Cursor cursor = null;
		SQLiteDatabase db = null;

		List<StockInfo2> dateList = new ArrayList<StockInfo2>();
		try {
			if (db != null && db.isOpen()) {

			} else {
				// The dictionary file jrjstockdic.db in the app data directory is opened for this
				// one lookup. The finally block closes cursor and database even when a match
				// returns early, and any exception ends with null.
				db = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir
						+ "/jrjstockdic.db", null);
			}

			// The code is bound as a parameter rather than spliced into the SQL.
			cursor = db.rawQuery(selectAllSql, new String[] { stockCode });

			if (cursor != null) {
				if (cursor.moveToFirst()) {

					do {
						StockInfo2 stock = new StockInfo2();
						int fieldIndex = 0;
						String tmpStr = null;
						fieldIndex = cursor.getColumnIndex("marketid");
						if (fieldIndex > 0) {
							tmpStr = cursor.getString(fieldIndex);
							stock.setMarketID(tmpStr);
						}
						fieldIndex = cursor.getColumnIndex("stcode");
						if (fieldIndex > 0) {
							tmpStr = cursor.getString(fieldIndex);
							stock.setStockCode(tmpStr);
						}
						fieldIndex = cursor.getColumnIndex("stname");
						if (fieldIndex > 0) {
							tmpStr = cursor.getString(fieldIndex);
							stock.setStockName(tmpStr);
						}
						fieldIndex = cursor.getColumnIndex("stpy");
						if (fieldIndex > 0) {
							tmpStr = cursor.getString(fieldIndex);
							stock.setStockPinyin(tmpStr);
						}

						stock.setStid(cursor.getString(cursor.getColumnIndex("stid")));
						stock.setType(cursor.getString(cursor.getColumnIndex("sttype")));
						stock.setStockSubType(cursor.getInt(cursor.getColumnIndex("stsubtype")));
						stock.setStockStatus(cursor.getInt(cursor.getColumnIndex("status")));

						String localStockName = "";

						if (!StringUtils.isEmpty(stock.getStockName())) {
							localStockName = toDBC(stock.getStockName());
							localStockName = localStockName.trim().replaceAll(" +", "");
						}

						// A row is returned when its code equals stockCode and any one of these
						// holds: the normalised names are equal, the stored name starts with a
						// non-empty query name, the market ID equals stockPrefx, or type starts
						// with the row type. Query "AB" thus matches stored "ABC", and the first
						// matching row wins.
						if (stock.getStockCode().equals(stockCode) && (localStockName.equals(stockName)
								|| !StringUtils.isEmpty(stockName) && localStockName.startsWith(stockName)
								|| stock.getMarketID().equals(stockPrefx) || type.startsWith(stock.getType()))) {
							return stock;
						}

					} while (cursor.moveToNext());

				}
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}

	/**
	 * 判断是否在字典库中
	 * 
	 */
	public static StockInfo2 getStockFromDb(String stockCode, String stockPrefx, String deadType) {
		// Same dictionary lookup without name matching. A row wins when its code matches and
		// either its market ID equals stockPrefx or deadType starts with its type; prefix "cn.sz"
		// picks the "cn.sz" row when the code has rows for several markets.
		StockInfo2 info = null;
		if (StringUtils.isEmpty(stockCode))
			return info;

		if (StringUtils.isEmpty(deadType)) {
			deadType = "";
		}

		String selectAllSql = "SELECT * FROM dicTab WHERE stcode = ?";
		Cursor cursor = null;
		SQLiteDatabase db = null;

		List<StockInfo2> dateList = new ArrayList<StockInfo2>();
		try {
			if (db != null && db.isOpen()) {

			} else {
				db = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir
						+ "/jrjstockdic.db", null);
			}

			cursor = db.rawQuery(selectAllSql, new String[] { stockCode });

			// Zero rows skip the loop and return null; otherwise rows are walked in cursor order
			// until one matches.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					StockInfo2 stock = new StockInfo2();
					int fieldIndex = 0;
					String tmpStr = null;
					fieldIndex = cursor.getColumnIndex("marketid");
					if (fieldIndex > 0) {
						tmpStr = cursor.getString(fieldIndex);
						stock.setMarketID(tmpStr);
					}
					fieldIndex = cursor.getColumnIndex("stcode");
					if (fieldIndex > 0) {
						tmpStr = cursor.getString(fieldIndex);
						stock.setStockCode(tmpStr);
					}
					fieldIndex = cursor.getColumnIndex("stname");
					if (fieldIndex > 0) {
						tmpStr = cursor.getString(fieldIndex);
						stock.setStockName(tmpStr);
					}
					fieldIndex = cursor.getColumnIndex("stpy");
					if (fieldIndex > 0) {
						tmpStr = cursor.getString(fieldIndex);
						stock.setStockPinyin(tmpStr);
					}

					stock.setStid(cursor.getString(cursor.getColumnIndex("stid")));
					stock.setType(cursor.getString(cursor.getColumnIndex("sttype")));

					if (stock.getStockCode().equals(stockCode)
							&& (stock.getMarketID().equals(stockPrefx) || deadType.startsWith(stock.getType()))) {
						return stock;
					}

					cursor.moveToNext();
				}

			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();
		}

		return info;
	}

	/**
	 * Collects the stcode of each row whose sttype begins with "s"; SQLite LIKE ignores ASCII
	 * case, so "S" types count too.
	 */
	public List<String> getAllStockCodeFromDb() {
		List<String> list = new ArrayList<String>();

		String selectAllSql = "SELECT * FROM dicTab WHERE sttype like 's%'";
		Cursor cursor = null;
		SQLiteDatabase db = null;

		// There is no catch here, so database errors reach the caller after finally closes cursor
		// and database; getContext() makes this an instance method.
		try {
			if (db != null && db.isOpen()) {

			} else {
				db = SQLiteDatabase.openOrCreateDatabase(getContext().getApplicationInfo().dataDir
						+ "/jrjstockdic.db", null);
			}

			cursor = db.rawQuery(selectAllSql, null);

			// Returns null, not an empty list, when nothing matches.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
			} else {
				return null;
			}
			while (!cursor.isAfterLast()) {

				String code = cursor.getString(cursor.getColumnIndex("stcode"));
				list.add(code);

				cursor.moveToNext();
			}

		} finally {
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();
		}

		return list;
	}
}
