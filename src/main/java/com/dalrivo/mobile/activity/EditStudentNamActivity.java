/*
 * Lets a logged-in student change their real name. The text box is filled from Memory.realName,
 * and Save starts TASK_UPDATE_STUDENT only when the typed text differs from it. runTask sends the
 * update and stores the reply in responseMap under the task id. notifyTaskFinish reads that reply
 * back and, on "success", copies the new name into Memory.realName and opens MyInfoActivity. The
 * realName field carries the typed name from the click through both steps.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.UpdateStudentInfoAction;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EditStudentNamActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "EditStudentNamActivity.java";
	private UtilTools tools = new UtilTools();
	/**
	 * Holds server replies keyed by task id; runTask writes them and notifyTaskFinish reads them.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UpdateStudentInfoAction updatestuinfo = new UpdateStudentInfoAction();
	private final int TASK_UPDATE_STUDENT = 1;

	EditText nameText;
	Button backButton, saveButton;
	String realName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.edit_student_name);
		activities.add(this);
		// isLinkNet returning null sends the screen to gotoDefault. Without a login, initData and
		// hookClick are skipped, so the buttons get no listeners.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(EditStudentNamActivity.this);
		} else if (Memory.isLogin) {
			initData();
			hookClick();
		}

	}

	// 初始化控件
	private void initData() {
		nameText = (EditText) findViewById(R.id.edit_name_text);
		backButton = (Button) findViewById(R.id.editNameBackBut);
		saveButton = (Button) findViewById(R.id.editNameSave);
		nameText.setText(Memory.realName);
	}

	private void hookClick() {
		backButton.setOnClickListener(EditStudentNamActivity.this);
		saveButton.setOnClickListener(EditStudentNamActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(EditStudentNamActivity.this);
		}
		Log.i(TAG, "Start..");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
		MobclickAgent.onPageStart("EditStudentNamActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "Restart..");
		super.onPause();
		MobclickAgent.onPageEnd("EditStudentNamActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
		Log.i(TAG, "onDestory..");
	}

	@Override
	protected int runTask(int taskId) {
		switch (taskId) {
		case TASK_UPDATE_STUDENT:
			// A blank grade, useType or email is replaced in the shared Memory fields themselves,
			// so these defaults stay set for later screens. The email default is built from
			// studentID.
			if (StringUtil.isEmpty(Memory.grade))
				Memory.grade = "0";
			if (StringUtil.isEmpty(Memory.useType))
				Memory.useType = "0";
			if (StringUtil.isEmpty(Memory.email))
				Memory.email = Memory.studentID + "@learnsite.example";
			responseMap.put(taskId, updatestuinfo.UpdateStudentInfoForServer(null, realName, null, Memory.email, null,
					null, Memory.useType, Memory.grade, Memory.studentID, Memory.ctrlCode));
			break;

		default:
			break;
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			String returnObj = responseMap.get(taskId);
			switch (taskId) {
			case TASK_UPDATE_STUDENT:
				// Any reply other than the exact "success", null included, is turned into a toast
				// by ErrorMessage.
				if (returnObj != null && StringUtil.isSame(returnObj, "success")) {
					tools.toastShow(this, getResources().getString(R.string.myinfo_setnamesuceess));
					// Memory changes only after the server confirms, so a failed save leaves the
					// old name in Memory.
					Memory.realName = realName;
					startActivity(new Intent(this, MyInfoActivity.class));
				} else {
					tools.toastShow(this, ErrorMessage.errorMessage(returnObj));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editNameBackBut:
			finish();
			break;
		case R.id.editNameSave:
			realName = nameText.getText().toString();
			// Unchanged text starts no task; for example, saving the name exactly as loaded does
			// nothing.
			if (realName != null && !realName.equals(Memory.realName)) {
				prepareTask(TASK_UPDATE_STUDENT, R.string.checkversion_downapk_waiting);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears every field this screen set up, and runs after super.onDestroy.
	 */
	private void setAllNull() {
		tools = null;
		responseMap = null;
		updatestuinfo = null;
		nameText = null;
		backButton = null;
		saveButton = null;
		realName = null;
	}
}
