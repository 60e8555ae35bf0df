// Stand-in for the ipaynow plugin class, for this project's tests and local runs.
package com.ipaynow.wechatpay.plugin.utils;

import java.net.URLEncoder;

/** 商户工具（替身） */
public class MerchantTools {
	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
