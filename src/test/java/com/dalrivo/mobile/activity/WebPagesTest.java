/*
 * Tests three web screens. Each loads its page into its WebView, and each back button finishes its
 * screen. On the free-day page, calls through the page's JavaScript interface open a course with
 * the given id. The login check answers "0" and starts the login screen for a visitor, or "1"
 * after login. The one-to-one page keeps links inside its own WebView, and the race test page
 * carries the logged-in student's id in its url.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;

import org.junit.Test;

public class WebPagesTest extends AppTest {

	@Test
	public void freeDayLoadsItsPageAndItsLinksOpenACourseOrLogin() throws Exception {
		FreeDayActivity a = open(FreeDayActivity.class);
		assertEquals("https://www.learnsite.example/mobile/android/freeday.jsp", CourseActivityTest.url(a, R.id.freedayId));
		// The arguments after the method name go to startcoursedetail; the started intent must
		// carry the first of them, 1052, as its courseId.
		CourseActivityTest.js(a, R.id.freedayId, "jstofreeday", "startcoursedetail", "1052", "高三数学免费课", "1");
		Intent course = started(a);
		assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1052", course.getStringExtra("courseId"));

		assertEquals("0", CourseActivityTest.js(a, R.id.freedayId, "jstofreeday", "checklogin"));
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		login(a, "13900000001", "123456");
		assertEquals("1", CourseActivityTest.js(a, R.id.freedayId, "jstofreeday", "checklogin"));

		a.findViewById(R.id.topBackBtn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void oneToOneAndRaceTestLoadTheirPagesAndGoBack() throws Exception {
		OtoDetailActivity o = open(OtoDetailActivity.class);
		assertEquals("http://www.school.example/mobile/w/o2o/o2o_detail.jsp",
				CourseActivityTest.url(o, R.id.otodetailWebViewId));
		// a link in the page opens in the page
		WebView w = o.findViewById(R.id.otodetailWebViewId);
		// Called directly, as a tapped link would trigger it; the loaded url turning into the
		// teacher page shows the link stayed in this view.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.school.example/mobile/w/o2o/o2o_teacher.jsp");
		assertEquals("http://www.school.example/mobile/w/o2o/o2o_teacher.jsp",
				CourseActivityTest.url(o, R.id.otodetailWebViewId));
		o.findViewById(R.id.topBackBtn).performClick();
		assertTrue(o.isFinishing());

		login(o, "13900000001", "123456");
		RaceTestActivity r = open(RaceTestActivity.class);
		// The url ends with the logged-in student's id, so the login above must come before this
		// screen is opened.
		assertEquals("http://www.school.example/mobile/w/race/race_test.jsp?studentID=10001",
				CourseActivityTest.url(r, R.id.racedetailWebViewId));
		r.findViewById(R.id.topBackBtn).performClick();
		assertTrue(r.isFinishing());
	}
}
