/*
 * Tests the bean recharge screen. A card number and password add 100 beans once, and the same card
 * again is refused and clears the number field. The online route refuses 10001 at once and answers
 * a 50-bean payment as failed. The balance is read back from the server after each step, to show
 * that only the first card use changed it.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BeanAction;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyjhRealCardActivityTest extends BuyerBase {

	/**
	 * Fills two fields and submits; resetting toasts first makes toast() report only the answer to
	 * this submit.
	 */
	private static void submit(MyjhRealCardActivity a, int field, String value, int field2, String value2) {
		((TextView) a.findViewById(field)).setText(value);
		((TextView) a.findViewById(field2)).setText(value2);
		ShadowToast.reset();
		a.findViewById(R.id.myjh_real_submit).performClick();
	}

	@Test
	public void cardRechargesOnceAndOnlineRouteAnswersUnpaid() throws Exception {
		buyer(0);
		final MyjhRealCardActivity a = open(MyjhRealCardActivity.class);
		a.findViewById(R.id.realcard_jb_btn).performClick();
		submit(a, R.id.realcard_no, "BUY000000001", R.id.realcard_pwd, "135790");
		waitFor(() -> "充值成功".equals(toast()));
		assertEquals("100", BeanAction.getInstance().IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode));
		submit(a, R.id.realcard_no, "BUY000000001", R.id.realcard_pwd, "135790");
		waitFor(() -> "卡号或密码错误，或该卡已使用".equals(toast()));
		assertEquals("", text(a, R.id.realcard_no));
		assertEquals("100", BeanAction.getInstance().IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode));

		a.findViewById(R.id.realcard_online_btn).performClick();
		submit(a, R.id.realcard_count, "10001", R.id.realcard_no, "");
		// No wait is needed: 10001 is refused on the screen itself, before any request.
		assertEquals(a.getString(R.string.padv3_realcard_toastinfo), toast());
		submit(a, R.id.realcard_count, "50", R.id.realcard_no, "");
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("100", BeanAction.getInstance().IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode));
	}
}
