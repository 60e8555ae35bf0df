// Stand-in for the Alipay SDK class, for this project's tests and local runs. It contacts no
// server and always answers "not paid", unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** 支付宝支付（替身） */
public class PayTask {
	/** 6001 = the user cancelled; anything but 9000 is "not paid" to the callers. */
	private static final String UNPAID = "6001";
	private static String testResultStatus = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the resultStatus later payV2 calls return; null restores "not paid". */
	public static void setTestResultStatus(String resultStatus) {
		testResultStatus = resultStatus == null ? UNPAID : resultStatus;
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", testResultStatus);
		result.put("result", "");
		result.put("memo", "");
		return result;
	}
}
