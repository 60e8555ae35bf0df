/*
 * Handles user login for an activity. checkLogin or hasUserInfo fills the userName and passWord
 * fields, and login sends them with device identifiers to the IUserLogin service at server URL
 * index 6. getJsonData copies a successful response into the global Memory fields, writes the
 * student ID to a file under /sdcard/dalrivo/imei and hands the credentials to Share. saveUserInfo
 * and getUserInfo keep username and password in the "userInfo" preferences. If login runs before
 * either filler returns true, both fields are still null when sent.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.db.Share;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.entity.UserInfo;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class UserLoginAction {
	Handler handler;
	/**
	 * Set by checkLogin or hasUserInfo and read by login and getJsonData.
	 */
	private String userName, passWord;
	private UtilTools tools = new UtilTools();// 网络
	private Activity myAct;

	public UserLoginAction(Activity act) {
		myAct = act;
	}

	/**
	 * 登陆
	 */
	public String login() {
		// Returns "isLogin" on success, the raw response when it is null or ErrorMessage reports
		// an error, and "false" when an exception is thrown.
		String userInfo = null;
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

			// Device identifiers are fetched only when empty and cached in Memory, so later
			// logins, and UserRegAction's snCode, reuse them.
			if (StringUtil.isEmpty(Memory.acode)) {
				Memory.acode = tools.getAndroid_Id(myAct);
			}
			if (StringUtil.isEmpty(Memory.padID)) {
				Memory.padID = tools.getMacAddress(myAct);
			}
			param.add(new BasicNameValuePair("username", userName));
			param.add(new BasicNameValuePair("password", passWord));
			param.add(new BasicNameValuePair("snCode", Memory.padID));
			param.add(new BasicNameValuePair("anCode", Memory.acode));
			userInfo = NetTool.absRequestWs("IUserLogin", param,
					serverResoure.getServerUrl(6), "urn:IUserLogin");
			System.out.println(serverResoure.getServerUrl(6) + "====ee"+ Memory.acode);
			// getJsonData must run before userInfo is replaced with "isLogin", since it parses the
			// original response.
			if (userInfo != null
					&& "".equals(ErrorMessage.errorMessage(userInfo))) {
				getJsonData(userInfo);
				userInfo = "isLogin";
			}
		} catch (Exception e) {
			userInfo = "false";
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * The student file is written first, then each key is read in order. getString throws on the
	 * first missing key, leaving the earlier Memory fields assigned while isLogin stays unchanged
	 * and nothing is passed to Share.
	 */
	public void getJsonData(String message) {
		if (message != null) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				LocalFile.createAndWriteFile("/sdcard/dalrivo/imei",
						"/student.txt", jsonObject.getString("studentID"));
				Memory.studentID = jsonObject.getString("studentID");
				Memory.lastLoginTime = jsonObject.getString("lastLoginTime");
				Memory.realName = jsonObject.getString("realName");
				Memory.ctrlCode = jsonObject.getString("ctrlCode");
				Memory.mobile = jsonObject.getString("mobile");
				Memory.email = jsonObject.getString("email");
				Memory.score = jsonObject.getString("score");
				Memory.beanCount = jsonObject.getString("beancount");
				Memory.studentHeadImg = jsonObject.getString("studentHeadImg");
				Memory.gender = jsonObject.getString("gender");
				Memory.levelID = jsonObject.getString("levelID");
				Memory.graduateDate = jsonObject.getString("graduateDate");
				Memory.useType = jsonObject.getString("useType");
				Memory.grade = jsonObject.getString("grade");
				// isLogin is set only after every field has been read, so true means the whole
				// profile was loaded.
				Memory.isLogin = true;
				Share.saveUserPwd(myAct, passWord);
				Share.saveUserLoginMobile(myAct, userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	/**
	 * 保存用户信息
	 */
	public void saveUserInfo(Context context, String username, String password) {
		// Both values are overwritten and committed synchronously; getUserInfo reads them back
		// from the same "userInfo" file.
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("USER_NAME", username);
		editor.putString("PASSWORD", password);
		editor.commit();
	}

	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo(Context context) {
		// Missing values come back as "", so a fresh install yields a UserInfo with two empty
		// strings.
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		if (!StringUtil.isEmpty(sp)) {
			userInfo.setUserName(sp.getString("USER_NAME", ""));
			userInfo.setPassword(sp.getString("PASSWORD", ""));
		}
		return userInfo;
	}

	/**
	 * 判断用户信息是否存在
	 */
	public boolean hasUserInfo(Context context) {
		// getUserInfo never returns null, so the result depends only on both strings being
		// non-empty. On true, the stored credentials become the ones login will send.
		UserInfo userInfo = getUserInfo(context);
		boolean result = false;
		if (userInfo != null) {
			if ((!StringUtil.isEmpty(userInfo.getUserName()))
					&& (!StringUtil.isEmpty(userInfo.getPassword()))) {
				userName = userInfo.getUserName();
				passWord = userInfo.getPassword();
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Reads the login_usename and login_pwd fields into userName and passWord even when it returns
	 * false. It returns false when either text is empty.
	 */
	public boolean checkLogin() {
		EditText un_text = (EditText) myAct.findViewById(R.id.login_usename);
		EditText pw_text = (EditText) myAct.findViewById(R.id.login_pwd);
		userName = un_text.getText().toString();
		passWord = pw_text.getText().toString();
		
		if(TextUtils.isEmpty(userName) && userName.equals("")){
			return false;
		}else if(TextUtils.isEmpty(passWord) && passWord.equals("")){
			return false;
		} else {
			return true;
		}
	}
}
