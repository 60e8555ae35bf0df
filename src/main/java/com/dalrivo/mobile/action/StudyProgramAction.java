/*
 * Wraps three study-program web-service calls and one response parser. Each request sends the
 * student ID and ctrlCode as name/value pairs through NetTool.absRequestWs to server URL index 3
 * under a "urn:" action name. It returns the raw response string, or "error_500" when any
 * exception is thrown. getStudyProgram turns a list response into StudyProgram objects. Callers
 * share one instance kept in a static field and created by getInstance.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.entity.StudyProgram;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyProgramAction {
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	public static StudyProgramAction manager = null;	
	
	/**
	 * 单例模型创建
	 */
	public static StudyProgramAction getInstance() {
		if (manager == null) {
			manager = new StudyProgramAction();
		}		
		return manager;
	}
	
	/**
	 * 获取学习计划列表
	 */
	public String getStudyProgramNewForSever(String studentID, String ctrlCode) {
		// Stays null only if absRequestWs itself returns null without throwing.
		String myInfoResult = null;
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
			param.add(new BasicNameValuePair("studnetId", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			myInfoResult = NetTool.absRequestWs("IGetStudyProgramList", param,serverResoure.getServerUrl(3), "urn:IGetStudyProgramList");
		} catch (Exception e) {
			myInfoResult = "error_500";
			e.printStackTrace();
		}		
		return myInfoResult;
	}
	
	/**
	 * 获取历史学习计划
	 */
	public String getStudyProgramHistoryForSever(String studentID, String ctrlCode){
		String myInfoResult = null;
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
			param.add(new BasicNameValuePair("studentId", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			myInfoResult = NetTool.absRequestWs("IGetStudyProgramHistoryList", param,serverResoure.getServerUrl(3), "urn:IGetStudyProgramHistoryList");
		} catch (Exception e) {
			myInfoResult = "error_500";
			e.printStackTrace();
		}		
		return myInfoResult;
	}
	
	/**
	 * 获取学习计划数量
	 */
	public String getStudyPlanCount(String studentID, String ctrlCode){
		String userInfo = null;
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();  
			param.add(new BasicNameValuePair("studnetId", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			userInfo = NetTool.absRequestWs("IGetStudyProgramCount", param,
					serverResoure.getServerUrl(3), "urn:IGetStudyProgramCount");
			System.out.println("getStudyPlanCount ===============" + userInfo);
		} catch (Exception e) {
			userInfo = "error_500";
			e.printStackTrace();
		}		
		return userInfo;
	}
	
	/**
	 * Returns null in two cases: when the response is empty, equals "Error!" or is reported as an
	 * error by ErrorMessage, and when any parsing step throws. Otherwise it returns a list, which
	 * is empty when programList has no elements. Each element needs startTime, endTime, planNote
	 * and a detailList array; one missing key makes the whole result null, not just that element.
	 */
	public List<StudyProgram> getStudyProgram(String myInfoResult) {
		try {
			List<StudyProgram> bigAreaList = null;
			if (!StringUtil.isEmpty(myInfoResult) && !myInfoResult.equals("Error!") ) {
				// A response counts as success only when ErrorMessage.errorMessage maps it to the
				// empty string.
				if (myInfoResult!=null && "".equals(ErrorMessage.errorMessage(myInfoResult))) {
					
					JSONObject cardListJson = new JSONObject(myInfoResult);
					// programList is read as a string and then parsed again into an array, so it
					// may arrive either as a JSON array or as text holding one.
					JSONArray detlListJson= new JSONArray(cardListJson.getString("programList"));
					bigAreaList = new ArrayList<StudyProgram>();
					for (int a = 0; a < detlListJson.length(); a++) {
						JSONObject json = new JSONObject();
						StudyProgram program = new StudyProgram();
						json = detlListJson.getJSONObject(a);
						program.setStartTime(json.getString("startTime"));
						program.setEndTime(json.getString("endTime"));
						program.setPlanNote(json.getString("planNote"));
						program.setDetilList(json.getJSONArray("detailList"));
						bigAreaList.add(program);
						
					}
				}
			}
			return bigAreaList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
