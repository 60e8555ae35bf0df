/*
 * Walks a card purchase from the confirm screen to the order and payment screen, and checks wallet
 * payments, bean payment and price quoting against the backend's records. The first test follows
 * the intents from screen to screen and compares the buyer's beans before and after each payment.
 * The second test breaks the session to make the quote fail, then drives the activity lifecycle by
 * hand to check that the price is quoted again.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CardAction;
import com.dalrivo.mobile.entity.CardClan;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.stub.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CreateBillActivityTest extends BuyerBase {

	@Test
	public void cardQuotedThenUnpaidByWalletsThenPaidWithBeans() throws Exception {
		// The buyer starts with 60 beans, which the balance checks below rely on.
		String m = buyer(60);
		// as the card catalogue's buy() opens it
		Intent buy = new Intent();
		// Every extra is set, even the empty ones, because the confirm screen is opened with the
		// same extras its caller sends.
		buy.putExtra("prodID", "601");
		buy.putExtra("subCardId", "");
		buy.putExtra("goodIds", "");
		buy.putExtra("prodType", "1");
		buy.putExtra("billId", "");
		final BillConfirmForCardActivity c = open(BillConfirmForCardActivity.class, buy);
		waitFor(() -> text(c, R.id.billconfirm_heji_fee).equals("￥60"));
		assertEquals("高三数学单科卡（1个月）", text(c, R.id.billconfirm_cardname));
		// back from the coupon list without a choice
		c.findViewById(R.id.billconfirm_giftbtn).performClick();
		// A cancelled result with no data must leave the quoted total unchanged.
		shadowOf(c).receiveResult(started(c), Activity.RESULT_CANCELED, null);
		assertEquals("￥60", text(c, R.id.billconfirm_heji_fee));
		c.findViewById(R.id.buy_course_gobuy).performClick();
		final CreateBillActivity b = open(CreateBillActivity.class, started(c));
		waitFor(() -> text(b, R.id.createbill_coursename).contains("订单编号"));
		assertEquals("总价：60元", text(b, R.id.createbill_totalPrice));

		b.findViewById(R.id.createbill_btn_alipay).performClick();
		// The two wallets fail in different ways, one with a failure and one with a cancel.
		// Neither opens the finish screen or touches the bean balance.
		waitFor(() -> "支付失败".equals(toast()));
		b.findViewById(R.id.createbill_btn_weixinpay).performClick();
		waitFor(() -> toast().contains("取消"));
		assertNull(started(b));
		assertEquals(60, beans(m));

		// Paying with beans uses the whole balance of 60, leaving 0.
		b.findViewById(R.id.createbill_btn_jingbi).performClick();
		final BillFinishActivity f = open(BillFinishActivity.class, started(b));
		waitFor(() -> text(f, R.id.finishbill_coursename).equals("高三数学单科卡（1个月）"));
		assertEquals(0, beans(m));
		// The card is read back from the server's list for this student, not from the screen.
		List<CardClan> cards = CardAction.getInstance().getMyCardClanListJson(
				CardAction.getInstance().getMyCardClanListForServer(Memory.studentID, Memory.ctrlCode));
		assertEquals("高三数学单科卡（1个月）", cards.get(0).getCardClanName());
	}

	@Test
	public void walletsWaitForTheQuoteAndPriceRefreshesAfterComingBack() throws Exception {
		buyer(0);
		Intent card = cardOrder();
		// a session the server no longer knows: the quote fails and the wallets do nothing
		String session = Memory.ctrlCode;
		// An unknown session makes the quote fail. Until a quote succeeds, the wallet buttons
		// start nothing.
		Memory.ctrlCode = "0";
		final CreateBillActivity failed = open(CreateBillActivity.class, card);
		waitFor(() -> toast() != null);
		failed.findViewById(R.id.createbill_btn_weixinpay).performClick();
		failed.findViewById(R.id.createbill_btn_alipay).performClick();
		assertNull(started(failed));

		Memory.ctrlCode = session;
		// A controller is built here, instead of using open, so the test can drive pause, stop and
		// resume on the same activity.
		ActivityController<CreateBillActivity> ctl = Robolectric.buildActivity(CreateBillActivity.class, card).setup();
		final CreateBillActivity b = ctl.get();
		waitFor(() -> text(b, R.id.createbill_coursename).contains("订单编号"));
		// the student leaves for another app and comes back; the card is re-priced meanwhile
		ctl.pause().stop().restart().start().resume();
		State.CardType t = backend.state().cardTypes.get("601");
		// The fee is changed in the backend's state only after the screen has come back. The
		// refresh button must then fetch the new price, going from 60 to 50.
		t.fee = 50;
		try {
			b.findViewById(R.id.billbuild_restfee_refresh).performClick();
			waitFor(() -> text(b, R.id.createbill_totalPrice).equals("总价：50元"));
		} finally {
			// The original fee is put back even on failure, so later tests see 60 again.
			t.fee = 60;
		}
	}
}
