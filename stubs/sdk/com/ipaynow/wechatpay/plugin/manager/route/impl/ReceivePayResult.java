// Stand-in for the ipaynow plugin interface, for this project's tests and local runs.
package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/** 支付结果回调（替身） */
public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams resp);
}
