/*
 * Checks log-in, refusal and sign-up on the log-in screen against the backend, including the
 * automatic log-in on the next start. The type helper is static and shared with other tests that
 * fill in the same kind of field.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginLandsLoggedInAndNextStartLogsInByItself() throws Exception {
		String m = newStudent("secret1");
		final LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_usename, m);
		type(a, R.id.login_pwd, "secret1");
		a.findViewById(R.id.login_submit).performClick();
		// A successful log-in finishes the screen.
		waitFor(() -> a.isFinishing());
		assertTrue(Memory.isLogin);
		assertEquals(m, Memory.mobile);
		String id = Memory.studentID;
		// The log-in record uses the key "studnetId", spelled as the backend stores it.
		assertTrue(backend.state().loginLog.stream().anyMatch(r -> id.equals(r.get("studnetId"))));
		// the next start logs in with the stored log-in, and the log-in screen offers the mobile
		Memory.clearMemory();
		final WelcomeActivity w = open(WelcomeActivity.class);
		// Moving the clock past the welcome screen's delay lets it log in with the stored details
		// and start the next screen.
		advance(3500);
		waitFor(() -> Memory.isLogin && started(w) != null);
		assertEquals(id, Memory.studentID);
		assertEquals(m, text(open(LoginActivity.class), R.id.login_usename));
	}

	@Test
	public void loginRefused() throws Exception {
		String m = newStudent("secret1");
		final LoginActivity a = open(LoginActivity.class);
		type(a, R.id.login_usename, m);
		// With no password, the screen refuses at once with its own message and sends nothing, so
		// no wait is needed.
		a.findViewById(R.id.login_submit).performClick();
		assertEquals(a.getString(R.string.login_error_username), toast());
		type(a, R.id.login_pwd, "wrong12");
		a.findViewById(R.id.login_submit).performClick();
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertFalse(Memory.isLogin);
		assertFalse(a.isFinishing());
	}

	@Test
	public void signUpOnTheLoginScreenThenLogIn() throws Exception {
		final LoginActivity a = open(LoginActivity.class,
				new Intent().putExtra("isreg", true).putExtra("islingke", "1"));
		final TextView send = (TextView) a.findViewById(R.id.reg_sendcheckcode);
		// a taken mobile is refused with the server's message
		type(a, R.id.reg_mobile, "13900000001");
		send.performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		// A refused mobile must not open the code field.
		assertEquals(View.GONE, a.findViewById(R.id.check_view).getVisibility());
		// The clock moves 61 seconds before the next send.
		advance(61000);
		String m = freshMobile();
		type(a, R.id.reg_mobile, m);
		send.performClick();
		waitFor(() -> a.findViewById(R.id.check_view).getVisibility() == View.VISIBLE);
		// Any count from 50 to 69 seconds passes, so a few seconds spent on the request do not
		// break the check.
		assertTrue(send.getText().toString().matches("[56]\\d秒后重新发送"));
		assertFalse(send.isClickable());
		// a wrong code is refused
		String code = backend.state().lastCode(m);
		// The wrong code is picked so it always differs from the real one.
		type(a, R.id.reg_checkCode, code.equals("111111") ? "222222" : "111111");
		a.findViewById(R.id.reg_submit).performClick();
		waitFor(() -> "验证码错误或已过期".equals(toast()));
		type(a, R.id.reg_checkCode, code);
		a.findViewById(R.id.reg_submit).performClick();
		waitFor(() -> a.findViewById(R.id.reg_setpwd_view).getVisibility() == View.VISIBLE);
		// the account exists before the password step, with no password fixed in the app
		assertNotEquals("123456", backend.state().byMobile(m).password);
		type(a, R.id.reg_setpwd, "mypass9");
		a.findViewById(R.id.reg_password_submit).performClick();
		Intent next = waitStarted(a);
		assertEquals(FreeCourseActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Memory.isLogin);
		Memory.clearMemory();
		// The new password must log in after the memory is cleared.
		assertEquals("isLogin", login(a, m, "mypass9"));
		assertEquals(m, Memory.mobile);
	}
}
