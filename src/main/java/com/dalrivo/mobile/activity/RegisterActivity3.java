/*
 * Final registration step: the phone number comes in the launching Intent, and the user types a
 * check code and a password. Submit validates these locally and then queues background task 2,
 * while the resend link queues task 1. runTask stores each server reply in responseMap under its
 * task id, and notifyTaskFinish reads it back under the same id to show a toast or open
 * FreeCourseActivity. A 60-second TimeCount starts as soon as the screen opens and keeps the
 * resend link disabled while it runs. userReg is created lazily in onClick, so it must exist
 * before any task id reaches runTask.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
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

public class RegisterActivity3  extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	private TextView reg_resendcheckcode,reg_trouble,reg_mobileNum;
	private ImageView reg_mainPageBack,reg_psw_delete,reg_psw_showhidden;
	private EditText reg_checkCode,reg_setpwd;
	private Button reg_submit;
	/**
	 * reg_mobile is the number sent to the server, and reg_mobileMsg is only the text shown in
	 * reg_mobileNum. checkCode_Txt and passWord_Txt are copies taken on submit, and runTask case 2
	 * reads them later.
	 */
	private String reg_mobile,checkCode_Txt,passWord_Txt,reg_mobileMsg;
    private UserRegAction2 userReg = null;
	/**
	 * Hand-off between runTask and notifyTaskFinish, keyed by task id: 1 resends the code, 2
	 * registers, 3 reports device details. A call that throws stores nothing, so the reader can
	 * get null or an older reply.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
    private TimeCount timeCount;
    /**
     * 0 means the password is masked and 1 means plain text; each tap on reg_psw_showhidden flips
     * it.
     */
    private int showFlag = 0; // 当前显示flag
    private UtilTools tools = new UtilTools();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Both extras are required, because getExtras() returns null when the launching Intent
		// carried none, and this line would then throw.
		reg_mobile = bundle.getString("reg_mobile");
		reg_mobileMsg = bundle.getString("reg_mobileMsg");
		
		activities.add(this);
		// initData must run before hookclick and before timeCount.start, since both use the views
		// and the timer it creates.
		initData();
		hookclick();
		
		// Counting starts right away, so the resend link stays disabled for the first 60 seconds
		// on this screen.
		timeCount.start();	
	}
    
    private void initData(){
    	//findViewById
    	reg_mainPageBack = (ImageView)findViewById(R.id.reg_mainPageBack);
    	reg_checkCode = (EditText)findViewById(R.id.reg_checkCode);
    	reg_setpwd = (EditText)findViewById(R.id.reg_setpwd);
    	reg_submit = (Button)findViewById(R.id.reg_submit);
    	reg_resendcheckcode = (TextView)findViewById(R.id.reg_resendcheckcode);
    	reg_mobileNum = (TextView)findViewById(R.id.reg_mobileNum);
    	reg_trouble = (TextView)findViewById(R.id.reg_trouble);
    	reg_psw_delete = (ImageView)findViewById(R.id.reg_psw_delete);
    	reg_psw_showhidden = (ImageView)findViewById(R.id.reg_psw_showhidden);
    	reg_mobileNum.setText(reg_mobileMsg);

    	// A 60,000 ms total with a 1,000 ms interval gives about sixty onTick calls, each showing
    	// the whole seconds left.
    	timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }
    
    private void hookclick(){
		reg_submit.setOnClickListener(this);
		reg_resendcheckcode.setOnClickListener(this);
		reg_mainPageBack.setOnClickListener(this);
		reg_trouble.setOnClickListener(this);
		reg_psw_delete.setOnClickListener(this);
		reg_psw_showhidden.setOnClickListener(this);
		reg_setpwd.setOnFocusChangeListener(this);
		reg_setpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon shows only while the field holds text; onFocusChange applies the
				// same rule when focus moves.
				if(!StringUtil.isEmpty(reg_setpwd.getText().toString())){
					reg_psw_delete.setVisibility(View.VISIBLE);
				}else{
					reg_psw_delete.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	 protected void onResume() {
	    	super.onResume();
	    	// Page name and resume/pause calls are paired: onPause ends the same
	    	// "RegisterActivity3" page that starts here.
	    	MobclickAgent.onPageStart("RegisterActivity3");
	  	    MobclickAgent.onResume(this);
	    }
	   
	   protected void onPause() {
	    	super.onPause();
	    	MobclickAgent.onPageEnd("RegisterActivity3");
	 		MobclickAgent.onPause(this);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_submit://注册
			// A null result from isLinkNet counts as no connection, and then nothing is validated
			// or sent.
			if(tools.isLinkNet(this) != null){
				checkCode_Txt = reg_checkCode.getText().toString();
				passWord_Txt = reg_setpwd.getText().toString();
				if(userReg == null){
					userReg = new UserRegAction2(this);
		    	}
				// checkLogin can return three error codes, each mapped to its own toast; any other
				// result counts as valid and queues task 2.
				String subregInfo = userReg.checkLogin(reg_mobile, checkCode_Txt, passWord_Txt);
				if("error_mobile".equals(subregInfo)){
					tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.reg_error_mobile));
				}else if ("error_checkCode".equals(subregInfo)){
					tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.reg_error_checkCodeMsg));
				}else if ("error_password".equals(subregInfo)){
					tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.reg_error_password));
				}else{
					// Task 2 reads reg_mobile and the two copies taken just above, not the live
					// fields.
					prepareTask(2, R.string.loadding);
				}
			}else{
				tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.checkNet));
			}
			break;
			
		case R.id.reg_trouble://联系客服 
			diallPhone();
			break;
				
		case R.id.reg_psw_delete://删除密码
			reg_setpwd.setText("");
			break;
			
		case R.id.reg_psw_showhidden://显示密码
			if(showFlag == 0){
				showFlag = 1;
				reg_psw_showhidden.setBackgroundResource(R.drawable.login_input_pwd_show);
				// Changing the transformation method reveals or masks the same text without
				// changing its content.
				reg_setpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else if (showFlag == 1){
				showFlag = 0;
				reg_psw_showhidden.setBackgroundResource(R.drawable.login_input_pwd_hidden);
				reg_setpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
			
		case R.id.reg_mainPageBack://返回Activity
			finish();
			break;
			
		case R.id.reg_resendcheckcode://重新发送验证码
			if(tools.isLinkNet(this) != null){
				if(userReg == null){
					userReg = new UserRegAction2(this);
		    	}
				// Resend reuses the number from the Intent, so only its format is checked here.
				if(userReg.checkMobile(reg_mobile)){
					prepareTask(1, R.string.loadding);
				}else{
					tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.reg_error_mobile));
				}
			}else{
				tools.toastShow(RegisterActivity3.this, getResources().getString(R.string.checkNet));
			}
			break;
			
		default:
			break;
		}
	}//click end
	
	/**
	 * 异步任务调度 后台交互
	 */
	protected int runTask(int task) {
		switch (task) {
		case 1:// 获取验证码		
			try {
				// Uses the userReg created in onClick. An exception is only logged and leaves no
				// new entry for this id.
				responseMap.put(task, userReg.getMobileCheck(reg_mobile));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
			}
			break;
		case 2:// 注册
			try {
				responseMap.put(task, userReg.subRegInfo(reg_mobile,checkCode_Txt,passWord_Txt));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				task = 2;
			}
			break;
		case 3:
			try {
				// Task 3 sends device and network details through setPadLoginVersion;
				// notifyTaskFinish takes no action for it.
				responseMap.put(task, setPadLoginVersion());
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
			}
			break;
		default:
			break;

		}
		return task;
	}

	/**
	 * 异步任务完成 UI更新
	 */
	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try{
			// Null when runTask threw before storing a reply for this task id.
			String response = responseMap.get(task);
			switch (task) {
			case 1:// 获取注册验证码
				// The timer restarts only on an exact "success" reply; both branches toast the
				// message that ErrorMessage maps from the reply.
				if(response != null && StringUtil.isSame(response, "success")){
					timeCount.start();//验证码发送成功后才开始计时
					tools.toastShow(RegisterActivity3.this, ErrorMessage.errorMessage(response));
				}else{
					tools.toastShow(RegisterActivity3.this, ErrorMessage.errorMessage(response));
				}
				break;
			case 2://注册用户信息
				// An empty mapped message counts as success. userReg parses the reply and
				// FreeCourseActivity opens, while this activity is not finished.
				if(ErrorMessage.errorMessage(response) != ""){
					tools.toastShow(RegisterActivity3.this, ErrorMessage.errorMessage(response));
				}else{
					userReg.getJsonData(response);
					startActivity(new Intent(RegisterActivity3.this,FreeCourseActivity.class));
				}
				break;
			case 3:
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return;		
	}
	
	/**
	 * 呼叫客服
	 */
	public void diallPhone() {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:4000000000");
		intent.setData(data);
		startActivity(intent);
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
			// The version tag is the fixed prefix plus the integer versionCode; for example,
			// versionCode 37 gives "mobilev2_37".
			jhVersion = "mobilev2_" + info.versionCode;
			adVersion = Build.VERSION.RELEASE;
			systeminfo = Build.MODEL;
			// Exactly one flag becomes "1": a "WIFI" state sets isWify, and any other state sets
			// is3G.
			if(tools.getNetState(this).equals("WIFI")){//无线网络连接
				isWify = "1";
			}else{
				is3G = "1";
			}
			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion, adVersion, systeminfo, isWify, is3G);
			// A null or empty server reply becomes "". Only an exception on the way leaves the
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
		reg_mainPageBack = null;reg_resendcheckcode = null;reg_mobileNum = null;reg_checkCode = null;reg_setpwd = null;
		reg_submit = null;reg_trouble = null;reg_psw_delete = null;reg_psw_showhidden = null;
		userReg  = null;responseMap = null;checkVersion = null;tools = null;
		// The timer is cancelled before its reference is dropped, so no later onTick or onFinish
		// touches reg_resendcheckcode after it was set to null above.
		if(!StringUtil.isEmpty(timeCount)){
			timeCount.cancel();
			timeCount = null;
		}
	}
	
	protected void onDestroy(){
		super.onDestroy();
		setAllNull();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.reg_setpwd:
			if(!StringUtil.isEmpty(reg_setpwd.getText().toString())){
				reg_psw_delete.setVisibility(View.VISIBLE);
			}else{
				reg_psw_delete.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * As an inner class, TimeCount reaches reg_resendcheckcode and getResources directly.
	 */
	class TimeCount extends CountDownTimer {       
		 public TimeCount(long millisInFuture, long countDownInterval) {
			 super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
		 }
		 
		 @Override       
		 public void onFinish() {//计时完毕时触发
			 reg_resendcheckcode.setText(getResources().getString(R.string.reg_resendCheckCode));
			 // Clicks are enabled again only here; every onTick turns them off.
			 reg_resendcheckcode.setClickable(true);       
		 }
		 
		 @Override       
		 public void onTick(long millisUntilFinished){//计时过程显示 
			 reg_resendcheckcode.setClickable(false);
			 // Integer division drops the fraction, so 42,300 ms left shows as "42秒后重新发送".
			 reg_resendcheckcode.setText(millisUntilFinished /1000+"秒后重新发送");       
		 }   
	}
}
