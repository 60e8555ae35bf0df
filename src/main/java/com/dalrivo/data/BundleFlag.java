package com.dalrivo.data;

import com.dalrivo.xml.xmlData;

import java.util.List;

/**
 * 下载相关的全局路径与数据
 */
public class BundleFlag {
	/** Folder of the downloaded videos. */
	public static String saveVideo;
	/** Path of the xml download index. */
	public static String videoInfo;
	/** Folder of time.txt. */
	public static String fileTimePath;
	/** Date written by LocalFile.writeTime, yyyy-MM-dd. */
	public static String time;
	/** Download index read from videoInfo. */
	public static List<xmlData> list;
}
