/*
 * Lets a student claim a free full course for one of three grades. Opening the screen starts task
 * 2, which fetches course names for seasonID "all". Each grade button sets gradeId and starts task
 * 1, which asks the server to enroll Memory.studentID. runTask stores each reply in responseMap
 * under its task id, and notifyTaskFinish reads it back. A "success" claim opens
 * MyjhFreeBuyCourseListActivity and closes this screen, while any other reply is shown as a toast.
 * setPadLoginVersion separately reports app and device details through CheckVersionForServer.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCourseActivity extends BaseActivity implements View.OnClickListener {

	private ImageView freecourse_topBack;
	private TextView g3season, g2season, g1season;
	private UserRegAction2 userReg = null;
	private String seasonID = "all";
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	/**
	 * Set by onClick just before task 1, so runTask sends the grade of the button tapped.
	 */
	private int gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.page_blacktext));
		setContentView(R.layout.freecourse);
		activities.add(this);
		initData();
		hookclick();
	}

	private void initData() {
		g3season = (TextView) findViewById(R.id.g3season);
		g2season = (TextView) findViewById(R.id.g2season);
		g1season = (TextView) findViewById(R.id.g1season);
		freecourse_topBack = (ImageView) findViewById(R.id.freecourse_topBack);
		userReg = new UserRegAction2(FreeCourseActivity.this);
		// The name lookup starts as soon as the views exist, before any tap.
		prepareTask(2, 0);
	}

	private void hookclick() {
		g3season.setOnClickListener(this);
		g2season.setOnClickListener(this);
		g1season.setOnClickListener(this);
		freecourse_topBack.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FreeCourseActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FreeCourseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freecourse_topBack:
			finish();
			break;

		case R.id.g3season:
			// Each button maps to a fixed gradeId that is passed unchanged to the server.
			gradeId = 17;
			prepareTask(1, 0);
			break;
		case R.id.g2season:
			gradeId = 14;
			prepareTask(1, 0);
			break;
		case R.id.g1season:
			gradeId = 11;
			prepareTask(1, 0);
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
				responseMap.put(taskId,
						userReg.IInsertFreeTakeCourseByType(Integer.parseInt(Memory.studentID), Memory.ctrlCode, gradeId));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				taskId = 2;
			}
			break;
		case 2:
			try {
				responseMap.put(taskId, userReg.IgetFreecourseNameForAndroid(seasonID));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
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
				// Only an exact "success" reply falls through to the navigation below. Any other
				// reply, empty or null included, shows a toast and breaks.
				if (!StringUtil.isEmpty(response) && StringUtil.isSame(response, "success")) {// 领取成功
				} else {
					tools.toastShow(FreeCourseActivity.this, ErrorMessage.errorMessage(response));
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("type", "course");
				intent.setClass(FreeCourseActivity.this, MyjhFreeBuyCourseListActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from the course list does not return
				// here.
				finish();
				break;
			case 2:
				// A reply that ErrorMessage turns into non-empty text counts as an error and
				// leaves the labels unchanged.
				if (!StringUtil.isEmpty(response) && !StringUtil.isEmpty(ErrorMessage.errorMessage(response))) {
					tools.toastShow(FreeCourseActivity.this, ErrorMessage.errorMessage(response));
					break;
				}

				if (!StringUtil.isEmpty(response)) {
					try {
						JSONObject obj = null;
						if (response.contains("season")) {
							obj = new JSONObject(response);
						}
						// The labels are fixed strings; the reply only decides whether they are
						// set.
						String name = "<font>高三全科</font>";

						g3season.setText(Html.fromHtml(name));
						name = "<font>高二全科</font>";
						g2season.setText(Html.fromHtml(name));
						name = "<font>高一全科</font>";
						g1season.setText(Html.fromHtml(name));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	/** 设置登录版本信息 */
	public String setPadLoginVersion() {
		String JsonStr = null;
		try {
			String jhVersion = "mobilev2_" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			String adVersion = Build.VERSION.RELEASE;
			String systeminfo = Build.MODEL;
			String isWify = "0";
			String is3G = "0";
			// Exactly one of the two flags ends as "1": a WIFI state sets isWify, and any other
			// state sets is3G.
			if (tools.getNetState(this).equals("WIFI")) {
				isWify = "1";
			} else {
				is3G = "1";
			}
			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion, adVersion, systeminfo, isWify, is3G);
			// A null or empty server reply is returned as "". An exception before this point
			// leaves the result null.
			if (JsonStr == null || "".equals(JsonStr)) {
				JsonStr = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return JsonStr;
	}

	private void setAllNull() {
		g3season = null;
		g2season = null;
		g1season = null;
		userReg = null;
		seasonID = null;
		freecourse_topBack = null;
		responseMap = null;
		tools = null;
		checkVersion = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}

}
