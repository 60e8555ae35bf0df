/*
 * Holds subject ids "1" to "9" as public static Strings that are not final, so any code may
 * reassign them.
 */
package com.dalrivo.mobile.entity;

/**
 * 科目
 */
public class Subject {
	public static String Chinese = "1";
	public static String Mathematics = "2";
	public static String English = "3";
	public static String Physics = "4";
	public static String Chemistry = "5";
	public static String Biology = "6";
	public static String Politics = "7";
	public static String History = "8";
	public static String Geography = "9";
}
