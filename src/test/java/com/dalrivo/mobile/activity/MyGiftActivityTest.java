/*
 * Drives the coupon flow from the bill confirmation screen to the bill build screen. A wrong
 * password on the coupon write screen is refused, and the right one adds a coupon to the gift
 * list. Picking that coupon then returns it to the quote. Each hop is simulated: the test takes
 * the started intent, opens the next activity from it, and hands the finishing activity's result
 * back with receiveResult, because no real activity stack runs. The totals tie together: a 298
 * course less a 50 coupon shows 248 on both the confirmation and the bill build screens.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.StringUtil;

import org.junit.Test;

public class MyGiftActivityTest extends BuyerBase {

	@Test
	public void couponClaimedListedExplainedAndUsedInTheQuote() throws Exception {
		buyer(0);
		StringUtil.addCourseToBuyCart("1002");
		final BillConfirmActivity c = open(BillConfirmActivity.class);
		waitFor(() -> text(c, R.id.billconfirm_heji_fee).equals("￥298"));
		assertEquals("暂无可用", text(c, R.id.bill_confirmmygift));
		c.findViewById(R.id.billconfirm_giftbtn).performClick();
		Intent toGifts = started(c);
		final MyGiftActivity g = open(MyGiftActivity.class, toGifts);
		final ListView list = (ListView) g.findViewById(R.id.mygift_list);

		g.findViewById(R.id.topSetupTxt).performClick();
		Intent toWrite = started(g);
		final MyGift_WriteActivity w = open(MyGift_WriteActivity.class, toWrite);
		((TextView) w.findViewById(R.id.mygiftwirte_serial)).setText("BUYGIFT01");
		((TextView) w.findViewById(R.id.mygiftwirte_password)).setText("9999");
		w.findViewById(R.id.mygiftwirte_sure).performClick();
		waitFor(() -> text(w, R.id.mygiftwirte_returndata).equals("优惠券无效、已使用或已过期"));
		((TextView) w.findViewById(R.id.mygiftwirte_password)).setText("1234");
		w.findViewById(R.id.mygiftwirte_sure).performClick();
		waitFor(w::isFinishing);
		// The write screen's result is fed back by hand; without it the gift list would not reload
		// and the wait for one row would time out.
		shadowOf(g).receiveResult(toWrite, Activity.RESULT_OK, shadowOf(w).getResultIntent());
		waitFor(() -> rows(list) == 1);
		assertEquals("优惠￥50", ((TextView) row(list, 0).findViewById(R.id.mygiftitem_fee)).getText());

		g.findViewById(R.id.mygift_lookgiftinfo).performClick();
		MyGift_ShuomingActivity help = open(MyGift_ShuomingActivity.class, started(g));
		assertEquals("file:///android_asset/quan.html",
				shadowOf((WebView) help.findViewById(R.id.mygiftshuoming_web)).getLastLoadedUrl());

		// the list's header is row 0
		list.performItemClick(row(list, 0), 1, 0);
		assertTrue(g.isFinishing());
		// Tapping the coupon finishes the list, and its result intent carries the chosen coupon
		// back so the confirmation screen can subtract it from the total.
		shadowOf(c).receiveResult(toGifts, Activity.RESULT_OK, shadowOf(g).getResultIntent());
		assertEquals("已优惠￥50", text(c, R.id.bill_confirmmygift));
		assertEquals("￥248", text(c, R.id.billconfirm_heji_fee));
		c.findViewById(R.id.buy_course_gobuy).performClick();
		final BillBuildActivity b = open(BillBuildActivity.class, started(c));
		waitFor(() -> text(b, R.id.billbuild_restfee_xiaoji).equals("￥248"));
	}
}
