/*
 * Sets a new password for a mobile number once the user enters the check code sent to it, then
 * opens MyjhActivity when the server returns no error message. onCreate reads the number and its
 * display text from the launching Intent's extras, binds the views, wires the listeners and starts
 * the 60-second resend countdown. The resend and submit clicks validate input through
 * UserRegAction2 and pass task ids to prepareTask. runTask makes the request and stores the JSON
 * reply in responseMap under that id, and notifyTaskFinish reads it back by the same id to show a
 * toast or continue. After a successful submit, task 3 reports version and device details.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.UserRegAction2;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password after verifying the check code sent to the mobile.
 */
public class SetNewPswActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private ImageView setnewpsw_mainPageBack;
	private ImageView findbackpsw_delete;
	private ImageView findbackpsw_showhidden;
	private EditText setnewpsw_checkCode;
	private TextView setnewpsw_resendcheckcode;
	private TextView setnewpsw_text_mobileMsg;
	private EditText setnewpsw_setpwd;
	private Button setnewpsw_submit;

	/**
	 * Created on the first resend or submit click; tasks 1 and 2 can only start after such a
	 * click, so runTask finds it set.
	 */
	private UserRegAction2 userReg = null;
	/**
	 * Latest reply per task id (1 resend, 2 submit, 3 version report); a request that throws
	 * stores nothing, so the entry keeps any earlier reply or stays absent.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	// 0: password hidden, 1: password shown
	private int showFlag = 0;

	/**
	 * Number from the extra findbackpsw_regmobile, used for validation and for every request; null
	 * if the extra is missing.
	 */
	private String setnewpsw_mobile;
	private String setnewpsw_textmobileMsg;
	/**
	 * The check code is captured when submit is pressed, while the password is read from its field
	 * again inside runTask.
	 */
	private String checkCode_Txt;

	/**
	 * Built in initData, which must run before onCreate calls start().
	 */
	private TimeCount timeCount;
	private UtilTools tools = new UtilTools();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setnewpsw);

		Intent intent = getIntent();
		// The launching Intent must carry extras; a missing key only yields a null string.
		Bundle myMobileMsg = intent.getExtras();
		setnewpsw_mobile = myMobileMsg.getString("findbackpsw_regmobile");
		setnewpsw_textmobileMsg = myMobileMsg
				.getString("findbackpsw_regmobileMsg");

		activities.add(this);
		initData();
		hookclick();
		// Starting at once keeps the resend link unclickable until onFinish re-enables it about 60
		// seconds later.
		timeCount.start();
	}

	private void initData() {
		setnewpsw_mainPageBack = (ImageView) findViewById(R.id.setnewpsw_mainPageBack);
		findbackpsw_delete = (ImageView) findViewById(R.id.findbackpsw_delete);
		findbackpsw_showhidden = (ImageView) findViewById(R.id.findbackpsw_showhidden);
		setnewpsw_checkCode = (EditText) findViewById(R.id.setnewpsw_checkCode);
		setnewpsw_setpwd = (EditText) findViewById(R.id.setnewpsw_setpwd);
		setnewpsw_submit = (Button) findViewById(R.id.setnewpsw_submit);
		setnewpsw_resendcheckcode = (TextView) findViewById(R.id.setnewpsw_resendcheckcode);
		setnewpsw_text_mobileMsg = (TextView) findViewById(R.id.setnewpsw_text_mobileMsg);
		// Depends on onCreate filling setnewpsw_textmobileMsg before it calls initData.
		setnewpsw_text_mobileMsg.setText(setnewpsw_textmobileMsg);
		timeCount = new TimeCount(60000, 1000);// 60 second countdown, ticking every second
	}

	private void hookclick() {
		setnewpsw_mainPageBack.setOnClickListener(this);
		setnewpsw_resendcheckcode.setOnClickListener(this);
		setnewpsw_submit.setOnClickListener(this);
		findbackpsw_delete.setOnClickListener(this);
		findbackpsw_showhidden.setOnClickListener(this);
		setnewpsw_setpwd.setOnFocusChangeListener(this);
		setnewpsw_setpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field, so the clear button is visible exactly while it holds at
				// least one character, e.g. typing "a" shows it and deleting it hides it again.
				String str = setnewpsw_setpwd.getText().toString();
				if (!StringUtil.isEmpty(str)) {
					findbackpsw_delete.setVisibility(View.VISIBLE);
				} else {
					findbackpsw_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetNewPswActivity");

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetNewPswActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setnewpsw_mainPageBack:
			finish();
			break;

		case R.id.setnewpsw_resendcheckcode:
			// requires a network connection
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this, getResources()
						.getString(R.string.checkNet));
				return;
			}

			// The action is created on first use only, so later clicks reuse it.
			if (StringUtil.isEmpty(userReg)) {
				userReg = new UserRegAction2(SetNewPswActivity.this);
			}
			// Only a number that passes checkMobile starts task 1, whose reply notifyTaskFinish
			// case 1 handles.
			if (userReg.checkMobile(setnewpsw_mobile)) {
				prepareTask(1, 0);
			} else {
				tools.toastShow(this,
						getResources().getString(R.string.reg_error_mobile));
			}
			break;
		case R.id.findbackpsw_delete:
			// Clearing the field fires the text watcher, which hides this button.
			setnewpsw_setpwd.setText("");
			break;
		case R.id.findbackpsw_showhidden:
			// showFlag alternates between 0 and 1; the icon and the transformation method change
			// together so they stay in step.
			if (showFlag == 0) {
				showFlag = 1;
				findbackpsw_showhidden
						.setBackgroundResource(R.drawable.login_input_pwd_show);
				// show password
				setnewpsw_setpwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else if (showFlag == 1) {
				showFlag = 0;
				findbackpsw_showhidden
						.setBackgroundResource(R.drawable.login_input_pwd_hidden);
				// hide password
				setnewpsw_setpwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.setnewpsw_submit:
			// requires a network connection
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this, getResources()
						.getString(R.string.checkNet));
				return;
			}
			checkCode_Txt = setnewpsw_checkCode.getText().toString();
			if (StringUtil.isEmpty(userReg)) {
				userReg = new UserRegAction2(SetNewPswActivity.this);
			}
			// Any result other than the three error tokens, including null, counts as valid input
			// and goes on to submission.
			String checkLoginResult = userReg.checkLogin(setnewpsw_mobile,
					checkCode_Txt, setnewpsw_setpwd.getText().toString());

			if ("error_mobile".equals(checkLoginResult)) {
				tools.toastShow(this,
						getResources().getString(R.string.reg_error_mobile));
			} else if ("error_checkCode".equals(checkLoginResult)) {
				tools.toastShow(this, getResources()
						.getString(R.string.reg_error_checkCodeMsg));
			} else if ("error_password".equals(checkLoginResult)) {
				tools.toastShow(this,
						getResources().getString(R.string.reg_error_password));
			} else {
				// The bar shown here is closed in notifyTaskFinish case 2 on both outcomes.
				EUtil.showProgressBar(this, getResources().getString(
						R.string.loadding));
				prepareTask(2, R.string.loadding);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int runTask(int taskId) {
		// Returns the task id. When the request throws, no new response is stored for the task.
		int res = taskId;
		switch (taskId) {
		case 1:
			try {
				// request a new check code
				responseMap
						.put(taskId, userReg.IGetMobileFoundPwd(setnewpsw_mobile));// JSON response
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
			}
			break;
		case 2:
			try {
				// submit the new password
				responseMap
						.put(taskId,
								userReg.SetNewPswInfo(setnewpsw_mobile,
										checkCode_Txt, setnewpsw_setpwd
												.getText().toString()));// JSON response
			} catch (Exception e) {
				res = 2;
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
			}
			break;
		case 3:
			try {
				// Task 3 is queued only from notifyTaskFinish case 2, after the reply has been
				// parsed.
				responseMap.put(taskId, setPadLoginVersion());
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
			}
			break;
		}
		return res;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			// Null when the request threw and this id has no earlier reply.
			String returnObj = responseMap.get(taskId);
			switch (taskId) {
			case 1:
				// the response may be empty or null
				if (returnObj != null && !StringUtil.isSame(returnObj, "success")) {
					tools.toastShow(this,
						ErrorMessage.errorMessage(returnObj));
				} else if (returnObj != null) {
					// Restarting disables the resend link for another 60 seconds.
					timeCount.start();
					tools.toastShow(this,
							ErrorMessage.errorMessage(returnObj));
				} else {
					tools.toastShow(this,
							ErrorMessage.errorMessage(returnObj));
				}
				break;
				
			case 2:
				// the response may be empty or null
				if (ErrorMessage.errorMessage(returnObj) != "") {
					tools.toastShow(this,
							ErrorMessage.errorMessage(returnObj));
				} else {
					// Task 3 is queued and MyjhActivity is opened, but this screen is not finished.
					userReg.getJsonData(returnObj);
					// report the client version
					prepareTask(3, 0);
					
					Intent registActivity = new Intent(SetNewPswActivity.this,
							MyjhActivity.class);
					startActivity(registActivity);
				}

				// Runs on both branches, closing the bar opened in onClick.
				EUtil.closeProgressBar();
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called from onDestroy after super; it drops references and cancels the countdown so that no
	 * later tick runs.
	 */
	private void setAllNull() {
		setnewpsw_mainPageBack = null;
		setnewpsw_resendcheckcode = null;
		setnewpsw_text_mobileMsg = null;
		setnewpsw_checkCode = null;
		setnewpsw_submit = null;
		findbackpsw_delete = null;
		findbackpsw_showhidden = null;

		userReg = null;
		// With the map gone, a task that finishes later throws inside the try blocks of runTask or
		// notifyTaskFinish, and that exception is caught there.
		responseMap = null;

		setnewpsw_setpwd = null;
		checkCode_Txt = null;

		setnewpsw_mobile = null;
		setnewpsw_textmobileMsg = null;
		checkVersion = null;
		tools = null;

		if (!StringUtil.isEmpty(timeCount)) {
			timeCount.cancel();
			timeCount = null;
		}
	}
	
	// reports app version, OS version, device model and network type to the server
	public String setPadLoginVersion() {
		// Stays null only if an exception is thrown before the request returns; a null or empty
		// server reply becomes the empty string.
		String JsonStr = null;
		try {
			// The version tag is the prefix plus versionCode, e.g. versionCode 42 gives
			// mobilev2_42.
			String jhVersion = "mobilev2_"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String adVersion = Build.VERSION.RELEASE;
			String systeminfo = Build.MODEL;
			String isWify = "0";
			String is3G = "0";
			// Exactly one flag becomes 1: WIFI sets isWify, and any other non-null state sets
			// is3G.
			if (tools.getNetState(SetNewPswActivity.this).equals("WIFI")) {
				isWify = "1";
			} else {
				is3G = "1";
			}

			// Memory.studentID is shared state read at call time.
			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion,
					adVersion, systeminfo, isWify, is3G);
			if (JsonStr == null || "".equals(JsonStr)) {
				JsonStr = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// super runs first, then the fields are cleared.
		setAllNull();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Fires on both gaining and losing focus and applies the same visibility rule as the text
		// watcher.
		switch (v.getId()) {
		case R.id.setnewpsw_setpwd:
			String str = setnewpsw_setpwd.getText().toString();
			if (!StringUtil.isEmpty(str)) {
				findbackpsw_delete.setVisibility(View.VISIBLE);
			} else {
				findbackpsw_delete.setVisibility(View.GONE);
			}
			break;
		}
	}

	/* countdown for resending the check code */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend label and makes it clickable again.
			setnewpsw_resendcheckcode.setText(getResources().getString(
					R.string.reg_resendCheckCode));
			setnewpsw_resendcheckcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the link and shows whole seconds left followed by a fixed suffix,
			// e.g. 59400 ms left shows 59.
			setnewpsw_resendcheckcode.setClickable(false);
			setnewpsw_resendcheckcode.setText((millisUntilFinished / 1000)
					+ "\u79d2\u540e\u91cd\u65b0\u53d1\u9001");
		}
	}
}
