package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;
import com.db.DBHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up of the my-courses tests: a logged-in fresh student and what he owns. */
public abstract class MyCoursesBase extends AppTest {

	@Before
	public void freshDownloads() {
		// The upload table's helper is a singleton; each test starts on its own database.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** Registers a fresh student and logs him in through the app's login; returns the mobile. */
	static String student() {
		String mobile = newStudent("123456");
		login(Robolectric.buildActivity(Activity.class).create().get(), mobile, "123456");
		return mobile;
	}

	/** Runs an operation on the stand-in as the logged-in student. */
	static String call(String op, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("studentID", Memory.studentID);
		p.put("ctrlCode", Memory.ctrlCode);
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return backend.call(op, p);
	}

	/** Gives the student enough beans in the stand-in, then buys with them (prodType "1" card, "3" course). */
	static void buy(String prodType, String prodID) throws Exception {
		backend.state().byMobile(Memory.mobile).beans = 1000;
		String bill = new JSONObject(call("IBuildBill", "prodType", prodType, "prodID", prodID)).getString("billID");
		call("IFinishBill", "billId", bill);
	}

	/** Opens the my-courses list and taps its first course; returns the intent that it starts. */
	static Intent firstOwnedCourse() throws Exception {
		MyjhFreeBuyCourseListActivity lists = open(MyjhFreeBuyCourseListActivity.class,
				new Intent().putExtra("type", "course"));
		ListView list = lists.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		return started(lists);
	}

	/**
	 * Opens a screen, then pauses and resumes it, as when the student leaves it and comes back. Its
	 * onPause must reach Activity's, which tells the lifecycle callbacks of the pause.
	 */
	static <T extends Activity> T openPauseResume(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		boolean[] paused = new boolean[1];
		c.get().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPaused(Activity a) { paused[0] = true; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		c.pause().resume();
		assertTrue(cls.getSimpleName() + " told of its pause", paused[0]);
		return c.get();
	}

	/** Takes the free package of 高三 (three courses: 1051, 1052, 1053). */
	static void takeFree() {
		call("IInsertFreeTakeCourseByType", "gradeId", "17");
	}
}
