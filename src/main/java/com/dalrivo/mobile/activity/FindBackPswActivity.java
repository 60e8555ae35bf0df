/*
 * Requests a password-reset code for a mobile number. Tapping send checks the network and the
 * number's format, then starts task 1. Its runTask asks the server through UserRegAction2 and
 * stores the reply in responseMap. On a "success" reply, notifyTaskFinish forwards the number to
 * SetNewPswActivity; any other reply is shown as a toast. TimeCount drives a 60-second countdown
 * on the send button.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.UserRegAction2;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FindBackPswActivity extends BaseActivity implements View.OnClickListener {

	private ImageView findbackpsw_Back;
	private EditText findbackpsw_regmobile;
	private Button findbackpsw_sendcheckcode;
	/**
	 * Created lazily on the first send tap; runTask relies on this having happened before task 1
	 * runs.
	 */
	private UserRegAction2 userReg = null;
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	/** 60秒计时器 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findbackpsw);
		activities.add(this);
		initData();
		hookclick();
	}

	private void initData() {
		findbackpsw_Back = (ImageView) findViewById(R.id.findbackpsw_Back);
		findbackpsw_regmobile = (EditText) findViewById(R.id.findbackpsw_regmobile);
		findbackpsw_sendcheckcode = (Button) findViewById(R.id.findbackpsw_sendcheckcode);
		// The countdown runs 60000 ms in total, with one tick every 1000 ms.
		timeCount = new TimeCount(60000, 1000);
	}

	private void hookclick() {
		findbackpsw_sendcheckcode.setOnClickListener(this);
		findbackpsw_Back.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindBackPswActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindBackPswActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findbackpsw_Back:
			finish();
			break;
		case R.id.findbackpsw_sendcheckcode:
			// isLinkNet returning null means no connection, so the tap ends here with a toast and
			// no task.
			if (this.tools.isLinkNet(this) == null) {
				tools.toastShow(FindBackPswActivity.this, getResources().getString(R.string.checkNet));
				return;
			}
			if (userReg == null)
				userReg = new UserRegAction2(FindBackPswActivity.this);

			// Only a number accepted by checkMobile starts task 1; any other input shows a format
			// error.
			if (userReg.checkMobile(findbackpsw_regmobile.getText().toString())) {
				prepareTask(1, 0);
			} else {
				tools.toastShow(FindBackPswActivity.this, getResources().getString(R.string.reg_error_mobile));
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected int runTask(int taskId) {
		switch (taskId) {
		case 1:
			try {
				// The number is read again from the text box, so it is whatever the box holds when
				// the task runs.
				responseMap.put(taskId, userReg.IGetMobileFoundPwd(findbackpsw_regmobile.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				// On an exception the returned id becomes 2, which stores nothing and matches no
				// case in notifyTaskFinish, so notifyTaskFinish shows nothing for it.
				taskId = 2;
			}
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
			final String response = responseMap.get(taskId);
			switch (taskId) {
			case 1:
				// Both branches toast the ErrorMessage text for the reply; only "success" also
				// moves on to the next screen.
				if (response != null && StringUtil.isSame(response, "success")) {// 发送成功
					tools.toastShow(FindBackPswActivity.this, ErrorMessage.errorMessage(response));
					Bundle bundle = new Bundle();
					// The next screen gets a ready-made display line and, separately, the raw
					// number.
					bundle.putString("findbackpsw_regmobileMsg", "已发送至手机" + " " + findbackpsw_regmobile.getText().toString() + " ");
					bundle.putString("findbackpsw_regmobile", findbackpsw_regmobile.getText().toString());
					Intent intent = new Intent();
					intent.setClass(FindBackPswActivity.this, SetNewPswActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					tools.toastShow(FindBackPswActivity.this, ErrorMessage.errorMessage(response));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	private void setAllNull() {
		findbackpsw_Back = null;
		findbackpsw_regmobile = null;
		findbackpsw_sendcheckcode = null;
		userReg = null;
		responseMap = null;
		tools = null;
		// The countdown is cancelled before it is dropped, so no later tick touches the released
		// button.
		if (!StringUtil.isEmpty(timeCount)) {
			timeCount.cancel();
			timeCount = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the original button label and makes the button clickable again.
		 */
		public void onFinish() {// 计时完毕时触发
			findbackpsw_sendcheckcode.setText(getResources().getString(R.string.reg_sendCheckCode));
			findbackpsw_sendcheckcode.setClickable(true);
		}

		/**
		 * Each tick disables the button and shows whole seconds left by integer division; for
		 * example, 59400 ms shows 59.
		 */
		public void onTick(long millisUntilFinished) {// 计时过程显示
			findbackpsw_sendcheckcode.setClickable(false);
			findbackpsw_sendcheckcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

}
