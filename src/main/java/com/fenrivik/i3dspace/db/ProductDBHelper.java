/*
 * Creates the SQLite database whose file and single table are both named product, with an
 * autoincrement _id followed by eleven varchar(20) columns.
 */
package com.fenrivik.i3dspace.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrivik.i3dspace.constant.DBConstant;

public class ProductDBHelper extends SQLiteOpenHelper {

	/**
	 * Serves both as the database file name passed to the constructor and as the table name used
	 * in the SQL.
	 */
	public static final String DB_NAME = "product";// 历史表
	public static final String productId = "productId";
	public static final String productName = "productName";
	public static final String productPrice = "productPrice";
	public static final String productImageUrl = "productImageUrl";
	public static final String product3DUrl = "product3DUrl";
	public static final String productLastTime = "productLastTime";
	public static final String productCategory = "productCategory";
	public static final String productImageWidth = "productImageWidth";
	public static final String productImageHeight = "productImageHeight";
	public static final String productRootCategory = "productRootCategory";
	public static final String productCleanImageUrl = "productCleanImageUrl";

	/**
	 * SQLiteOpenHelper compares this value with the version stored in the database file and calls
	 * onUpgrade when this value is higher. Raising it is how a schema change reaches databases
	 * that already exist.
	 */
	private static final int VERSION = 1;

	public ProductDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		// This column order fixes the cursor indices read by ProductDBAction.getHistoryProduct,
		// with _id at index 0 and productId at index 1. Inserting a column in the middle shifts
		// every index after it.
		sb.append("CREATE TABLE ").append(DB_NAME).append("( ")
				.append("_id integer primary key autoincrement, ")
				.append(productId).append(" varchar(20), ")
				.append(productName).append(" varchar(20), ")
				.append(productPrice).append(" varchar(20), ")
				.append(product3DUrl).append(" varchar(20), ")
				.append(productLastTime).append(" varchar(20), ")
				.append(productCategory).append(" varchar(20), ")
				.append(productImageUrl).append(" varchar(20), ")
				.append(productImageWidth).append(" varchar(20), ")
				.append(productImageHeight).append(" varchar(20), ")
				.append(productRootCategory).append(" varchar(20), ")
				.append(productCleanImageUrl).append(" varchar(20)").append(")");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DBConstant.LOCAL_JSON_STRING);
		onCreate(db);
	}
}
