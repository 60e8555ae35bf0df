/*
 * Drives the shared top and bottom bars through clicks and checks which screen each button starts,
 * first for a visitor and then, after logging in with a known account, for a student. The click
 * helper's result is compared with the started screen's class name relative to the app package.
 */
package com.dalrivo.mobile.action;

import static com.dalrivo.mobile.activity.HomeActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.HomeActivity;
import com.dalrivo.mobile.activity.ListActivity;
import com.dalrivo.mobile.activity.OtoDetailActivity;

import org.junit.Test;

public class TopFootActionTest extends AppTest {

	@Test
	public void topBarOffersLogInToVisitorsAndSettingsAndBackToStudents() throws Exception {
		// A visitor sees the login and register buttons; the register button starts the same flow
		// with the isreg extra set to true.
		OtoDetailActivity visitor = open(OtoDetailActivity.class);
		assertEquals(".activity.LoginActivity", click(visitor, R.id.head_login));
		visitor.findViewById(R.id.head_reg).performClick();
		assertTrue(started(visitor).getBooleanExtra("isreg", false));

		// After login, a freshly opened screen hides the login button, and the back button
		// finishes the screen rather than starting another.
		login(visitor, "13900000001", "123456");
		OtoDetailActivity student = open(OtoDetailActivity.class);
		assertEquals(View.GONE, student.findViewById(R.id.head_login).getVisibility());
		assertEquals(".activity.MyInfoActivity", click(student, R.id.topSetupTxt));
		student.findViewById(R.id.topBackBut).performClick();
		assertTrue(student.isFinishing());
	}

	@Test
	public void footBarOpensHomeCoursesAndMine() throws Exception {
		// The courses button starts the list with isFree set to 1, while the mine button needs a
		// login, so a visitor is sent to LoginActivity.
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.bth_03).performClick();
		Intent courses = started(home);
		assertEquals(1, courses.getIntExtra("isFree", 0));
		assertEquals(".activity.LoginActivity", click(home, R.id.bth_04));

		ListActivity list = open(ListActivity.class, courses);
		assertEquals(".activity.HomeActivity", click(list, R.id.bth_01));
		// opened without the isFree extra, the courses button stays a link
		assertEquals(".activity.ListActivity", click(open(ListActivity.class), R.id.bth_03));
		// Logging in on the already open list changes where the mine button leads, without
		// reopening the screen.
		login(list, "13900000001", "123456");
		assertEquals(".activity.MyjhActivityNew", click(list, R.id.bth_04));
	}
}
