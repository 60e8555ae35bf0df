/*
 * Shows the "my" entry screen with three tappable sections, each opening its own list activity
 * with a "type" extra naming the section. When the intent carries showDialog "1", it fetches the
 * student's free-course info as task 1. runTask stores the raw reply in responseMap, and
 * notifyTaskFinish reads it back. On a "success" code it opens MyjhFreeCourseDialogActivity with
 * the course count and grade. Both onCreate and onStart send the user to the default screen when
 * isLinkNet returns null.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyjhActivity extends BaseActivity implements View.OnClickListener
{
	private UtilTools tools = new UtilTools();
	/**
	 * Raw server replies keyed by task id; only id 1 is ever stored here.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CourseAction courseAction = new CourseAction();
	private LinearLayout myjh_course_layout, myjh_card_layout, myjh_studyprogram_layout;
	private ListView myjh_latercourselist;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjh);
		activities.add(this);
		// Offline, no views are bound and no click handlers are set, so the screen only redirects.
		if (tools.isLinkNet(this) != null)
		{
			initData();
			hookClick();
			// The free-course request is made only when the extra is exactly "1"; a missing extra
			// skips it.
			String showDialog = getIntent().getStringExtra("showDialog");
			if (StringUtil.isSame("1", showDialog))
			{
				prepareTask(1, R.string.loadding);
			}
		}
		else
		{
			tools.gotoDefault(MyjhActivity.this);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (tools.isLinkNet(this) == null)
			tools.gotoDefault(MyjhActivity.this);
		new TopAction(this);
		new FootAction(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		new TopAction(this);
		new FootAction(this);
		MobclickAgent.onPageStart("MyjhActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyjhActivity");
		MobclickAgent.onPause(this);
	}

	private void initData()
	{
		myjh_course_layout = (LinearLayout) findViewById(R.id.myjh_courselayout);
		myjh_card_layout = (LinearLayout) findViewById(R.id.myjh_cardlayout);
		myjh_studyprogram_layout = (LinearLayout) findViewById(R.id.myjh_studyprogramlayout);
	}

	private void hookClick()
	{
		myjh_course_layout.setOnClickListener(this);
		myjh_card_layout.setOnClickListener(this);
		myjh_studyprogram_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// Each section passes its own "type" value ("course", "card" or "program") to the activity
		// it opens.
		switch (v.getId())
		{
		/* 我的免费课程 */
		case R.id.myjh_courselayout:
			intent.putExtra("type", "course");
			intent.setClass(MyjhActivity.this, MyjhFreeBuyCourseListActivity.class);
			startActivity(intent);
			break;
		/* 我的一卡通 */
		case R.id.myjh_cardlayout:
			intent.putExtra("type", "card");
			intent.setClass(MyjhActivity.this, MyjhCardCourseActivity.class);
			startActivity(intent);
			break;
		case R.id.myjh_studyprogramlayout:
			intent.putExtra("type", "program");
			intent.setClass(MyjhActivity.this, MyjhStudyProgramActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected int runTask(int task)
	{
		// Task 1 is the only task handled; any other id is returned unchanged without storing a
		// reply.
		switch (task)
		{
		case 1:
			try
			{
				responseMap.put(task, courseAction.getStudentFreeCourseInfoForServer(Memory.studentID,
						Memory.ctrlCode));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				// a failed request is reported as task 2
				task = 2;
			}
			break;
		}
		return task;
	}

	@Override
	protected void notifyTaskFinish(int task)
	{
		super.notifyTaskFinish(task);
		try
		{
			// The reply is read with get, not removed, so a later task 1 would overwrite it.
			String response = responseMap.get(task);
			System.out.println(task + "response===" + response);
			// There is no case 2, so a failed request that runTask turned into task 2 ends here
			// with nothing shown.
			switch (task)
			{
			case 1:
				if (CheckError.check(response, this))
				{
					JSONObject freeCourseInfo = new JSONObject(response);
					String code = freeCourseInfo.getString("code");
					if (StringUtil.isSame("success", code))
					{
						// Both fields are read as strings and passed on unchanged; a missing key
						// throws JSONException, which the empty catch below swallows.
						String courseCount = freeCourseInfo.getString("courseCount");
						String courseGrade = freeCourseInfo.getString("courseGrade");
						Bundle bundle = new Bundle();
						bundle.putString("courseCount", courseCount);
						bundle.putString("courseGrade", courseGrade);
						Intent intent = new Intent();
						intent.setClass(MyjhActivity.this, MyjhFreeCourseDialogActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;
			}
		}
		catch (Exception e)
		{
		}
	}

	private void setAllNull()
	{
		myjh_card_layout = myjh_course_layout = myjh_studyprogram_layout = null;
		tools = null;
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Drops view and helper references after the base class has finished its own teardown.
		setAllNull();
	}
}
