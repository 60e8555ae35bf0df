/*
 * Logs a new student in on the free course screen, takes the senior-grade free course, and checks
 * that the next screen lists its three courses.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;

import org.junit.Test;

public class FreeCourseActivityTest extends AppTest {

	@Test
	public void freeCourseTakenAndListed() throws Exception {
		String m = newStudent("secret1");
		final FreeCourseActivity a = open(FreeCourseActivity.class);
		login(a, m, "secret1");
		final TextView g3 = (TextView) a.findViewById(R.id.g3season);
		// The label is filled only after log-in, so the click waits for it.
		waitFor(() -> "高三全科".equals(g3.getText().toString()));
		g3.performClick();
		Intent next = waitStarted(a);
		assertEquals("course", next.getStringExtra("type"));
		// The screen finishes itself as it hands over to the list.
		assertTrue(a.isFinishing());
		final ListView list = (ListView) open(MyjhFreeBuyCourseListActivity.class, next).findViewById(R.id.myjh_cardcourselist);
		// The adapter is set only when the list arrives, so the wait checks for null before
		// counting.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
	}
}
