/*
 * Tests the course detail screen. openInfo waits for the lecture area to be filled from the
 * server, and buttons collects the playable buttons in view order. The tests check which buttons
 * show, what a click starts or asks, the description toggle, the price line and adding to the
 * cart, both as a student and as a visitor.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CourseInfoActivityTest extends AppTest {

	static CourseInfoActivity openInfo(String courseId) throws Exception {
		final CourseInfoActivity a = open(CourseInfoActivity.class, new Intent().putExtra("courseId", courseId));
		// Lectures arrive asynchronously, and a child in the lecture area is taken as the sign
		// that the data has been laid out.
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.courseinfo_course_ap_id)).getChildCount() > 0);
		return a;
	}

	/** The trial row's button, then each lecture's courseware buttons. */
	static List<Button> buttons(View v, List<Button> out) {
		// A matching button is added without searching inside it. Other view groups are searched
		// depth first, so buttons come out in layout order.
		if (v.getId() == R.id.courseinfo_lecturelist_buy_button) {
			out.add((Button) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				buttons(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void showsLecturesAndPlaysTrialsThenAddsToCart() throws Exception {
		final CourseInfoActivity a = openInfo("1002");
		login(a, "13900000001", "123456");
		assertEquals("高三数学专题突破", text(a, R.id.course_info_coursename));
		assertEquals("共8讲", text(a, R.id.course_info_period));
		assertEquals("价格：￥298", text(a, R.id.course_info_price_days));
		// the trial row, then the 8 lectures
		assertEquals(9, ((ViewGroup) a.findViewById(R.id.courseinfo_course_ap_id)).getChildCount());
		// b.get(0) is the trial row's button, and the later indexes are lecture courseware
		// buttons.
		List<Button> b = buttons(a.findViewById(R.id.courseinfo_course_ap_id), new ArrayList<Button>());

		b.get(0).performClick();
		// The expected trial URL is the backend's service URL with services/ replaced by the file
		// path.
		String trial = backend.getServiceUrl().replace("services/", "files/video/1002011.mp4");
		Intent play = started(a);
		assertEquals(Player.class.getName(), play.getComponent().getClassName());
		assertEquals(trial, play.getStringExtra("url"));

		// a paid course's lecture trial asks first, then fetches its URL
		b.get(2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The lecture's URL comes back from the server, so the player start is waited for. Its
		// file name differs from the trial's only in the id.
		assertEquals(trial.replace("1002011", "1002021"), waitStarted(a).getStringExtra("url"));

		a.findViewById(R.id.course_info_desc_all).performClick();
		// The toggle expands the description to unlimited lines, and a second click sets it back
		// to 3.
		assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.course_info_desc)).getMaxLines());
		a.findViewById(R.id.course_info_desc_all).performClick();
		assertEquals(3, ((TextView) a.findViewById(R.id.course_info_desc)).getMaxLines());

		// Buying as a student starts the cart screen, with 1002 stored in Memory.
		a.findViewById(R.id.btn_courseinfo_buy).performClick();
		assertEquals(BuyCourseListActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("1002", Memory.buyCartCourseArr);
	}

	@Test
	public void trialsAndDiscountFollowTheCourseRules() throws Exception {
		// a visitor: the first two lectures of a course with more than 7 offer a trial after login
		CourseInfoActivity a = openInfo("1002");
		List<Button> b = buttons(a.findViewById(R.id.courseinfo_course_ap_id), new ArrayList<Button>());
		// For a visitor, index 1 shows the login hint and index 3 is hidden.
		assertEquals(a.getString(R.string.coure_login_to_see_text), b.get(1).getText().toString());
		assertEquals(View.GONE, b.get(3).getVisibility());
		b.get(1).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		// Buying as a visitor also starts login, and the cart stays empty.
		a.findViewById(R.id.btn_courseinfo_buy).performClick();
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals("", Memory.buyCartCourseArr);

		// 6 lectures: no lecture trial
		b = buttons(openInfo("1003").findViewById(R.id.courseinfo_course_ap_id), new ArrayList<Button>());
		// Index 0 is the trial row, so only the lecture buttons are checked.
		for (Button x : b.subList(1, b.size())) {
			assertEquals(View.GONE, x.getVisibility());
		}

		// a discount shows its price and the days left
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
				java.time.LocalDate.of(2099, 12, 31));
		assertEquals("限时优惠：￥298，还剩" + days + "天", text(openInfo("1001"), R.id.course_info_price_days));

		// a free course: no price, no buy button, every courseware playable
		CourseInfoActivity free = openInfo("1052");
		assertEquals(View.GONE, free.findViewById(R.id.btn_courseinfo_buy).getVisibility());
		b = buttons(free.findViewById(R.id.courseinfo_course_ap_id), new ArrayList<Button>());
		// The first lecture button's tag holds the course id and lecture, which the test takes as
		// the mark of a playable button.
		assertTrue(b.get(1).getTag().toString().startsWith("courseid=1052,lecture="));
	}
}
