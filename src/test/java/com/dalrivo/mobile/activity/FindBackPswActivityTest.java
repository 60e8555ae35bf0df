/*
 * Runs the password recovery flow against the backend. An unregistered mobile is refused. A
 * registered one receives a code, sets a new password and lands logged in, and afterwards only the
 * new password logs in.
 */
package com.dalrivo.mobile.activity;

import static com.dalrivo.mobile.activity.LoginActivityTest.type;
import static org.junit.Assert.*;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;

public class FindBackPswActivityTest extends AppTest {

	@Test
	public void passwordFoundBackAndUsed() throws Exception {
		String m = newStudent("oldpass1");
		final LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.forget_psw).performClick();
		final FindBackPswActivity a = open(FindBackPswActivity.class, waitStarted(login));
		type(a, R.id.findbackpsw_regmobile, "13911112222");
		a.findViewById(R.id.findbackpsw_sendcheckcode).performClick();
		// The server's message is shown as it is, and no next screen starts.
		waitFor(() -> "该手机号尚未注册".equals(toast()));
		type(a, R.id.findbackpsw_regmobile, m);
		a.findViewById(R.id.findbackpsw_sendcheckcode).performClick();
		final SetNewPswActivity b = open(SetNewPswActivity.class, waitStarted(a));
		// The code is read from the backend's record of the last code sent to this mobile.
		type(b, R.id.setnewpsw_checkCode, backend.state().lastCode(m));
		type(b, R.id.setnewpsw_setpwd, "newpass2");
		b.findViewById(R.id.setnewpsw_submit).performClick();
		assertEquals(MyjhActivity.class.getName(), waitStarted(b).getComponent().getClassName());
		assertTrue(Memory.isLogin);
		assertEquals(m, Memory.mobile);
		// Memory is cleared so each later log-in starts from nothing, and the old password is
		// refused while the new one works.
		Memory.clearMemory();
		assertEquals("passwordError", login(b, m, "oldpass1"));
		assertEquals("isLogin", login(b, m, "newpass2"));
	}
}
