/*
 * Holds school-level codes as public, reassignable static Strings.
 */
package com.dalrivo.mobile.entity;

/**
 * 学段
 */
public class Level {
	public static String Senior = "2";// 高中
	public static String Junior = "1";// 初中
	public static String nowLevel = "0";
}
