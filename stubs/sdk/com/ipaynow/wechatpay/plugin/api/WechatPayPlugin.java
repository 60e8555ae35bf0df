// Stand-in for the ipaynow WeChat pay plugin, for this project's tests and local runs. It contacts
// no server: pay() reports respCode "02" (cancelled, not paid) unless a test sets another code.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

/** 微信支付插件（替身） */
public class WechatPayPlugin {
	private static final String UNPAID = "02";
	private static final WechatPayPlugin instance = new WechatPayPlugin();
	private static String testRespCode = UNPAID;
	private ReceivePayResult receiver;

	public static WechatPayPlugin getInstance() {
		return instance;
	}

	/** For tests only: the respCode later pay calls report ("00" = paid); null restores "02". */
	public static void setTestRespCode(String respCode) {
		testRespCode = respCode == null ? UNPAID : respCode;
	}

	public WechatPayPlugin init(Activity activity) {
		return this;
	}

	public IpaynowLoading getDefaultLoading() {
		return new IpaynowLoading();
	}

	public WechatPayPlugin setCustomDialog(IpaynowLoading loading) {
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	/** Reports the result to the receiver later on the UI thread, as the plugin does. */
	public void pay(String payData) {
		final ReceivePayResult target = receiver;
		final ResponseParams resp = new ResponseParams();
		resp.respCode = testRespCode;
		resp.errorCode = "";
		resp.respMsg = "00".equals(resp.respCode) ? "" : "本地替身，未支付";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onIpaynowTransResult(resp);
				}
			}
		});
	}
}
