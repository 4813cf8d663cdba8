/*
 * Runs as an Android service that turns start intents into network requests made through a
 * presenter: group lists, the stocks in one group, user activation, and market stock data. The
 * static helpers build those intents, first checking login and, for group requests, activation. An
 * inactive user is sent to activation instead, and a successful activation starts a full group
 * list sync. Each success callback passes non-empty results to JrjDataService in a new intent;
 * market data travels through BigParamExchange instead. A private helper downloads a URL to a temp
 * file and renames it once the copy completes.
 */
package com.quanorio.tougu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.newstock.GroupListResult;
import com.quanorio.tougu.net.result.newstock.MarketStockListResult;
import com.quanorio.tougu.net.result.newstock.StockListByGroupResult;
import com.quanorio.tougu.presenter.IMyStockNewPresenter;
import com.quanorio.tougu.utils.BigParamExchange;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.SyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.UserManager;
import unnamed.Logger2;

public class JrjNetDataService extends AbNetDataService {
	private static final String TAG = JrjNetDataService.class.getName();
	/**
	 * Held as fields, not locals, so the finally block in requestAdFile can close whatever the try
	 * block opened.
	 */
	private HttpURLConnection httpConnection;
	private InputStream in;
	/**
	 * Intent extra keys. JrjDataService intents built here reuse the USERID, GROUPID and
	 * GROUP_SYNC_TYPE keys.
	 */
	public static final String PARAM_SERVICE_TYPE = "PARAM_SERVICE_TYPE";
	public static final String PARAM_SERVICE_SAVEDIR = "PARAM_SERVICE_SAVEDIR";
	public static final String PARAM_SERVICE_USERID = "PARAM_SERVICE_USERID";
	public static final String PARAM_SERVICE_GROUPID = "PARAM_SERVICE_GROUPID";
	public static final String PARAM_SERVICE_GROUP_SYNC_TYPE = "PARAM_SERVICE_GROUP_SYNC_TYPE";
	private FileOutputStream fos = null;

	/**
	 * 上传统计日志
	 *
	 */
	public static final int TYPE_SERVICE_CMD_POSTLOG = 0x01;
	/**
	 * 请求广告
	 */
	public static final int TYPE_SERVICE_CMD_REQUEST_ADDATA = 0x02;
	/**
	 * 请求分组列表
	 */
	public static final int TYPE_SERVICE_CMD_REQUEST_GROUPLIST = 0x03;
	/**
	 * 请求组下证券
	 */
	public static final int TYPE_SERVICE_CMD_REQUEST_GROUPSTOCKLIST = 0x04;
	/**
	 * 请求激活
	 */
	public static final int TYPE_SERVICE_CMD_REQUEST_ACTIVIE = 0x05;
	/**
	 * 请求大A数据
	 */
	public static final int TYPE_SERVICE_CMD_REQUEST_STOCKDIC = 0x06;

	/**
	 * Values carried under PARAM_SERVICE_GROUP_SYNC_TYPE; onStartCommand uses CURRENT when the
	 * extra is absent, and ALL is sent after activation succeeds.
	 */
	public static final int PARAM_SERVICE_GROUP_SYNC_TYPE_CURRENT = 0;
	public static final int PARAM_SERVICE_GROUP_SYNC_TYPE_ALL = 1;
	public static final int PARAM_SERVICE_GROUP_SYNC_TYPE_NONE = 2;

	/**
	 * Presenter bound to this service; each success callback sends its result on to
	 * JrjDataService.
	 */
	public IMyStockNewPresenter iMyStockNewPresenter = new IMyStockNewPresenter(this) {
		@Override
		public void onUserAcSuccess(String userId) {
			// Marks the user active, then starts a full group list sync using the id from
			// UserManager rather than the userId passed to this callback.
			MyApplication.get().setUserActivation(userId);
			SyncGroupList(JrjNetDataService.this, UserManager.getInstance().getUserId(), PARAM_SERVICE_GROUP_SYNC_TYPE_ALL);
		}

		@Override
		public void onGroupListSuccess(String userId, int syncType, GroupListResult data) {
			// A null or empty group list sends nothing to JrjDataService.
			if (null != data && data.getData().size() > 0) {
				Intent serviceIntent = new Intent(JrjNetDataService.this, JrjDataService.class);
				serviceIntent.putExtra("PARAM_SERVICE_COMMENDTYPE", JrjDataService.PARAM_SERVICE_COMMENDTYPE_GROUPLIST);
				serviceIntent.putExtra(PARAM_SERVICE_USERID, userId);
				serviceIntent.putExtra(PARAM_SERVICE_GROUP_SYNC_TYPE, syncType);
				serviceIntent.putParcelableArrayListExtra("PARAM_SERVICE_GROUPLIST", data.getData());
				JrjNetDataService.this.startService(serviceIntent);
			}
		}

		@Override
		public void onGroupStockListSuccess(String userId, String groupId, StockListByGroupResult data, boolean isTitle) {
			// Every level of the result must be non-null, but an empty stock list is still
			// forwarded.
			if (null != data && null != data.getData() && null != data.getData().getMyStocks()) {
				Intent serviceIntent = new Intent(JrjNetDataService.this, JrjDataService.class);
				serviceIntent.putExtra("PARAM_SERVICE_COMMENDTYPE", JrjDataService.PARAM_SERVICE_COMMENDTYPE_GROUPSTOCKLIST);
				serviceIntent.putExtra(PARAM_SERVICE_USERID, userId);
				serviceIntent.putExtra(PARAM_SERVICE_GROUPID, groupId);
				serviceIntent.putExtra("PARAM_SERVICE_GROUPSTOCKLIST", data.getData());
				JrjNetDataService.this.startService(serviceIntent);
			}
		}

		@Override
		public void onMarketStockListSuccess(String userId, boolean isTitle, MarketStockListResult data) {
			// The list is stored in BigParamExchange and the intent carries only the command type
			// and user id, so the list reaches JrjDataService only through that holder.
			if (null != data && null != data.getData() && data.getData().size() > 0) {
				BigParamExchange.getInst().putMarketData(data.getData());
				Intent serviceIntent = new Intent(JrjNetDataService.this, JrjDataService.class);
				serviceIntent.putExtra("PARAM_SERVICE_COMMENDTYPE", JrjDataService.PARAM_SERVICE_COMMENDTYPE_MARKETSTOCK);
				serviceIntent.putExtra(PARAM_SERVICE_USERID, userId);
				JrjNetDataService.this.startService(serviceIntent);
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The command defaults to 0, which matches no branch, so a missing type does nothing, and
		// so do POSTLOG and ADDATA, which have no branch here. For example, an intent from
		// SyncStockList carries 0x04 and calls groupStockList with isTitle false.
		if (TYPE_SERVICE_CMD_REQUEST_GROUPLIST == intent.getIntExtra(PARAM_SERVICE_TYPE, 0)) {
			iMyStockNewPresenter.groupList(intent.getStringExtra(PARAM_SERVICE_USERID), intent.getIntExtra(PARAM_SERVICE_GROUP_SYNC_TYPE, PARAM_SERVICE_GROUP_SYNC_TYPE_CURRENT));
		} else if (TYPE_SERVICE_CMD_REQUEST_GROUPSTOCKLIST == intent.getIntExtra(PARAM_SERVICE_TYPE, 0)) {
			iMyStockNewPresenter.groupStockList(intent.getStringExtra(PARAM_SERVICE_USERID), intent.getStringExtra(PARAM_SERVICE_GROUPID), false);
		} else if (TYPE_SERVICE_CMD_REQUEST_ACTIVIE == intent.getIntExtra(PARAM_SERVICE_TYPE, 0)) {
			iMyStockNewPresenter.userAc(intent.getStringExtra(PARAM_SERVICE_USERID));
		} else if (TYPE_SERVICE_CMD_REQUEST_STOCKDIC == intent.getIntExtra(PARAM_SERVICE_TYPE, 0)) {
			iMyStockNewPresenter.marketStockList(intent.getStringExtra(PARAM_SERVICE_USERID), false);
		}
		// START_NOT_STICKY means the system does not restart the service to redeliver a command
		// that was lost when the process was killed.
		return Service.START_NOT_STICKY;
	}

	/**
	 * 请求广告
	 *
	 * @param url
	 * @param saveDir
	 */
	private void requestAdFile(final String url, String saveDir) {
		// An empty url or saveDir skips the download.
		if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(saveDir)) {
			// The cache file is named by the MD5 of the url; if it already exists, nothing is
			// fetched.
			File fullPathFile = new File(saveDir, StringUtils.md5(url));
			if (!fullPathFile.exists()) {
				// Writing to a ".temp_" file first means an interrupted download never appears
				// under the final name.
				File tempFile = new File(saveDir, StringUtils.md5(url) + ".temp_");
				try {
					httpConnection = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read timeouts are 20 seconds each.
					httpConnection.setConnectTimeout(20 * 1000);
					httpConnection.setReadTimeout(20 * 1000);
					httpConnection.setRequestMethod("GET");
					httpConnection.connect();
					// Any status other than 200 leaves no file.
					if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						fos = new FileOutputStream(tempFile);
						httpConnection.getContentLength();
						in = httpConnection.getInputStream();
						int len = 0;
						int bufferLen = 1024;
						byte[] b = new byte[bufferLen];
						// Copies the body in chunks of up to 1024 bytes until read returns -1.
						while (-1 != (len = in.read(b))) {
							fos.write(b, 0, len);
							fos.flush();
						}
						fos.close();
						// Removes ".temp_" from the absolute path to get the final name, e.g.
						// dir/abc.temp_ becomes dir/abc.
						tempFile.renameTo(new File(tempFile.getAbsolutePath().replace(".temp_", "")));
					}
				} catch (IOException e) {
					// The IOException is logged and not rethrown, so callers cannot tell that the
					// download failed.
					Logger2.error(TAG, "IOException", e);
				} finally {
					// fos may already be closed at this point; errors from closing the streams are
					// ignored.
					if (null != fos)
						try {
							fos.close();
						} catch (IOException e) {

						}
					if (null != in)
						try {
							in.close();
						} catch (IOException e) {

						}
					if (null != httpConnection)
						httpConnection.disconnect();
				}
			}
		}
	}

	/**
	 * 一组下的证券
	 *
	 * @param context
	 * @param userId
	 * @param groupId
	 */
	public static void SyncStockList(Context context, String userId, String groupId) {
		// An active, logged-in user gets the request; an inactive user is sent to activation
		// instead; an active user who is logged out gets nothing.
		if (MyApplication.get().isUserActive(userId)) {
			if (UserManager.getInstance().isLogin()) {
				Intent intent = new Intent(context, JrjNetDataService.class);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_TYPE, JrjNetDataService.TYPE_SERVICE_CMD_REQUEST_GROUPSTOCKLIST);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_USERID, userId);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_GROUPID, groupId);
				context.startService(intent);
			}
		} else {
			UserActive(context, userId);
		}
	}

	/**
	 * 同步分组列表
	 *
	 * @param context
	 * @param userId
	 * @param syncType
	 */
	public static void SyncGroupList(Context context, String userId, int syncType) {
		// Same checks as SyncStockList; after activation, the presenter callback comes back here
		// with sync type ALL.
		if (MyApplication.get().isUserActive(userId)) {
			if (UserManager.getInstance().isLogin()) {
				Intent intent = new Intent(context, JrjNetDataService.class);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_TYPE, JrjNetDataService.TYPE_SERVICE_CMD_REQUEST_GROUPLIST);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_USERID, userId);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_GROUP_SYNC_TYPE, syncType);
				context.startService(intent);
			}
		} else {
			UserActive(context, userId);
		}
	}

	/**
	 * 激活动作
	 *
	 * @param context
	 * @param userId
	 */
	public static void UserActive(Context context, String userId) {
		// Activation is requested only while logged in, so a logged-out user gets no request from
		// any helper here.
		if (UserManager.getInstance().isLogin()) {
			Intent intent = new Intent(context, JrjNetDataService.class);
			intent.putExtra(JrjNetDataService.PARAM_SERVICE_TYPE, JrjNetDataService.TYPE_SERVICE_CMD_REQUEST_ACTIVIE);
			intent.putExtra(JrjNetDataService.PARAM_SERVICE_USERID, userId);
			context.startService(intent);
		}
	}

	/**
	 * 大A数据
	 *
	 * @param context
	 * @param userId
	 */
	public static void SyncMarketStock(Context context, String userId) {
		// Unlike the group helpers, this one does not check activation; it sends the request only
		// when the user is logged in and SyncManager.getInst().syncMarketStock() returns true.
		if (UserManager.getInstance().isLogin()) {
			if (SyncManager.getInst().syncMarketStock()) {
				Intent intent = new Intent(context, JrjNetDataService.class);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_TYPE, JrjNetDataService.TYPE_SERVICE_CMD_REQUEST_STOCKDIC);
				intent.putExtra(JrjNetDataService.PARAM_SERVICE_USERID, userId);
				context.startService(intent);
			}
		}
	}
}
