/*
 * Checks the home screen for a visitor and for a logged-in student, and checks the version update
 * dialog. The helpers report which activity a tile started, which drawable a view's background was
 * made from, and which alert dialog is showing with a given title. The tests use these instead of
 * holding on to dialog or intent objects. Backend state changed by a test, such as holdings, plans
 * and the published version, changes what the next home screen shows. The version is reset in a
 * finally block.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.stub.State;

import java.io.File;
import java.time.LocalDateTime;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

	/** Clicks the view and returns the class the activity started, or null. */
	public static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent i = started(a);
		// The short class name is relative to the app package, for example
		// ".activity.ListActivity".
		return i == null ? null : i.getComponent().getShortClassName();
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Dialog shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is a kind of AlertDialog, so it is excluded by name. A null text
			// matches any title.
			if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& (text == null || text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void visitorSeesTheSignUpAdvertTilesAndTheQuitDialog() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		Dialog ad = shown(null);
		// A visitor gets the advert dialog first, and it must close when its own button is
		// pressed.
		ad.findViewById(R.id.close_guang_gao).performClick();
		assertFalse(ad.isShowing());
		assertEquals(View.GONE, home.findViewById(R.id.btn_common).getVisibility());
		assertEquals(".activity.ListActivity", click(home, R.id.bth_img_online_course));
		assertEquals(".activity.FreeDayActivity", click(home, R.id.bth_img_freeday));
		assertEquals(".activity.OtoDetailActivity", click(home, R.id.bth_img_oto));
		// The course package tile needs a log-in, so a visitor is sent to log in with a prompt.
		assertEquals(".activity.LoginActivity", click(home, R.id.bth_img_course_packe));
		assertEquals("请先登录", toast());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) shown("提示");
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the queued tasks lets the finish posted by the dialog take effect.
		advance(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void studentSeesBadgesWhenCoursesOrPlansChange() throws Exception {
		String mobile = newStudent("123456");
		login(Robolectric.buildActivity(BreakOffWifiActivity.class).create().get(), mobile, "123456");

		HomeActivity first = open(HomeActivity.class);
		SaveDataAction saved = new SaveDataAction(first);
		// Both flags must be stored as "false" before the plain icons are checked, so the checks
		// do not run before the home screen's updates arrive.
		waitFor(() -> "false".equals(saved.getJsonflagContext("mycourseflag", first))
				&& "false".equals(saved.getJsonflagContext("livelogflag", first)));
		assertEquals(R.drawable.ico_mycourse, background(first, R.id.btn_img_my_course));
		assertEquals(R.drawable.ico_plan, background(first, R.id.bth_img_paike));

		State st = backend.state();
		State.Student s = st.byMobile(mobile);
		// The holding is added while holding the state's lock, so the add does not interleave with
		// other code synchronized on the same state.
		synchronized (st) {
			State.Holding h = new State.Holding();
			h.studentId = s.id;
			h.course = st.courses.get("1003");
			h.begin = LocalDateTime.now();
			h.end = h.begin.plusDays(30);
			st.holdings.add(h);
		}
		st.addPlan(s.id, "2024-01-01", "2099-12-31", "test", "1003", "all");
		HomeActivity again = open(HomeActivity.class);
		// A new course holding and a plan switch both tiles to their badged icons.
		waitFor(() -> background(again, R.id.btn_img_my_course) == R.drawable.ico_mycourse2
				&& background(again, R.id.bth_img_paike) == R.drawable.ico_plan2);
		assertEquals(".activity.MyjhActivityNew", click(again, R.id.btn_img_my_course));
		assertEquals(".activity.MyjhStudyProgramActivity", click(again, R.id.bth_img_paike));
		assertEquals(".activity.DownLoadCourseListActivity", click(again, R.id.bth_img_download));
		assertEquals(".activity.RaceTestActivity", click(again, R.id.bth_img_course_packe));
	}

	@Test
	public void updateDialogOnlyForANewerVersionWhoseApkItDownloads() throws Exception {
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity same = screen.get();
		Gallery gallery = same.findViewById(R.id.gallery1);
		waitFor(() -> gallery.getAdapter() != null);
		// Wall-clock time is used, so the check runs after the home screen's real background work
		// has had a second to show a dialog.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shown("发现新版本"));
		// the advert timer ends with the screen
		Timer timer = same.timer;
		screen.destroy();
		// A cancelled java.util.Timer refuses new tasks, which shows that destroying the screen
		// cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {}
		}, 0));

		backend.state().publishVersion("31", "0");
		try {
			open(HomeActivity.class);
			waitFor(() -> shown("发现新版本") != null);
			((AlertDialog) shown("发现新版本")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			advance(0);
			ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The progress must reach the full 4096 bytes and close once the download ends.
			waitFor(() -> download.getProgress() == 4096 && !download.isShowing());
			assertEquals(4096, download.getMax());

			// an APK that cannot be stored closes the progress and says so
			backend.state().publishVersion("32", "0");
			// A directory at the APK's path makes saving the download fail.
			new File(Environment.getExternalStorageDirectory(), "dalrivo-32.apk").mkdirs();
			open(HomeActivity.class);
			waitFor(() -> shown("发现新版本") != null);
			((AlertDialog) shown("发现新版本")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			advance(0);
			ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
			waitFor(() -> !failed.isShowing());
			assertEquals("下载失败，请稍后重试", toast());
		} finally {
			// The published version is put back so later tests see no update.
			backend.state().publishVersion("30", "0");
		}
	}
}
