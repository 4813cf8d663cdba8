/*
 * Keeps the user's own stock list in a local SQLite table, one row per stid. Callers use the one
 * instance from getInstance. Its synchronized methods share a single writable connection, which
 * db() opens on first use and opens again after close(). insertRecord overwrites a whole row by
 * stid, deleteRecord removes one, and getAllReadRecord reads back the rows not flagged "-1",
 * newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanorio.tougu.MyApplication;

import java.util.Vector;

/**
 * The self-selected stocks kept on the phone (MyStockHolder.myStockVec is read from here): one row
 * per stid, with the order number (the time it was added) and a flag; flag "-1" keeps a stock
 * removed while not yet synced, and such rows are not part of the list.
 */
public class ReadRecordManager {

    private static final String DB_NAME = "jrjreadrecord.db";
    private static final String TABLE = "readRecordTab";

    private static ReadRecordManager instance;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase dataBase;

    ReadRecordManager(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + "(stid text primary key, stockCode text, stockMarket text,"
                        + " stockName text, stockType text, orderNo text, flag text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Opens when never opened or after close(), so any method may still be called after close().
     */
    private SQLiteDatabase db() {
        if (dataBase == null || !dataBase.isOpen()) {
            dataBase = helper.getWritableDatabase();
        }
        return dataBase;
    }

    /** Adds the stock, or replaces its row (same stid). */
    public synchronized boolean insertRecord(String stockCode, String marketID, String stockName, String stid,
                                             String type, String orderNo, String flag) {
        try {
            ContentValues values = new ContentValues();
            values.put("stid", stid);
            values.put("stockCode", stockCode);
            values.put("stockMarket", marketID);
            values.put("stockName", stockName);
            values.put("stockType", type);
            values.put("orderNo", orderNo);
            values.put("flag", flag);
            // replace inserts or replaces by the stid primary key, so a second insert of the same
            // stid overwrites every column, including orderNo and flag. It returns -1 on failure,
            // which becomes false.
            return db().replace(TABLE, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean deleteRecord(String stid) {
        try {
            // True only when a row with that stid existed; an unknown stid gives false.
            return db().delete(TABLE, "stid = ?", new String[]{stid}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void deleteRecordAll() {
        // Removes every row, including rows flagged "-1". Unlike the other writes, an exception
        // here reaches the caller.
        db().delete(TABLE, null, null);
    }

    /** The stocks of the list, the last added first. */
    public synchronized Vector<StockInfo2> getAllReadRecord() {
        Vector<StockInfo2> records = new Vector<StockInfo2>();
        // "flag <> ?" alone would skip rows whose flag is null, because a comparison with NULL is
        // never true in SQL, so the null case is named. orderNo is text, so "orderNo desc"
        // compares characters: "9" sorts above "10", and only order numbers of equal length sort
        // as numbers.
        Cursor c = db().query(TABLE, null, "flag is null or flag <> ?", new String[]{"-1"},
                null, null, "orderNo desc");
        try {
            while (c.moveToNext()) {
                StockInfo2 stock = new StockInfo2();
                stock.setStid(c.getString(c.getColumnIndex("stid")));
                stock.setStockCode(c.getString(c.getColumnIndex("stockCode")));
                stock.setMarketID(c.getString(c.getColumnIndex("stockMarket")));
                stock.setStockName(c.getString(c.getColumnIndex("stockName")));
                stock.setType(c.getString(c.getColumnIndex("stockType")));
                stock.setOrderNo(c.getString(c.getColumnIndex("orderNo")));
                records.add(stock);
            }
        } finally {
            // Closing in finally frees the cursor even when a column read throws.
            c.close();
        }
        return records;
    }

    public synchronized void close() {
        if (dataBase != null) {
            dataBase.close();
            dataBase = null;
        }
    }
}
