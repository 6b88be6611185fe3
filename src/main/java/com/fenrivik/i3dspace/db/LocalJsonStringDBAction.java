/*
 * Stores JSON strings in SQLite, keyed by a string, through one process-wide instance. Every
 * public method is synchronized on the instance and also on the shared helper. Writes and
 * getLocalJsonString open the database, do their work, then close it again. selectLocalJsonString
 * is the one call that leaves its cursor open for the caller.
 */
package com.fenrivik.i3dspace.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrivik.i3dspace.constant.DBConstant;
import com.fenrivik.i3dspace.entity.LocalJsonString;

public class LocalJsonStringDBAction {
	/**
	 * Holds the handle opened most recently by any method, and close() shuts that handle.
	 */
	private SQLiteDatabase db;
	/**
	 * Static, but assigned in the private constructor, which the singleton check lets run only
	 * once.
	 */
	private static LocalJsonStringDBHelper dbh;
	private Context context;
	private static LocalJsonStringDBAction dba;

	private static String insertLocalJsonString = "INSERT INTO "
			+ DBConstant.LOCAL_JSON_STRING + "("
			+ DBConstant.LOCAL_JSON_STRING_KEY + ","
			+ DBConstant.LOCAL_JSON_STRING_VALUE + ")values(?,?)";

	private static String selectLocalJsonString = "SELECT * FROM "
			+ DBConstant.LOCAL_JSON_STRING + " WHERE "
			+ DBConstant.LOCAL_JSON_STRING_KEY + "=?";

	private LocalJsonStringDBAction(Context context) {
		this.context = context;
		dbh = new LocalJsonStringDBHelper(this.context);
	}

	/**
	 * The first caller's Context is kept for the life of the singleton, and Context arguments
	 * passed later are ignored.
	 */
	public static synchronized LocalJsonStringDBAction getLocalJsonStringDBAction(
			Context context) {
		if (dba == null) {
			dba = new LocalJsonStringDBAction(context);
		}
		return dba;
	}

	/**
	 * Upsert: the key is looked up first. If a row exists, only its value is updated; otherwise
	 * key and value are inserted together. Saving the same key again therefore never adds a second
	 * row.
	 */
	public synchronized void insertLocalJsonString(
			LocalJsonString localJsonString) {
		synchronized (dbh) {

			db = dbh.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectLocalJsonString,
					new String[] { localJsonString.getKey() });
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put(DBConstant.LOCAL_JSON_STRING_VALUE,
						localJsonString.getValue());
				db.update(DBConstant.LOCAL_JSON_STRING, values,
						DBConstant.LOCAL_JSON_STRING_KEY + "=?",
						new String[] { localJsonString.getKey() });
			} else {
				db.execSQL(
						insertLocalJsonString,
						new Object[] { localJsonString.getKey(),
								localJsonString.getValue() });
			}
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
	}

	public synchronized void updateLocalJsonString(
			LocalJsonString localJsonString) {
		synchronized (dbh) {

			this.db = this.dbh.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(DBConstant.LOCAL_JSON_STRING_VALUE,
					localJsonString.getValue());
			db.update(DBConstant.LOCAL_JSON_STRING, values,
					DBConstant.LOCAL_JSON_STRING_KEY + "=?",
					new String[] { localJsonString.getKey() });
			this.db.close();
		}
	}

	/**
	 * The caller owns the returned cursor: it reads and closes it before any other call of this
	 * class, which may close the shared db.
	 */
	public synchronized Cursor selectLocalJsonString(String key) {

		synchronized (dbh) {

			db = dbh.getReadableDatabase();
			return db.rawQuery(selectLocalJsonString,
					new String[] { key });
		}
	}

	/**
	 * Reads the third column (index 2) of the first matching row. If no row matches, it returns a
	 * fixed offline-mode message rather than null. Calling selectLocalJsonString and close() here
	 * is allowed while this method already holds both locks, because Java monitors are reentrant.
	 */
	public synchronized String getLocalJsonString(String key) {

		Cursor cursor = selectLocalJsonString(key);
		if (cursor == null || cursor.getCount() < 1) {
			if (cursor != null) {
				cursor.close();
			}
			close();
			return "无网络，离线浏览模式";
		} else {
			cursor.moveToFirst();
			String value = cursor.getString(2);
			cursor.close();
			close();
			return value;
		}
	}

	/** 关闭db */
	public synchronized void close() {
		synchronized (dbh) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
