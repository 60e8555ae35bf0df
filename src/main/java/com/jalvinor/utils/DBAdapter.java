/*
 * Defines the SQLite file and its one table, which keeps campaign ids and the first activation
 * time. The table is created when the database is first opened and rebuilt when the version number
 * increases.
 */
package com.jalvinor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper{

	public static final String DATABASE_NAME = "Jzyun_suto.db";
	/**
	 * Raising this number triggers onUpgrade, which drops the table and loses any stored record.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	public static final String JZ_CHANNELID = "channelId";
	public static final String JZ_KEY = "_id";
	public static final String JZ_TABLE_NAME = "jzrecord_suto";
	public static final String JZ_PRODID = "prodID";
	public static final String JZ_CPID = "cpID";
	public static final String JZ_PLANID = "planId";
	public static final String JZ_TIME = "firstActivTime";
	public static final String JZ_ADTYPEID = "adTypeId";
	
	
	public DBAdapter(Context context) {
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
		  }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = createUploadSQL();
		db.execSQL(sql);
		
	}

	/**
	 * Drops and recreates the table instead of migrating it, so the row that DBHelper.getRecord
	 * reads is gone after an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = DROP_TABLE + JZ_TABLE_NAME;
		db.execSQL(sql);

		onCreate(db);
		
	}
	
	/**
	 * Produces CREATE TABLE IF NOT EXISTS jzrecord_suto(_id integer primary key
	 * autoincrement,channelId text ,...,adTypeId text ). Every data column is text, so the readers
	 * parse the numeric ids themselves.
	 */
	private String createUploadSQL() {
		StringBuilder builder = new StringBuilder();
		builder.append(CREATE_TABLE);
		builder.append(JZ_TABLE_NAME);
		builder.append("(");
		builder.append(JZ_KEY).append(" integer primary key autoincrement,");		
		builder.append(JZ_CHANNELID).append(" text ,");
		builder.append(JZ_PRODID).append(" text ,");
		builder.append(JZ_CPID).append(" text ,");
		builder.append(JZ_PLANID).append(" text ,");
		builder.append(JZ_TIME).append(" text ,");
		builder.append(JZ_ADTYPEID).append(" text ");
		builder.append(")");
		return builder.toString();
	}
}
