package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CardAction;
import com.dalrivo.mobile.entity.CardClan;
import com.dalrivo.mobile.model.Memory;

import java.util.List;

import org.junit.Test;

public class CreateBillActivityTest extends BuyerBase {

	@Test
	public void cardQuotedThenUnpaidByWalletsThenPaidWithBeans() throws Exception {
		String m = buyer(60);
		// as the card catalogue's buy() opens it
		Intent buy = new Intent();
		buy.putExtra("prodID", "601");
		buy.putExtra("subCardId", "");
		buy.putExtra("goodIds", "");
		buy.putExtra("prodType", "1");
		buy.putExtra("billId", "");
		final BillConfirmForCardActivity c = open(BillConfirmForCardActivity.class, buy);
		waitFor(() -> text(c, R.id.billconfirm_heji_fee).equals("￥60"));
		assertEquals("高三数学单科卡（1个月）", text(c, R.id.billconfirm_cardname));
		c.findViewById(R.id.buy_course_gobuy).performClick();
		final CreateBillActivity b = open(CreateBillActivity.class, started(c));
		waitFor(() -> text(b, R.id.createbill_coursename).contains("订单编号"));
		assertEquals("总价：60元", text(b, R.id.createbill_totalPrice));

		b.findViewById(R.id.createbill_btn_alipay).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		b.findViewById(R.id.createbill_btn_weixinpay).performClick();
		waitFor(() -> toast().contains("取消"));
		assertNull(started(b));
		assertEquals(60, beans(m));

		b.findViewById(R.id.createbill_btn_jingbi).performClick();
		final BillFinishActivity f = open(BillFinishActivity.class, started(b));
		waitFor(() -> text(f, R.id.finishbill_coursename).equals("高三数学单科卡（1个月）"));
		assertEquals(0, beans(m));
		List<CardClan> cards = CardAction.getInstance().getMyCardClanListJson(
				CardAction.getInstance().getMyCardClanListForServer(Memory.studentID, Memory.ctrlCode));
		assertEquals("高三数学单科卡（1个月）", cards.get(0).getCardClanName());
	}
}
