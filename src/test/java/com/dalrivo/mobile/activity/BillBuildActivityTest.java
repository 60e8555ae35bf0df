/*
 * Walks a cart purchase through the confirm, build and finish screens against the backend's state.
 * It checks the fees, what each payment choice does to the student's bean balance, and which
 * courses end up bought. BuyerBase sets up the logged-in buyer and reads the balance back, and
 * boughtCourses asks the server for the student's study list. The second test drives the Alipay
 * result through PayTask's test hook and marks the bill paid in the backend state before the
 * finish screen checks it.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BillBuildActivityTest extends BuyerBase {

	/**
	 * Fetches the study list with the login ids held in Memory and collects the ids of its buy
	 * group. The returned map must hold a buy entry.
	 */
	private static List<String> boughtCourses() {
		CourseAction ca = new CourseAction();
		List<String> ids = new ArrayList<String>();
		List<Course> bought = ca.getStudyCourseListJSONData(
				ca.getStudyCourseListForServer(Memory.studentID, Memory.ctrlCode)).get("buy");
		for (Course c : bought) {
			ids.add(c.getCourseId());
		}
		return ids;
	}

	@Test
	public void cartOfTwoQuotedThenUnpaidByWalletsThenPaidWithBeans() throws Exception {
		// A balance of 596 beans covers exactly the two courses' discounted total, so paying with
		// beans later leaves 0.
		String m = buyer(596);
		StringUtil.addCourseToBuyCart("1001");
		StringUtil.addCourseToBuyCart("1002");
		Intent fromCart = new Intent();
		fromCart.putExtra("isFree", 1);
		final BillConfirmActivity c = open(BillConfirmActivity.class, fromCart);
		// 1001 is discounted from 398 to 298
		waitFor(() -> text(c, R.id.billconfirm_heji_fee).equals("￥596"));
		// The subtotal is taken before the discount, 398 + 298 = 696, while the total is 298 + 298
		// = 596.
		assertEquals("小计：￥696", text(c, R.id.billconfirm_totalfee_xiaoji));
		View first = row((ListView) c.findViewById(R.id.courseListView), 0);
		assertEquals("￥298", text(first, R.id.courseListItemdisfee));
		c.findViewById(R.id.buy_course_gobuy).performClick();
		final BillBuildActivity b = open(BillBuildActivity.class, started(c));
		waitFor(() -> text(b, R.id.billbuild_restfee_xiaoji).equals("￥596"));

		// Alipay with no preset result status ends in the failure toast, and WeChat ends
		// cancelled. Neither payment starts the finish screen or changes the balance.
		b.findViewById(R.id.billbuild_zhifubaopay).performClick();
		b.findViewById(R.id.billbuild_billsure_restfee).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		b.findViewById(R.id.billbuild_weixinpay).performClick();
		b.findViewById(R.id.billbuild_billsure_restfee).performClick();
		waitFor(() -> toast().contains("取消"));
		assertNull(started(b));
		assertEquals(596, beans(m));

		// Beans pay the whole 596 in one step, and the finish screen is started directly.
		b.findViewById(R.id.billbuild_jingbipay).performClick();
		b.findViewById(R.id.billbuild_billsure_restfee).performClick();
		final BillFinishBuyCartActivity f = open(BillFinishBuyCartActivity.class, started(b));
		waitFor(() -> text(f, R.id.billfinishi_billState).equals("您的订单已完成"));
		// a title row and the two courses
		assertEquals(3, rows((ListView) f.findViewById(R.id.billfinish_courseListView)));
		// After payment the cart string is empty, the balance is 0, and the server lists both
		// courses as bought.
		assertEquals("", Memory.buyCartCourseArr);
		assertEquals(0, beans(m));
		assertTrue(boughtCourses().contains("1001") && boughtCourses().contains("1002"));
	}

	@Test
	public void tooFewBeansRefusedAndAlipayPaidReachesTheFinishedBill() throws Exception {
		// 100 beans is less than the 298 that 1002 costs, so the build screen hides the bean
		// option. Finishing the bill with beans straight through BillAction is refused with
		// beanNotEnough, and the balance stays at 100.
		String m = buyer(100);
		StringUtil.addCourseToBuyCart("1002");
		Intent fromConfirm = new Intent();
		fromConfirm.putExtra("prodType", "5");
		fromConfirm.putExtra("billId", "");
		final BillBuildActivity b = open(BillBuildActivity.class, fromConfirm);
		waitFor(() -> b.findViewById(R.id.billbuild_jingbipay).getVisibility() == View.GONE);
		// The intent carries an empty billId, so the id of the bill this screen works on is read
		// back from its bill id field.
		String billId = text(b, R.id.coursebuildbill__billId);
		assertEquals("beanNotEnough", new BillAction().IFinishBillForServer(billId, Memory.studentID, "", Memory.ctrlCode));
		assertEquals(100, beans(m));

		Intent next;
		// PayTask is set to return this status for the click below, which makes the screen toast
		// success and start the next screen. Resetting the status in finally returns later tests
		// to the default result.
		PayTask.setTestResultStatus("9000");
		try {
			b.findViewById(R.id.billbuild_zhifubaopay).performClick();
			b.findViewById(R.id.billbuild_billsure_restfee).performClick();
			next = waitStarted(b);
		} finally {
			PayTask.setTestResultStatus(null);
		}
		assertEquals("支付成功", toast());
		// the payment portal's notice
		backend.state().bills.get(billId).paidExternally = true;
		// With the paidExternally flag set, the finish screen reports the bill done, the beans
		// stay at 100, and 1002 is listed as bought.
		final BillFinishBuyCartActivity f = open(BillFinishBuyCartActivity.class, next);
		waitFor(() -> text(f, R.id.billfinishi_billState).equals("您的订单已完成"));
		assertEquals(100, beans(m));
		assertTrue(boughtCourses().contains("1002"));
	}
}
