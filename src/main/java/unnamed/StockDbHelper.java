/*
 * ORMLite open helper. The first open creates both tables, and a higher DATABASE_VERSION wipes and
 * recreates them. The two DAO getters create their DAOs on first use and cache them until close().
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The stock dictionary database that MyStockDicUtils keeps: the securities (StockInfo3) and the
 * user's search history (SearchHistoryItem).
 */
public class StockDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The database file name; changing it opens a new, empty database.
     */
    private static final String DATABASE_NAME = "jrj_stockdic_orm.db";
    /**
     * Raising this runs onUpgrade, which drops every stored stock and search-history row.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<StockInfo3, Integer> dicStockInfoDao;
    private Dao<SearchHistoryItem, Integer> dicSearchHisDao;

    public StockDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, StockInfo3.class);
            TableUtils.createTable(connectionSource, SearchHistoryItem.class);
        } catch (SQLException e) {
            // Wrapped because the override cannot throw SQLException; opening the database then
            // fails with a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            // true ignores errors, so a table that is already missing does not stop the rebuild.
            TableUtils.dropTable(connectionSource, StockInfo3.class, true);
            TableUtils.dropTable(connectionSource, SearchHistoryItem.class, true);
            // Recreated through onCreate, so a first open and an upgrade build the same tables.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Dao<StockInfo3, Integer> getDicStockInfoDao() throws SQLException {
        if (dicStockInfoDao == null) {
            dicStockInfoDao = getDao(StockInfo3.class);
        }
        return dicStockInfoDao;
    }

    public Dao<SearchHistoryItem, Integer> getDicSearchHisDao() throws SQLException {
        if (dicSearchHisDao == null) {
            dicSearchHisDao = getDao(SearchHistoryItem.class);
        }
        return dicSearchHisDao;
    }

    @Override
    public void close() {
        super.close();
        // Cleared so that after a reopen the getters call getDao again rather than hand out DAOs
        // from the closed connection.
        dicStockInfoDao = null;
        dicSearchHisDao = null;
    }
}
