/*
 * Tests the my-page of a student who bought card 601 and took the three free courses: the counts
 * shown, the recent course list, the button to each sub-screen, the bill list and the counts
 * stored for home's badges. openPauseResume also takes the page through a pause and resume before
 * it is read. The second test opens the page from the course list instead of home and checks that
 * the bill count is still stored.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.mobile.entity.Course;

import org.junit.Test;

public class MyjhActivityNewTest extends MyCoursesBase {

	@Test
	public void myPageShowsCountsAfterPurchaseAndOpensItsScreens() throws Exception {
		student();
		buy("1", "601");
		takeFree();
		HomeActivity home = open(HomeActivity.class);
		home.findViewById(R.id.bth_04).performClick();
		MyjhActivityNew my = openPauseResume(MyjhActivityNew.class, started(home));
		TextView courses = my.findViewById(R.id.myjh_index_courseCount);
		waitFor(() -> courses.getText().toString().endsWith("个"));
		assertEquals("课程\n3个", courses.getText().toString());
		assertEquals(" 一卡通\n1个", text(my, R.id.myjh_index_cardCount));
		// the three free courses, then the four courses of the 数学 card
		ListView recent = my.findViewById(R.id.myjh_latercourselist);
		// Index 3 is the first row after the free courses, so it belongs to the card and its
		// intent must carry the card's id 601.
		assertEquals(7, recent.getAdapter().getCount());
		shadowOf(recent).performItemClick(3);
		Intent course = started(my);
		assertEquals(MyjhCourseInfoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("601", course.getStringExtra("cardClanTypeID"));
		// A row reused for a course without teachers keeps none of the last course's teacher rows.
		((Course) recent.getAdapter().getItem(0)).setTeacherList(null);
		// Row 4's view is built first and handed back as the reused view for row 0, whose teachers
		// were set to null, to show the adapter clears leftover teacher rows.
		View reused = recent.getAdapter().getView(0, recent.getAdapter().getView(4, null, recent), recent);
		assertEquals(0, ((ViewGroup) reused.findViewById(R.id.myjh_teacherimg_Layout)).getChildCount());

		// Buttons and screens are paired by index; the loop below checks each button, and the
		// three MyjhActivity tiles later reuse the first three screens in the same order.
		int[] buttons = { R.id.myjh_index_courseCount, R.id.myjh_index_cardCount, R.id.myjhindex_progrom,
				R.id.myjhindex_download };
		Class<?>[] screens = { MyjhFreeBuyCourseListActivity.class, MyjhCardCourseActivity.class,
				MyjhStudyProgramActivity.class, DownLoadCourseListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			my.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(my).getComponent().getClassName());
		}
		my.findViewById(R.id.myjhbill_manager).performClick();
		ListView bills = my.findViewById(R.id.myjh_billManagerList);
		waitFor(() -> bills.getAdapter() != null);
		// One bill, from the single card bought in set-up.
		assertEquals(1, bills.getAdapter().getCount());

		// From home's my-course tile the page stores the course count that clears home's new-course badge.
		home.findViewById(R.id.btn_img_my_course).performClick();
		open(MyjhActivityNew.class, started(home));
		// Polled because the count is saved only after the page loads its courses; 3 matches the
		// three courses of this student.
		waitFor(() -> new SaveDataAction(home).getJsonCountBytypeAndContext("mycourse", home) == 3);

		// The page opened after a finished card bill: its three tiles.
		MyjhActivity after = openPauseResume(MyjhActivity.class, new Intent());
		int[] tiles = { R.id.myjh_courselayout, R.id.myjh_cardlayout, R.id.myjh_studyprogramlayout };
		for (int i = 0; i < tiles.length; i++) {
			after.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(after).getComponent().getClassName());
		}
	}

	@Test
	public void billCountStoredWhenTheMyPageComesFirst() throws Exception {
		student();
		buy("1", "601");
		ListActivity courses = open(ListActivity.class, new Intent().putExtra("isFree", 1));
		courses.findViewById(R.id.bth_04).performClick();
		// Opening the bill list from a my-page reached through the course list must still store
		// the bill count, 1 for the single card bill.
		MyjhActivityNew my = open(MyjhActivityNew.class, started(courses));
		my.findViewById(R.id.myjhbill_manager).performClick();
		waitFor(() -> new SaveDataAction(my).getJsonCountBytypeAndContext("bill", my) == 1);
	}
}
