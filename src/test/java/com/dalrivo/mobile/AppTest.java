package com.dalrivo.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.stub.BackendServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend's stand-in started once and the app pointed at it, a
 * session cleared before each test, a way to wait for the screens' worker tasks, and helpers that
 * read texts and list rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer backend;

	@Before
	public void resetApp() {
		if (backend == null) {
			backend = BackendServer.start(0);
			System.setProperty("serverUrl", backend.getServiceUrl());
		}
		Memory.clearMemory();
		BundleFlag.saveVideo = null;
		BundleFlag.videoInfo = null;
		BundleFlag.fileTimePath = null;
		BundleFlag.list = null;
	}

	/** Runs the main looper until cond holds; worker tasks and downloads run on their own threads. */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Moves the main looper's clock on, running what falls due (timers and delayed posts). */
	protected static void advance(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** The next screen the activity started, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the next screen the activity starts and returns its intent. */
	protected static Intent waitStarted(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(a)) != null);
		return next[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A random 139 mobile, most likely not registered yet. */
	protected static String freshMobile() {
		return String.format("139%08d", new java.util.Random().nextInt(100000000));
	}

	/** Registers a fresh student with the stand-in; returns the mobile. */
	protected static String newStudent(String password) {
		String m = freshMobile();
		java.util.Map<String, String> p = new java.util.HashMap<String, String>();
		p.put("mobile", m);
		backend.call("IGetMobileCode", p);
		p.put("password", password);
		p.put("checkMobileCode", backend.state().lastCode(m));
		backend.call("IUserReg", p);
		return m;
	}

	/** Stores a log-in and logs in with it, as WelcomeActivity does; returns login()'s reply. */
	protected static String login(Activity a, String mobile, String password) {
		UserLoginAction action = new UserLoginAction(a);
		action.saveUserInfo(a, mobile, password);
		action.hasUserInfo(a);
		return action.login();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Adapter rowsOf(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Rows of a list, headers and footers left out. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : rowsOf(list).getCount();
	}

	/** The view of row i, headers left out, as the list would bind it. */
	protected static View row(ListView list, int i) {
		return rowsOf(list).getView(i, null, list);
	}
}
