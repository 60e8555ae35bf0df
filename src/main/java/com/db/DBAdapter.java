/*
 * SQLite helper for the download database, which holds one table, upload, with one row per
 * download record. The table is created the first time the database is opened.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载任务数据库，表upload
 */
public class DBAdapter extends SQLiteOpenHelper {

	/**
	 * File name of the database in the app's private databases folder.
	 */
	public static final String DATABASE_NAME = "dalrivo_download.db";
	/**
	 * Raising this number runs onUpgrade, which drops the table, so the stored records are lost.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "upload";

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not yet exist.
		db.execSQL(createUploadSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table, so all stored rows are lost before it is created again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	private String createUploadSQL() {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
		// The row key is separate from the text id column, so that id is not forced to be unique.
		builder.append("_id integer primary key autoincrement,");
		builder.append("id text,");
		builder.append("title text,");
		builder.append("downloadUrl text,");
		builder.append("totlelength text,");
		builder.append("filepath text,");
		// state, downloadSize and progress are integers; the other columns, totlelength among
		// them, are stored as text.
		builder.append("state integer,");
		builder.append("downloadSize integer,");
		builder.append("lecturejie text,");
		builder.append("lectureID text,");
		builder.append("courseID text,");
		builder.append("lecturename text,");
		builder.append("tearcher text,");
		builder.append("endTime text,");
		builder.append("progress integer");
		builder.append(")");
		return builder.toString();
	}
}
