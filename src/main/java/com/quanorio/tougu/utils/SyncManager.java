/*
 * Decides whether periodic data downloads are due and records when they last ran. It keeps one
 * sync-log row per sync name in the local database, with the watchlist row also keyed by user id.
 * Each check method reads the stored time and returns true when a sync should run. The matching
 * update method writes the current time, so calling it after a sync is what pushes the next check
 * forward. Every method opens its own DatabaseHelper and closes it in finally, and a SQLException
 * is only logged.
 */
package com.quanorio.tougu.utils;

import com.j256.ormlite.dao.Dao;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.stock.dao.SyncLogItem;
import com.quanorio.tougu.stock.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.Logger2;

public class SyncManager {
	public static final int SYNC_INTERVAL_GROUP_STOCKLIST = 60 * 1000;
	public static final String SYNC_NAME_GROUP_STOCKLIST = "SYNC_NAME_GROUP_STOCKLIST"; //自选组获取股票列表
	 
	public static final int SYNC_INTERVAL_MARKET_STOCKLIST = 60 * 1000;
	public static final String SYNC_NAME_MARKET_STOCKLIST = "SYNC_NAME_MARKET_STOCKLIST"; //上证和深证全A股票列表
	
	/**
	 * Used by syncGroupListAll: a watchlist sync is due only when more than this many milliseconds
	 * (one hour) have passed since the stored time.
	 */
	public static final int SYNC_INTERVAL_GROUPLIST_AND_STOCKLIST = 1 * 60 * 60 * 1000;//1小时的间隔
	public static final String SYNC_NAME_GROUPLIST_AND_STOCKLIST = "SYNC_NAME_GROUPLIST_AND_STOCKLIST"; //获取自选股列表

	public static final int SYNC_INTERVAL_GROUPLIST = 60 * 1000;//1分钟的间隔
	public static final String SYNC_NAME_GROUPLIST = "SYNC_NAME_GROUPLIST";//获取自选股列表
	
	private static SyncManager INSTANCE = null;
	private static final String TAG = SyncManager.class.getName();

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SyncManager getInst() {
		if (INSTANCE == null) {
			INSTANCE = new SyncManager();
		}
		return INSTANCE;
	}


	/**
	 * Daily rule: a sync is due when there is no log row or the stored time is not today. A sync
	 * made earlier today before 08:00 Shanghai time is due again once the current hour reaches 8.
	 * Example: stored 07:30 and now 09:00 gives true; now 07:50 gives false, and a stored 10:00
	 * gives false.
	 */
	public boolean syncMarketStock() {
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(MyApplication.get());
			Dao<SyncLogItem, Integer> jrjMarketSyncLogDao = helper.getSyncLogItemDao();

			List<SyncLogItem> list = jrjMarketSyncLogDao.query(jrjMarketSyncLogDao.queryBuilder().where().eq("sync_name", SYNC_NAME_MARKET_STOCKLIST).prepare());

			// 如果为空，则同步
			if (list == null || list.size() == 0) {
				return true;
			} else {
				// If several rows share the name, only the first returned one is consulted.
				Date d = list.get(0).getSyncTime();

				if (DateUtils.isToday(d)) {
					Calendar t = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
					t.setTime(d);
					Calendar n = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));

					if (t.get(Calendar.HOUR_OF_DAY) < 8) {
						if (n.get(Calendar.HOUR_OF_DAY) >= 8) {
							return true;
						} else {
							return false;
						}
					}
					return false;
				} else {
					return true;
				}
			}

		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		// Reached only after a SQLException, so a database error reports no sync due.
		return false;
	}

	public void updateMarketSync() {
		DatabaseHelper helper = null;

		try {
			helper = new DatabaseHelper(MyApplication.get());
			Dao<SyncLogItem, Integer> jrjMarketSyncLogDao = helper.getSyncLogItemDao();

			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));

			// The market row is stored under the user id "default", so it is shared across users.
			SyncLogItem jrjSyncLogItem = new SyncLogItem("default", SYNC_NAME_MARKET_STOCKLIST, c.getTime());

			List<SyncLogItem> list = jrjMarketSyncLogDao.query(jrjMarketSyncLogDao.queryBuilder().where().eq("sync_name", SYNC_NAME_MARKET_STOCKLIST).prepare());

			if (list == null || list.size() == 0) {
				jrjMarketSyncLogDao.create(jrjSyncLogItem);
			} else {
				int _id = list.get(0).get_id();
				// Copying the existing id makes update overwrite that row instead of adding a
				// second row with the same name.
				jrjSyncLogItem.set_id(_id);
				jrjMarketSyncLogDao.update(jrjSyncLogItem);
			}

		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	public boolean syncGroupListAll(final String strUserId) {

		// An empty user id never reports a sync as due and never touches the database.
		if (StringUtils.isEmpty(strUserId)) {
			return false;
		}

		DatabaseHelper helper = null;

		try {
			helper = new DatabaseHelper(MyApplication.get());
			Dao<SyncLogItem, Integer> dao = helper.getSyncLogItemDao();
			//检查时间间隔
			List<SyncLogItem> list = dao.query(dao.queryBuilder().where().eq("sync_name", SYNC_NAME_GROUPLIST_AND_STOCKLIST).and().eq("userid", strUserId).prepare());
			// 第一次同步则进入同步下载
			if (list == null || list.size() == 0) {
				return true;
				// 再次同步则检查时间间隔
			}else {
				Date d = list.get(0).getSyncTime();
				Calendar t = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
				t.setTime(d);
				Calendar n = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
				// The difference of epoch milliseconds does not depend on the Calendar time zone.
				// Example: stored 10:00:00 and now 11:00:00 gives exactly 3,600,000, which is not
				// greater, so false; one second later gives true.
				long deltaMills = n.getTimeInMillis() - t.getTimeInMillis();
				if (deltaMills > SYNC_INTERVAL_GROUPLIST_AND_STOCKLIST) {
					return true;
				} else {
					return false;
				}
			}
		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return false;
	}


	/**
	 * 更新自选股的同步时间
	 */
	public void updateGroupListAllSync(final String strUserId) {			
		if (StringUtils.isEmpty(strUserId)) {
			return;
		}
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(MyApplication.get());
			Dao<SyncLogItem, Integer> dao = helper.getSyncLogItemDao();
			
			List<SyncLogItem> list = dao.query(dao.queryBuilder().where().eq("sync_name", SYNC_NAME_GROUPLIST_AND_STOCKLIST).and().eq("userid", strUserId).prepare());
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
			if (list == null || list.size() == 0) {
				SyncLogItem jrjSyncLogItem = new SyncLogItem(strUserId, SYNC_NAME_GROUPLIST_AND_STOCKLIST, c.getTime());
				dao.create(jrjSyncLogItem);
			} else {
				// The existing row is modified and saved, so its id and user id stay unchanged.
				SyncLogItem jrjSyncLogItem = list.get(0);
				jrjSyncLogItem.setSyncTime(c.getTime());
				dao.update(jrjSyncLogItem);
			}
		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}
	
	
}
