/*
 * Drives the welcome screen in Robolectric against the test backend held in AppTest's backend
 * field. It checks five paths: the countdown, the cached advert and the move to HomeActivity; a
 * stored login that logs in on the way; leaving before the timer fires; a login the server
 * refuses; and no backend at all. The clock is moved by hand with advance, and each screen that
 * gets started is read back with started or waitStarted. The last test stops the shared backend
 * and always restarts it on the same port, so later tests still reach it.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.TextView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.stub.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends AppTest {

	/**
	 * Saves the credentials through the login action's own saveUserInfo, so the next
	 * WelcomeActivity starts with a stored account.
	 */
	private static void storeLogin(String mobile, String password) {
		new UserLoginAction(null).saveUserInfo(RuntimeEnvironment.getApplication(), mobile, password);
	}

	/** Runs the splash's clock past its 3 s and returns the screen it starts. */
	private static Intent pastSplash(WelcomeActivity a) throws Exception {
		advance(3000);
		// The next screen is awaited, not read at once, because the start may come after the clock
		// has moved.
		return waitStarted(a);
	}

	@Test
	public void splashCountsDownCachesItsAdvertAndLandsOnHomeWithTheAdverts() throws Exception {
		WelcomeActivity a = open(WelcomeActivity.class);
		TextView skip = a.findViewById(R.id.tv);
		// The skip label counts down, so waiting for "跳过 1" ties the test to the countdown having
		// ticked before the clock is run on.
		waitFor(() -> "跳过 1".equals(skip.getText().toString()));
		// The advert is saved in the background, so the test waits until that path yields a bitmap
		// before leaving the splash.
		waitFor(() -> UtilTools.getBitmapFromSDGetPath("/dalrivo/welcome/jinghuawelcome") != null);
		Intent next = pastSplash(a);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// the next start shows the cached welcome advert
		assertTrue(open(WelcomeActivity.class).findViewById(R.id.welcome_img).getBackground() instanceof BitmapDrawable);

		// Home is opened with the very intent the splash started, so it gets whatever that intent
		// carries.
		HomeActivity home = open(HomeActivity.class, next);
		Gallery gallery = home.findViewById(R.id.gallery1);
		waitFor(() -> gallery.getAdapter() != null);
		gallery.performItemClick(null, 0, 0);
		// The backend's advert reply gives linkUrl the same file URL as imgUrl, so clicking the
		// first gallery item opens the image's own address.
		assertEquals(backend.state().base + "/files/img/ad1.png", started(home).getDataString());
	}

	@Test
	public void storedLoginLogsInOnTheWayToHome() throws Exception {
		storeLogin("13900000001", "123456");
		// The log size is taken first, so the entry this run adds is read at that index whatever
		// earlier tests logged.
		int logged = backend.state().loginLog.size();
		Intent next = pastSplash(open(WelcomeActivity.class));
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Memory.isLogin);
		// The key is spelled "studnetId" as the request sends it; the backend keeps the request
		// parameters as they came.
		assertEquals("10001", backend.state().loginLog.get(logged).get("studnetId"));
		HomeActivity home = open(HomeActivity.class, next);
		assertEquals("你好：张明同学", text(home, R.id.hello_student));
	}

	@Test
	public void backDuringTheSplashLeavesNothingToRunLater() throws Exception {
		// not made visible: drawing runs the 5.5 s fade and with it the clock past the 3 s start
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class)
				.create().start().resume();
		// Finishing and then tearing the activity down imitates leaving it before the timer fires.
		c.get().finish();
		c.pause().stop().destroy();
		advance(3000);
		// Nothing may start after the 3 s have passed, so the pending start must be dropped when
		// the activity goes.
		assertNull(started(c.get()));
	}

	@Test
	public void refusedStoredLoginShowsTheServersMessage() throws Exception {
		// With a wrong password the backend's login answers passwordError, which ErrorMessage
		// turns into the toast text awaited below.
		storeLogin("13900000001", "wrong-password");
		WelcomeActivity a = open(WelcomeActivity.class);
		a.findViewById(R.id.tv).performClick();
		waitFor(() -> "手机号或密码错误".equals(toast()));
		advance(3000);
		// A refused login keeps the user on the splash, even once the timer has run out.
		assertNull(started(a));
	}

	@Test
	public void noBackendShowsTheNetworkDialogThenTheOfflineHome() throws Exception {
		storeLogin("13900000001", "123456");
		// The port is kept so the finally block can bring the backend back at the same address.
		int port = backend.getPort();
		backend.stop();
		try {
			WelcomeActivity a = open(WelcomeActivity.class);
			advance(3000);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("网络", shadowOf(d).getTitle().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// advance(0) lets the work the click queued run before the started screen is checked.
			advance(0);
			assertEquals(BreakOffWifiActivity.class.getName(), started(a).getComponent().getClassName());
		} finally {
			// This is in finally, so a failed assertion still leaves a backend for the tests that
			// follow.
			backend = BackendServer.start(port);
		}
	}
}
