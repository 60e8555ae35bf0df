/*
 * Maps the grade ids "1" to "6" to their Chinese names through a static map that is filled once at
 * class load.
 */
package com.dalrivo.mobile.entity;

import com.dalrivo.mobile.model.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 年级
 */
public class Grade {
	public static String High_Three = "6";
	public static String High_Two = "5";
	public static String High_One = "4";
	public static String Middle_Three = "3";
	public static String Middle_Two = "2";
	public static String Middle_One = "1";
	public static Map<String, String> grade = new HashMap<String, String>();
	static {
		grade.put(High_Three, "高三");
		grade.put(High_Two, "高二");
		grade.put(High_One, "高一");
		grade.put(Middle_Three, "初三");
		grade.put(Middle_Two, "初二");
		grade.put(Middle_One, "初一");
	}

	/**
	 * 根据ID获取年级值
	 */
	public static String getValue(String key) {
		// A key that StringUtil.isContain finds holding "3", "2" and "1" gives "通用". Otherwise the
		// map lookup runs: "5" gives "高二", and an unknown key gives null.
		if (StringUtil.isContain(key, "3")
				&& StringUtil.isContain(key, "2")
				&& StringUtil.isContain(key, "1")) {
			return "通用";
		} else {
			return grade.get(key);
		}
	}

}
