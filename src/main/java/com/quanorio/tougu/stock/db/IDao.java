/*
 * Declares the DAO accessors that a database helper must provide, one for each stored entity type.
 * Each DAO is keyed by an Integer id, and each accessor may throw SQLException.
 */
package com.quanorio.tougu.stock.db;

import com.j256.ormlite.dao.Dao;
import com.quanorio.tougu.stock.dao.MarketStockItem;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.stock.dao.SyncLogItem;

import java.sql.SQLException;

public interface IDao {
    Dao<MyStockCombination, Integer> getMyStockCombinationDao() throws SQLException;
    Dao<MyStockListItem, Integer> getMyStockListDao() throws SQLException;
    Dao<MarketStockItem, Integer> getMarketStockListDao() throws SQLException;
    Dao<SyncLogItem, Integer> getSyncLogItemDao() throws SQLException;
}
