/*
 * Checks that BaseActivity runs each prepared task on a worker thread and then reports it on the
 * UI thread. The dialog must stay up until both tasks finish.
 */
package com.android.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BaseActivityTest extends AppTest {

	/** A screen that logs where its task ran and what id came back. */
	public static class Probe extends BaseActivity {
		/**
		 * Thread-safe because runTask writes from a worker thread while the test reads from the
		 * main thread.
		 */
		final List<String> log = new CopyOnWriteArrayList<String>();

		private static String thread() {
			// Tells apart code run on the main looper from code run on a worker thread.
			return Looper.myLooper() == Looper.getMainLooper() ? "ui" : "worker";
		}

		@Override
		protected int runTask(int taskId) {
			log.add("run " + taskId + " " + thread());
			// Returns ten times the id, so the log shows which value reached notifyTaskFinish.
			return taskId * 10;
		}

		@Override
		protected void notifyTaskFinish(int taskId) {
			log.add("finish " + taskId + " " + thread());
		}
	}

	@Test
	public void runTaskHandsItsIdToNotifyTaskFinishOnTheUiThreadBehindItsDialog() throws Exception {
		Probe p = Robolectric.buildActivity(Probe.class).setup().get();
		// The first task passes a message resource, which gives the dialog its text.
		p.prepareTask(1, R.string.loadding);
		p.prepareTask(2);
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("加载中…", shadowOf(d).getMessage().toString());
		waitFor(() -> p.log.size() == 4);
		// Both runs come before both finishes, and each finish receives runTask's result, 10 and
		// 20, not the task id.
		assertEquals(Arrays.asList("run 1 worker", "run 2 worker", "finish 10 ui", "finish 20 ui"), p.log);
		assertFalse(d.isShowing());
	}
}
