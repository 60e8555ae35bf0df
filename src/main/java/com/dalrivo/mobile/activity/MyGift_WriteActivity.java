/*
 * Lets the student enter a coupon number and password and checks them with the server, then
 * reports the outcome to the coupon list screen. Tapping sure copies both fields into gift_serial
 * and gift_password and requests task 1. runTask sends those values and stores the reply.
 * notifyTaskFinish parses the reply as JSON. A code of "error" shows the server's message; any
 * other code returns code "1" and closes the screen. Cancel returns code "0".
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.GiftAction;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyGift_WriteActivity extends BaseActivity implements View.OnClickListener{
	private Button cancleBtn;
	private Button sureBtn;
	private TextView giftSerialTxt;
	private TextView giftPasswordTxt;
	private TextView giftreturndataTxt;
	/**
	 * These values are read when sure is tapped and used by runTask, so they must be set before
	 * task 1 runs.
	 */
	private String gift_serial;
	private String gift_password;
	
	private UtilTools tools = new UtilTools();
	private GiftAction giftAction = new GiftAction();
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygift_writegift);
		activities.add(this);
		// The same network gate as the list screen; on failure the view fields stay null.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
		}
	}
	
	private void initData() {
		giftSerialTxt = (TextView) findViewById(R.id.mygiftwirte_serial);
		giftPasswordTxt = (TextView) findViewById(R.id.mygiftwirte_password);
		giftreturndataTxt = (TextView) findViewById(R.id.mygiftwirte_returndata);
		cancleBtn = (Button) findViewById(R.id.mygiftwirte_cancle);
		cancleBtn.setOnClickListener(this);
		sureBtn = (Button) findViewById(R.id.mygiftwirte_sure);
		sureBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGift_WriteActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected int runTask(int what) {
		try {
			switch (what) {
			case 0:
				this.responseMap.put(Integer.valueOf(what), this.tools.isLinkNet(this));
				break;
			case 1://验证优惠券编号与密码
				this.responseMap.put(Integer.valueOf(what), this.giftAction.ICheckStudentGiftSaleInvalideServer(Memory.studentID,gift_serial,gift_password,Memory.ctrlCode));
				break;
			default:
				super.runTask(what);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			// A failure returns 2 rather than what; notifyTaskFinish acts only on task 1, so a 2
			// reaches none of its branches.
			return 2;
		}
		return what;
	}

	@Override
	protected void notifyTaskFinish(int what) {
		super.notifyTaskFinish(what);
		try {
			EUtil.closeProgressBar();
			String response = this.responseMap.get(Integer.valueOf(what));
			if (CheckError.check(response, this)) {
				if (what == 1) {//获取学员优惠券验证信息
					JSONObject jsonObject = new JSONObject(response);
					// The code is cast to String, so a non-string value throws ClassCastException,
					// which the catch below logs. Any string other than "error" counts as success.
					Object code = jsonObject.get("code");
					if (StringUtil.isSame((String)code, "error")) {
						String message = (String) jsonObject.get("message");
						giftreturndataTxt.setText(message);
					}else{
						giftreturndataTxt.setText("验证成功，已添加到列表!");
	        			Intent intent = new Intent();
	        			Bundle bundle = new Bundle();
	        			// "1" makes MyGiftActivity clear its list and load it again.
	        			bundle.putString("code", "1");
	        			intent.putExtras(bundle);
	        			setResult(RESULT_OK, intent);
	        			finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygiftwirte_cancle:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// "0" does not match "1", so the list screen keeps its rows as they are.
			bundle.putString("code", "0");
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.mygiftwirte_sure:
			gift_serial = giftSerialTxt.getText().toString();
			gift_password = giftPasswordTxt.getText().toString();
			// Both fields must be non-empty, otherwise the message below is shown and no request
			// is made.
			if(!StringUtil.isEmpty(gift_serial) && !StringUtil.isEmpty(gift_password)){
				prepareTask(1, R.string.loadding);
			} else {
				giftreturndataTxt.setText("编号或密码不能为空!");
			}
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
	 * Releases the view references after onDestroy; the entered serial and password strings are
	 * kept.
	 */
	public void setAllNull() {
		cancleBtn = null;
		sureBtn = null;
		giftSerialTxt = null;
		giftPasswordTxt = null;
		giftreturndataTxt = null;
	}
}
