// Stand-in for the ipaynow plugin's loading view, for this project's tests and local runs. It is
// never shown, so dismiss does nothing.
package com.ipaynow.wechatpay.plugin.view;

/** 支付加载框（替身） */
public class IpaynowLoading {
	public void dismiss() {
	}
}
