/*
 * Drives the course list screens through the real adapters and checks which course ids they hold
 * after loading, paging, filtering and pull-to-refresh. The static helpers read the list contents,
 * wait for a first load, and click menu columns or the load-more footer, and the tests call them
 * in that order. The free list is reached through the offline screen, and the paid list through
 * the free list's foot bar. Row rendering is checked by building rows straight from the adapter.
 * The menu-open flag is static, so a test must set it before it opens a menu.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.Course;

import org.junit.Test;

public class CourseListActivityTest extends AppTest {

	/** Course ids in the list, comma-separated. */
	static String ids(ListView lv) {
		// Items that are not a Course are skipped, such as a header row that shifts the course
		// positions by one. A comma goes in only once something has been written, so adapter items
		// [header, 1001, 1010] give "1001,1010" and an empty list gives "".
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			Object o = lv.getAdapter().getItem(k);
			if (o instanceof Course) {
				b.append(b.length() > 0 ? "," : "").append(((Course) o).getCourseId());
			}
		}
		return b.toString();
	}

	static ListView loaded(CourseListActivity a) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.courseListView);
		// An empty id string means nothing has loaded yet. A list whose first load brings no
		// courses therefore never gets past this line, so it is only used where courses are
		// expected.
		waitFor(() -> ids(lv).length() > 0);
		return lv;
	}

	/**
	 * The index counts the column's child views, so any change to the menu layout's child order
	 * shifts which choice is clicked.
	 */
	static void menuItem(CourseListActivity a, int column, int index) {
		((ViewGroup) a.findViewById(column)).getChildAt(index).performClick();
	}

	/**
	 * The click goes to the parent of the footer's content view, so the footer's own click
	 * listener handles it.
	 */
	static void loadMore(ListView lv) {
		((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
	}

	@Test
	public void offlineFreeListThenPaidListFromFootBarPagesFiltersAndOpensCourse() throws Exception {
		// The free-course button on the offline screen is what starts the free list here, and its
		// intent is replayed into the list activity.
		BreakOffWifiActivity off = open(BreakOffWifiActivity.class);
		off.findViewById(R.id.offline_btn_free).performClick();
		CourseListActivity free = open(CourseListActivity.class, started(off));
		final ListView fl = loaded(free);
		assertEquals("1051,1052,1053", ids(fl));
		menuItem(free, R.id.coursepay_list_grade, 2); // 高二
		menuItem(free, R.id.coursepay_list_subject, 2); // 数学 reloads a free list at once
		waitFor(() -> ids(fl).equals("2051"));

		// The foot bar button opens the paid list, which pages at ten rows.
		free.findViewById(R.id.bth_03).performClick();
		final ListActivity a = open(ListActivity.class, started(free));
		final ListView lv = loaded(a);
		assertEquals(10, ids(lv).split(",").length);
		loadMore(lv);
		// A second page adds two rows, giving the total of twelve.
		waitFor(() -> ids(lv).split(",").length == 12);
		assertTrue(ids(lv).endsWith("1011,1012"));

		// the filter button opens the menu; 数学 then 同步提高 reloads and closes it
		MyViewGroup.isMenuOpned = false;
		a.findViewById(R.id.topshiaxuan).performClick();
		// A negative scroll offset is how the open menu shows.
		assertTrue(a.myViewGroup.getScrollX() < 0);
		menuItem(a, R.id.coursepay_list_subject, 2);
		menuItem(a, R.id.coursepay_list_type, 1);
		waitFor(() -> ids(lv).equals("1001,1010"));
		assertEquals(0, a.myViewGroup.getScrollX());
		assertEquals(View.GONE, a.findViewById(R.id.course_list_no_data).getVisibility());

		// Position 1 is the first course, because position 0 is the list header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent course = started(a);
		assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1001", course.getStringExtra("courseId"));
		assertEquals("高三数学同步提高", course.getStringExtra("courseName"));

		// On this list, picking the class column is what sends the reload. A subject with no
		// courses then shows the empty-state view and leaves no ids.
		menuItem(a, R.id.coursepay_list_subject, 5); // 化学: nothing
		menuItem(a, R.id.coursepay_list_type, 1);
		waitFor(() -> a.findViewById(R.id.course_list_no_data).getVisibility() == View.VISIBLE);
		assertEquals("", ids(lv));
	}

	@Test
	public void pullToRefreshReloadsTheFirstPageAndLoadMoreStopsAtTheTotal() throws Exception {
		// An isFree value of 1 opens the paged list with twelve courses in all.
		Intent i = new Intent().putExtra("isFree", 1);
		final ListActivity a = open(ListActivity.class, i);
		final ListView lv = loaded(a);
		loadMore(lv);
		waitFor(() -> ids(lv).split(",").length == 12);
		// at the total no request is sent and the footer says so
		loadMore(lv);
		assertEquals(a.getString(R.string.course_list_NoMore),
				text(a, R.id.xlistview_footer_hint_textview));
		assertEquals(12, ids(lv).split(",").length);

		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=100 and moves in ten steps of 40 px to y=500, which is far
		// enough to trigger a refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int k = 1; k <= 10; k++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, 50, 100 + k * 40, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 500, 0));
		// The refresh drops back to the first page of ten.
		waitFor(() -> ids(lv).split(",").length == 10);
		// the release that ends a pull is no tap on the row under the finger
		advance(1000);
		assertNull(started(a));
		// a plain tap on the row still opens its course
		t = SystemClock.uptimeMillis();
		// A down and up at the same point 50 ms apart is a plain tap on the first course row.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
		advance(1000);
		assertEquals("1001", started(a).getStringExtra("courseId"));
	}

	@Test
	public void filterDefaultsAreReplacedOnlyByAllThreeExtras() throws Exception {
		// BuyCourseListActivity's link: grade, subject and class all given
		Intent all = new Intent().putExtra("isFree", 1).putExtra("grade", "4").putExtra("subject", "2")
				.putExtra("courseClassId", "1");
		// Only with grade, subject and class all present does the query narrow to the single
		// course 3001.
		assertEquals("3001", ids(loaded(open(CourseListActivity.class, all))));
		// a partial set keeps the defaults: 高三, any subject, any class
		Intent part = new Intent().putExtra("isFree", 1).putExtra("grade", "4");
		// Ten is a full first page, so the grade extra on its own narrowed nothing.
		assertEquals(10, ids(loaded(open(CourseListActivity.class, part))).split(",").length);
		// no isFree extra: the free list, without the class column
		CourseListActivity free = open(CourseListActivity.class);
		assertEquals("1051,1052,1053", ids(loaded(free)));
		assertEquals(View.GONE, free.findViewById(R.id.coursepay_list_type).getVisibility());
		// junior grades have no 生物 (and the like)
		View biology = ((ViewGroup) free.findViewById(R.id.coursepay_list_subject)).getChildAt(6);
		menuItem(free, R.id.coursepay_list_grade, 6); // 初一
		assertEquals(View.GONE, biology.getVisibility());
		menuItem(free, R.id.coursepay_list_grade, 1); // 高三
		assertEquals(View.VISIBLE, biology.getVisibility());
	}

	@Test
	public void rowsShowPriceAndOnlyDiscountedCoursesTheirDiscount() throws Exception {
		ListView lv = loaded(open(ListActivity.class, new Intent().putExtra("isFree", 1)));
		// Passing a null convertView builds fresh rows, so nothing is carried over from a recycled
		// one.
		View r1001 = lv.getAdapter().getView(1, null, lv);
		View r1002 = lv.getAdapter().getView(2, null, lv);
		assertEquals("￥398", text(r1001, R.id.courseListItemPrice));
		assertEquals("优惠价￥298", text(r1001, R.id.courseListItemDiscountPrice));
		// The expected day count is worked out from today's date, so the text matches whatever day
		// the test runs on.
		long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
				java.time.LocalDate.of(2099, 12, 31));
		assertEquals("剩余" + days + "天", text(r1001, R.id.courseListItemDiscountDays));
		assertEquals("年级：高三", text(r1001, R.id.courseListItemGrade));
		assertEquals("￥298", text(r1002, R.id.courseListItemPrice));
		// A course without a discount hides its discount text as INVISIBLE, not GONE, so the row
		// keeps its layout.
		assertEquals(View.INVISIBLE, r1002.findViewById(R.id.courseListItemDiscountPrice).getVisibility());
		// a recycled row given a course without a picture drops the one it showed
		((Course) lv.getAdapter().getItem(2)).setCourseImgUrl("");
		assertNull(lv.getAdapter().getView(2, r1001, lv).findViewById(R.id.courseListItemImage).getTag());
	}
}
