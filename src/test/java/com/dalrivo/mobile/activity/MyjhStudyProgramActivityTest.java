/*
 * Tests the study plans of a seeded student. The current plan shows its period, note and two
 * courses, and loading it stores a livelog count. Opening one of its courses is refused, because
 * the student owns none, while the plan's teacher and subject still show. The history tab then
 * shows the single past plan.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.SaveDataAction;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyjhStudyProgramActivityTest extends MyCoursesBase {

	@Test
	public void currentAndPastPlansTheirCountAndANotOwnedCourseRefused() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		login(a, "13900000001", "123456");
		// the badge counts as home keeps them
		new SaveDataAction(a).saveJsonData(a, "start", "0");
		MyjhStudyProgramActivity plans = open(MyjhStudyProgramActivity.class, new Intent().putExtra("type", "program"));
		LinearLayout list = plans.findViewById(R.id.program_item);
		waitFor(() -> list.getChildCount() > 0);
		View plan = list.getChildAt(0);
		assertEquals("听课周期：2024-09-01至2099-12-31", text(plan, R.id.startTimeEndTime));
		assertEquals("排课说明：每周二、四晚听课", text(plan, R.id.plannote));
		LinearLayout courses = plan.findViewById(R.id.myjh_course_list);
		assertEquals(2, courses.getChildCount());
		// Loading the plans stores a livelog count of one, read back through the same
		// SaveDataAction storage the test wrote to.
		waitFor(() -> new SaveDataAction(a).getJsonCountBytypeAndContext("livelog", a) == 1);

		// The plan's course opens my course; the seeded student owns none, so the server refuses it.
		courses.getChildAt(0).performClick();
		MyjhCourseInfoActivity course = open(MyjhCourseInfoActivity.class, started(plans));
		waitFor(() -> toast() != null);
		assertEquals("您尚未购买该课程", toast());
		// Teacher and subject still come from the plan although the course itself was refused;
		// they are looked up from the window's decor view.
		assertEquals("老师：王老师", text(course.getWindow().getDecorView(), R.id.myjh_courseteacher));
		assertEquals("科目：数学", text(course.getWindow().getDecorView(), R.id.myjh_coursesubjet));

		plans.findViewById(R.id.program_history).performClick();
		// The history tab replaces the rows; the wait holds until the first row shows the past
		// plan's period, after which only that one row remains.
		waitFor(() -> text(list.getChildAt(0), R.id.startTimeEndTime).contains("2024-03-01"));
		assertEquals(1, list.getChildCount());
	}
}
