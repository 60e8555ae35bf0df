/*
 * Confirms that free courses were claimed, building the message from the "courseCount" and
 * "courseGrade" intent extras. Its one button opens the course list already set to load the
 * student's courses, then closes this screen.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.mobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Description:课程领取弹窗
 */
public class MyjhFreeCourseDialogActivity extends BaseActivity implements View.OnClickListener{

	private Button goListenBtn;//点击去听课
	private TextView courseInfoTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjhfreecourse_dialog);
		activities.add(this);
		initData();
	}

	private void initData() {
		goListenBtn = (Button) findViewById(R.id.listen_submit);
		goListenBtn.setOnClickListener(this);
		courseInfoTxt=(TextView)findViewById(R.id.mygiftshuoming_btn);
		Intent intent = this.getIntent();
		String courseCount = intent.getStringExtra("courseCount");
		String courseGrade = intent.getStringExtra("courseGrade");
		// A missing extra comes back as null from getStringExtra, and Java string concatenation
		// then prints the word "null" in the message.
		courseInfoTxt.setText("您已成功领取"+courseCount+"个"+courseGrade+"课程");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyjhFreeCourseDialogActivity"); //统计页面
        MobclickAgent.onResume( this);
    }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.listen_submit:
		Intent intent=new Intent();
		// "course" is the value that makes MyjhFreeBuyCourseListActivity start its course-loading
		// task.
		intent.putExtra("type", "course");
		intent.setClass(this, MyjhFreeBuyCourseListActivity.class);
		startActivity(intent);
		// Finishing here means pressing back on the course list does not return to this dialog.
		finish();
		break;

	default:
		break;
	}
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}

	public void setAllNull(){}
}
