/*
 * Keeps small values in one private SharedPreferences file: the play position, the login mobile
 * and password, and the notice date. Each save writes its key at once.
 */
package com.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量本地存储：播放进度、登录手机号及公告日期
 */
public class Share {

	/**
	 * Name of the preferences file; every method reads and writes this same file.
	 */
	private static final String FILE = "dalrivo_share";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void savePosition(Context context, int position) {
		// commit writes synchronously, and its success result is ignored.
		prefs(context).edit().putInt("position", position).commit();
	}

	/** Saved play position in ms, 0 when none. */
	public static int getPostion(Context context) {
		// Read under the same key that savePosition writes.
		return prefs(context).getInt("position", 0);
	}

	public static void saveUserPwd(Context context, String password) {
		prefs(context).edit().putString("userPwd", password).commit();
	}

	public static void saveUserLoginMobile(Context context, String mobile) {
		prefs(context).edit().putString("loginMobile", mobile).commit();
	}

	/** Last login mobile, "" when none. */
	public static String getUserLoginMobile(Context context) {
		return prefs(context).getString("loginMobile", "");
	}

	/** Stored notice date, yyyy-MM-dd, or "" when none. */
	public static String getNoticeTime(Context context) {
		return prefs(context).getString("noticeTime", "");
	}
}
