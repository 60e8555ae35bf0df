package com.dalrivo.mobile.model;

import android.util.Base64;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地文件读写：下载目录、设备标识与当前日期
 */
public class LocalFile {

	/**
	 * Creates dir if missing. With fileName null returns the folder; otherwise returns
	 * folder+fileName, creating the file if missing (existing content kept) or, with content,
	 * overwriting it with Base64(content), the form Decryption reads imei.txt in. A leading
	 * "/sdcard" means the external storage root.
	 */
	public static String createAndWriteFile(String dir, String fileName, String content) {
		String folder = sdPath(dir);
		new File(folder).mkdirs();
		if (fileName == null) {
			return folder;
		}
		String path = folder + fileName;
		try {
			if (content == null) {
				new File(path).createNewFile();
			} else {
				save(path, Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/** Like createAndWriteFile, but writes content as plain text. */
	public static String createAndWriteFileMAC(String dir, String fileName, String content) {
		String folder = sdPath(dir);
		new File(folder).mkdirs();
		String path = folder + fileName;
		try {
			save(path, content == null ? "" : content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Writes today's date, yyyy-MM-dd, to time.txt in BundleFlag.fileTimePath, which defaults to
	 * the imei folder. Returns the date.
	 */
	public static String writeTime() {
		if (StringUtil.isEmpty(BundleFlag.fileTimePath)) {
			BundleFlag.fileTimePath = sdPath("/sdcard/dalrivo/imei");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		try {
			new File(BundleFlag.fileTimePath).mkdirs();
			save(BundleFlag.fileTimePath + "/time.txt", today);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return today;
	}

	private static String sdPath(String path) {
		if (path.startsWith("/sdcard")) {
			return EUtil.getRootPath() + path.substring(7);
		}
		return path;
	}

	private static void save(String path, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
