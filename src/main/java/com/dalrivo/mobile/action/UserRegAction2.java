/*
 * Sends the app's registration, password-reset and free-course requests to one web service and
 * validates phone, code and password input locally. Each request method builds name/value pairs
 * and passes them to NetTool.absRequestWs with the operation name and a matching "urn:" action,
 * then returns the raw reply. checkLogin stores the mobile and password in fields. SetNewPswInfo's
 * login step, getJsonData and getJsonPassWord read those fields, so checkLogin must run first. A
 * successful login reply is parsed into static Memory fields and saved through Share.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.db.Share;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegAction2 {
	private Activity myAct;
	/**
	 * Set only by checkLogin and null until it runs; SetNewPswInfo, getJsonData and
	 * getJsonPassWord use these values rather than their own arguments.
	 */
	private String userName,passWord;
	private UtilTools tools =new UtilTools();
	public UserRegAction2(Activity act) {
		super();
		this.myAct = act;
	}
	
	/**
	 * 获得Web Service 返回的手机验证码
	 * mobile  手机号码
	 */

	public String getMobileCheck(String mobile_txt){
    	ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
    	param.add(new BasicNameValuePair("mobile",mobile_txt));
    	// The reply string is handed back unparsed; callers interpret it.
    	String mCheck = NetTool.absRequestWs("IGetMobileCode", param,serverResoure.getServerUrl(6),"urn:IGetMobileCode");
    	return mCheck;
    	
    }
   
	/**
	 * 注册
	 * @param mobile_Txt 手机号码
     * @param checkCode_Txt	 验证码
     * @param passWord_Txt 密码
	 * @return
	 */
	public String subRegInfo(String mobile_Txt,String checkCode_Txt,String passWord_Txt) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile_Txt));
		params.add(new BasicNameValuePair("password", passWord_Txt));
		params.add(new BasicNameValuePair("checkMobileCode", checkCode_Txt));
		// Memory.padID is sent as it stands; unlike SetNewPswInfo, this method does not fill it
		// when empty.
		params.add(new BasicNameValuePair("snCode", Memory.padID));
		// The promo code comes from an app string resource, which is why the class holds an
		// Activity.
		params.add(new BasicNameValuePair("promoCode", myAct.getResources().getString(R.string.promoCode)));
		String xml=NetTool.absRequestWs("IUserReg", params, serverResoure.getServerUrl(6),"urn:IUserReg");
		return xml;
	}

	/**
	 * 重置密码
	 * @param mobile_Txt 手机号码
     * @param passWord_Txt 密码
	 * @return
	 */
	public String subRePassWord(String mobile_Txt,String passWord_Txt) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile_Txt));
		params.add(new BasicNameValuePair("password", passWord_Txt));
		params.add(new BasicNameValuePair("snCode", Memory.padID));
		params.add(new BasicNameValuePair("promoCode", myAct.getResources().getString(R.string.promoCode)));
		String xml=NetTool.absRequestWs("IRePassWord", params, serverResoure.getServerUrl(6),"urn:IRePassWord");
		return xml;
	}

	
	
	/**
	 * The result is simply StringUtil.isMobilePhone's answer.
	 */
	public boolean checkMobile(String mobile_txt){
		boolean ok=false;
		if(StringUtil.isMobilePhone(mobile_txt)){
			ok=true;
		}
		return ok;
	}
	
	
	/**
	 * The fields are stored before any check, so they are overwritten even when the input is
	 * rejected.
	 */
	public String checkLogin(String setnewpsw_mobile,String checkCode_Txt,String passWord_Txt){
		String msg="error";
		this.userName=setnewpsw_mobile;
		this.passWord=passWord_Txt;
		
		// Checks run in order and only the first failure is reported: a 10-digit mobile gives
		// "error_mobile" even if the code is empty. Every branch assigns msg, so the initial
		// "error" is never returned.
		if(StringUtil.isEmpty(setnewpsw_mobile)// 判断手机号格式
				||(setnewpsw_mobile.length()!=11)
				||(!StringUtil.isInt(setnewpsw_mobile))){
			msg="error_mobile"; 
		}else if(StringUtil.isEmpty(checkCode_Txt)// 判断验证码格式
				||(checkCode_Txt.length()!=6)
				||(!StringUtil.isInt(checkCode_Txt))){
			msg="error_checkCode";
		}else if(StringUtil.isEmpty(passWord_Txt)
				||(passWord_Txt.length()<6)){
			msg="error_password";
		}else{
			msg="goEdit";
		}
		return msg;
    }
	
	/**
	 * Web Service 获取手机号码，来设置密码
	 * @param mobile 手机号
	 * @return
	 */
	public String IGetMobileFoundPwd(String mobile) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		String xml = NetTool.absRequestWs("IGetMobileFoundPwd", params,serverResoure.getServerUrl(6),"urn:IGetMobileFoundPwd");
		return xml;
	}

	public String SetNewPswInfo(String mobile_Txt,String checkCode_Txt,String passWord_Txt) {
		String msg = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile_Txt));
			params.add(new BasicNameValuePair("password", passWord_Txt));
			params.add(new BasicNameValuePair("mobileCode", checkCode_Txt));
			msg=NetTool.absRequestWs("IFoundDalriVoPwdForAndroid", params, serverResoure.getServerUrl(6),"urn:IFoundDalriVoPwdForAndroid");
			// Login is attempted only when StringUtil.isSame finds the reply matches the submitted
			// password. Otherwise that first reply is returned as is.
			if(StringUtil.isSame(passWord_Txt, msg)){//验证码正确
				ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
				// The ids are filled lazily and kept in static Memory, so later calls reuse them.
				if (StringUtil.isEmpty(Memory.acode)) {// 获得安卓的ID
					Memory.acode = tools.getAndroid_Id(myAct);
				}
				if (StringUtil.isEmpty(Memory.padID)) {// 获得pad的mac地址
					Memory.padID = tools.getMacAddress(myAct);
				}
				// The credentials come from the fields set by checkLogin, not from this method's
				// arguments.
				paramList.add(new BasicNameValuePair("username", userName));// 参数一 用户名
				paramList.add(new BasicNameValuePair("password", passWord));// 参数2 密码
				paramList.add(new BasicNameValuePair("snCode", Memory.padID));// 参数3 pad的mac地址
				paramList.add(new BasicNameValuePair("anCode", Memory.acode));// 参数4 安卓的ID
				msg = NetTool.absRequestWs("IUserLogin", paramList,serverResoure.getServerUrl(6),"urn:IUserLogin");
				System.out.println(Memory.padID + "ee" + Memory.acode+ "userInfo===============" + msg);
				if (msg != null) {
					// Only when ErrorMessage.errorMessage returns an empty string is the reply
					// parsed and msg replaced by "isLogin"; otherwise the raw login reply, or
					// null, is returned.
					if ("".equals(ErrorMessage.errorMessage(msg))) {
						getJsonData(msg);
						msg = "isLogin";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from either request or from parsing turns the result into "false".
			msg="false";
		}
		return msg;
	}
	
	public void getJsonData(String data){// 解析json 获取用户信息
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// getString throws on a missing key. Memory fields assigned before that key stay
				// set, while isLogin and the Share saves are skipped.
				LocalFile.createAndWriteFile("/sdcard/dalrivo/imei","/student.txt",jsonObject.getString("studentID"));
				Memory.studentID=jsonObject.getString("studentID");
				Memory.studentHeadImg=jsonObject.getString("studentHeadImg");
				Memory.lastLoginTime=jsonObject.getString("lastLoginTime");
				Memory.realName=jsonObject.getString("realName");
				Memory.name=jsonObject.getString("name");
				Memory.mobile=jsonObject.getString("mobile");
				Memory.email=jsonObject.getString("email");
				Memory.score=jsonObject.getString("score");
				Memory.ctrlCode=jsonObject.getString("ctrlCode");
			    // Reached only after all nine keys have been read.
			    Memory.isLogin=true;// 如果 isLogin 为真 表示已经登陆，之后其他的界面访问网络接口则不需要登陆
			    Share.saveUserPwd(myAct,passWord);
		    	Share.saveUserLoginMobile(myAct, userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void getJsonPassWord(String data){// 解析json 获取修改后的是否成功
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String code=jsonObject.getString("code");
				// The password is saved only when code equals this exact literal; any other value
				// leaves the stored password unchanged.
				if("sucess".equals(code)){
					Share.saveUserPwd(myAct,passWord);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 初始化免费课程
	 * @param seasonID
	 */
	public String IgetFreecourseNameForAndroid(String seasonID) {
		String xml = null;
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("seasonID", seasonID));
			xml = NetTool.absRequestWs("IgetFreecourseNameForAndroid", params,serverResoure.getServerUrl(6),"urn:IgetFreecourseNameForAndroid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request throws.
		return xml;
	}
	/**
	 *  报免费课程
	 *  @param studentID 学生Id
     *  @param ctrlCode
     *  @param gradeId 
	 * @return
	 */
	public String IInsertFreeTakeCourseByType(int studentID, String ctrlCode, int gradeId) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The int ids are turned into strings by concatenation, e.g. 42 becomes "42".
		params.add(new BasicNameValuePair("studentID", studentID+""));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		params.add(new BasicNameValuePair("gradeId", gradeId+""));
		String xml = NetTool.absRequestWs("IInsertFreeTakeCourseByType", params,serverResoure.getServerUrl(6),"urn:IInsertFreeTakeCourseByType");
		return xml;
	}
}
