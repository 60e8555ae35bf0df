/*
 * Tests my-course for a free course. The first course in the owned list is the package's English
 * course, which lists three lectures. The second lecture's listen button starts the player, with
 * that lecture's video under the backend's files path in place of its services path.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.dalrivo.mobile.R;

import org.junit.Test;

public class MyjhCourseInfoActivityTest extends MyCoursesBase {

	@Test
	public void ownedCourseShowsItsLecturesAndPlaysOne() throws Exception {
		student();
		takeFree();
		MyjhCourseInfoActivity course = open(MyjhCourseInfoActivity.class, firstOwnedCourse());
		assertEquals("高三英语免费课", text(course, R.id.myjh_coursename));
		LinearLayout lectures = course.findViewById(R.id.kxap_list);
		waitFor(() -> lectures.getChildCount() > 0);
		assertEquals(3, lectures.getChildCount());
		lectures.getChildAt(1).findViewById(R.id.listenbtn_id01).performClick();
		Intent player = waitStarted(course);
		assertEquals(Player.class.getName(), player.getComponent().getClassName());
		assertEquals(backend.getServiceUrl().replace("services/", "files/video/1053021.mp4"),
				player.getStringExtra("url"));
	}
}
