/*
 * Tests the bill list on the "my" screen, opened with type "mybilllist", against the test backend.
 * The first test makes a cart bill and a card bill through the real screens and leaves both
 * unpaid. It then checks both rows, reopens each bill from its status button and pays the cart
 * bill, checking the beans left and the finished mark. The second test rebinds a used row view to
 * a different bill and checks that none of the old row's content or click action survives.
 */
package com.dalrivo.mobile.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrivo.mobile.BuyerBase;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.BillBuildActivity;
import com.dalrivo.mobile.activity.BillFinishBuyCartActivity;
import com.dalrivo.mobile.activity.CreateBillActivity;
import com.dalrivo.mobile.activity.MyjhActivityNew;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.stub.State;

import org.junit.Test;

public class MyBillListAdapterTest extends BuyerBase {

	/** The bill tab of the "my" screen, its list loaded. */
	private static MyjhActivityNew bills() throws Exception {
		Intent i = new Intent();
		i.putExtra("type", "mybilllist");
		final MyjhActivityNew my = open(MyjhActivityNew.class, i);
		// The list loads asynchronously, so the activity is returned only once its adapter is set.
		waitFor(() -> list(my).getAdapter() != null);
		return my;
	}

	private static ListView list(MyjhActivityNew my) {
		// The lookup is repeated each time because bills() opens a new activity.
		return (ListView) my.findViewById(R.id.myjh_billManagerList);
	}

	@Test
	public void unpaidBillsListedAndReopenedForPayment() throws Exception {
		// Starting at 400, paying the 298 bill later leaves 400 − 298 = 102 beans, the value
		// checked at the end.
		String m = buyer(400);
		// a cart bill and a card bill left unpaid
		StringUtil.addCourseToBuyCart("1002");
		Intent cart = new Intent();
		cart.putExtra("prodType", "5");
		// An empty billId with prodType "5" makes the screen build a new bill from the cart.
		cart.putExtra("billId", "");
		final BillBuildActivity left = open(BillBuildActivity.class, cart);
		// The bill exists once its id is shown.
		waitFor(() -> text(left, R.id.coursebuildbill__billId).length() > 0);
		Intent card = cardOrder();
		final CreateBillActivity leftCard = open(CreateBillActivity.class, card);
		// The card bill exists once the screen's text carries "订单编号".
		waitFor(() -> text(leftCard, R.id.createbill_coursename).contains("订单编号"));
		// The cart is cleared so the later check that it holds "1002" proves that reopening the
		// bill refilled it.
		Memory.buyCartCourseArr = "";

		MyjhActivityNew my = bills();
		assertEquals(2, rows(list(my)));
		View cardRow = row(list(my), 0);
		View cartRow = row(list(my), 1);
		final String cardBill = text(leftCard, R.id.createbill_coursename);
		// The card screen shows the id inside longer text, so only the end is compared.
		assertTrue(cardBill.endsWith(text(cardRow, R.id.myjh_billId)));
		assertEquals(text(left, R.id.coursebuildbill__billId), text(cartRow, R.id.myjh_billId));
		assertEquals("298元", text(cartRow, R.id.bill_restfee));
		cardRow.findViewById(R.id.bill_status).performClick();
		// The status button of an unpaid card bill starts CreateBillActivity, which must show the
		// same bill again.
		final CreateBillActivity reopened = open(CreateBillActivity.class, started(my));
		waitFor(() -> text(reopened, R.id.createbill_coursename).equals(cardBill));

		cartRow.findViewById(R.id.bill_status).performClick();
		final BillBuildActivity b = open(BillBuildActivity.class, started(my));
		waitFor(() -> text(b, R.id.billbuild_restfee_xiaoji).equals("￥298"));
		assertEquals("1002", Memory.buyCartCourseArr);
		// The billbuild_zhifubaopay view must be hidden before the rest-fee button is pressed.
		waitFor(() -> b.findViewById(R.id.billbuild_zhifubaopay).getVisibility() == View.GONE);
		b.findViewById(R.id.billbuild_billsure_restfee).performClick();
		final BillFinishBuyCartActivity f = open(BillFinishBuyCartActivity.class, started(b));
		waitFor(() -> text(f, R.id.billfinishi_billState).equals("您的订单已完成"));
		assertEquals(102, beans(m));
		// A freshly loaded list shows the cart bill in row 1 as finished.
		assertEquals(View.VISIBLE, row(list(bills()), 1).findViewById(R.id.bill_finishedstatus).getVisibility());
	}

	@Test
	public void recycledRowKeepsNothingOfTheBillBefore() throws Exception {
		buyer(0);
		Intent card = cardOrder();
		final CreateBillActivity leftCard = open(CreateBillActivity.class, card);
		waitFor(() -> text(leftCard, R.id.createbill_coursename).contains("订单编号"));
		// a later bill of a kind the list does not pay, with no item names
		State.Bill other = new State.Bill();
		// The bill is put straight into the backend's state. Its type "2" is a kind the list does
		// not pay, and it has no item names.
		other.id = "9" + Memory.studentID;
		other.studentId = Memory.studentID;
		other.type = "2";
		other.source = "android";
		backend.state().bills.put(other.id, other);

		MyjhActivityNew my = bills();
		View v = row(list(my), 1);
		// Row 1's view is passed as convertView for position 0, so the adapter must rebind a view
		// that still shows the card bill.
		list(my).getAdapter().getView(0, v, list(my));
		assertEquals(other.id, text(v, R.id.myjh_billId));
		// The name container is left with no children, so the card row's names were cleared, not
		// kept.
		assertEquals(0, ((ViewGroup) v.findViewById(R.id.myjh_billCourseOrCardName)).getChildCount());
		v.findViewById(R.id.bill_status).performClick();
		// The status button of this kind of bill starts nothing.
		assertNull(started(my));
	}
}
