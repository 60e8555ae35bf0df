package com.android.util.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 界面基类：后台任务调度与界面统一关闭
 */
public class BaseActivity extends Activity {

	/**
	 * Screens that added themselves; finishActivity() finishes them all. Touched on the UI thread
	 * only.
	 */
	protected static List<Activity> activities = new ArrayList<Activity>();

	/**
	 * One serial worker per screen, so tasks run one at a time in the order queued. The thread
	 * ends after a second without work.
	 */
	private final ThreadPoolExecutor worker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog taskDialog;
	// tasks queued with a message that have not finished yet
	private int taskDialogCount;
	private volatile boolean destroyed;

	/** Queues a task with no progress dialog. */
	public void prepareTask(int taskId) {
		prepareTask(taskId, 0);
	}

	/**
	 * Queues runTask(taskId) on the worker; its returned id then goes to notifyTaskFinish on the
	 * UI thread. A non-zero msgResId shows this screen's progress dialog with that text until the
	 * task is done.
	 */
	public void prepareTask(final int taskId, int msgResId) {
		final boolean withDialog = msgResId != 0;
		if (withDialog) {
			showTaskDialog(msgResId);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int id = taskId;
				try {
					id = runTask(taskId);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				final int finishedId = id;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog closes first, so notifyTaskFinish may open a new one.
						if (withDialog) {
							closeTaskDialog();
						}
						if (!destroyed) {
							notifyTaskFinish(finishedId);
						}
					}
				});
			}
		});
	}

	/** Runs on the worker thread. Returns the id handed to notifyTaskFinish. */
	protected int runTask(int taskId) {
		return taskId;
	}

	/** Runs on the UI thread after a task. */
	protected void notifyTaskFinish(int taskId) {
	}

	/** Finishes every screen in activities; the process stays. */
	protected void finishActivity() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}

	private void showTaskDialog(int msgResId) {
		try {
			if (taskDialog == null) {
				taskDialog = new ProgressDialog(this);
				taskDialog.setIndeterminate(true);
				taskDialog.setCancelable(true);
			}
			taskDialog.setMessage(getString(msgResId));
			if (!taskDialog.isShowing()) {
				taskDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		taskDialogCount++;
	}

	private void closeTaskDialog() {
		if (--taskDialogCount > 0) {
			return;
		}
		taskDialogCount = 0;
		try {
			if (taskDialog != null && taskDialog.isShowing()) {
				taskDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		activities.remove(this);
		taskDialogCount = 0;
		closeTaskDialog();
	}
}
