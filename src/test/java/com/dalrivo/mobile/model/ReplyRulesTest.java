/*
 * Pins the rules the app uses to read replies. StringUtil.isEmpty counts nulls and empty strings
 * or collections as empty, and StringUtil.isInt accepts unsigned digit strings. ErrorMessage and
 * CheckError sort a reply into usable data or an error code.
 */
package com.dalrivo.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ReplyRulesTest {

	@Test
	public void emptyAndNumberRules() {
		for (Object o : new Object[] { null, "", JSONObject.NULL, new ArrayList<Object>(), new HashMap<Object, Object>(),
				new JSONArray(), new JSONObject() }) {
			assertTrue(String.valueOf(o), StringUtil.isEmpty(o));
		}
		// Only real emptiness counts: a space, "0", the word "null" and the number 0 are all
		// values.
		for (Object o : new Object[] { " ", "0", "null", Arrays.asList(1), 0, new JSONArray().put(1) }) {
			assertFalse(String.valueOf(o), StringUtil.isEmpty(o));
		}
		// Leading zeros are allowed; signs, decimals, spaces and non-ASCII characters are
		// rejected.
		for (String s : new String[] { "0", "42", "007" }) {
			assertTrue(s, StringUtil.isInt(s));
		}
		for (String s : new String[] { null, "", "-1", "1.5", " 1", "12a", "一" }) {
			assertFalse(s, StringUtil.isInt(s));
		}
	}

	@Test
	public void errorCodesAreToldFromData() {
		// data: no message ("" by reference, as callers compare it), and usable
		for (String data : new String[] { "{\"studentID\":\"1\"}", "[]", "12", "isLogin", "{\"code\":\"sucess\"}", "" }) {
			// assertSame fails for a freshly built empty string, so errorMessage must return the
			// literal itself. "sucess" is the reply the backend's password change gives, and it
			// counts as data here.
			assertSame(data, "", ErrorMessage.errorMessage(data));
			assertTrue(data, CheckError.check(data, null));
		}
		// error codes: a message, and not usable
		for (String code : new String[] { "passwordError", "ctrlCodeError", "ParamError", "mobileExist", "beanNotEnough",
				"methodError", "error_500", "false", "Error!" }) {
			assertNotEquals(code, "", ErrorMessage.errorMessage(code));
			assertFalse(code, CheckError.check(code, null));
		}
		// This is the text the welcome test awaits as a toast after a refused login.
		assertEquals("手机号或密码错误", ErrorMessage.errorMessage("passwordError"));
		// success has a message but is usable; no reply at all is a network failure that check lets through
		assertNotEquals("", ErrorMessage.errorMessage("success"));
		assertTrue(CheckError.check("success", null));
		assertEquals("网络连接失败，请检查网络", ErrorMessage.errorMessage(null));
		// A null reply gets the network message, yet check still returns true.
		assertTrue(CheckError.check(null, null));
	}
}
