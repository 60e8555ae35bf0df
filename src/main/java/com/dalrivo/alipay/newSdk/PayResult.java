package com.dalrivo.alipay.newSdk;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
	private String resultStatus;
	private String result;

	/** Reads "resultStatus" and "result"; a null map or missing key leaves null. */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			result = rawResult.get("result");
		}
	}

	/** "9000" means paid. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
