/*
 * Tests the course web page screen and provides the url and js helpers that other screen tests use
 * to drive a WebView. url reads the last loaded URL, and js finds a bridge method by name and
 * calls it.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;

import java.lang.reflect.Method;

import org.junit.Test;

public class CourseActivityTest extends AppTest {

	/** Calls a method of the page's JavaScript bridge as the page's script would. */
	static Object js(Activity a, int webViewId, String bridge, String method, Object... args) throws Exception {
		// The method is looked up by name alone, so the first declared method with that name is
		// called. The arguments must fit its parameters, or invoke throws.
		Object o = shadowOf((WebView) a.findViewById(webViewId)).getJavascriptInterface(bridge);
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				// getDeclaredMethods also returns non-public methods, so access is opened before
				// the call.
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new AssertionError("no " + method);
	}

	static String url(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void pageLoadsAndItsBridgeSendsAVisitorToLoginAndAStudentToTheCart() throws Exception {
		Intent i = new Intent().putExtra("courseId", "1001").putExtra("courseName", "高三数学同步提高");
		CourseActivity a = open(CourseActivity.class, i);
		// The page URL is built from the courseId extra, and the title comes from the courseName
		// extra.
		assertEquals("https://www.school.example/mobile/android/model/course_1001.shtml", url(a, R.id.second_webviewid));
		assertEquals("高三数学同步提高", text(a, R.id.currentTextId));

		// A visitor's buy call starts login and leaves the cart empty. After login, the same call
		// puts 1001 into the cart and opens the cart screen.
		js(a, R.id.second_webviewid, "jstoclass", "buycourse", "1001");
		Intent login = started(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", Memory.buyCartCourseArr);

		login(a, "13900000001", "123456");
		js(a, R.id.second_webviewid, "jstoclass", "buycourse", "1001");
		assertEquals(BuyCourseListActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("1001", Memory.buyCartCourseArr);

		a.findViewById(R.id.topBackBtn).performClick();
		assertEquals(true, a.isFinishing());
	}
}
