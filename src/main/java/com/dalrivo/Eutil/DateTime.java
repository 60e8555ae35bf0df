package com.dalrivo.Eutil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期字符串转换
 */
public class DateTime {

	/** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not fit. */
	public static Date stringToDate(String text) {
		return stringToDate(text, "yyyy-MM-dd HH:mm:ss");
	}

	/** Parses text with pattern; null when it does not fit. */
	public static Date stringToDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
