/*
 * Opens the version-1 database file deepsea_sdk.db and creates table user on first open. onUpgrade
 * does nothing, so later schema changes go through isFieldExist and addColumn. Each query helper
 * opens the database, reads the first row only and closes its cursor in finally, so callers get
 * plain values and no cursor to manage. excuteSql catches SQL errors, so a repeated addColumn only
 * logs the duplicate-column error.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local account store: table user.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "deepsea_sdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists user(name text, pwd text, time text, realname text, uid text,"
				+ " logincount integer, restime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isFieldExist(String table, String column) {
		Cursor cursor = getReadableDatabase().rawQuery("pragma table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	public void addColumn(String column, String table) {
		excuteSql("alter table " + table + " add column " + column);
	}

	/**
	 * The first column of the first row, or 0 when there is none or it is NULL.
	 */
	public long getLongData(String sql) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			// An aggregate such as select max(logincount) on an empty table returns one NULL row,
			// so this gives 0, just as for no row at all.
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
		} finally {
			cursor.close();
		}
	}

	public String getStringData(String sql) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Runs a statement; a failing one is logged and skipped.
	 */
	public void excuteSql(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
