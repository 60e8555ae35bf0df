// Stand-in for the ipaynow plugin class, for this project's tests and local runs.
package com.ipaynow.wechatpay.plugin.utils;

/** 预签名数据（替身） */
public class PreSignMessageUtil {
	public String appId, mhtOrderNo, mhtOrderName, mhtOrderAmt, mhtOrderDetail, mhtOrderStartTime,
			mhtReserved, notifyUrl, mhtOrderType, mhtCurrencyType, mhtOrderTimeOut, mhtCharset,
			payChannelType;

	/** The set fields as key=value pairs joined by "&". */
	public String generatePreSignMessage() {
		String[][] pairs = { { "appId", appId }, { "mhtCharset", mhtCharset },
				{ "mhtCurrencyType", mhtCurrencyType }, { "mhtOrderAmt", mhtOrderAmt },
				{ "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderName", mhtOrderName },
				{ "mhtOrderNo", mhtOrderNo }, { "mhtOrderStartTime", mhtOrderStartTime },
				{ "mhtOrderTimeOut", mhtOrderTimeOut }, { "mhtOrderType", mhtOrderType },
				{ "mhtReserved", mhtReserved }, { "notifyUrl", notifyUrl },
				{ "payChannelType", payChannelType } };
		StringBuilder sb = new StringBuilder();
		for (String[] p : pairs) {
			if (p[1] != null && p[1].length() > 0) {
				sb.append(sb.length() > 0 ? "&" : "").append(p[0]).append('=').append(p[1]);
			}
		}
		return sb.toString();
	}
}
