/*
 * Stores cached API responses in an SQLite table whose database name and table name are both
 * DBConstant.LOCAL_JSON_STRING. Rows hold an autoincrement id, a key column and a text value
 * column.
 */
package com.fenrivik.i3dspace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrivik.i3dspace.constant.DBConstant;

/**
 * 接口返回的本地缓存表：_id, key, value（列序固定）
 */
public class LocalJsonStringDBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public LocalJsonStringDBHelper(Context context) {
		super(context, DBConstant.LOCAL_JSON_STRING, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce the varchar(32) length on the key column.
		db.execSQL("CREATE TABLE " + DBConstant.LOCAL_JSON_STRING
				+ "(_id integer primary key autoincrement, "
				+ DBConstant.LOCAL_JSON_STRING_KEY + " varchar(32), "
				+ DBConstant.LOCAL_JSON_STRING_VALUE + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the table, and every cached row goes with it, before onCreate
		// rebuilds the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + DBConstant.LOCAL_JSON_STRING);
		onCreate(db);
	}
}
