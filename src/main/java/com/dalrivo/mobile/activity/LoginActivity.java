/*
 * Runs login and phone-number registration on one screen, switching between a login tab and a
 * registration tab by showing and hiding view groups. Network work follows one pattern: onClick
 * checks connectivity and input, then calls prepareTask with a task number; runTask calls the
 * matching action object and stores its string reply in responseMap under that number;
 * notifyTaskFinish reads the reply back and updates the screen. Login runs task 1 and then task 2,
 * which records version details, before it saves the user and closes. Registration steps through
 * task 3 (send code), task 4 (submit code) and task 5 (set password), sharing the snapshot fields
 * filled in onClick.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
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
import com.db.Share;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.action.UserRegAction;
import com.dalrivo.mobile.action.UserRegAction2;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	private Button login_submit;          //登录按钮
	private EditText userTxt ;            //用户名
	private EditText pwdTxt ;             //密码
	private EditText reg_mobile;          //手机号
	private EditText reg_checkCode;       //验证码
	private EditText reg_setpwd;          //设置密码
	/**
	 * Snapshots of the registration inputs, taken in onClick just before prepareTask, so tasks 4
	 * and 5 send the values as they stood at the click rather than re-reading the views.
	 */
	private String reg_mobiles;      
	private String checkCode_Txt;
	private String passWord_Txt;
	private TextView login_goreg, forget_psw ,login_new ,reg_new,reg_trouble;                //忘记密码,快速注册链接
	private ImageView login_back , login_usename_delete ,login_pwd_delete ,login_pwd_showhidden,reg_psw_delete,reg_psw_showhidden;       //退出登录按钮
	private UserLoginAction userLogin = null ;
	/**
	 * Raw reply of each task, keyed by task number; runTask writes an entry and notifyTaskFinish
	 * reads the same key, and running the same task again overwrites it.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	private Button reg_sendcheckcode,reg_submit,reg_password_submit;
	private String reg_mobileMsg;
	private TextView login_new_line;//立即登录提示的线
	private TextView reg_new_line;  //快速注册提示的线
	/**
	 * Sixty-second resend lock on the send-code button, started when a code request is sent.
	 */
	private TimeCount timeCount;    //发送验证码的倒计时
	private UserRegAction userReg = null;
	private UserRegAction2 userReg1 = null;
	
	
	/**
	 * 0 means the password is masked and 1 means it is shown; both the login eye icon and the
	 * registration eye icon read and flip this single value.
	 */
	private int showFlag = 0;
	private View mobile_view ,password_view ,yanzheng_view,check_view,reg_setpwd_view;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginnew);
		// Adds this screen to the activities collection inherited from BaseActivity.
		activities.add(this);
		// initData must run before hookclick, because hookclick attaches listeners to the views
		// that initData looks up; reversing the order would dereference null fields.
		initData();
		hookclick();

	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// reg_submit sends this random value to checkLogin and subRegInfo before the user has typed
		// a password. reg_password_submit replaces it with the typed text.
		passWord_Txt = String.format("%016x", new SecureRandom().nextLong());
		
		
		login_submit = (Button) findViewById(R.id.login_submit);
		// Pre-fills the username with the last saved login mobile when one exists, so a returning
		// user only types the password.
		String userloginMobile = Share.getUserLoginMobile(this);
		System.out.println("userloginMobile"+userloginMobile);
		if(!StringUtil.isEmpty(userloginMobile))
			((EditText) findViewById(R.id.login_usename)).setText(userloginMobile);
		login_new = (TextView) findViewById(R.id.login_new);
		reg_new = (TextView)findViewById(R.id.reg_new);
		forget_psw = (TextView) findViewById(R.id.forget_psw);
		login_back = (ImageView) findViewById(R.id.login_back);
		reg_new_line = (TextView)findViewById(R.id.reg_new_line);
		login_new_line = (TextView)findViewById(R.id.login_new_line);
		reg_trouble = (TextView)findViewById(R.id.reg_trouble);
		
		userTxt = (EditText) findViewById(R.id.login_usename);
		pwdTxt = (EditText) findViewById(R.id.login_pwd);
		
		reg_mobile = (EditText) findViewById(R.id.reg_mobile);
		reg_checkCode = (EditText) findViewById(R.id.reg_checkCode);
		reg_setpwd = (EditText) findViewById(R.id.reg_setpwd);
		login_usename_delete = (ImageView)findViewById(R.id.login_usename_delete);
		login_pwd_delete = (ImageView)findViewById(R.id.login_pwd_delete);
		login_pwd_showhidden=  (ImageView)findViewById(R.id.login_pwd_showhidden);
		
		reg_psw_delete = (ImageView)findViewById(R.id.reg_psw_delete);
		reg_psw_showhidden = (ImageView)findViewById(R.id.reg_psw_showhidden);
		mobile_view = findViewById(R.id.mobile_view);
		password_view = findViewById(R.id.password_view);
		yanzheng_view = findViewById(R.id.yanzheng_view);
		
		check_view = findViewById(R.id.check_view);
		reg_setpwd_view = findViewById(R.id.reg_setpwd_view);
		
		
		reg_sendcheckcode = (Button)findViewById(R.id.reg_sendcheckcode);
		reg_submit = (Button)findViewById(R.id.reg_submit);
		reg_password_submit = (Button)findViewById(R.id.reg_password_submit);
		
		
		// 60000 ms total with a 1000 ms step gives about one onTick per second; the label is the
		// remaining milliseconds divided by 1000 as an integer, e.g. 42500 ms shows 42.
		timeCount = new TimeCount(60000, 1000);
		
		
		// A true "isreg" extra opens the screen on the registration tab, applying the same
		// visibility and colour changes as a click on reg_new.
		boolean islingke = getIntent().getBooleanExtra("isreg", false);
		
		if(islingke){
			login_submit.setVisibility(View.GONE);
			mobile_view.setVisibility(View.GONE);
			password_view.setVisibility(View.GONE);
			forget_psw.setVisibility(View.GONE);
			yanzheng_view.setVisibility(View.VISIBLE);
			reg_sendcheckcode.setVisibility(View.VISIBLE);
			login_new.setTextColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			login_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			reg_new.setTextColor(getResources().getColor(R.color.mystudy_program_select_type_color));
			reg_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_select_type_color));
		}
		
	}
	/**
	 * 监听事件
	 */
	private void hookclick(){
		login_submit.setOnClickListener(this);
		forget_psw.setOnClickListener(this);
		login_back.setOnClickListener(this);
		login_usename_delete.setOnClickListener(this);
		login_pwd_delete.setOnClickListener(this);
		login_pwd_showhidden.setOnClickListener(this);
		userTxt.setOnFocusChangeListener(this);
		pwdTxt.setOnFocusChangeListener(this);
		login_new.setOnClickListener(this);
		reg_new.setOnClickListener(this);
		reg_sendcheckcode.setOnClickListener(this);
		reg_submit.setOnClickListener(this);
		reg_password_submit.setOnClickListener(this);
		reg_trouble.setOnClickListener(this);
		reg_psw_delete.setOnClickListener(this);
		reg_psw_showhidden.setOnClickListener(this);
		// Shows the clear icon only while the username field has text; the password watcher below
		// does the same for its field.
		userTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtil.isEmpty(userTxt.getText().toString())){
					login_usename_delete.setVisibility(View.VISIBLE);
				}else{
					login_usename_delete.setVisibility(View.GONE);
				}
			}
		});
		pwdTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtil.isEmpty(pwdTxt.getText().toString())){
					login_pwd_delete.setVisibility(View.VISIBLE);
				}else{
					login_pwd_delete.setVisibility(View.GONE);
				}
			}
		});
		// Keeps the registration password's clear icon in step with its text, using onTextChanged
		// where the login watchers use afterTextChanged, with the same visible result.
		reg_setpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!StringUtil.isEmpty(reg_setpwd.getText().toString())){
					reg_psw_delete.setVisibility(View.VISIBLE);
				}else{
					reg_psw_delete.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is opened here and closed in onPause, so each visit is counted
		// from resume to pause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_submit:
			// A null result from isLinkNet means no connection; the click stops with a toast
			// before any action object or task is created.
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this,getString(R.string.checkNet));
				return;
			}else{
				// A fresh UserLoginAction is made on each click, and task 1 later calls login() on
				// this same object, so it must be assigned before prepareTask(1).
				userLogin  = new UserLoginAction(this);
				if (userLogin.checkLogin()) {
					// The progress bar shown here is closed in notifyTaskFinish, either when task
					// 1 fails or after task 2 completes.
					EUtil.showProgressBar(this, this.getResources().getString(R.string.loadding));
					prepareTask(1);
				}else{ 
					tools.toastShow(LoginActivity.this,  getString(R.string.login_error_username));
				}
			}
			break;
		case R.id.login_back:
			finish();
			break;
		case R.id.login_new:
			// Switches to the login tab: login fields and buttons become visible, the code-entry
			// group hides, and the tab colours swap.
			login_submit.setVisibility(View.VISIBLE);
			mobile_view.setVisibility(View.VISIBLE);
			password_view.setVisibility(View.VISIBLE);
			forget_psw.setVisibility(View.VISIBLE);
			yanzheng_view.setVisibility(View.GONE);
			reg_sendcheckcode.setVisibility(View.GONE);
			login_new.setTextColor(getResources().getColor(R.color.mystudy_program_select_type_color));
			login_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_select_type_color));
			reg_new.setTextColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			reg_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			break;
		case R.id.reg_new:
			login_submit.setVisibility(View.GONE);
			mobile_view.setVisibility(View.GONE);
			password_view.setVisibility(View.GONE);
			forget_psw.setVisibility(View.GONE);
			yanzheng_view.setVisibility(View.VISIBLE);
			reg_sendcheckcode.setVisibility(View.VISIBLE);
			login_new.setTextColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			login_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			reg_new.setTextColor(getResources().getColor(R.color.mystudy_program_select_type_color));
			reg_new_line.setBackgroundColor(getResources().getColor(R.color.mystudy_program_select_type_color));
			break;
		case R.id.login_usename_delete://删除登陆用户名
			userTxt.setText("");
			break;
		case R.id.login_pwd_delete://删除登陆密码
			pwdTxt.setText("");
			break;
		case R.id.login_pwd_showhidden://显示/隐藏登陆密码
			// Toggles between plain and masked text by swapping the transformation method and the
			// icon; the field's content is not changed.
			if (showFlag == 0){
				showFlag = 1 ;
				login_pwd_showhidden.setBackgroundResource(R.drawable.login_input_pwd_show);
				pwdTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else if (showFlag == 1){
				showFlag = 0 ;
				login_pwd_showhidden.setBackgroundResource(R.drawable.login_input_pwd_hidden);
				pwdTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.reg_sendcheckcode: //发送验证码
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this,getResources().getString(R.string.checkNet)); 
				return ; 
			}else{
				// userReg is created once and reused, and task 3 reads it inside runTask, so it
				// must exist before prepareTask(3, 0) is called.
				if(userReg== null){ userReg = new UserRegAction(this); }
				if(userReg.checkMobile(reg_mobile.getText().toString())){
					EUtil.showProgressBar(this, getResources().getString(R.string.loadding));
					prepareTask(3, 0);
					// The countdown starts as soon as the request is queued, without waiting for
					// the server's reply.
					timeCount.start();
				}else{
					tools.toastShow(this, getResources().getString(R.string.reg_error_mobile));
					return;
				}
			}
			break;
			
		case R.id.reg_submit:	//提交验证码
			
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this,getResources().getString(R.string.checkNet)); 
				return ; 
			}else{
				// Copies code and mobile into the snapshot fields that checkLogin and task 4 both
				// use.
				checkCode_Txt=reg_checkCode.getText().toString();
				reg_mobiles = reg_mobile.getText().toString();
				if(userReg1==null){userReg1 = new UserRegAction2(this);}
				// checkLogin returns "error_mobile", "error_checkCode" or "error_password" for
				// input it rejects; any other string lets the click continue to task 4.
				String subregInfo = userReg1.checkLogin(reg_mobiles, checkCode_Txt, passWord_Txt);
				if("error_mobile".equals(subregInfo)){
					tools.toastShow(this,getResources().getString(R.string.reg_error_mobile));
					return;
				}
				else if("error_checkCode".equals(subregInfo)){
					tools.toastShow(this,getResources().getString(R.string.reg_error_checkCodeMsg));
					return;
				}
				else if("error_password".equals(subregInfo)){
					tools.toastShow(this,getResources().getString(R.string.reg_error_password));
					return;
				}
				
				prepareTask(4 ,R.string.loadding);
			}
			break;
			
		case R.id.forget_psw:
			intent = new Intent(LoginActivity.this,FindBackPswActivity.class);
			startActivity(intent);
			break;
		case R.id.reg_trouble://遇到问题
			diallPhone();
			break;
		case R.id.reg_psw_showhidden:
			if (showFlag == 0){
				showFlag = 1 ;
				reg_psw_showhidden.setBackgroundResource(R.drawable.login_input_pwd_show);
				reg_setpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else if (showFlag == 1){
				showFlag = 0 ;
				reg_psw_showhidden.setBackgroundResource(R.drawable.login_input_pwd_hidden);
				reg_setpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
			
		case R.id.reg_psw_delete:
			reg_setpwd.setText("");
			break;
		case R.id.reg_password_submit://完成
			
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this,getResources().getString(R.string.checkNet)); 
				return ; 
			}else{
				// Repeats the reg_submit checks, but this time with the password the user typed in
				// reg_setpwd.
				checkCode_Txt=reg_checkCode.getText().toString();
				reg_mobiles = reg_mobile.getText().toString();
				passWord_Txt = reg_setpwd.getText().toString();
				if(userReg1==null){userReg1 = new UserRegAction2(this);}
				String subregInfo = userReg1.checkLogin(reg_mobiles, checkCode_Txt, passWord_Txt);
				if("error_mobile".equals(subregInfo)){
					tools.toastShow(this,getResources().getString(R.string.reg_error_mobile));
					return;
				}
				else if("error_checkCode".equals(subregInfo)){
					tools.toastShow(this,getResources().getString(R.string.reg_error_checkCodeMsg));
					return;
				}
				else if("error_password".equals(subregInfo)
						|| passWord_Txt.length()<6){
					tools.toastShow(this,getResources().getString(R.string.reg_error_password));
					return;
				}
				
				// Task 5 sends the snapshot mobile and password; the code is not part of this
				// request.
				prepareTask(5 ,R.string.loadding);
			}
			
			break;
		default:
			break;
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Re-evaluates the clear icons when focus moves, so an icon matches its field's text even
		// without an edit.
		if(v.getId() == R.id.login_usename){
			if(!StringUtil.isEmpty(userTxt.getText().toString())){
				login_usename_delete.setVisibility(View.VISIBLE);
			}else{
				login_usename_delete.setVisibility(View.GONE);
			}
		}else if(v.getId() == R.id.login_pwd){
			if(!StringUtil.isEmpty(pwdTxt.getText().toString())){
				login_pwd_delete.setVisibility(View.VISIBLE);
			}else{
				login_pwd_delete.setVisibility(View.GONE);
			}
		}
	}
	
	public void diallPhone(){
	    // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
	    // the user.
	    Intent intent = new Intent(Intent.ACTION_DIAL); 
	    Uri data = Uri.parse("tel:"+"4000000000");
	    intent.setData(data);
	    startActivity(intent);
	}
	
	@Override
	protected int runTask(int task_item) {
		try {
			switch (task_item) {

			case 1: // 登录
				responseMap.put(task_item, userLogin.login());
				return 1;
			case 2: // 记录版本信息
				responseMap.put(task_item, setPadLoginVersion());
				return 2;
				
			case 3://获取验证码
				// Unlike tasks 4 and 5, task 3 reads the mobile number from the view when it runs
				// rather than from a snapshot.
				responseMap.put(task_item, userReg.getMobileCheck(reg_mobile.getText().toString()));
				return 3;
				
			case 4://提交验证码	
				responseMap.put(task_item, userReg1.subRegInfo(reg_mobiles,checkCode_Txt ,passWord_Txt));
				return 4;

			case 5://完成
					responseMap.put(task_item, userReg1.subRePassWord(reg_mobiles, passWord_Txt));
					return 5;
			}
		} catch (Exception e) {
			// The map entry for this task is left as it was, so notifyTaskFinish sees null on a
			// first run or the reply from an earlier run.
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			// A failed task still reports its own number.
			return task_item;
		}
		// Numbers outside 1 to 5 store nothing and come back unchanged.
		return task_item;
	}
	
	@Override
	protected void notifyTaskFinish(int task_item) {
		super.notifyTaskFinish(task_item);
		try {
			String response = responseMap.get(task_item);
			switch (task_item) {
			case 1:
				// Only the exact reply "isLogin" counts as success, and the version-record task is
				// chained only when Memory.studentID has been set.
				if (response != null && "isLogin".equals(response)) {
					if (!StringUtil.isEmpty(Memory.studentID))
						prepareTask(2);
				}else {
					EUtil.closeProgressBar();
					// Turns the reply into user text through ErrorMessage; when that yields
					// nothing, the generic logintoastinfo string is shown instead.
					String errorMessageinfo = ErrorMessage.errorMessage(response);
					if(StringUtil.isEmpty(errorMessageinfo)) errorMessageinfo = getResources().getString(R.string.logintoastinfo) ;
					tools.toastShow(LoginActivity.this, errorMessageinfo);
				}
				break;
			case 2:
				EUtil.closeProgressBar();
				// Saves the username and password as they currently appear in the fields, after
				// the version record has finished, and then closes the screen.
				userLogin.saveUserInfo(LoginActivity.this, userTxt.getText().toString(),pwdTxt.getText().toString());
				Bundle bundle = new Bundle();
				bundle.putString("showDialog", "1");
				Intent intent = new Intent();
				intent.putExtras(bundle);
				finish();
				break;
			case 3://注册验证码
				EUtil.closeProgressBar();
				// On a "success" reply the code field, submit button and help link appear, so the
				// user can go on to reg_submit.
				if(response != null && StringUtil.isSame(response,"success")){
						tools.toastShow(LoginActivity.this, ErrorMessage.errorMessage(response));
						check_view.setVisibility(View.VISIBLE);
						reg_submit.setVisibility(View.VISIBLE);
						reg_trouble.setVisibility(View.VISIBLE);
				} else {
					tools.toastShow(LoginActivity.this, ErrorMessage.errorMessage(response));
				} 
				break;
				
			case 4://注册提交验证码
				if(ErrorMessage.errorMessage(response) != ""){
					tools.toastShow(LoginActivity.this, ErrorMessage.errorMessage(response));
					return;
				}
				// An accepted code reply is parsed, then the code-entry views hide and the
				// password-entry views appear, leaving reg_password_submit as the next step.
				userReg1.getJsonData(response);
				
				yanzheng_view.setVisibility(View.GONE);
				reg_sendcheckcode.setVisibility(View.GONE);
				check_view.setVisibility(View.GONE);
				reg_submit.setVisibility(View.GONE);
				reg_trouble.setVisibility(View.GONE);
				
				reg_setpwd_view.setVisibility(View.VISIBLE);
				reg_password_submit.setVisibility(View.VISIBLE);
				
				break;
				
			case 5:
				if(ErrorMessage.errorMessage(response) != ""){
					tools.toastShow(LoginActivity.this, ErrorMessage.errorMessage(response));
					return;
				}
				userReg1.getJsonPassWord(response);
				// A string extra "islingke" equal to "1" opens FreeCourseActivity before closing;
				// any other value or no extra just closes this screen.
				String islingke = getIntent().getStringExtra("islingke");
				if("1".equals(islingke)){
					startActivity(new Intent(LoginActivity.this,FreeCourseActivity.class));
					finish();
					return;
				}
				finish();
				break;
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Sends the app and device details for the logged-in student and returns the server's reply:
	 * "" when the reply is null or empty, and null if an exception is thrown before the reply
	 * arrives.
	 */
	public String setPadLoginVersion() {
		String JsonStr = null;
		try {
			// Version label is "mobilev2_" followed by the package versionCode, e.g. versionCode
			// 37 gives "mobilev2_37".
			String jhVersion = "mobilev2_"	+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String adVersion = android.os.Build.VERSION.RELEASE;// 操作系统版本号
			String systeminfo = android.os.Build.MODEL;
			String isWify = "0";
			String is3G = "0";
			// Exactly one of the two network flags becomes "1": "WIFI" sets isWify, and any other
			// network state sets is3G.
			if (tools.getNetState(this).equals("WIFI")) isWify = "1";
			else is3G = "1";

			JsonStr = checkVersion.setPadLogVersion(Memory.studentID,jhVersion, adVersion, systeminfo, isWify, is3G); // 记录
			if (JsonStr == null || "".equals(JsonStr)) JsonStr = "";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return JsonStr;
	}
	

	/**
	 * Drops references to views, helpers and the response map once the activity is destroyed.
	 */
	private void setAllNull() {
		login_submit = null;
		login_goreg = null;
		forget_psw = null;
		login_back = null;
		userTxt = null;
		pwdTxt = null;
		login_usename_delete=null;
		login_pwd_delete=null;
		login_pwd_showhidden=null;
		reg_psw_delete=null;
		reg_psw_showhidden=null;
		userLogin = null;
		responseMap = null;
		tools = null;
		checkVersion = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the base class's teardown still sees these fields set.
		setAllNull();
	}
	
	
	/**
	 * Countdown that locks the send-code button and the mobile field while a code request is
	 * pending.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button shows the resend label on an outlined white
			// rectangle with a 1-pixel border, and it and the mobile field become usable again.
			reg_sendcheckcode.setText(getResources().getString(R.string.reg_resendCheckCode));
			reg_sendcheckcode.setTextColor(getResources().getColor(R.color.login_layout_login_color));
			GradientDrawable drawable=new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(1, getResources().getColor(R.color.login_layout_login_color));
			drawable.setColor(getResources().getColor(R.color.public_white));
			reg_sendcheckcode.setBackgroundDrawable(drawable);
			reg_sendcheckcode.setClickable(true);
			reg_mobile.setFocusable(true);
			reg_mobile.setFocusableInTouchMode(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable and the mobile field unfocusable, so the
			// number cannot be changed while the resend lock is running.
			reg_sendcheckcode.setClickable(false);
			reg_sendcheckcode.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
			reg_sendcheckcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
			reg_sendcheckcode.setTextColor(getResources().getColor(R.color.public_white));
			reg_mobile.setFocusable(false);
		}
	}
}
