/*
 * Collects a mobile number for registration and asks the server to send a check code to it. A
 * click on the send button checks network access and the number format, then shows a progress bar
 * and queues task 1 through prepareTask. runTask stores the server reply in responseMap under that
 * task id. notifyTaskFinish reads the reply back by that id and, on "success", opens
 * RegisterActivity3 with the number. The back image only finishes the activity.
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
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.UserRegAction;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {
	
	private ImageView reg_mobileBack;
	private EditText reg_mobile;
	private Button reg_sendcheckcode;
	
	private TimeCount timeCount;
	
	private UserRegAction userReg=null;
	/**
	 * Maps a task id to the raw server reply; only id 1 is used, matching the prepareTask(1,0)
	 * call.
	 */
	private Map<Integer,String> responseMap=new HashMap<Integer, String>();
	private UtilTools tools=new UtilTools();
	private CheckVersionForServer checkVersion=new CheckVersionForServer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register2) ;
		activities.add(this) ;
		initData();
		hookclick();
		
	}

	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		reg_mobileBack=(ImageView) findViewById(R.id.reg_mobileBack);
		reg_mobile=(EditText) findViewById(R.id.reg_mobile);
		reg_sendcheckcode=(Button) findViewById(R.id.reg_sendcheckcode);
		// Sixty seconds, ticking once per second.
		timeCount=new TimeCount(60000, 1000);//构造CountDownTimer对象
	}
	
	/**
	 * 挂载接口
	 */
	private void hookclick()
	{
		reg_sendcheckcode.setOnClickListener(this);
		reg_mobileBack.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart() ;
	}

	protected void onResume() {
		super.onResume();
		   MobclickAgent.onPageStart("RegisterActivity2"); //统计页面
		    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause() ;
		MobclickAgent.onPageEnd("RegisterActivity2"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.reg_sendcheckcode:
				if(tools.isLinkNet(this)==null)
				{
					tools.toastShow(this, getResources().getString(R.string.checkNet));
				}else
				{
					if(userReg==null)
					{
						// Created lazily on the first send click and reused on later clicks.
						userReg=new UserRegAction (this);
					}
					if(userReg.checkMobile(reg_mobile.getText().toString()))
					{
						EUtil.showProgressBar(this, getResources().getString(R.string.loadding));
						
						prepareTask(1,0);
						
					}else
					{
						tools.toastShow(this,getResources().getString(R.string.reg_error_mobile));
					}
					
				}
			break;
			case R.id.reg_mobileBack:
				finish();
			break;
		}
	}

	@Override
	protected int runTask(int task) {
		switch (task) {
		case 1:
			try {
				// If the request throws, nothing is stored, so notifyTaskFinish reads null and
				// shows the error message for a null reply.
				responseMap.put(task, userReg.getMobileCheck(reg_mobile.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
			}
			break;
		}
		
		// Returning the task id unchanged lets notifyTaskFinish use it as the key into
		// responseMap.
		return task;
	}
	
	@Override
	protected void notifyTaskFinish(int result) {
		super.notifyTaskFinish(result);
	try{	
		String response=responseMap.get(result);
		switch(result)
		{
			case 1:
				EUtil.closeProgressBar();
				
				
				// Only a reply equal to "success" moves on. The number is passed on as
				// "reg_mobile", and a display line built from it as "reg_mobileMsg".
				if(response!=null&&StringUtil.isSame(response, "success")){
					tools.toastShow(this, ErrorMessage.errorMessage(response));
					Bundle bundle=new Bundle();
					bundle.putString("reg_mobileMsg", "已发送至手机 "+reg_mobile.getText().toString()+" ");
					bundle.putString("reg_mobile", reg_mobile.getText().toString());
					
					Intent intent=new Intent();
					intent.setClass(this,RegisterActivity3.class);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}else
				{
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				
			break;
		}
	}catch(Exception e){
		
	}
	}
	
	private void setAllNull(){
		this.reg_mobileBack=null ;
		this.reg_mobile=null ;
		this.reg_sendcheckcode =null ;
		this.userReg=null ;
		this.responseMap=null ;
		tools=null ;
		this.checkVersion=null ;
		// The timer is cancelled before the reference is dropped, so no tick touches the cleared
		// button after destruction.
		if(!StringUtil.isEmpty(this.timeCount))
		{
			timeCount.cancel();
			timeCount =null ;  
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
		this.setAllNull(); 
	}



	/**
	 * 自定义类，监听验证码获取时间
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			reg_sendcheckcode.setText(getResources().getString(R.string.login_sendCheckCode));
			reg_sendcheckcode.setClickable(true);
		}

		/**
		 * Disables the button each tick and shows whole seconds left. For example, 59000 ms left
		 * becomes 59000 / 1000 = 59 in the label.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			reg_sendcheckcode.setClickable(false);
			reg_sendcheckcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
	
}
