/*
 * Lets several table objects open the same database file, each creating its own table from the
 * given column lists. Inserts, updates and queries run on the helper's connection, with values and
 * arguments passed through DbParamsConverter.enCryptParam first. onCreate fires only once per
 * file, so onOpen also creates the table, and a table added later still appears. Raising the
 * version makes onUpgrade drop and recreate this object's table, losing its rows.
 */
package com.pingan.core.happy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * One table of the framework's database, given by name and parallel arrays of column names and
 * types (an _id key column comes first). Stored values and bound arguments go through
 * DbParamsConverter, so the file holds them encrypted and lookups compare encrypted forms.
 */
public class FinanceDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "pa_finance.db";
	/**
	 * This number is stored in the file; raising it makes onUpgrade run for the first helper that
	 * opens the file afterwards.
	 */
	private static final int DB_VERSION = 1;

	private final String mTableName;
	/**
	 * createTable reads this array and mFieldTypes by the same index, so mFieldTypes must be at
	 * least as long.
	 */
	private final String[] mFieldNames;
	private final String[] mFieldTypes;
	protected final Handler mHandler;

	public FinanceDB(Context context, String tableName, String[] fieldNames, String[] fieldTypes, Handler handler) {
		super(context, DB_NAME, null, DB_VERSION);
		mTableName = tableName;
		mFieldNames = fieldNames;
		mFieldTypes = fieldTypes;
		mHandler = handler;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		createTable(database);
	}

	@Override
	public void onOpen(SQLiteDatabase database) {
		super.onOpen(database);
		// the tables share one file, and onCreate runs only for the first of them
		if (!database.isReadOnly()) {
			createTable(database);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + mTableName);
		createTable(database);
	}

	/**
	 * With table "t", names {"a","b"} and types {"TEXT","INTEGER"}, this runs CREATE TABLE IF NOT
	 * EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, a TEXT, b INTEGER). Names and types go in
	 * unquoted, so they must be valid SQL text.
	 */
	private void createTable(SQLiteDatabase database) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < mFieldNames.length; i++) {
			sql.append(", ").append(mFieldNames[i]).append(' ').append(mFieldTypes[i]);
		}
		database.execSQL(sql.append(')').toString());
	}

	private ContentValues toContentValues(HashMap<String, Object> values) {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			// enCryptParam returns a String, so every column receives the encrypted string form
			// whatever its declared type.
			cv.put(e.getKey(), DbParamsConverter.enCryptParam(e.getValue()));
		}
		return cv;
	}

	/** Returns the new row id, or -1 on failure. */
	public long insert(HashMap<String, Object> values) {
		return getWritableDatabase().insert(mTableName, null, toContentValues(values));
	}

	/** Updates the rows whose keyColumns equal the values given for them; returns the row count. */
	public int update(HashMap<String, Object> values, String[] keyColumns) {
		// Builds a where clause such as "a = ? and b = ?". The key values stay in values, so they
		// are also written back as SET values. With no key columns the where text is empty, and
		// the update then applies to every row.
		StringBuilder where = new StringBuilder();
		String[] args = new String[keyColumns.length];
		for (int i = 0; i < keyColumns.length; i++) {
			if (i > 0) {
				where.append(" and ");
			}
			where.append(keyColumns[i]).append(" = ?");
			// Keys are encrypted like the stored values, so a row matches only when enCryptParam
			// gives the same output for the same input. A key absent from values is passed as
			// enCryptParam(null).
			args[i] = DbParamsConverter.enCryptParam(values.get(keyColumns[i]));
		}
		return getWritableDatabase().update(mTableName, toContentValues(values), where.toString(), args);
	}

	/** Runs the query with its arguments encrypted the way the stored values are. */
	public Cursor query(String sql, String[] selectionArgs) {
		// Only the arguments are converted; literals written into sql are compared unchanged
		// against the encrypted columns. The caller must close the returned Cursor.
		return getReadableDatabase().rawQuery(sql, DbParamsConverter.enCryptParam(selectionArgs));
	}
}
