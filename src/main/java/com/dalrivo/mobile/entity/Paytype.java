package com.dalrivo.mobile.entity;

/**
 * 付款类型
 */
public class Paytype {
	/**
	 * Pay types are ints but buy types are Strings, so compare each with its own type.
	 */
	public static int bean = 1;// 豆 缴费
	public static int alipay = 3;// 支付宝
	public static int weixin = 4;// 微信

	public static String buyType_cardclan = "1";// 购买卡队
	public static String buyType_coursegroup = "2";// 购买课程组
	public static String buyType_course = "3";// 购买单个课程
	public static String buyType_bean = "4";// 购买豆
}
