/*
 * Keeps one shared SQLite handle for the "upload" table, which stores download task records built
 * from UploadData. getInstance creates the single helper and opens a writable database, and every
 * later call runs against that handle in db. Each insert, delete, update and query method issues
 * one statement on the table; the query methods return cursors for the caller to read. close
 * releases the adapter and clears the shared instance, so the next getInstance builds a fresh
 * helper.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivo.UploadData;

public class DBHelper {
	private SQLiteDatabase db;
	private Context context;
	private DBAdapter dbAdapter;
	/**
	 * Shared helper: null until the first getInstance call, and null again after close.
	 */
	private static DBHelper adapterInstance;
	
	private DBHelper(Context ctx){
		this.context=ctx;
		dbAdapter=new DBAdapter(context);
	}
	
	/**
	 * 创建helper方法，提供单例模式
	 * @param ctx 需要数据交互的activity的context
	 * @return DBHelper 可以获取后直接使用
	 */
	public synchronized static DBHelper getInstance(Context ctx){
		// The method is synchronized, so two threads cannot both see null here and build two
		// helpers. The first caller's context is the one that is kept.
		if(adapterInstance ==null){
			adapterInstance = new DBHelper(ctx);
			// Opening here sets db before any query or insert can use it.
			adapterInstance.openWriteable();
		}
		return adapterInstance;
	}
	
	/**
	 * 打开一个可写的数据库，单一位置使用，若使用getinstance创建的可以不用
	 * @throws SQLException
	 */
	public void openWriteable() throws SQLException {
		// Replaces the handle that every table method of this instance uses.
		db = dbAdapter.getWritableDatabase();
	}
	
	/**
	 * 打开一个只读的数据库，单一位置使用，若使用getinstance创建的可以不用
	 * @throws SQLException
	 */
	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
		
	}
	
	/**
	 * 释放helper资源
	 */
	public void close() {
		// The null check makes a repeated close do nothing. After close, get a new helper from
		// getInstance rather than reopening this one, because its adapter is gone.
		if(dbAdapter!=null){
			dbAdapter.close();
			dbAdapter=null;
			adapterInstance = null;
		}
	}
	//==========================数据库相关操作方法===========================
	/**
	 * 插入一条数据
	 * @param uploadData 下载任务数据
	 * @return 新插入行的ID，失败返回-1
	 */
	 public long insertUpload(UploadData uploadData){
	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put("id", uploadData.id);
	    	initialValues.put("title", uploadData.getCouuserTitle());
	    	initialValues.put("downloadUrl", uploadData.getDownloadUrl());
	    	initialValues.put("totlelength", uploadData.getTotleLength());
	    	initialValues.put("filepath", uploadData.getCourseFileDatFilePath());
	    	initialValues.put("state", uploadData.state);
	    	initialValues.put("downloadSize", uploadData.downloadSize);
	    	initialValues.put("lecturejie", uploadData.getCourserLectureJie());
	    	initialValues.put("lectureID", uploadData.getCourserLectureID());
	    	initialValues.put("courseID", uploadData.getCourseId());
	    	initialValues.put("lecturename",  uploadData.getCourserLectureName());
	    	initialValues.put("tearcher",  uploadData.getCourserTeacher());
	    	initialValues.put("endTime",  uploadData.getCourserEndTime());
	    	initialValues.put("progress", uploadData.progress);
	    	// The caller gets the new row's _id, or -1 if the insert failed.
	    	return db.insert("upload", null, initialValues);
	    }
	 
	/**
	 * 获取所有的没有完成的下载任务
	 * @return 游标
	 */
	 public Cursor getNotFinish(){
	    	// Returns every row whose state is not 4, in the table's natural order.
	    	Cursor c=db.query("upload", new String[]{
	    			"_id","id","title","downloadUrl",
	    			"downloadSize","totlelength","filepath",
	    			"progress","state","lecturejie",
	    			"lectureID","lectureID","courseID","courseID","tearcher",
	    			"lecturename","endTime"}, 
	    			"state"+"!=4", null, null, null, null);
	    	return c;
	    }
	 /**
	* 清除已完成的下载任务(进度为100%的任务)
	* @return true或者false 
	*/	 
	  public boolean clearFinishUpload() {
			// Deletes the rows whose progress equals 100. The result is true only if at least one
			// row was removed, so an empty table gives false.
			return db.delete("upload", "progress"+"=100",
					null) > 0;
		}
	 
	 /**
	 * 删除使用ID方法
	 * @param rowID(ID)
	 * @return true or false
	 */
	 public boolean deleteUpload(long rowID) {
			// rowID is matched against the table's _id key, not the id column copied from
			// UploadData.
			return db.delete("upload", "_id" + "=" + rowID,
					null) > 0;
		}
	 /**
	 * 删除使用文件路径方法
	 * @param filepath
	 * @return true or false
	 */
	 public boolean deleteDomnUpload(String filepath) {
			// The path is passed as a bound argument, so quotes or spaces in it need no escaping.
			return db.delete("upload", "filepath" + "=?",
					new String[]{filepath}) > 0;
		}
	 /**
	  * 更新状态
	  */
	 public void updateState(long rowID, int STATE){
	    	ContentValues updateValue = new ContentValues();
	    	updateValue.put("state", STATE);
	    	// If no row has this _id, nothing changes and no error is raised.
	    	db.update("upload", updateValue, "_id"+"="+rowID, null);
	    }
	 /**
	  *更新文件总大小
	  */
	 public void updateTotleLength(long rowID, String TOTLELENGTH){
	    	ContentValues updateValue = new ContentValues();
	    	updateValue.put("totlelength", TOTLELENGTH);
	    	db.update("upload", updateValue, "_id"+"="+rowID, null);
	    }
	 
	 /**
	  * 获取所有
	  */
	 public Cursor getUpload(){
	    	Cursor c=db.query("upload", null, null, null, null, null, null);
	    	return c;
	    }
	 
	 /**
	  * 获取状态
	  */
	 public Cursor getUploadStatus(int STATE){
		 // The state is written straight into the SQL; for example, STATE 2 gives "select * from
		 // upload where state = 2".
		 String sql = "select * from "+"upload"+" where "+"state"+" = "+STATE;
		 Cursor c = db.rawQuery(sql, null);
		 return c;
	 }
	 public Cursor getSate(int faId,int state){
		 // The cursor is empty unless the task with this _id is currently in the given state.
		 String sql = "select * from "+"upload"+" where "+"_id"+" = "+faId+" and "+"state"+" = "+state;
		 Cursor c = db.rawQuery(sql, null);
		 return c;
		}
	 
	 /**
	 * 获取指定courseID,lectureID的下载节数状态
	 * @param courseID 课程ID
	 * @param lectureID 讲ID
	 * @return 游标
	 */
	public Cursor selectCourseDownStatus(String  courseID, String lectureID) {
		String[] whereArgs={courseID,lectureID};
		// Returns a row for every lecturejie of the given course and lecture.
		Cursor cur =db.query("upload", null, "courseID"+"=? and "+"lectureID"+"=?", whereArgs, null, null, null);
		return cur;
	}	
	
	/**
	 * 获取指定courseID,lectureID,lecturejie的下载状态
	 * @param courseID 课程ID
	 * @param lectureID 讲ID
	 * @param LECTUREJIE 节
	 * @return 游标
	 */
	public Cursor getCourseJieDownStatus(String  courseID, String lectureID,String LECTUREJIE) {
		String[] whereArgs={courseID,lectureID,LECTUREJIE};
		// Adds lecturejie to the match, so this picks out one section's download rows.
		Cursor cur =db.query("upload", null, "courseID"+"=? and "+"lectureID"+"=? and "+"lecturejie"+"=?", whereArgs, null, null, null);
		return cur;
	}	
	
}
