/*
 * Stores search keywords in their own SQLite file, one row per keyword with the time of its last
 * search, and trims the table to the newest ten on every insert. The single instance opens the
 * database through open(). All its methods share that connection and are synchronized, so no two
 * of them run on it at the same time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanorio.tougu.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords searched on the news search page (NewSearcherActivity), newest first, at most
 * {@link #MAX_COUNT}; kept in a table of the app's own database, opened on first use and again
 * after {@link #close()}.
 */
public class SearchHistory {
    public static final int MAX_COUNT = 10;
    private static final String TABLE = "newsSearchHistoryTab";
    private static SearchHistory instance;

    private SQLiteDatabase database;

    private SearchHistory() {
    }

    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    private synchronized SQLiteDatabase open() {
        if (database == null || !database.isOpen()) {
            database = MyApplication.getAppContext().openOrCreateDatabase("news_search_his.db", 0, null);
            // CREATE TABLE IF NOT EXISTS runs on every open, so the table exists on a new install
            // without a schema version.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (keyword VARCHAR PRIMARY KEY, utime INTEGER)");
        }
        return database;
    }

    /** Puts keyword first; the oldest keywords past MAX_COUNT are dropped. */
    public synchronized void addHis(String keyword) {
        SQLiteDatabase db = open();
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("utime", System.currentTimeMillis());
        // keyword is the primary key, so searching a known keyword replaces its row with a new
        // time instead of adding a second row. "Apple" and "apple" stay two rows under SQLite's
        // default comparison.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Keeps only the MAX_COUNT newest rows: after an eleventh distinct keyword, the one with
        // the oldest utime is deleted.
        db.execSQL("DELETE FROM " + TABLE + " WHERE keyword NOT IN (SELECT keyword FROM " + TABLE
                + " ORDER BY utime DESC LIMIT ?)", new Object[]{MAX_COUNT});
    }

    /** The kept keywords, newest first. */
    public synchronized List<String> getHis() {
        List<String> result = new ArrayList<String>();
        Cursor cursor = open().query(TABLE, new String[]{"keyword"}, null, null, null, null, "utime DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
