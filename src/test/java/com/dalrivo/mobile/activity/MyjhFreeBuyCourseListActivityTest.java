/*
 * Tests the list of a student's free and bought courses. The first test enters through the
 * my-page's free-course dialog, shown when the page is opened with showDialog "1". It checks the
 * free tab, the bought tab and the course opened from it. The second test blanks one course's
 * season in the backend state to show that such a course is still listed, and restores the season
 * in finally so other tests see the seeded value. The third covers an empty tab, where a panel
 * with a dial button replaces the list, and that a tab with courses hides that panel.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.stub.State;

import org.junit.Test;

public class MyjhFreeBuyCourseListActivityTest extends MyCoursesBase {

	@Test
	public void freeDialogThenFreeAndBoughtLists() throws Exception {
		student();
		takeFree();
		buy("3", "2001");
		MyjhActivityNew my = open(MyjhActivityNew.class, new Intent().putExtra("showDialog", "1"));
		MyjhFreeCourseDialogActivity dialog = open(MyjhFreeCourseDialogActivity.class, waitStarted(my));
		assertEquals("您已成功领取3个高三课程",
				text(dialog, R.id.mygiftshuoming_btn));
		dialog.findViewById(R.id.listen_submit).performClick();
		MyjhFreeBuyCourseListActivity lists = open(MyjhFreeBuyCourseListActivity.class, started(dialog));
		ListView list = lists.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> list.getAdapter() != null);
		// The free tab is the default and lists the three courses of the package.
		assertEquals(3, list.getAdapter().getCount());
		// A row reused for a course without teachers keeps none of the last course's teacher rows.
		((Course) list.getAdapter().getItem(2)).setTeacherList(null);
		View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.myjh_teacherimg_Layout)).getChildCount());
		// The bought tab replaces the rows at once with the one course bought, 2001.
		lists.findViewById(R.id.myjhfree_buyBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2001", ((Course) list.getAdapter().getItem(0)).getCourseId());
		shadowOf(list).performItemClick(0);
		Intent course = started(lists);
		assertEquals(MyjhCourseInfoActivity.class.getName(), course.getComponent().getClassName());
		// A course bought on its own comes from no card, so its intent carries card id "0".
		assertEquals("0", course.getStringExtra("cardClanTypeID"));
	}

	@Test
	public void aCourseWithoutASeasonIsListed() throws Exception {
		student();
		takeFree();
		State.Course c = backend.state().courses.get("1051");
		String season = c.season;
		// Changes shared backend state; the finally block below puts the old season back even if
		// an assertion fails.
		c.season = "";
		try {
			MyjhActivityNew my = open(MyjhActivityNew.class);
			ListView recent = my.findViewById(R.id.myjh_latercourselist);
			waitFor(() -> recent.getAdapter() != null);
			assertEquals(3, recent.getAdapter().getCount());
			my.findViewById(R.id.myjh_index_courseCount).performClick();
			MyjhFreeBuyCourseListActivity lists = open(MyjhFreeBuyCourseListActivity.class, started(my));
			ListView list = lists.findViewById(R.id.myjh_cardcourselist);
			waitFor(() -> list.getAdapter() != null);
			assertEquals(3, list.getAdapter().getCount());
		} finally {
			c.season = season;
		}
	}

	@Test
	public void noCoursesShowOtherCoursesWhichDialsTheSchool() throws Exception {
		student();
		MyjhFreeBuyCourseListActivity lists = open(MyjhFreeBuyCourseListActivity.class,
				new Intent().putExtra("type", "course"));
		View other = lists.findViewById(R.id.myjh_cardcourselist_otherOne);
		waitFor(() -> other.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lists.findViewById(R.id.myjh_cardcourselist).getVisibility());
		lists.findViewById(R.id.myjh_cardcourselist_otherOne_selectCourse).performClick();
		assertEquals(Intent.ACTION_DIAL, started(lists).getAction());

		// A tab with courses hides what an empty tab showed: a bought course and no free one...
		buy("3", "2001");
		// Reopened with the empty list's intent for a student with one bought course and no free
		// one, so the default free tab still shows the panel until the bought tab is chosen.
		MyjhFreeBuyCourseListActivity bought = open(MyjhFreeBuyCourseListActivity.class, lists.getIntent());
		View boughtOther = bought.findViewById(R.id.myjh_cardcourselist_otherOne);
		waitFor(() -> boughtOther.getVisibility() == View.VISIBLE);
		bought.findViewById(R.id.myjhfree_buyBtn).performClick();
		assertEquals(View.GONE, boughtOther.getVisibility());
		// ...then free courses and none bought.
		student();
		takeFree();
		MyjhFreeBuyCourseListActivity free = open(MyjhFreeBuyCourseListActivity.class, lists.getIntent());
		ListView freeList = free.findViewById(R.id.myjh_cardcourselist);
		waitFor(() -> freeList.getAdapter() != null);
		// The bought tab is empty for this student; returning to the free tab, which has courses,
		// must leave the panel hidden.
		free.findViewById(R.id.myjhfree_buyBtn).performClick();
		free.findViewById(R.id.myjhfree_freeBtn).performClick();
		assertEquals(View.GONE, free.findViewById(R.id.myjh_cardcourselist_otherOne).getVisibility());
	}
}
