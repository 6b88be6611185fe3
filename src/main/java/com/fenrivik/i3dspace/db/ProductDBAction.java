/*
 * Keeps a history of products in SQLite through one process-wide instance. insertProduct records a
 * product or refreshes its time, and getHistoryProduct turns the newest rows into Product objects;
 * both close the database when done. selectProduct and selectProducts return open cursors that the
 * caller must read and close.
 */
package com.fenrivik.i3dspace.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrivik.i3dspace.entity.Product;

import java.util.ArrayList;

public class ProductDBAction {
	private SQLiteDatabase db;
	private static ProductDBHelper dbh;
	private Context context;
	private static ProductDBAction dba;

	private static String insertProduct = "INSERT INTO "
			+ ProductDBHelper.DB_NAME + "(" + ProductDBHelper.productId + ","
			+ ProductDBHelper.product3DUrl + ","
			+ ProductDBHelper.productImageUrl + ","
			+ ProductDBHelper.productLastTime + ","
			+ ProductDBHelper.productRootCategory + ","
			+ ProductDBHelper.productCleanImageUrl
			+ ")values(?,?,?,?,?,?)";

	/**
	 * Sorts newest first by productLastTime. That column is declared varchar, so the sort compares
	 * the values as text.
	 */
	private static String selectProducts = "SELECT * FROM "
			+ ProductDBHelper.DB_NAME + " order by "
			+ ProductDBHelper.productLastTime + " desc";

	private static String selectProduct = "SELECT * FROM "
			+ ProductDBHelper.DB_NAME + " WHERE " + ProductDBHelper.productId
			+ "=?";

	private ProductDBAction(Context context) {
		this.context = context;
		dbh = new ProductDBHelper(this.context);
	}

	public static synchronized ProductDBAction getProductDBAction(
			Context context) {
		if (dba == null) {
			dba = new ProductDBAction(context);
		}
		return dba;
	}

	/**
	 * If a row with this id exists, only productLastTime is updated, so the URLs and category
	 * saved earlier are kept. Otherwise all six columns are inserted, in the same order as the
	 * placeholders in insertProduct.
	 */
	public synchronized void insertProduct(Product product) {
		synchronized (dbh) {

			db = dbh.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectProduct, new String[] { Integer
					.toString(product.getId()) });
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put(ProductDBHelper.productLastTime, product.getLastTime());
				db.update(ProductDBHelper.DB_NAME, values, ProductDBHelper.productId + "=?",
						new String[] { Integer.toString(product.getId()) });
			} else {
				db.execSQL(
						insertProduct,
						new Object[] { product.getId(), product.getZip3DUrl(), product.getIconUrl(), product.getLastTime(),product.getRootCategoryId(),product.getCleanImageUrl() });
			}
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
	}

	public synchronized Cursor selectProduct(String id) {

		synchronized (dbh) {

			db = dbh.getReadableDatabase();
			return db.rawQuery(selectProduct, new String[] { id });
		}
	}

	public synchronized Cursor selectProducts() {

		synchronized (dbh) {

			db = dbh.getReadableDatabase();
			return db.rawQuery(selectProducts, null);
		}
	}

	/**
	 * Reads at most 100 rows, in time order. The indices follow the column order in
	 * ProductDBHelper.onCreate: 1 productId, 4 product3DUrl, 7 productImageUrl, 10
	 * productRootCategory and 11 productCleanImageUrl. Reordering those columns breaks this
	 * mapping. An empty table gives an empty list.
	 */
	public synchronized ArrayList<Product> getHistoryProduct() {
		ArrayList<Product> products = new ArrayList<Product>();
		Cursor cursor = selectProducts();
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			for (int i = 0; !cursor.isAfterLast() && i < 100; i++) {
				Product product = new Product(cursor.getInt(1), "", "",
						"");
				product.setCleanImageUrl(cursor.getString(11));
				product.setRootCategoryId(cursor.getInt(10));
				
				product.setZip3DUrl(cursor.getString(4));
				product.setIconUrl(cursor.getString(7));
				products.add(product);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		return products;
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
