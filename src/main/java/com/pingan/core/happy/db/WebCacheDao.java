/*
 * Keeps string entries in the webcache table keyed by webcache_key, with the same
 * probe-then-insert-or-update pattern as the config table. Reads pass the stored value through
 * DbParamsConverter.deCryptParam. The two delete methods run SQL directly on the writable database
 * and pass keys through DbParamsConverter.enCryptParam before binding. removeConfigExcept deletes
 * every row whose key is not in the given list, and deletes all rows when the list is empty.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pingan.core.happy.log.PALog;

import java.util.HashMap;

public class WebCacheDao extends FinanceDB {
    public static final String[] FIELD_NAMES = new String[]{WebCacheColumns.WEBCACHE_KEY, WebCacheColumns.WEBCACHE_VALUE};
    public static final String[] FIELD_TYPES = new String[]{"TEXT", "TEXT"};
    public static final String TABLE_NAME = "webcache";
    private static final String TAG;

    static {
        TAG = WebCacheDao.class.getSimpleName();
    }

    public WebCacheDao(Context context, Handler handler) {
        super(context, "webcache", WebCacheDao.FIELD_NAMES, WebCacheDao.FIELD_TYPES, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        super.onUpgrade(database, oldVersion, newVersion);
    }

    /**
     * Synchronized so the probe and the write form one step per instance. A null or empty key
     * returns false with a warning.
     */
    public synchronized boolean updateConfig(String key, String value) {
        boolean result = false;
        if (TextUtils.isEmpty(key)) {
            PALog.w(WebCacheDao.TAG, "updateConfig key is null");
        } else {
            HashMap<String, Object> values = new HashMap<>();
            values.put(WebCacheColumns.WEBCACHE_KEY, key);
            values.put(WebCacheColumns.WEBCACHE_VALUE, value);
            // A new key is inserted, and otherwise the row is updated with the key column named
            // for the match. The insert's long result is cast to int, and a value above zero from
            // either branch means true.
            if ((!this.hasConfigKey(key) ? (int) this.insert(values) : this.update(values, new String[]{WebCacheColumns.WEBCACHE_KEY})) > 0) {
                result = true;
            }
        }

        return result;
    }

    private boolean hasConfigKey(String key) {
        boolean exists = false;
        Cursor cursor = this.query("select 1 from webcache where " + WebCacheColumns.WEBCACHE_KEY + " =? ", new String[]{key});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }

    public String getConfig(String key) {
        String value = null;
        Cursor cursor = this.query("select " + WebCacheColumns.WEBCACHE_VALUE + " from webcache where " + WebCacheColumns.WEBCACHE_KEY + " =? ", new String[]{key});
        if (cursor != null) {
            cursor.moveToFirst();
            // An empty cursor has isAfterLast true, so a missing key gives null; only the first
            // matching row is read.
            if (!cursor.isAfterLast()) {
                value = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(WebCacheColumns.WEBCACHE_VALUE)));
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Returns true whenever the delete statement runs, even if no row matched. It returns false
     * only when an exception is thrown.
     */
    public boolean removeConfig(String key) {
        boolean result = true;
        try {
            this.getWritableDatabase().execSQL("delete from " + WebCacheDao.TABLE_NAME + " where " + WebCacheColumns.WEBCACHE_KEY + " = ?", new String[]{DbParamsConverter.enCryptParam(key)});
        }
        catch(Exception e) {
            result = false;
        }

        return result;
    }

    public boolean removeConfigExcept(String[] keys) {
        boolean result = false;
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            String sql = "delete from " + WebCacheDao.TABLE_NAME;
            // With no keys, the plain "delete from webcache" stays unchanged and every row is
            // removed.
            if (keys != null && keys.length != 0) {
                // one "<> ?" condition per key to keep
                StringBuilder builder = new StringBuilder();
                builder.append(sql);
                builder.append(" where ");
                builder.append(WebCacheColumns.WEBCACHE_KEY);
                int i = 0;
                // Builds one placeholder per key, joined with "and". For example, 3 keys give
                // "webcache_key <> ? and webcache_key <> ? and webcache_key <> ?".
                while(i < keys.length) {
                    if (i < keys.length - 1) {
                        builder.append(" <> ? and " + WebCacheColumns.WEBCACHE_KEY);
                    }
                    else {
                        builder.append(" <> ?");
                    }

                    ++i;
                }

                sql = builder.toString();
            }

            if (!TextUtils.isEmpty(sql)) {
                // The key array is converted as a whole and bound in order, one value per
                // placeholder built above.
                database.execSQL(sql, DbParamsConverter.enCryptParam(keys));
            }

            // True means the statement ran, not that any row was deleted; any exception leaves the
            // result false.
            result = true;
        }
        catch(Exception e) {
        }

        return result;
    }

    public static final class WebCacheColumns implements BaseColumns {
        public static final String WEBCACHE_KEY = "webcache_key";
        public static final String WEBCACHE_VALUE = "webcache_value";

        public WebCacheColumns() {
            super();
        }
    }

}
