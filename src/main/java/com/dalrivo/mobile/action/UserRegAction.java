/*
 * Registration helpers: request an SMS check code for a mobile number, submit the registration,
 * and validate form input locally. Both requests go to server URL index 6 through
 * NetTool.absRequestWs, as IGetMobileCode and IUserReg, and return the raw response. Exceptions
 * from NetTool are not caught here.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册
 * 
 */
public class UserRegAction {
	private Activity myAct;
	
	public UserRegAction (Activity act) {
		myAct = act;
	}

	/**
	 * 验证手机号并发送验证码
	 */
	public String getMobileCheck(String mobile_txt) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

		param.add(new BasicNameValuePair("mobile", mobile_txt));
		return NetTool.absRequestWs("IGetMobileCode", param,
				serverResoure.getServerUrl(6), "urn:IGetMobileCode");
	}
	
	/**
	 * 提交用户注册信息并登录
	 */
	public String subRegInfo(String mobile_Txt, String checkCode_Txt, String passWord_Txt) {
		// snCode comes from Memory.padID, which UserLoginAction.login fills. promoCode comes from
		// the app's string resources.
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		
		param.add(new BasicNameValuePair("mobile", mobile_Txt));
		param.add(new BasicNameValuePair("password", passWord_Txt));
		param.add(new BasicNameValuePair("checkMobileCode", checkCode_Txt));
		param.add(new BasicNameValuePair("snCode", Memory.padID));
		param.add(new BasicNameValuePair("promoCode", myAct.getResources().getString(R.string.promoCode)));
		return NetTool.absRequestWs("IUserReg", param,
				serverResoure.getServerUrl(6), "urn:IUserReg");
	}
	
	public boolean checkMobile(String mobile_txt){
		return StringUtil.isMobilePhone(mobile_txt);
	}

	
	//レジスター情報の輸入を検査する
	public String checkLogin(String mobile_Txt, String checkCode_Txt, String passWord_Txt, String repeatPassWord_Txt) {
		// Checks run in a fixed order and the first failure decides the code: error_mobile, then
		// error_checkCode, then error_password (empty or under 6 characters), then
		// error_password_repeat, otherwise goReg. Example: a valid mobile, code "1234" and
		// password "abc12" give error_password, since the length is 5. "haveError" is returned
		// only if an exception is thrown.
		String message = "haveError";
		try {
			if (!StringUtil.isEmpty(mobile_Txt) && StringUtil.isMobilePhone(mobile_Txt)){
				if (!StringUtil.isEmpty(checkCode_Txt)) {
					if (!StringUtil.isEmpty(passWord_Txt) && passWord_Txt.length() >= 6) {
						if (!passWord_Txt.equals(repeatPassWord_Txt)) {
							message = "error_password_repeat";
						} else {
							message = "goReg";
						}
					} else {
						message = "error_password";
					}
				} else {
					message = "error_checkCode";
				}
			} else {
				message = "error_mobile";
			}
		} catch (Exception e) {
		}
		return message;
	}	


	
}
