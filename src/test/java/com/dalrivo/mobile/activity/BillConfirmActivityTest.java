/*
 * Checks how a discount coupon changes the confirm screen's total. The test redeems a coupon for
 * the student through GiftAction, opens the confirm screen for a two-course cart, then picks the
 * coupon, drops it, and leaves the coupon list without a choice. pickCoupon plays both screens by
 * hand and passes the coupon list's result intent back to the confirm screen.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.GiftAction;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

import org.junit.Test;

public class BillConfirmActivityTest extends BuyerBase {

	/** Opens the coupon list from the confirm screen, clicks a view there and hands the result back. */
	private static void pickCoupon(BillConfirmActivity c, boolean none) throws Exception {
		c.findViewById(R.id.billconfirm_giftbtn).performClick();
		Intent toGifts = started(c);
		MyGiftActivity g = open(MyGiftActivity.class, toGifts);
		final ListView list = (ListView) g.findViewById(R.id.mygift_list);
		// The student holds only the coupon redeemed in the test, so the list is waited on until
		// it shows one row.
		waitFor(() -> rows(list) == 1);
		if (none) {
			g.findViewById(R.id.mygift_nousegift).performClick();
		} else {
			assertEquals("8.5折", ((TextView) row(list, 0).findViewById(R.id.mygiftitem_fee)).getText());
			list.performItemClick(row(list, 0), 1, 0);
		}
		// The confirm screen learns of the choice only through its activity result, so the result
		// is delivered by hand.
		shadowOf(c).receiveResult(toGifts, Activity.RESULT_OK, shadowOf(g).getResultIntent());
	}

	@Test
	public void discountCouponTakenOffAndDroppedAgain() throws Exception {
		buyer(0);
		// The coupon is redeemed before the confirm screen loads, so the screen counts one usable
		// coupon.
		GiftAction.getInstance().ICheckStudentGiftSaleInvalideServer(Memory.studentID, "BUYSALE01", "5678", Memory.ctrlCode);
		StringUtil.addCourseToBuyCart("1001");
		StringUtil.addCourseToBuyCart("1002");
		final BillConfirmActivity c = open(BillConfirmActivity.class);
		waitFor(() -> text(c, R.id.billconfirm_heji_fee).equals("￥596"));
		assertEquals("1张可用", text(c, R.id.bill_confirmmygift));

		// 596 x 0.85 = 506.6, of which the whole yuan is due
		pickCoupon(c, false);
		// The saving shown is the full total minus the discounted one: 596 - 506 = 90.
		assertEquals("已优惠￥90", text(c, R.id.bill_confirmmygift));
		assertEquals("￥506", text(c, R.id.billconfirm_heji_fee));
		// Choosing no coupon restores the full total and the count of usable coupons.
		pickCoupon(c, true);
		assertEquals("1张可用", text(c, R.id.bill_confirmmygift));
		assertEquals("￥596", text(c, R.id.billconfirm_heji_fee));
		// back from the coupon list without a choice
		c.findViewById(R.id.billconfirm_giftbtn).performClick();
		// A cancelled result with no data leaves the total unchanged.
		shadowOf(c).receiveResult(started(c), Activity.RESULT_CANCELED, null);
		assertEquals("￥596", text(c, R.id.billconfirm_heji_fee));
		// With no coupon chosen, the build screen receives the undiscounted 596.
		c.findViewById(R.id.buy_course_gobuy).performClick();
		final BillBuildActivity b = open(BillBuildActivity.class, started(c));
		waitFor(() -> text(b, R.id.billbuild_restfee_xiaoji).equals("￥596"));
	}
}
