/*
 * Stores string settings as key/value rows in the config table, one row per key, using FinanceDB's
 * query, insert and update helpers. updateConfig first probes for the key with hasConfigKey to
 * choose between insert and update. getConfig reads the value column back through
 * DbParamsConverter.deCryptParam. ConfigColumns supplies the two column names that also define the
 * table's schema.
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

public class FinanceConfigDao extends FinanceDB {
    /**
     * Parallel to FIELD_TYPES: entry i of each array names and types the same column, so both must
     * keep the same length and order.
     */
    public static final String[] FIELD_NAMES = new String[]{FinanceConfigDao.ConfigColumns.CONFIG_KEY, FinanceConfigDao.ConfigColumns.CONFIG_VALUE};
    public static final String[] FIELD_TYPES = new String[]{"TEXT", "TEXT"};
    public static final String TABLE_NAME = "config";
    private static final String TAG;

    static {
        TAG = FinanceConfigDao.class.getSimpleName();
    }

    public FinanceConfigDao(Context context, Handler handler) {
        // The literal table name matches TABLE_NAME, so the two must change together.
        super(context, "config", FinanceConfigDao.FIELD_NAMES, FinanceConfigDao.FIELD_TYPES, handler);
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
     * Synchronized so the existence probe and the write that follows act as one step per instance.
     * Without it, two callers could both find the key missing and insert two rows.
     */
    public synchronized boolean updateConfig(String key, String value) {
        boolean result = false;
        // A null or empty key returns false with a warning and never reaches the database.
        if (TextUtils.isEmpty(key)) {
            PALog.w(FinanceConfigDao.TAG, "updateConfig key is null");
        } else {
            HashMap<String, Object> values = new HashMap<>();
            values.put(FinanceConfigDao.ConfigColumns.CONFIG_KEY, key);
            values.put(FinanceConfigDao.ConfigColumns.CONFIG_VALUE, value);
            // A missing key is inserted and an existing key is updated, with the key column named
            // for the match. The insert's long result is cast to int, and only a value above zero
            // from either branch counts as success.
            if ((!this.hasConfigKey(key) ? (int) this.insert(values) : this.update(values, new String[]{FinanceConfigDao.ConfigColumns.CONFIG_KEY})) > 0) {
                result = true;
            }
        }

        return result;
    }

    private boolean hasConfigKey(String key) {
        boolean exists = false;
        Cursor cursor = this.query("select 1 from config where " + FinanceConfigDao.ConfigColumns.CONFIG_KEY + " =? ", new String[]{key});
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
        Cursor cursor = this.query("select " + FinanceConfigDao.ConfigColumns.CONFIG_VALUE + " from config where " + FinanceConfigDao.ConfigColumns.CONFIG_KEY + " =? ", new String[]{key});
        if (cursor != null) {
            // On an empty cursor isAfterLast is true, so a missing key gives null. If several rows
            // share a key, only the first is read.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                value = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(FinanceConfigDao.ConfigColumns.CONFIG_VALUE)));
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    public static class ConfigKey {
        public static final String APP_VERSION = "app_version";
        public static final String FIRST_LAUNCH = "first_launch";
        public static final String LAST_MID = "last_mid";
        public static final String TESTPATH_SETTING = "testpath_setting";

        public ConfigKey() {
            super();
        }
    }

    public static final class ConfigColumns implements BaseColumns {
        public static final String CONFIG_KEY = "config_key";
        public static final String CONFIG_VALUE = "config_value";

        public ConfigColumns() {
            super();
        }
    }

}
