/*
 * Sends profile updates and head-image uploads to server URL index 6 through NetTool.absRequestWs
 * and returns the raw response string. Both methods first reject an empty studentID with
 * ErrorMessage.errorMessage("ParamError") without any network call.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UpdateStudentInfoAction {
	/**
	 * 更新用户信息
	 */
	public String UpdateStudentInfoForServer(String userHeadImg, String realName, String gender, String email,
			String levelID, String graduateDate, String userType, String grade, String studentID, String ctrlCode){
		String isUpdateResult = null;
		if (StringUtil.isEmpty(studentID)) 
			return isUpdateResult = ErrorMessage.errorMessage("ParamError");
		
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
			param.add(new BasicNameValuePair("userHeadImg", userHeadImg));
			param.add(new BasicNameValuePair("realName", realName));
			param.add(new BasicNameValuePair("gender", gender));
			param.add(new BasicNameValuePair("email", email));
			param.add(new BasicNameValuePair("levelID", levelID));
			param.add(new BasicNameValuePair("graduateDate", graduateDate));
			param.add(new BasicNameValuePair("userType", userType));
			param.add(new BasicNameValuePair("gradeId", grade));
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			isUpdateResult = NetTool.absRequestWs("IUpdateStudentInfo", param,
					serverResoure.getServerUrl(6), "urn:IUpdateStudentInfo");
			if(isUpdateResult == null) {
				isUpdateResult = null;
			}
			
		} catch (Exception e) {
			isUpdateResult = "NoReason";
			e.printStackTrace();
		}
		return isUpdateResult;
	}
	
	/**
	 * 头像上传
	 */
	public String IUploadHeadImgForServer(String image, String studentID, String ctrlCode){
		String isUpdateResult = null;
		if (StringUtil.isEmpty(studentID)) 
			return isUpdateResult = ErrorMessage.errorMessage("ParamError");
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
			param.add(new BasicNameValuePair("imageBase64", image));
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			isUpdateResult = NetTool.absRequestWs("IUploadHeadImg", param,
					serverResoure.getServerUrl(6), "urn:IUploadHeadImg");
			if(isUpdateResult == null) 
				return null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdateResult;
	}
}
