// Stand-in for the ipaynow demo's HTTP helper, for this project's tests and local runs. It
// contacts no sign server and answers an empty signature.
package com.ipaynow.wechatpay;

/** 签名请求（替身） */
public class HttpUtil {
	public static String post(String url, String body) {
		return "";
	}
}
