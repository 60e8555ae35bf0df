/*
 * Offline start screen: it shows five buttons and prepares local files under fixed /sdcard/dalrivo
 * paths, keeping the results in BundleFlag statics for other screens. The file work runs once, in
 * initData from onCreate, after the buttons are wired. A click on the free, my or index button
 * first calls tools.isLinkNet, which counts as connected when the result is non-null, and then
 * opens its screen or shows the checkNet toast. The dl and pay buttons open their screens with no
 * network check.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.UtilTools;

/** 离线首页
 * **/
public class BreakOffWifiActivity extends BaseActivity implements View.OnClickListener
{
	private String TAG = "BreakOffWifiActivity.java";
	private Button btn1, btn2, btn3, btn4, btn5;
	UtilTools tools = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		StatusBarSetting.setStatusBarTrans(BreakOffWifiActivity.this);
		setContentView(R.layout.breakoffwifi);
		// Registers this screen in the activities list shared through BaseActivity.
		activities.add(this);
		// Any exception from the view lookups or file writes is printed and swallowed, so the
		// layout stays on screen even if preparing the files fails.
		try
		{
			initData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initData()
	{
		btn1 = (Button) findViewById(R.id.offline_btn_dl);
		btn2 = (Button) findViewById(R.id.offline_btn_free);
		btn3 = (Button) findViewById(R.id.offline_btn_index);
		btn4 = (Button) findViewById(R.id.offline_btn_my);
		btn5 = (Button) findViewById(R.id.offline_btn_pay);
		// Listeners are attached before the file work, so the buttons are already wired if a later
		// step throws.
		hookClick();
		// 创建下载所需的文件
		BundleFlag.saveVideo = LocalFile.createAndWriteFile("/sdcard/dalrivo/video", null, null);

		BundleFlag.videoInfo = LocalFile.createAndWriteFile("/sdcard/dalrivo/videoinfo", "/mediainfo.txt", null);

		// 写MAC 和 IMEI
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei", "/macimei.txt", "mac:" + Memory.padID
				+ "imei:" + Memory.acode);
		BundleFlag.videoInfo = EUtil.createFile();
		// 写上当前时间
		BundleFlag.time = LocalFile.writeTime();

	}

	private void hookClick()
	{
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		// The button fields are cleared only after super.onDestroy has run.
		btn1 = null;
		btn2 = null;
		btn3 = null;
		btn4 = null;
		btn5 = null;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId())
		{
		case R.id.offline_btn_free:
			System.out.println("tools.isLinkNet(this)===" + tools.isLinkNet(BreakOffWifiActivity.this));
			// A non-null result from isLinkNet is the only test for connectivity, and it is
			// repeated in the my and index cases.
			if (tools.isLinkNet(BreakOffWifiActivity.this) != null)
			{
				// The CourseListActivity opened from here gets isFree 0, while the cart screen
				// passes 1.
				bundle.putInt("isFree", 0);
				intent.setClass(BreakOffWifiActivity.this, CourseListActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(BreakOffWifiActivity.this,
						getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.offline_btn_my:
			if (tools.isLinkNet(BreakOffWifiActivity.this) != null)
			{
				intent.setClass(BreakOffWifiActivity.this, MyjhActivityNew.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(BreakOffWifiActivity.this,
						getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.offline_btn_index:
			if (tools.isLinkNet(BreakOffWifiActivity.this) != null)
			{
				intent.setClass(BreakOffWifiActivity.this, HomeActivity.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(BreakOffWifiActivity.this,
						getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.offline_btn_dl:
			// 开通无网络下可点击
			intent.setClass(BreakOffWifiActivity.this, HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.offline_btn_pay:
			// This opens the downloaded-course list and, like the dl case above, needs no network
			// check.
			intent.setClass(BreakOffWifiActivity.this, DownLoadCourseListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
