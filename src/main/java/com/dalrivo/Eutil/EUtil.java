/*
 * Static helpers for the app's external-storage folders. They size and delete files in the video
 * folder named by BundleFlag.saveVideo, and read a stored date from time.txt to compare it with
 * another. They also append lines to log.txt, report storage space, and show or close one shared
 * progress dialog. Failures are printed and turned into a zero, null or false result instead of
 * being thrown.
 */
package com.dalrivo.Eutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.model.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EUtil {

	/**
	 * Only one reference is held, so closeProgressBar dismisses the dialog most recently shown by
	 * showProgressBar.
	 */
	public static ProgressDialog progressBar;

	/**
	 * Returns the byte count a fresh stream reports for the file, which is its size for a local
	 * file, or 0 when the file is missing or can't be opened.
	 */
	public static int isArealdyCreate(
			String filePath) {



		// Only the text after the last slash is kept, so "a/b/c.mp4" looks up "c.mp4"; with no
		// slash, lastIndexOf gives -1 and the whole string is used.
		File file = new File(BundleFlag.saveVideo+"/"+filePath.substring(filePath.lastIndexOf("/")+1, filePath.length()));

		if(file.exists()){

			try {
				FileInputStream fis=new FileInputStream(file);
				return fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}


	/**
	 * Returns 1 when the date in time.txt is later than DATE2, -1 when it is earlier, and 0 when
	 * they are equal. It also returns 0 when DATE2 is empty, time.txt can't be read, or either
	 * date fails to parse.
	 */
	public static int compare_date(String DATE2) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(!StringUtil.isEmpty(DATE2)) {

				String date1 = getTime();

				if(date1 != null) {
					System.out.println(DATE2 + "===Time()");
					Date dt1 = df.parse(date1);
					Date dt2 = null;
					System.out.println(dt1.getTime() + "dt2.gqetTime()");

					if(!StringUtil.isEmpty(DATE2)) {
						System.out.println("DATE2=====" + DATE2);
						dt2 = df.parse(DATE2);
						System.out.println(dt2.getTime() + "dt2q.getTime()");
						if (dt1.getTime() > dt2.getTime()) {
							return 1;
						} else if (dt1.getTime() < dt2.getTime()) {
							return -1;
						} else {
							return 0;
						}
					}

				}
			}


		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}



	/**
	 * Reads time.txt with a single read into a 10240-byte buffer; trim removes the unused zero
	 * bytes. The result is null if the file can't be opened.
	 */
	public static String getTime() {

		String time = null;

		Log.i("jh", "-----"+BundleFlag.fileTimePath);

		try {
			// The default folder is stored back on BundleFlag, so later calls reuse it.
			if(StringUtil.isEmpty(BundleFlag.fileTimePath)){
				BundleFlag.fileTimePath=getRootPath()+"/dalrivo/imei";
			}
			InputStream inst = new FileInputStream(new File(BundleFlag.fileTimePath+"/time.txt"));

			byte[] dataTime = new byte[10240];

			inst.read(dataTime);
			time = new String(dataTime, "utf-8").trim();

		}catch (Exception e) {
			e.printStackTrace();
		}
		return time;

	}


	/**
	 * Returns null when the file named by BundleFlag.videoInfo doesn't exist, after writing a
	 * marker line to log.txt; the caller must close a returned stream.
	 */
	public static InputStream getFileInputStream(){

		InputStream fis = null;
		Log.i("jh", BundleFlag.videoInfo);

		try {
			fis = new FileInputStream(new File(BundleFlag.videoInfo));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			WriteLogL("Eutil7");
		}
		return fis;
	}

	public static String getRootPath(){
		return Environment.getExternalStorageDirectory().toString();

	}

	public static void WriteLogL(String logString) {
		String rootPath = getRootPath();

		try {
			File f = new File(rootPath + "/log.txt");
			if(!f.exists()){
				f.createNewFile();
			}
			FileOutputStream file = new FileOutputStream(rootPath
					+ "/log.txt", true);
			logString += "\r\n";
			file.write(logString.getBytes());
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String createFile() {
		File file = new File(getRootPath()+"/dalrivo/videoinfo/mediainfo.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The path is returned whether or not creation worked; createNewFile doesn't create
		// missing parent folders.
		return file.getAbsolutePath();
	}

	public static boolean deleteFile(String fileName) {
		boolean flag = false;

		File file = new File(BundleFlag.saveVideo+"/"+fileName);
		// False when the file doesn't exist or can't be removed.
		flag = file.delete();



		return flag;
	}

	public static int getFreeSize() {
		int size = 0;
		// "mounted" is the state string for usable external storage; otherwise the result stays 0.
		if (Environment.getExternalStorageState().equals("mounted")) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long bSize = sf.getBlockSize();

			long bCount = (long) sf.getBlockCount();
			long availBlocks = (long) sf.getAvailableBlocks();

			Log.i("ishang", "" + ((availBlocks * bSize) / 1024) / 1024);
			// Long multiplication avoids int overflow. Example: 1,000,000 free blocks of 4096
			// bytes is 4,096,000,000 bytes, which divided by 1024 twice gives 3906 MB.
			size = (int) (((availBlocks * bSize) / 1024) / 1024);

		} else if (Environment.getExternalStorageState().equals("removed")) {

		}
		return size;
	}
	
	/**
	 * Builds a label with total and available space, or returns null when storage isn't mounted.
	 */
	public static String getSize() {
		String size=null;
		if (Environment.getExternalStorageState().equals("mounted")) {
			Log.i("ishang", "-------sdcard------");
			
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long bSize = sf.getBlockSize();
			 
			
			long bCount = (long) sf.getBlockCount();
			long availBlocks = (long) sf.getAvailableBlocks();
			
			String[] total = filesize(bCount * bSize); 
			String[] availale = filesize(availBlocks * bSize); 
			
			size="存储空间："+total[0]+total[1]+"-可用:"+availale[0]+availale[1];
			
			
			
			
			Log.i("ishang", "-------------"+total[0]+total[1]);
			
		} else if (Environment.getExternalStorageState().equals("removed")) {

		}
		return size;
	}
	
    /**
     * Divides by 1024 at most twice with integer truncation, so the unit is bytes (empty), KB or
     * MB. Example: 5,000,000 gives 4882 KB, then ["4", "MB"]; larger sizes stay in MB, grouped in
     * threes.
     */
    static String[] filesize(long size) {     
        DecimalFormat df = new DecimalFormat();  
        
        String unit = ""; 
        long fileS=size;
        if (fileS >= 1024) {   
            unit = "KB";  
            fileS = fileS / 1024;   
            if (fileS >= 1024) {  
                unit = "MB";  
                fileS = fileS / 1024;   
            }   
        }  
        
        df.setGroupingSize(3);   
        String uit[]={df.format(fileS),unit};
        return uit;  
    }  
	
	
	
	public static void showProgressBar(Context cxt, String message) {
		try {
			progressBar = new ProgressDialog(cxt);

			progressBar.setIndeterminate(true);
			progressBar.setMessage(message);
			progressBar.setCancelable(true);
			// Any exception while building or showing the dialog is only printed, leaving
			// progressBar set to the new dialog.
			progressBar.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeProgressBar() {
		// Safe to call when no dialog was ever shown or it was already dismissed.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	
	
	
}
