/*
 * Shows the purchase-rules layout as its own screen and finishes it when the close view is tapped.
 */
package com.dalrivo.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.android.util.app.BaseActivity;
import com.dalrivo.mobile.R;

/**
 * Description:购课规则弹窗
 */
public class BuyCourseGuiziDialog extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buycoursedialog);
		// Being listed lets BaseActivity.finishActivity close this screen along with the others.
		activities.add(this);
		findViewById(R.id.buy_course_guize_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
