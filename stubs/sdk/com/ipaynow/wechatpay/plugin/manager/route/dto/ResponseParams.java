// Stand-in for the ipaynow plugin class, for this project's tests and local runs.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

/** 支付结果（替身） */
public class ResponseParams {
	/** "00" paid, "01" failed, "02" cancelled, "03" unknown. */
	public String respCode;
	public String errorCode;
	public String respMsg;
}
