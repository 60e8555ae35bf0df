package com.dalrivo.mobile.model;

import android.content.Context;

/**
 * 检查服务端返回是否可用
 */
public class CheckError {

	/**
	 * True when the reply is usable: null, normal data or "success". False for an error code.
	 * Shows nothing; callers toast ErrorMessage themselves.
	 */
	public static boolean check(String reply, Context context) {
		return reply == null || "success".equals(reply) || ErrorMessage.errorMessage(reply).length() == 0;
	}
}
