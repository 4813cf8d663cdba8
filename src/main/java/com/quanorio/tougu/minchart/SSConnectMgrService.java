/*
 * Runs a background worker thread that batches data requests into package lists, sends them over
 * one NetConnection and hands decoded replies to a RequestCallback. Callers feed getData, which
 * groups packages into reqQueue. The thread started by the constructor polls that queue, sends
 * each list through processPackage, screens replies for session errors and puts good ones on
 * retQueue. processRetData then passes them to the listener. F10 requests take their own path: one
 * package per configured item id, with the replies gathered into an F10Data and delivered as one
 * object.
 */
package com.quanorio.tougu.minchart;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.F10ListBody;
import com.quanorio.stock.level2.R;

import java.util.LinkedList;

import unnamed.AppSession;
import unnamed.ErrorBody;
import unnamed.F10Data;
import unnamed.F10ItemBody;
import unnamed.NetConnection;
import unnamed.Package;
import unnamed.PackageFactory;
import unnamed.PackageList;
import unnamed.RequestCallback;
import unnamed.ByteUtil;

/**
 * Level2 连接管理服务线程
 * 
 */
public class SSConnectMgrService implements Runnable {
	public final static byte	IDLE					= 0;
	public final static byte	CONNECTING				= 1;
	/**
	 * REQ_SERVER_DATA shares the value 1 with CONNECTING, and NO_CONNECTOR shares 2 with
	 * CANCEL_REQ, so getState() callers cannot tell those pairs apart by value. curState is only
	 * ever set to IDLE, REQ_SERVER_DATA or NO_CONNECTOR.
	 */
	public final static byte	REQ_SERVER_DATA			= 1;
	public final static short	REQ_TYPE_NO_REQ			= 0;
	public final static short	REQ_TYPE_REQ			= 1;
	public final static short	REQ_TYPE_AUTO			= 2;

	/**
	 * Codes passed as the first showInfo argument: NET_ERR when a send returns nothing, and
	 * NO_AVAILABLE_NETWORK when no network is up or a reply's client object id is -1.
	 */
	public final static byte	CANCEL_REQ				= 2;
	public final static byte	NET_ERR					= 3;
	public final static byte	ON_PASERING				= 4;
	public final static byte	RECV_TIMEOUT_ERR		= 5;
	public final static byte	NO_AVAILABLE_NETWORK	= 6;
	public final static byte	STOP					= 3;
	public final static byte	NO_CONNECTOR			= 2;
	public final static byte	UPDATE_ACTIVITY			= 4;

	public static final int		ID_MY_STOCK_ACT			= 1;
	public static final int		ID_SEARCH_ACT			= 2;
	public static final int		ID_STOCK_RELATION_ACT	= 3;
	public static final int		ID_STOCK_TAB_ACT		= 4;
	public static final int		ID_DEAL_AND_DETAIL_REPORT_ACT = 5;//成交、明细
	public static final int		ID_LAND_STOCK_ACT		= 6;
	public static final int		ID_RANK_ACT				= 7;
	public static final int		ID_INDEX_ACT			= 8;
	public static final int		ID_COMPOSITION_ACT		= 9;//盘口、筹码
	public static final int     ID_STOCK_MGR_ACT        = 10;

	public static final int		ID_MORE_ACT			= 11;
	public static final int     ID_JSON_NEWS_ACT 		    = 12;
	public static final int     ID_NEWS_CONTENT_ACT	= 13;
	public static final int		ID_VIP_SETUP_ACT	= 14;

	public static final int		ID_REGISTER_ACT	= 15;
	public static final int		ID_FLOW_ACT	= 16;
	/**
	 * Loop flag for run(). quit() and onDestroy() clear it, after which the worker finishes its
	 * current pass and tears down.
	 */
	public boolean				b_run;

	private static final String ISTOCK_DATA				= "iStockData";
	byte					curState;
	
	/**
	 * List being filled by getData. It is null between batches, recreated on the next request, and
	 * moved to reqQueue when finished or when a package of another request type arrives.
	 */
	PackageList currentPackageList;

	LinkedList<PackageList>		reqQueue;	// 发送队列
	LinkedList<PackageList>		retQueue;	// 返回队列
	private Context				context;

	NetConnection				nc;
	/**
	 * Set by disConn(). run() resets it at the start of each pass, so a cancel only takes effect
	 * if it arrives while the queue is being drained.
	 */
	boolean						b_cancelByUser;

	/**
	 * Overwritten by every getData call, so replies and errors go to whichever caller asked last.
	 */
	RequestCallback				listener;
	F10ListBody 				f10DataCache = null;
	F10Data 						mF10JasonFactory;
	private String[] 					F10_REQ_IDS;
	private PackageList 				f10PackageList;
	private F10ItemBody 				f10TextBody;

	/**
	 * Every list is built with encrypt 0 and the current system session.
	 */
	PackageList createNewPackageList(){
		PackageList list = new PackageList();
  		list.encrypt = 0;
		list.session = AppSession.getSystemSession();
		return list;
	}

	/**
	 * Starts the worker thread at once, so the instance is live as soon as it is built.
	 * Short.parseShort throws if the port resource is not a number from -32768 to 32767.
	 */
	public SSConnectMgrService(Context context) {
		this.context = context;
		nc = NetConnection.getNC(context.getString(R.string.default_server),
				Short.parseShort(context.getString(R.string.default_port)));
		reqQueue = new LinkedList<PackageList>();
		retQueue = new LinkedList<PackageList>();
		new Thread(this).start();
	}

	/**
	 * Calls with objId 40012 skip batching and go to getF10Data. Otherwise packages are appended
	 * until one comes with isFinish true, which queues the list. Example: A (type 1), B (type 1),
	 * then C (type 2, isFinish) queue [A,B] and then [C]. If PackageFactory returns null, nothing
	 * is queued, even with isFinish set.
	 */
	public synchronized void getData(final int objId, final int token, final Object data,
			final int clientObjId, final boolean isFinish,
			RequestCallback listener) {
		this.listener = listener;
		Package pk;
		if (40012 == objId) {
			getF10Data(data, clientObjId);
		} else {
			if (currentPackageList == null) {
				currentPackageList = createNewPackageList();
			}
			if (null != (pk = PackageFactory.createPackage(objId, token, data,
					clientObjId, isFinish))) {
				// 请求类型不同时，先将当前包列表放入发送队列
				if (currentPackageList.getPackageNum() > 0
						&& currentPackageList.reqIdType != pk.reqIdType) {
					reqQueue.add(currentPackageList);
					currentPackageList = createNewPackageList();
				}
				
				currentPackageList.addPackage(pk);
				if (isFinish) {
					reqQueue.add(currentPackageList);
					currentPackageList = null;
				} 
			}
		}
	}

	/**
	 * 获取F10数据
	 * @param data
	 * @param clientObjId
	 */
	private void getF10Data(final Object data,final int clientObjId){
		// data must be a StockCode here, or the cast throws ClassCastException.
		StockCode stockCode = (StockCode) data;
		// The list and id array are created once and reused. run() empties this same list after
		// sending, so a call adds to leftovers only if an earlier F10 request is still queued.
		if(f10PackageList==null){
			f10PackageList = createNewPackageList();
			F10_REQ_IDS = context.getResources().getStringArray(R.array.f10_req_ids);
		}
		for (int index = 0;index<F10_REQ_IDS.length;index++) {
			f10TextBody=new F10ItemBody();
			f10TextBody.reqStockCode=stockCode;
			f10TextBody.reqF10ItemId=F10_REQ_IDS[index];
			Package pk = PackageFactory.createPackage(40012, 0
					, f10TextBody, clientObjId, true);
			f10PackageList.addPackage(pk);
		}
		// Runs under getData's lock, so this add does not race the worker's poll.
		reqQueue.add(f10PackageList);
	}

	private PackageList processPackage(PackageList pkg) {
		return nc.processPackageList(pkg, context);
	}

	@Override
	public void run() {
		b_run = true;
		while (b_run) {
			try {
				// Polls the request queue every 200 ms; callers add to it and this thread takes
				// from it under the service's lock.
				Thread.sleep(200L);
				// Cancels from an earlier pass are dropped here; only a disConn() made during the
				// drain below is honoured.
				b_cancelByUser = false;
				
				while (reqQueue.size() > 0) {
					// A cancel drops the connection and any undelivered replies, then the loop
					// goes on with whatever lists remain in reqQueue.
					if (b_cancelByUser) {
						// 取消请求
						nc.disConByUser();
						retQueue.clear();
						b_cancelByUser = false;
					} else {
						PackageList pkg;
						synchronized (this) {
							pkg = reqQueue.poll();
						}
						if (pkg != null) {
							// Without a network the polled list is dropped after notifying the
							// listener; it is not put back in the queue.
							if (hasNetwork()) {
								// 发送请求
								curState = REQ_SERVER_DATA;
								PackageList retPkg = processPackage(pkg);
								// A null result means the send failed. Queued replies are
								// discarded and the request list is emptied.
								if (null == retPkg) {
									// 发送数据失败
									// 弹出网络错误提示框
									if (listener != null) {
										listener.showInfo(NET_ERR, "");
									}
									retQueue.clear();
									pkg.removeAllPackage();
								} else {
									if (pkg != null) {
										// 数据通信成功
										pkg.removeAllPackage();
										boolean isTokenInvalid = false;
										for (int index = 0; index < retPkg
												.getPackageNum(); index++) {
											if (retPkg.getPackage(index).retId == 40011) {
												if (retPkg.getPackage(index).retSucc != 0) {
													f10DataCache = (F10ListBody) retPkg.getPackage(index).getBody();
												}
											}
											if (retPkg.getPackage(index).retSucc == 0) {
												CommonBody body = retPkg
														.getPackage(index)
														.getBody();
												if (body instanceof ErrorBody) {
													ErrorBody be = (ErrorBody) body;

													// Error ids 1011 and 1012 mark the session as
													// invalid. The whole reply list is then dropped and
													// the listener is not told.
													if (be.i_errorId == 1012||be.i_errorId == 1011) {
														Log.d("session err","errid="+ be.i_errorId );	
														isTokenInvalid = true;
														break;
													}
												}
											}
										}
										// 会话失效时丢弃返回数据
										if (isTokenInvalid) {
											// continue skips processRetData and leaves curState at
											// REQ_SERVER_DATA until the next send finishes or
											// fails.
											continue;
										}
										retQueue.add(retPkg);
									} else {
										pkg = pkg
												.CreateErrorPackageList(
														ByteUtil.LAST_ERROR_ID,
														ErrorBody
																.getErrorMsg(ByteUtil.LAST_ERROR_ID));
										retQueue.add(pkg);
									}
									curState = IDLE;
									// Delivers the list just added on this worker thread, so
									// listener callbacks run off the UI thread.
									processRetData();
								}
							} else {
								curState = NO_CONNECTOR;
								if (listener != null) {
									listener.showInfo(NO_AVAILABLE_NETWORK, "");
								}
							}
						}
					}
				}// while
			} catch (Exception ex) {
				// An exception ends only the current pass; the outer loop sleeps and tries again.
				curState = IDLE;
				ex.printStackTrace();
			}
		}// while
		// Once the loop ends, the connection and queues are set to null, so getData, disConn and
		// getConnectType can no longer be used on this instance.
		nc.disConByUser();
		reqQueue.clear();
		retQueue.clear();
		reqQueue = null;
		retQueue = null;
		nc = null;
	}

	/**
	 * Takes the service lock and then retQueue's lock. The worker reaches this from
	 * processRetData, which already holds the service lock.
	 */
	public synchronized PackageList getRetPackageList() {
		synchronized (retQueue) {
			return retQueue.poll();
		}
	}

	/**
	 * Drops the connection at once on the caller's thread. The worker sees b_cancelByUser on its
	 * next check inside the drain loop.
	 */
	public void disConn() {
		b_cancelByUser = true;
		nc.disConByUser();
		curState = IDLE;
	}

	/**
	 * 停止线程
	 */
	public void quit() {
		b_run = false;
	}

	public byte getConnectType() {
		return nc.getConnectType();
	}

	public byte getState() {
		return curState;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	public boolean hasNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as no network.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	public void onDestroy() {
		b_run = false;
		Log.d("JRJ_GlobalData.DEBUG_TAG", "ConnectMgrService destory");
	}

	/**
	 * Handles one reply list. The first error package (retSucc 0 with an ErrorBody) is reported
	 * and stops the scan, so later packages in that list are not delivered. Successful 40012 items
	 * are gathered into the shared F10Data, and replies with client object id -1 are reported as
	 * no network. Every other package's body goes to listener.processRetData one at a time.
	 */
	private synchronized void processRetData() {
		PackageList retPkg = getRetPackageList();
		if (retPkg != null) {
			int pkgNum = retPkg.getPackageNum();
			boolean hasF10 = false;
			for (int index = 0; index < pkgNum; index++) {
				Package pkg = retPkg.getPackage(index);
				if (pkg != null) {
					if (pkg.retSucc == 0) {
						if (pkg.getBody() instanceof ErrorBody) {
							ErrorBody body = (ErrorBody) pkg.getBody();
							Log.d("ErrId","" + body.i_errorId + ",retClientObjId="
									+ pkg.retClientObjId + ",retId="
									+ pkg.retId );
							if (listener != null) {
								// The server's message is used only if it is longer than one
								// character; otherwise the text is looked up by error id.
								if (body.str_errorMsg != null
										&& body.str_errorMsg.length() > 1) {
									listener.showInfo(0,
											body.str_errorMsg);
								} else {
									listener.showInfo(0,
											ErrorBody.getErrorMsg(body.i_errorId));
								}
							}
							break;
						}
					} else {
						if (pkg.retId == 40012) {
							// mF10JasonFactory lasts as long as the service, and the listener
							// receives this same object.
							if (mF10JasonFactory==null) {
								mF10JasonFactory = new F10Data();

							}
							mF10JasonFactory.addToList((F10ItemBody)pkg.getBody());
							hasF10 = true;
						} else if (pkg.retClientObjId == -1) {
							if (listener != null) {
								listener.showInfo(NO_AVAILABLE_NETWORK, "");
							}
						} else {
							if (listener != null) {
								listener.processRetData(pkg.getBody());
							}
						}
						
					}
				}
			}
			retPkg.removeAllPackage();
			// F10 data is parsed and delivered only when this reply had at least one 40012 item
			// handled before any error break.
			if (hasF10&&mF10JasonFactory!=null) {
				mF10JasonFactory.paserDatas();
				if (listener!=null) {
					listener.processRetData(mF10JasonFactory);
				}
			}
			
		}
	}
}
