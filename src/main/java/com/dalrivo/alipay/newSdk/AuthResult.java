/*
 * Splits an Alipay authorization reply map into three strings; any value that is absent stays
 * null.
 */
package com.dalrivo.alipay.newSdk;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	/**
	 * Reads "resultStatus", and result_code and auth_code from the "key=value&amp;..." text under
	 * "result"; removeBrackets strips the quotes around those values.
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// For example, result "result_code=\"200\"&auth_code=\"abc\"" with removeBrackets gives
		// resultCode "200" and authCode "abc"; a repeated key keeps the last value.
		for (String pair : result.split("&")) {
			// Splitting at the first '=' lets a value contain '='; a pair with no '=' is skipped.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			// The length check stops a lone '"', which both starts and ends with a quote, from
			// reaching substring(1, 0), which would throw.
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			String key = pair.substring(0, eq);
			if ("result_code".equals(key)) {
				resultCode = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
