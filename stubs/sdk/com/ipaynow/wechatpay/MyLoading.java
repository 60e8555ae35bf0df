// Stand-in for the ipaynow demo's loading dialog, for this project's tests and local runs.
package com.ipaynow.wechatpay;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

/** 支付加载框（替身） */
public class MyLoading extends IpaynowLoading {
	public MyLoading(Activity activity) {
	}
}
