package com.dalrivo.mobile;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.model.Memory;
import com.dalrivo.stub.State;

/** Base of the buying tests: a fresh student logged in with a given bean balance, and list helpers. */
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

	protected static int beans(String mobile) {
		return backend.state().byMobile(mobile).beans;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Adapter rowsOf(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Rows of a list, headers and footers left out. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : rowsOf(list).getCount();
	}

	/** The view of row i, headers left out, as the list would bind it. */
	protected static View row(ListView list, int i) {
		return rowsOf(list).getView(i, null, list);
	}
}
