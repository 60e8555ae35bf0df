/*
 * Tests the profile screen for a logged-in student and for a visitor. Each test checks what the
 * screen shows and what the backend record holds. openLoggedIn registers a fresh student, keeps
 * his backend record in the student field, logs him in and opens the screen. Tests that read that
 * field call openLoggedIn first. Choices are made through Robolectric's latest-alert-dialog
 * lookup. Photos come through the result intents of the pick and crop activities.
 */
package com.dalrivo.mobile.activity;

import static com.dalrivo.mobile.activity.LoginActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.stub.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyInfoActivityTest extends AppTest {

	/**
	 * Backend record of the student made by openLoggedIn, read after each action to see what the
	 * app sent; null until that method runs.
	 */
	private State.Student student;

	private MyInfoActivity openLoggedIn() {
		String m = newStudent("secret1");
		student = backend.state().byMobile(m);
		// The login must answer "isLogin"; any other answer fails here, before the screen opens,
		// rather than at a later and less clear assertion.
		assertEquals("isLogin", login(Robolectric.buildActivity(Activity.class).get(), m, "secret1"));
		return open(MyInfoActivity.class);
	}

	@Test
	public void nameChangedAndShownAfterReopening() throws Exception {
		MyInfoActivity a = openLoggedIn();
		a.findViewById(R.id.myinfo_name_layout).performClick();
		final EditStudentNamActivity e = open(EditStudentNamActivity.class, started(a));
		type(e, R.id.edit_name_text, "李同学");
		e.findViewById(R.id.editNameSave).performClick();
		// waitStarted waits for the save to start a new profile screen, which must show the saved
		// name while the backend record holds it too.
		MyInfoActivity again = open(MyInfoActivity.class, waitStarted(e));
		assertEquals("李同学", text(again, R.id.myinfo_student_name));
		assertEquals("李同学", student.realName);
	}

	@Test
	public void visitorIsNotLoggedInButOfferedTheLogIn() {
		MyInfoActivity a = open(MyInfoActivity.class);
		assertFalse(Memory.isLogin);
		assertEquals(".activity.LoginActivity", HomeActivityTest.click(a, R.id.head_login));
	}

	@Test
	public void gradeAndTypeChanged() throws Exception {
		final MyInfoActivity a = openLoggedIn();
		// a sex choice cancelled is not sent with the grade
		a.findViewById(R.id.myinfo_sex_layout).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.myinfo_male).performClick();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets already queued work run before the next dialog opens, so the latest-dialog lookup
		// below finds the grade dialog and not the cancelled one.
		advance(0);
		a.findViewById(R.id.myinfo_grade_layout).performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.myinfo_grade_h_three).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.getString(R.string.lecture_index_grade_g3).equals(text(a, R.id.myinfo_student_grade)));
		assertEquals("17", student.grade);
		// The empty gender shows that the male choice made in the cancelled dialog was not sent
		// along with the grade.
		assertEquals("", student.gender);
		a.findViewById(R.id.myinfo_indentify_layout).performClick();
		d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.myinfo_usertype_parent).performClick();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.getString(R.string.myinfo_indentify_dis_parent).equals(text(a, R.id.myinfo_student_identify)));
		assertEquals("2", student.useType);
		// The grade is read again to show that changing the identity to parent, stored as "2",
		// left the earlier grade in place.
		assertEquals("17", student.grade);
	}

	@Test
	public void headPhotoCroppedUploadedAndShown() throws Exception {
		final MyInfoActivity a = openLoggedIn();
		a.findViewById(R.id.head_img_linerlaout).performClick();
		// Item 1 starts a pick-image activity for a result; answering it with a content URI makes
		// the screen start the crop activity read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity s = shadowOf(a);
		Intent pick = s.getNextStartedActivityForResult().intent;
		s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = s.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// The crop result carries a 90 by 90 bitmap under "data"; once uploaded,
		// Memory.studentHeadImg must match the backend's stored value and the view must show a
		// bitmap 90 pixels wide.
		s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> !Memory.studentHeadImg.isEmpty());
		assertEquals(student.headImg, Memory.studentHeadImg);
		ImageView head = (ImageView) a.findViewById(R.id.myinfo_student_head_img);
		assertTrue(head.getDrawable() instanceof BitmapDrawable);
		assertEquals(90, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void logOutReturnsHomeAsVisitor() throws Exception {
		MyInfoActivity a = openLoggedIn();
		a.findViewById(R.id.myinfo_buy_bean).performClick();
		assertEquals(MyjhRealCardActivity.class.getName(), started(a).getComponent().getClassName());
		a.findViewById(R.id.myinfo_quit).performClick();
		// Confirming the quit dialog must start home, finish this screen, clear the in-memory
		// login and leave no stored user info.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(HomeActivity.class.getName(), waitStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(Memory.isLogin);
		assertEquals("", Memory.studentID);
		assertFalse(new UserLoginAction(a).hasUserInfo(a));
	}
}
