/*
 * Tests the card screens of a student who bought card 201 and course 2001. The card list shows
 * only the card, which has twelve courses. A subject in the menu narrows these to four, and a
 * course opens my course with the card's id. The last part opens the card screen with type
 * "course", which lists the bought course, and then with no type, which lists cards again.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Course;

import org.junit.Test;

public class MyjhCardCourseListActivityTest extends MyCoursesBase {

	@Test
	public void cardCoursesFilteredBySubject() throws Exception {
		student();
		buy("1", "201");
		buy("3", "2001");
		Intent mine = new Intent().putExtra("type", "card");
		MyjhCardCourseActivity cards = openPauseResume(MyjhCardCourseActivity.class, mine);
		ListView cardList = cards.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> cardList.getAdapter() != null);
		// One row despite two purchases: course 2001 was bought as a course, not as a card, so it
		// is not listed here.
		assertEquals(1, cardList.getAdapter().getCount());
		View card = cardList.getAdapter().getView(0, null, cardList);
		assertEquals("高三理科卡（1个月）", text(card, R.id.myjh_card_name));
		shadowOf(cardList).performItemClick(0);
		MyjhCardCourseListActivity list = openPauseResume(MyjhCardCourseListActivity.class, started(cards));
		ListView courses = list.findViewById(R.id.mycardcourse_ListView);
		waitFor(() -> courses.getAdapter() != null);
		assertEquals(12, courses.getAdapter().getCount());
		// A row reused for a course without tags shows no badge of the last course.
		View tagged = courses.getAdapter().getView(0, null, courses);
		assertEquals(View.VISIBLE, tagged.findViewById(R.id.myjh_course_ico_new).getVisibility());
		assertEquals(View.GONE, courses.getAdapter().getView(2, tagged, courses).findViewById(R.id.myjh_course_systipLayout).getVisibility());

		LinearLayout menu = list.findViewById(R.id.coursepay_list_subject);
		// Starts at child 1, skipping the menu's first child, and clicks only the item labelled
		// 物理.
		for (int i = 1; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if ("物理".equals(text(item, R.id.coursestudy_gst))) {
				item.performClick();
			}
		}
		// The filter installs a new adapter; holding the old one lets the wait below detect the
		// swap instead of reading the unfiltered twelve.
		Object all = courses.getAdapter();
		waitFor(() -> courses.getAdapter() != all);
		assertEquals(4, courses.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("物理", ((Course) courses.getAdapter().getItem(i)).getSubjectStr());
		}
		shadowOf(courses).performItemClick(3);
		Intent course = started(list);
		assertEquals(MyjhCourseInfoActivity.class.getName(), course.getComponent().getClassName());
		// The intent must carry the tapped course's own id and the id 201 of the card whose list
		// it came from.
		assertEquals(((Course) courses.getAdapter().getItem(3)).getCourseId(), course.getStringExtra("courseID"));
		assertEquals("201", course.getStringExtra("cardClanTypeID"));

		// Opened for courses, the screen lists the student's own courses; opened with no type, his cards.
		MyjhCardCourseActivity own = open(MyjhCardCourseActivity.class, new Intent().putExtra("type", "course"));
		ListView ownList = own.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> ownList.getAdapter() != null);
		assertEquals("2001", ((Course) ownList.getAdapter().getItem(0)).getCourseId());
		MyjhCardCourseActivity noType = open(MyjhCardCourseActivity.class);
		ListView noTypeList = noType.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> noTypeList.getAdapter() != null);
		shadowOf(noTypeList).performItemClick(0);
		assertEquals(MyjhCardCourseListActivity.class.getName(), started(noType).getComponent().getClassName());
	}
}
