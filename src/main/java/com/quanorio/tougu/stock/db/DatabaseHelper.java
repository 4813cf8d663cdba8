/*
 * Creates and versions the SQLite database through OrmLite and hands out one lazily built DAO per
 * stored entity type. onCreate builds four tables, and onUpgrade drops all four and rebuilds them,
 * so any rise in the version number discards every stored row. Each DAO getter caches its result
 * in a field on first use. close() releases the connections and clears two of those caches.
 */
package com.quanorio.tougu.stock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quanorio.tougu.stock.dao.MarketStockItem;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.dao.SyncLogItem;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper implements
	IDao {

	public final static String tag = DatabaseHelper.class.getName();


	private static final String DATABASE_NAME = "jrj_mystock.db";

	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each DAO field starts null and is filled by its getter on first call. Later calls return the
	 * same instance until close() clears the field.
	 */
	private Dao<MyStockCombination, Integer> myCombinationDao = null;
	private Dao<MyStockListItem, Integer> mStockListDao = null;
	private Dao<MarketStockItem, Integer> mMarketStockItemDao = null;
	private Dao<SyncLogItem, Integer> mSyncLogItemDao = null;

	public DatabaseHelper(Context context) {
		// A null cursor factory selects the default one. When DATABASE_VERSION is higher than the
		// version stored on the device, onUpgrade runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// onCreate cannot declare SQLException, so a failure is rethrown unchecked. Any table
			// after the failing one is then not created.
			TableUtils.createTable(connectionSource, MyStockCombination.class);
			TableUtils.createTable(connectionSource, MyStockListItem.class);
			TableUtils.createTable(connectionSource, MarketStockItem.class);
			TableUtils.createTable(connectionSource, SyncLogItem.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a table that does not exist does not stop the
			// upgrade.
			TableUtils.dropTable(connectionSource, MyStockCombination.class,
					true);
			TableUtils
					.dropTable(connectionSource, MyStockListItem.class, true);
			TableUtils.dropTable(connectionSource, MarketStockItem.class, true);
			TableUtils.dropTable(connectionSource, SyncLogItem.class, true);
			// The schema is rebuilt through onCreate, so table creation is defined in one place.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Dao<MyStockCombination, Integer> getMyStockCombinationDao()
			throws SQLException {
		if (myCombinationDao == null) {
			// getDao returns a generic Dao, so an unchecked cast to the keyed type is needed here.
			myCombinationDao = (Dao<MyStockCombination, Integer>) getDao(MyStockCombination.class);
		}
		return myCombinationDao;
	}

	@Override
	public Dao<MyStockListItem, Integer> getMyStockListDao() throws SQLException {
		if (mStockListDao == null) {
			mStockListDao = (Dao<MyStockListItem, Integer>) getDao(MyStockListItem.class);
		}
		return mStockListDao;
	}

	@Override
	public Dao<MarketStockItem, Integer> getMarketStockListDao() throws SQLException {
		if (mMarketStockItemDao == null) {
			mMarketStockItemDao = getDao(MarketStockItem.class);
		}
		return mMarketStockItemDao;
	}

	@Override
	public Dao<SyncLogItem, Integer> getSyncLogItemDao() throws SQLException {
		if (mSyncLogItemDao == null) {
			mSyncLogItemDao = getDao(SyncLogItem.class);
		}
		return mSyncLogItemDao;
	}

	/**
	 * Close the database connections and clear the cached combination and
	 * stock list DAOs.
	 */
	@Override
	public void close() {
		// After this call, the next getter call for the combination or stock list DAO fetches a
		// fresh instance through getDao.
		super.close();
		myCombinationDao = null;
		mStockListDao = null;
	}

}
