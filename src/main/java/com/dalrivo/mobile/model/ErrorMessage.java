package com.dalrivo.mobile.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端返回码转提示信息
 */
public class ErrorMessage {

	private static final String FAILED = "操作失败，请稍后重试";
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		MESSAGES.put("success", "发送成功");
		MESSAGES.put("mobileExist", "该手机号已注册");
		MESSAGES.put("unBindAccountNumber", "该手机号尚未注册");
		MESSAGES.put("validateNoError", "验证码错误或已过期");
		MESSAGES.put("passwordError", "手机号或密码错误");
		MESSAGES.put("ctrlCodeError", "登录已失效，请重新登录");
		MESSAGES.put("ParamError", "参数错误");
		MESSAGES.put("EquipmentError", "当前设备不允许使用");
		MESSAGES.put("beanNotEnough", "精币余额不足");
		MESSAGES.put("cardError", "卡号或密码错误，或该卡已使用");
		MESSAGES.put("giftError", "优惠券无效、已使用或已过期");
		MESSAGES.put("notOwned", "您尚未购买该课程");
		MESSAGES.put("alreadyTaken", "您已领取过免费课程");
		MESSAGES.put("billError", "订单状态有误");
		MESSAGES.put("methodError", "不支持的操作");
		MESSAGES.put("error_500", FAILED);
		MESSAGES.put("NoReason", FAILED);
		MESSAGES.put("false", FAILED);
		MESSAGES.put("Error!", FAILED);
	}

	/**
	 * Text for a known reply code, a network-failure text for null, and the literal "" for any
	 * other reply (normal data). Callers compare the result with "" by reference.
	 */
	public static String errorMessage(String reply) {
		if (reply == null) {
			return "网络连接失败，请检查网络";
		}
		String msg = MESSAGES.get(reply);
		return msg != null ? msg : "";
	}
}
