package com.dalrivo.mobile.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 字符串、日期及购物车工具
 */
public class StringUtil {

	/**
	 * True for null, JSONObject.NULL, an empty CharSequence, collection, map, JSON array or JSON
	 * object. Any other object counts as not empty.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null || o == JSONObject.NULL) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o instanceof JSONArray) {
			return ((JSONArray) o).length() == 0;
		}
		if (o instanceof JSONObject) {
			return ((JSONObject) o).length() == 0;
		}
		return false;
	}

	/** Null-safe equality; two nulls are the same. */
	public static boolean isSame(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Substring test; false when either side is null. */
	public static boolean isContain(String s, String part) {
		return s != null && part != null && s.contains(part);
	}

	/** True when s is one or more digits, of any length. */
	public static boolean isInt(String s) {
		return s != null && s.matches("\\d+");
	}

	/** Integer value of s, or 0 when it is not a valid int. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isMobilePhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Splits on the literal separator; empty pieces are kept. Null text gives an empty list. */
	public static List<String> split(String text, String sep) {
		List<String> list = new ArrayList<String>();
		if (text == null) {
			return list;
		}
		int from = 0;
		int at;
		while (!isEmpty(sep) && (at = text.indexOf(sep, from)) >= 0) {
			list.add(text.substring(from, at));
			from = at + sep.length();
		}
		list.add(text.substring(from));
		return list;
	}

	/** Calendar days from now's date to end's date; negative once end has passed. */
	public static int dateBetween(Calendar end, Calendar now) {
		return (int) ((dayStart(end) - dayStart(now)) / (24L * 3600 * 1000));
	}

	private static long dayStart(Calendar c) {
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.HOUR_OF_DAY, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);
		// the zone offset keeps the division whole across daylight-saving changes
		return d.getTimeInMillis() + d.get(Calendar.ZONE_OFFSET) + d.get(Calendar.DST_OFFSET);
	}

	/** Formats date with pattern; "" for a null date. */
	public static String formatDateTime(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** Formats date as yyyy-MM-dd; "" for a null date. */
	public static String formatDate(Date date) {
		return formatDateTime("yyyy-MM-dd", date);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits. */
	public static Date parseDate(String text) {
		Date d = parseDate("yyyy-MM-dd HH:mm:ss", text);
		return d != null ? d : parseDate("yyyy-MM-dd", text);
	}

	/** Parses text with pattern; null when it does not fit. */
	public static Date parseDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Adds courseId to Memory.buyCartCourseArr (comma-separated) unless already there. */
	public static synchronized void addCourseToBuyCart(String courseId) {
		if (isEmpty(courseId)) {
			return;
		}
		List<String> ids = cartIds();
		if (!ids.contains(courseId)) {
			ids.add(courseId);
			saveCart(ids);
		}
	}

	/** Removes courseId from Memory.buyCartCourseArr, leaving no stray commas. */
	public static synchronized void deleteCourseToBuyCart(String courseId) {
		List<String> ids = cartIds();
		ids.remove(courseId);
		saveCart(ids);
	}

	private static List<String> cartIds() {
		List<String> ids = new ArrayList<String>();
		for (String id : split(Memory.buyCartCourseArr, ",")) {
			if (id.length() > 0 && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static void saveCart(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		Memory.buyCartCourseArr = sb.toString();
	}
}
