/*
 * Tests the two sign-up paths. Register2 sends the code and starts Register3, where the code the
 * backend recorded for the mobile and a password complete sign-up. Register3 then logs the student
 * in and opens the free-course screen. RegisterActivityCopy does all of it on one screen, first
 * refusing a confirmation password that differs, then logging in and going to the login screen.
 */
package com.dalrivo.mobile.activity;

import static com.dalrivo.mobile.activity.LoginActivityTest.type;
import static org.junit.Assert.*;

import android.content.Intent;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;

public class RegisterActivityTest extends AppTest {

	@Test
	public void signUpThroughRegister2And3() throws Exception {
		final RegisterActivity2 a = open(RegisterActivity2.class);
		String m = freshMobile();
		type(a, R.id.reg_mobile, m);
		a.findViewById(R.id.reg_sendcheckcode).performClick();
		Intent next = waitStarted(a);
		final RegisterActivity3 b = open(RegisterActivity3.class, next);
		assertEquals("已发送至手机 " + m + " ", text(b, R.id.reg_mobileNum));
		// The resend label counts down once the code is sent; accepting 50 to 69 seconds keeps a
		// little elapsed time from failing the match.
		assertTrue(text(b, R.id.reg_resendcheckcode).matches("[56]\\d秒后重新发送"));
		// The backend state keeps the last code sent to each mobile, so the test types the real
		// code without any message being delivered.
		type(b, R.id.reg_checkCode, backend.state().lastCode(m));
		type(b, R.id.reg_setpwd, "mypass9");
		b.findViewById(R.id.reg_submit).performClick();
		assertEquals(FreeCourseActivity.class.getName(), waitStarted(b).getComponent().getClassName());
		assertTrue(Memory.isLogin);
		assertEquals(backend.state().byMobile(m).id, Memory.studentID);
		assertEquals("mypass9", backend.state().byMobile(m).password);
	}

	@Test
	public void signUpOnRegisterCopy() throws Exception {
		final RegisterActivityCopy a = open(RegisterActivityCopy.class);
		String m = freshMobile();
		type(a, R.id.register_mobile, m);
		a.findViewById(R.id.register_sendcheckcode).performClick();
		// This screen stays put after sending, so the test waits for the backend to record a code
		// instead of waiting for a started activity.
		waitFor(() -> backend.state().lastCode(m) != null);
		type(a, R.id.register_checkcode, backend.state().lastCode(m));
		type(a, R.id.register_setpwd, "mypass9");
		type(a, R.id.register_surepwd, "mypass8");
		a.findViewById(R.id.register_submit).performClick();
		assertEquals(a.getString(R.string.reg_error_password_repeat), toast());
		type(a, R.id.register_surepwd, "mypass9");
		a.findViewById(R.id.register_submit).performClick();
		assertEquals(LoginActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(Memory.isLogin);
		assertEquals("mypass9", backend.state().byMobile(m).password);
	}
}
