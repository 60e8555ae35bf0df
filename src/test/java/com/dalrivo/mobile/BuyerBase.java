package com.dalrivo.mobile;

import android.content.Intent;

import com.dalrivo.mobile.model.Memory;
import com.dalrivo.stub.State;

/** Base of the buying tests: a fresh student logged in with a given bean balance. */
public abstract class BuyerBase extends AppTest {

	/** Registers a student, sets the balance in the stand-in and logs in; returns the mobile. */
	protected static String buyer(int beans) {
		String m = newStudent("123456");
		State.Student st = backend.state().byMobile(m);
		st.beans = beans;
		Memory.studentID = st.id;
		Memory.ctrlCode = st.ctrlCode;
		Memory.isLogin = true;
		return m;
	}

	/** CreateBillActivity's intent for an order of card type 601. */
	protected static Intent cardOrder() {
		Intent card = new Intent();
		card.putExtra("prodID", "601");
		card.putExtra("subCardId", "");
		card.putExtra("prodType", "1");
		return card;
	}

	protected static int beans(String mobile) {
		return backend.state().byMobile(mobile).beans;
	}
}
