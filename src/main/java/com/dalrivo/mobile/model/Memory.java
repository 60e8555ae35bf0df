package com.dalrivo.mobile.model;

import android.app.Activity;

/**
 * 内存中的登录会话数据
 */
public class Memory {

	/** Empty, never null, while logged out. */
	public static String studentID = "";
	public static String ctrlCode = "";
	public static boolean isLogin = false;
	/** Device ids; they survive clearMemory. */
	public static String padID = "";
	public static String acode = "";
	public static String realName = "";
	public static String name = "";
	public static String mobile = "";
	public static String email = "";
	public static String score = "";
	public static String beanCount = "";
	public static String studentHeadImg = "";
	public static String gender = "";
	public static String levelID = "";
	public static String graduateDate = "";
	public static String useType = "";
	public static String grade = "";
	public static String lastLoginTime = "";
	/** Course ids in the cart, comma-separated. */
	public static String buyCartCourseArr = "";
	public static Activity myAct;

	/** Ends the session: logged out, user data and cart emptied. */
	public static void clearMemory() {
		studentID = "";
		ctrlCode = "";
		isLogin = false;
		realName = "";
		name = "";
		mobile = "";
		email = "";
		score = "";
		beanCount = "";
		studentHeadImg = "";
		gender = "";
		levelID = "";
		graduateDate = "";
		useType = "";
		grade = "";
		lastLoginTime = "";
		buyCartCourseArr = "";
		myAct = null;
	}
}
