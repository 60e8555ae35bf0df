/*
 * Wraps one process-wide SQLite connection for the record table. getInstance creates the helper on
 * first use and opens the database writable at once. insertRecord adds rows and getRecord reads
 * the first row back as a QueryData. close() discards the singleton, so the next getInstance call
 * builds and opens a new one.
 */
package com.jalvinor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
	private SQLiteDatabase db;
	private DBAdapter dbAdapter;
	private Context context;
	private static DBHelper adapterInstance;

	private DBHelper(Context ctx) {
		this.context = ctx;
		this.dbAdapter = new DBAdapter(context);
	}

	/**
	 * Synchronized so that two threads cannot both build an instance. Only the first caller's
	 * context is kept; later ctx arguments are ignored.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (adapterInstance == null) {
			adapterInstance = new DBHelper(ctx);
			adapterInstance.openWriteable();
		}
		return adapterInstance;
	}

	public void openWriteable() throws SQLException {
		db = dbAdapter.getWritableDatabase();
	}

	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
	}


	public void close() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
			adapterInstance=null;
		}
	}

	/**
	 * Each call adds a new row and never replaces an older one. Returns SQLite's row id, -1 when
	 * insert fails without throwing, or 0 when an exception such as a null qData is caught.
	 */
	public long insertRecord(QueryData qData) {
		long row = 0;
		try {
			ContentValues init = new ContentValues();
			init.put(DBAdapter.JZ_CHANNELID, qData.channelId);
			init.put(DBAdapter.JZ_PRODID, qData.prodID);
			init.put(DBAdapter.JZ_CPID, qData.cpID);
			init.put(DBAdapter.JZ_PLANID, qData.planId);
			init.put(DBAdapter.JZ_TIME, qData.firstActivTime);
			init.put(DBAdapter.JZ_ADTYPEID, qData.adTypeId);
			row = db.insert(DBAdapter.JZ_TABLE_NAME, null, init);

		} catch (Exception e) {

		}
		return row;
	}


	public QueryData getRecord() {
		QueryData qData = null;
		try {
			Cursor cursor = db.query(DBAdapter.JZ_TABLE_NAME, null, null, null,
					null, null, null);

			// An empty table yields null, and the cursor is closed here because the finally block
			// does not close it.
			if (cursor == null||cursor.getCount()<=0) {
				if (cursor != null) {
					cursor.close();
				}
				return qData;
			}

			if (cursor.getCount() > 0) {
				int row = 0;
				// Only the first row the query returns is read. The query has no ORDER BY, and
				// rows inserted later are ignored.
				cursor.moveToPosition(row);
				String s_channelId = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_CHANNELID));
				String s_prodID = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_PRODID));
				String s_cpID = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_CPID));
				String s_planId = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_PLANID));
				String s_adacTiveTime = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_TIME));
				String s_adTypeId = cursor.getString(cursor
						.getColumnIndex(DBAdapter.JZ_ADTYPEID));
				qData = new QueryData(s_channelId,s_prodID,s_cpID,s_planId,s_adacTiveTime,s_adTypeId);
				cursor.close();
				return qData;
			}

		} catch (Exception e) {
			return qData;
		}finally{
			System.out.println("getRecord======getRecord===================");
		}
		return qData;

	}

}
