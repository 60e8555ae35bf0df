/*
 * Single-screen registration form: the user enters a mobile number, check code, password and
 * repeat password, asks for a code with register_sendcheckcode and submits with register_submit.
 * Both buttons check the network, validate through UserRegAction and queue background task 1 or 2.
 * runTask stores the server reply in responseMap under that id, and notifyTaskFinish reads it
 * back. A "success" reply to task 1 starts the 60-second TimeCount that locks the send button. A
 * successful registration is parsed by UserLoginAction, after which LoginActivity opens and this
 * screen closes. userReg is created lazily in onClick, so it must exist before runTask uses it.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.action.UserRegAction;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivityCopy  extends BaseActivity implements View.OnClickListener{
	
	private EditText register_mobileEdit,register_checkcode,register_setpwd,register_surepwd;
	private Button register_sendcheckcode,register_submit;
	/**
	 * Copies taken on submit: runTask case 2 sends the mobile, code and password, and the repeat
	 * password is only checked locally.
	 */
	private String mobile_Txt,checkCode_Txt,passWord_Txt,repeatPassWord_Txt;
    private UserLoginAction userLogin = null;
    private UserRegAction userReg = null;
	/**
	 * Reply per task id, written by runTask and read by notifyTaskFinish; no entry is stored when
	 * the call threw.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
    private UtilTools tools = new UtilTools();
    private CheckVersionForServer checkVersion = new CheckVersionForServer();
    private TimeCount timeCount;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registercopy);
		activities.add(this);
		initData();
		hookclick();
	}
    
    private void initData(){
    	//findViewById
    	register_mobileEdit = (EditText)findViewById(R.id.register_mobile);
     	register_sendcheckcode = (Button)findViewById(R.id.register_sendcheckcode);
     	register_checkcode = (EditText)findViewById(R.id.register_checkcode);    	
     	register_setpwd = (EditText)findViewById(R.id.register_setpwd);
     	register_surepwd = (EditText)findViewById(R.id.register_surepwd);
    	register_submit = (Button)findViewById(R.id.register_submit);
    	// The timer is not started here; counting begins only when task 1 returns "success".
    	timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }
    
    private void hookclick(){
    	register_sendcheckcode.setOnClickListener(this);
		register_submit.setOnClickListener(this);
	}
	
	protected void onStart(){
		super.onStart();
		// TopAction and FootAction are built with this activity in both onStart and onResume, so a
		// fresh launch builds each twice.
		new TopAction(this);
    	new FootAction(this);
	}
	
	 protected void onResume() {
	    	super.onResume();
	    	// The analytics page is tagged "RegisterActivity", and onPause ends the same name.
	    	MobclickAgent.onPageStart("RegisterActivity");
	  	    MobclickAgent.onResume(this);
			new TopAction(this);
	    	new FootAction(this);
	    }
	   
	   protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPageEnd("RegisterActivity");
	 		MobclickAgent.onPause(this);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_sendcheckcode://发送验证码 
			if(tools.isLinkNet(this) == null){
				tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.checkNet));
			}else{
				if(userReg == null){
					userReg = new UserRegAction(this);
		    	}
				// This validates the field's current text, but runTask case 1 reads the field
				// again instead of a saved copy, so the number sent is whatever the field holds at
				// that moment.
				if(userReg.checkMobile(register_mobileEdit.getText().toString())){
					prepareTask(1, 0);
				}else{
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_mobile));
				}
			}
			break;
			
		case R.id.register_submit://注册
			if(tools.isLinkNet(this) == null){
				tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.checkNet));
			}else{
				mobile_Txt = register_mobileEdit.getText().toString();
				checkCode_Txt = register_checkcode.getText().toString();
				passWord_Txt = register_setpwd.getText().toString();
				repeatPassWord_Txt = register_surepwd.getText().toString();
				if(userReg == null){
					userReg = new UserRegAction(this);
		    	}
				// Five error codes each get a toast, including a repeat-password mismatch and a
				// general "haveError"; any other result queues task 2.
				String subregInfo = userReg.checkLogin(mobile_Txt,checkCode_Txt,passWord_Txt,repeatPassWord_Txt);
				if("error_mobile".equals(subregInfo)){
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_mobile));
				}else if ("error_checkCode".equals(subregInfo)){
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_checkCode));
				}else if ("error_password".equals(subregInfo)){
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_password));
				}else if ("error_password_repeat".equals(subregInfo)){
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_password_repeat));
				}else if ("haveError".equals(subregInfo)){
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.reg_error_haveError));
				}else{
					prepareTask(2, R.string.loadding);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int runTask(int task) {
		switch (task) {
		case 1:// 发送验证码		
			try {
				responseMap.put(task, userReg.getMobileCheck(register_mobileEdit.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
			}
			break;
		case 2:// 注册
			try {
				// An exception is logged and stores nothing, so notifyTaskFinish gets null or an
				// older reply for task 2.
				responseMap.put(task, userReg.subRegInfo(mobile_Txt,checkCode_Txt,passWord_Txt));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				task = 2;
			}
			break;
		default:
			break;

		}
		return task;
	}

	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try{
			String response = responseMap.get(task);
			switch (task) {
			case 1://发送注册验证码
				// Only the exact "success" reply starts the countdown; any other reply just toasts
				// its mapped message.
				if(response != null && StringUtil.isSame(response, "success")){
					timeCount.start();//验证码发送成功后才开始计时
					tools.toastShow(RegisterActivityCopy.this, ErrorMessage.errorMessage(response));
				}else{
					tools.toastShow(RegisterActivityCopy.this, ErrorMessage.errorMessage(response));
				}
				break;
			case 2://注册用户信息
				// An empty mapped message means success. UserLoginAction parses the reply, the
				// user is asked to log in, LoginActivity opens, and finish() removes this form
				// from the back stack.
				if(ErrorMessage.errorMessage(response) != ""){
					tools.toastShow(RegisterActivityCopy.this, ErrorMessage.errorMessage(response));
				}else{
					userLogin = new UserLoginAction(this);		    
					userLogin.getJsonData(response);
					tools.toastShow(RegisterActivityCopy.this, getResources().getString(R.string.login_please_sucesslogin));
					startActivity(new Intent(RegisterActivityCopy.this,LoginActivity.class));
					finish();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return;		
	}

	/**
	 * 发送手机的型号，安卓版本，网络连接状况到服务器端  
	 */
	public String setPadLoginVersion(){
		String JsonStr = null;
		PackageManager packageManager = null;
		PackageInfo info = null;
		String jhVersion = null;
		String adVersion = null;
		String systeminfo = null;
		String isWify = "0";
		String is3G = "0";
		try{
			packageManager = this.getPackageManager();
			info = packageManager.getPackageInfo(this.getPackageName(), 0); 
			// For example, versionCode 12 becomes "mobilev2_12". A "WIFI" state sets isWify to "1"
			// and any other state sets is3G, so exactly one flag is "1".
			jhVersion = "mobilev2_" + info.versionCode;
			adVersion = Build.VERSION.RELEASE;
			systeminfo = Build.MODEL;
			if(tools.getNetState(this).equals("WIFI")){//无线网络连接
				isWify = "1";
			}else{
				is3G = "1";
			}
			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion, adVersion, systeminfo, isWify, is3G);
			// A null or empty server reply becomes "", and an exception thrown earlier leaves the
			// result null.
			if(JsonStr == null || JsonStr.equals("")){
				JsonStr = "";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return JsonStr;
	}
		
	private void setAllNull(){
		register_mobileEdit = null;register_sendcheckcode = null;register_checkcode = null;
		register_setpwd = null;register_surepwd = null;register_submit = null;
		userLogin = null;userReg = null;responseMap = null;mobile_Txt = null;passWord_Txt = null;
		repeatPassWord_Txt = null;checkCode_Txt = null;
		tools = null;checkVersion = null;
		// Cancel before dropping the reference, so ticks stop updating register_sendcheckcode
		// after it was set to null above.
		if(!StringUtil.isEmpty(timeCount)){
			timeCount.cancel();
			timeCount = null;
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		setAllNull();
	}
	
	class TimeCount extends CountDownTimer {       
		 public TimeCount(long millisInFuture, long countDownInterval) {
			 super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
		 }
		 
		 @Override       
		 public void onFinish() {//计时完毕时触发
			 register_sendcheckcode.setText(getResources().getString(R.string.login_sendCheckCode));
			 // The button becomes clickable again only here; every onTick disables it.
			 register_sendcheckcode.setClickable(true);       
		 }
		 
		 @Override       
		 public void onTick(long millisUntilFinished){//计时过程显示 
			 register_sendcheckcode.setClickable(false);
			 // The seconds shown come from integer division; for example, 9,800 ms left shows as
			 // 9.
			 register_sendcheckcode.setText(millisUntilFinished /1000+"秒后重新发送");       
		 }   
	}
	
}
