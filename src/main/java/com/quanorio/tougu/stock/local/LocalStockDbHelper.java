/*
 * Serves as a process-wide entry point for local reads and writes of stock groups and stock list
 * entries. Every public method is synchronized on the instance, opens a new DatabaseHelper on the
 * application context, uses one DAO and closes the helper in finally, so no connection outlives a
 * call. Failures are logged or printed and reported as a null list or a false result instead of
 * being thrown. batchOpt applies one operation to a whole list inside a transaction through
 * batchOptStock.
 */
package com.quanorio.tougu.stock.local;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.Logger2;

public class LocalStockDbHelper {

	/**
	 * Selects what batchOpt does to each element of its list.
	 */
	public static enum DAO_OP {
		INSERT, DELETE, UPDATE, INSERT_OR_UPDATE
	}

	/**
	 * STOCK selects the stock list DAO. GROUP, and any other value including null, selects the
	 * combination DAO.
	 */
	public static enum DAO_OBJ {
		STOCK, GROUP
	}

	private static LocalStockDbHelper mInstance;
	private final static String TAG = LocalStockDbHelper.class.getName();

	/**
	 * The class lock is taken only while the instance is still null. The inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static LocalStockDbHelper getDefault() {
		if (mInstance == null) {
			synchronized (LocalStockDbHelper.class) {
				if (mInstance == null) {
					mInstance = new LocalStockDbHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 获取用户分组列表
	 */
	public synchronized List<MyStockCombination> queryGroupList(String userid) {
		// Stays null if the query throws, so callers get null on error and a list, possibly empty,
		// on success.
		List<MyStockCombination> items = null;
		DatabaseHelper myDb = null;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockCombination, Integer> myDao = myDb
					.getMyStockCombinationDao();
			items = myDao.queryForEq("userid", userid);
		} catch (SQLException e) {
			Logger2.error(TAG, "queryGroupList SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return items;
	}

	/**
	 * 用户添加分组
	 */
	public synchronized boolean createGroup(MyStockCombination group) {
		DatabaseHelper myDb = null;
		boolean ret = false;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockCombination, Integer> myDao = myDb
					.getMyStockCombinationDao();
			QueryBuilder<MyStockCombination, Integer> builder = myDao
					.queryBuilder();
			// Looks for a stored group with the same user and group id, comparing groupid as its
			// string form. If a match with id 7 exists, group takes id 7 and update overwrites
			// that row. With no match, a new row is inserted. Only the first match is used.
			List<MyStockCombination> list = myDao.query(builder.where()
					.eq("userid", group.getUserid()).and()
					.eq("groupid", String.valueOf(group.getGroupid())).prepare());
			if (list != null && list.size() != 0) {
				group.setId(list.get(0).getId());
				myDao.update(group);
			} else {
				myDao.create(group);
			}
			ret = true;
		} catch (SQLException e) {
			Logger2.error(TAG, "createGroup SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return ret;
	}

	public synchronized List<MyStockListItem> getGroupStockList(String userid,
																final String groupid) {
		DatabaseHelper myDb = null;
		List<MyStockListItem> mGroupStockList = null;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> myDao = myDb.getMyStockListDao();
			QueryBuilder<MyStockListItem, Integer> builder = myDao
					.queryBuilder();
			// Both userid and groupid must match for a row to be returned.
			mGroupStockList = myDao.query(builder.where()
					.eq("userid", userid).and().eq("groupid", groupid).prepare());
		} catch (SQLException e) {
			Logger2.error(TAG, "getGroupStockList SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return mGroupStockList;
	}

	public synchronized boolean delGroup(MyStockCombination group) {
		boolean ret = false;
		// A null group returns false without opening the database.
		if (group != null) {
			DatabaseHelper myDb = null;
			try {
				myDb = new DatabaseHelper(MyApplication.get());
				Dao<MyStockCombination, Integer> myDao = myDb
						.getMyStockCombinationDao();
				// OrmLite deletes by the entity's id field, so group must carry the id of a stored
				// row.
				myDao.delete(group);
				ret = true;
			} catch (SQLException e) {
				Logger2.error(TAG, "delGroup SQLException", e);
			} finally {
				if (myDb != null) {
					myDb.close();
				}
			}
		}
		return ret;
	}

	public synchronized boolean updateGroup(MyStockCombination group) {
		boolean ret = false;
		if (group != null) {
			DatabaseHelper myDb = null;
			try {
				myDb = new DatabaseHelper(MyApplication.get());
				Dao<MyStockCombination, Integer> myDao = myDb
						.getMyStockCombinationDao();
				// The row is matched by id. The count of updated rows is not checked, so ret
				// becomes true even when no row had that id.
				myDao.update(group);
				ret = true;
			} catch (SQLException e) {
				Logger2.error(TAG, "updateGroup SQLException", e);
			} finally {
				if (myDb != null) {
					myDb.close();
				}
			}
		}
		return ret;
	}

	public synchronized boolean addStock(MyStockListItem stock) {
		DatabaseHelper myDb = null;
		boolean ret = false;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> myDao = myDb.getMyStockListDao();
			// Always inserts a new row. Unlike createGroup, there is no lookup for an existing
			// entry.
			myDao.create(stock);
			ret = true;
		} catch (SQLException e) {
			Logger2.error(TAG, "addStock SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return ret;
	}



	public synchronized <T> boolean batchOpt(final List<T> list, DAO_OBJ objid,
											 DAO_OP op) {
		// Created outside the try block, so helper is never null when the finally block runs.
		DatabaseHelper helper = new DatabaseHelper(MyApplication.get());
		boolean ret = false;
		try {
			Dao dao;
			if (objid == DAO_OBJ.STOCK) {
				dao = helper.getMyStockListDao();
			} else {
				dao = helper.getMyStockCombinationDao();
			}
			// Takes a dedicated connection for this thread and turns off auto-commit, so the batch
			// is committed once after batchOptStock returns.
			DatabaseConnection conn = dao.startThreadConnection();
			dao.setAutoCommit(conn, false);
			ret = batchOptStock(dao, list, op);
			dao.commit(conn);
			dao.endThreadConnection(conn);
		} catch (SQLException e2) {
			// Catches failures from fetching the DAO or handling the connection. They are printed
			// rather than sent to Logger2.
			e2.printStackTrace();
			ret = false;
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return ret;
	}

	private <T> boolean batchOptStock(final Dao dao, final List<T> list,
									   final DAO_OP op) {
		boolean ret = false;
		try {
			ConnectionSource connectionSource = dao.getConnectionSource();
			// callInTransaction rolls the transaction back and rethrows if call() throws. That
			// exception is caught below and becomes false.
			TransactionManager transactionManager = new TransactionManager(
					connectionSource);
			ret = transactionManager
					.callInTransaction(new Callable<Boolean>() {
						@Override
						@SuppressWarnings("unchecked")
						public Boolean call() throws SQLException {
							// Applies op to each element in list order. An empty list returns true
							// without touching the table.
							for (T t : list) {
								switch (op) {
									case INSERT:
										// createIfNotExists skips an element whose id is already
										// stored. INSERT_OR_UPDATE instead updates that row.
										dao.createIfNotExists(t);
										break;
									case DELETE:
										dao.delete(t);
										break;
									case UPDATE:
										dao.update(t);
										break;
									case INSERT_OR_UPDATE:
										dao.createOrUpdate(t);
										break;
								}
							}
							return true;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public synchronized boolean deleteStock(MyStockListItem stock) {
		DatabaseHelper myDb = null;
		boolean ret = false;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> myDao = myDb.getMyStockListDao();
			// Matches the row by id, like delGroup.
			myDao.delete(stock);
			ret = true;
		} catch (SQLException e) {
			Logger2.error(TAG, "deleteStock SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return ret;
	}


	/**
	 * 更新表
	 */
	public synchronized boolean updateStock(MyStockListItem stock) {
		DatabaseHelper myDb = null;
		boolean ret = false;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> myDao = myDb.getMyStockListDao();
			myDao.update(stock);
			ret = true;
		} catch (SQLException e) {
			Logger2.error(TAG, "updateStock SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return ret;
	}

	public synchronized boolean clearGroupStocks(String userid, long groupid) {
		DatabaseHelper myDb = null;
		boolean ret = false;
		try {
			myDb = new DatabaseHelper(MyApplication.get());
			Dao<MyStockListItem, Integer> myDao = myDb.getMyStockListDao();
			DeleteBuilder<MyStockListItem, Integer> builder = myDao
					.deleteBuilder();
			// Removes every stock row for this user and group in one statement. Here groupid is
			// passed as a number, not a string.
			builder.where().eq("userid", userid).and()
					.eq("groupid", groupid);
			// The count of deleted rows is not checked, so ret is true even when nothing matched.
			builder.delete();
			ret = true;
		} catch (SQLException e) {
			Logger2.error(TAG, "SQLException", e);
		} finally {
			if (myDb != null) {
				myDb.close();
			}
		}
		return ret;
	}

}
