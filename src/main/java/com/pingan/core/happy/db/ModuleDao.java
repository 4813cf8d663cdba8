/*
 * Persists ModuleInfo records in the module table, one row per mid, using FinanceDB's query,
 * insert and update helpers. updateModule probes with hasConfigKey to decide between insert and
 * update. getModule and both queryModule forms send every row through readCursor, which passes
 * each column through DbParamsConverter.deCryptParam and rebuilds the ModuleInfo. The stored type
 * text must match a ModuleInfo.ModuleType constant name for a row to read back.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleDao extends FinanceDB {
    /**
     * Index-aligned with FIELD_TYPES, and all five columns are TEXT, including the type.
     */
    public static final String[] FIELD_NAMES = new String[]{ModuleColumns.MID, ModuleColumns.NAME, ModuleColumns.VERSION, ModuleColumns.DOWNLOADURL, ModuleColumns.TYPE};
    public static final String[] FIELD_TYPES = new String[]{"TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};
    public static final String TABLE_NAME = "module";
    private static final String TAG;

    static {
        TAG = ModuleDao.class.getSimpleName();
    }

    public ModuleDao(Context context, Handler handler) {
        super(context, "module", ModuleDao.FIELD_NAMES, ModuleDao.FIELD_TYPES, handler);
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
     * Synchronized so the existence probe and the insert or update cannot interleave with another
     * call on this instance. Otherwise two calls could create two rows for one mid.
     */
    public synchronized boolean updateModule(ModuleInfo info) {
        boolean result;
        if (info == null) {
            PALog.w(ModuleDao.TAG, "module is null");
            result = false;
        } else {
            HashMap<String, Object> values = new HashMap<>();
            values.put(ModuleColumns.MID, info.getMid());
            values.put(ModuleColumns.NAME, info.getName());
            values.put(ModuleColumns.VERSION, info.getVersion());
            values.put(ModuleColumns.DOWNLOADURL, info.getDownloadUrl());
            // The type is stored as whatever object getType returns. readCursor later parses the
            // column's text with ModuleType.valueOf, so that text must be a constant name.
            values.put(ModuleColumns.TYPE, info.getType());
            result = false;
            // A new mid is inserted and a known mid is updated, with the mid column named for the
            // match. The insert's long result is cast to int, and only a value above zero from
            // either branch returns true.
            if ((!this.hasConfigKey(info.getMid()) ? (int) this.insert(values) : this.update(values, new String[]{ModuleColumns.MID})) > 0) {
                result = true;
            }
        }

        return result;
    }

    private boolean hasConfigKey(String mid) {
        boolean exists = false;
        // Any returned row means the mid exists; a null cursor counts as not found.
        Cursor cursor = this.query("select 1 from module where " + ModuleColumns.MID + " =? ", new String[]{mid});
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

    public ModuleInfo getModule(String mid) {
        ModuleInfo info = null;
        Cursor cursor = this.query("select * from module where " + ModuleColumns.MID + " =? ", new String[]{mid});
        if (cursor != null) {
            // An empty cursor leaves isAfterLast true, so an unknown mid returns null. With
            // duplicate mids, only the first row is read.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                info = this.readCursor(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }

    public ArrayList<ModuleInfo> queryModule() {
        // Returns null only when query yields no cursor; a cursor with no rows gives an empty
        // list.
        ArrayList<ModuleInfo> modules = null;
        Cursor cursor = this.query("select * from module", null);
        if (cursor != null) {
            modules = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                modules.add(this.readCursor(cursor));
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return modules;
    }

    public ArrayList<ModuleInfo> queryModule(String type) {
        ArrayList<ModuleInfo> modules = null;
        // Concatenating with "" turns a null type into the text "null". A null argument therefore
        // matches rows whose type column holds that text instead of failing.
        Cursor cursor = this.query("select * from module where " + ModuleColumns.TYPE + " =? ", new String[]{"" + type});
        if (cursor != null) {
            modules = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                modules.add(this.readCursor(cursor));
                cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return modules;
    }

    /**
     * Needs all five columns in the cursor, because getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing one. This is why the read queries select every
     * column.
     */
    private ModuleInfo readCursor(Cursor cursor) {
        ModuleInfo info = new ModuleInfo();
        String mid = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.MID)));
        String name = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.NAME)));
        String version = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.VERSION)));
        String downloadUrl = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.DOWNLOADURL)));
        String type = DbParamsConverter.deCryptParam(cursor.getString(cursor.getColumnIndexOrThrow(ModuleColumns.TYPE)));
        info.setMid(mid);
        info.setName(name);
        info.setVersion(version);
        info.setDownloadUrl(downloadUrl);
        // valueOf throws IllegalArgumentException for text that is not a constant name and
        // NullPointerException for null. Either exception propagates out of every read method.
        info.setType(ModuleInfo.ModuleType.valueOf(type));
        return info;
    }

    public static final class ModuleColumns implements BaseColumns {
        public static final String DOWNLOADURL = "m_downloadUrl";
        public static final String MID = "m_id";
        public static final String NAME = "m_name";
        public static final String TYPE = "m_type";
        public static final String VERSION = "m_version";

        public ModuleColumns() {
            super();
        }
    }

}
