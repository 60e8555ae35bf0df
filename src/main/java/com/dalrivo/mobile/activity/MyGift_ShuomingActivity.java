/*
 * Shows a coupon-rules page, bundled with the app as an HTML asset, in a WebView, and closes when
 * its back text is tapped.
 */
package com.dalrivo.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

public class MyGift_ShuomingActivity extends BaseActivity implements View.OnClickListener{
	private TextView mygiftshuoming_btn;//返回
	private WebView mygiftshuoming_web; //webView视图
	private UtilTools tools = new UtilTools();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygift_shuoming);
		activities.add(this);
		initData();
	}
	
	private void initData() {
		mygiftshuoming_web = (WebView) findViewById(R.id.mygiftshuoming_web);
		mygiftshuoming_btn = (TextView) findViewById(R.id.mygiftshuoming_btn);
		// Loaded from the app's own assets at creation, with no network check, unlike the other
		// coupon screens.
		mygiftshuoming_web.loadUrl("file:///android_asset/quan.html");
		mygiftshuoming_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGift_ShuomingActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygiftshuoming_btn:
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
	
	/**
	 * Releases both view references after onDestroy; tools keeps its object.
	 */
	public void setAllNull() {
		mygiftshuoming_web = null;
		mygiftshuoming_btn = null;
	}
}
