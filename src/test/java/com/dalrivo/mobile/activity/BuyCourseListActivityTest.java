/*
 * Tests the cart screen. The ids in Memory.buyCartCourseArr decide which rows it loads, and
 * deleting a row edits that string and reloads the list. An empty cart swaps the list for a prompt
 * that opens the course list. The second test binds a row built for a course with an image to a
 * course whose img is empty, and checks that the image view's tag ends up null.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.stub.State;

import org.junit.Test;

public class BuyCourseListActivityTest extends BuyerBase {

	@Test
	public void cartListsRemovesShowsRulesAndGoesOn() throws Exception {
		buyer(0);
		// as the course screens do before opening the cart; a course bought twice is kept once
		StringUtil.addCourseToBuyCart("1001");
		StringUtil.addCourseToBuyCart("1010");
		StringUtil.addCourseToBuyCart("1001");
		// Rows load asynchronously, so the test waits until both distinct courses are shown.
		final BuyCourseListActivity a = open(BuyCourseListActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.courseListView);
		waitFor(() -> rows(list) == 2);
		// a discounted course shows its discounted fee, the other its fee
		assertEquals("价格：￥298", text(row(list, 0), R.id.courseListItemGrade));
		assertEquals("价格：￥198", text(row(list, 1), R.id.courseListItemGrade));

		// The rules button starts its own activity, whose close button finishes it. The continue
		// button starts the confirm screen.
		a.findViewById(R.id.buy_course_guize).performClick();
		Intent rules = started(a);
		assertEquals(BuyCourseGuiziDialog.class.getName(), rules.getComponent().getClassName());
		BuyCourseGuiziDialog d = open(BuyCourseGuiziDialog.class, rules);
		d.findViewById(R.id.buy_course_guize_close).performClick();
		assertTrue(d.isFinishing());
		a.findViewById(R.id.buy_course_gobillconfirm).performClick();
		assertEquals(BillConfirmActivity.class.getName(), started(a).getComponent().getClassName());

		// Deleting the first row removes 1001 from the cart string at once, but the list refreshes
		// later, hence the wait below.
		row(list, 0).findViewById(R.id.deleteImg).performClick();
		assertEquals("1010", Memory.buyCartCourseArr);
		waitFor(() -> rows(list) == 1);
		assertEquals("高三数学寒假班", ((TextView) row(list, 0).findViewById(R.id.courseListItemCourseName)).getText());
		row(list, 0).findViewById(R.id.deleteImg).performClick();
		// With the cart empty, the list is hidden and the empty-cart layout is shown. Its button
		// opens the list with showType 1.
		assertEquals("", Memory.buyCartCourseArr);
		assertEquals(View.VISIBLE, a.findViewById(R.id.course_list_nobuy_layout).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		a.findViewById(R.id.course_list_nobuy_layout_goselctcourse).performClick();
		Intent next = started(a);
		assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("showType"));
	}

	@Test
	public void recycledRowOfACourseWithoutImageDropsTheOtherCoursesImage() throws Exception {
		buyer(0);
		// Course 1010's image is blanked in the backend state and restored in finally, so later
		// tests see the original value.
		State.Course noImage = backend.state().courses.get("1010");
		String img = noImage.img;
		noImage.img = "";
		try {
			StringUtil.addCourseToBuyCart("1001");
			StringUtil.addCourseToBuyCart("1010");
			final BuyCourseListActivity a = open(BuyCourseListActivity.class);
			final ListView list = (ListView) a.findViewById(R.id.courseListView);
			waitFor(() -> rows(list) == 2);
			// the first course's row, its image still loading, bound again to the second course
			View v = row(list, 0);
			((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, v, list);
			assertEquals("高三数学寒假班", text(v, R.id.courseListItemCourseName));
			// The test takes a null tag to mean the reused row no longer carries 1001's image.
			assertNull(v.findViewById(R.id.courseListItemImage).getTag());
		} finally {
			noImage.img = img;
		}
	}
}
