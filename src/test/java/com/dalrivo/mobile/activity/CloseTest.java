/*
 * Checks the Close screen. For a visitor it finishes at once together with the other open screen.
 * For a logged-in student it asks first in a dialog; on confirm it finishes itself and the other
 * screens and clears the login state in Memory.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.model.Memory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CloseTest extends AppTest {

	@Test
	public void closeEndsEverySessionAndScreen() throws Exception {
		LoginActivity visitor = open(LoginActivity.class);
		assertTrue(open(Close.class).isFinishing());
		assertTrue(visitor.isFinishing());

		String m = newStudent("secret1");
		LoginActivity screen = open(LoginActivity.class);
		login(screen, m, "secret1");
		Close c = open(Close.class);
		// A student is asked before closing, so Close stays open until the dialog's positive
		// button is pressed.
		assertFalse(c.isFinishing());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing completes only after a wait, so the test waits before checking the other screen
		// and Memory.
		waitFor(() -> c.isFinishing());
		assertTrue(screen.isFinishing());
		assertFalse(Memory.isLogin);
		assertEquals("", Memory.studentID);
	}
}
