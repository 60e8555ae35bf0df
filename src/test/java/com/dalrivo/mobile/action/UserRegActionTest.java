/*
 * Checks the validation keys that the two sign-up actions return for mobile, code and password
 * input. A bare activity serves only as the actions' context.
 */
package com.dalrivo.mobile.action;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dalrivo.mobile.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The local checks that the sign-up and password screens make before anything is sent. */
public class UserRegActionTest extends AppTest {

	@Test
	public void mobileCodeAndPasswordChecks() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		UserRegAction reg = new UserRegAction(a);
		// The accepted number has 11 digits and starts with 1. Changing the first digit or
		// dropping a digit makes it fail.
		assertTrue(reg.checkMobile("13912345678"));
		assertFalse(reg.checkMobile("23912345678"));
		assertFalse(reg.checkMobile("1391234567"));
		// Each call breaks exactly one field, so the returned key names that field. A
		// five-character password is rejected while a seven-character one passes, and goReg comes
		// back when every field is valid.
		assertEquals("error_mobile", reg.checkLogin("139123456789", "1234", "secret1", "secret1"));
		assertEquals("error_checkCode", reg.checkLogin("13912345678", "", "secret1", "secret1"));
		assertEquals("error_password", reg.checkLogin("13912345678", "1234", "12345", "12345"));
		assertEquals("error_password_repeat", reg.checkLogin("13912345678", "1234", "secret1", "secret2"));
		assertEquals("goReg", reg.checkLogin("13912345678", "1234", "secret1", "secret1"));

		// The second action takes no repeated password but needs a six-digit numeric code: five
		// digits, or a letter in place of a digit, give error_checkCode.
		UserRegAction2 reg2 = new UserRegAction2(a);
		assertFalse(reg2.checkMobile("1391234567a"));
		assertEquals("error_mobile", reg2.checkLogin("1391234567", "123456", "secret1"));
		assertEquals("error_mobile", reg2.checkLogin("1391234567x", "123456", "secret1"));
		assertEquals("error_checkCode", reg2.checkLogin("13912345678", "12345", "secret1"));
		assertEquals("error_checkCode", reg2.checkLogin("13912345678", "12345a", "secret1"));
		assertEquals("error_password", reg2.checkLogin("13912345678", "123456", "12345"));
		assertEquals("goEdit", reg2.checkLogin("13912345678", "123456", "secret1"));
	}
}
