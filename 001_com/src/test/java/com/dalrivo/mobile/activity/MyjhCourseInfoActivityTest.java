package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;

import org.junit.Test;

public class MyjhCourseInfoActivityTest extends MyCoursesBase {

	@Test
	public void ownedCourseShowsItsLecturesAndPlaysOne() throws Exception {
		student();
		takeFree();
		MyjhFreeBuyCourseListActivity lists = open(MyjhFreeBuyCourseListActivity.class,
				new Intent().putExtra("type", "course"));
		ListView list = lists.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		MyjhCourseInfoActivity course = open(MyjhCourseInfoActivity.class, started(lists));
		assertEquals("高三英语免费课", ((TextView) course.findViewById(R.id.myjh_coursename)).getText().toString());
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
