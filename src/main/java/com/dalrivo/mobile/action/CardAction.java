/*
 * Fetches a student's card classes and a catalogue of card class types through
 * NetTool.absRequestWs, then turns the JSON replies into CardClan and CardClanType lists. Each
 * fetch method returns the raw response string, and its matching parse method takes that string,
 * so callers run fetch and then parse. The parse methods return null for empty input, and the
 * shared UtilTools instance maps subject codes to names.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.entity.CardClan;
import com.dalrivo.mobile.entity.CardClanType;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardAction {

	public static CardAction manager;
	
	private UtilTools tools = new UtilTools();
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static CardAction getInstance(){
		if(manager == null){
			manager = new CardAction();
		}
		return manager;
	}
	
	/**
	 * 获取学员的班级信息-服务器
	 * @return
	 */
	public String getMyCardClanListForServer(String studentID,String ctrlCode){
		String result ="";
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The key "studnetId" is sent exactly as written here, so renaming it changes the
			// request the server receives.
			params.add(new BasicNameValuePair("studnetId", studentID));
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			result = NetTool.absRequestWs("IGetStudentCardList", params,
					serverResoure.getServerUrl(2), "urn:IGetStudentCardList");
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the caller gets "error_500" instead of a reply;
			// getMyCardClanListJson yields null for that text whichever check stops it, the error
			// check or the JSON parse that throws on it.
			result = "error_500";
		}
		return result;
	}
	/**
	 * 获取学员的班级信息-解析
	 * @return
	 */
	public List<CardClan> getMyCardClanListJson(String result){
		try{
			if(StringUtil.isEmpty(result)){
				return null;
		    }
			//添加判断是否有错误信息返回
			String errorMessage = ErrorMessage.errorMessage(result);
			if(result == null || !"".equals(errorMessage)){
				return null;
			}
			
			JSONObject jObject = new JSONObject(result);
		    // The cardList value is read as text and parsed again into an array; a missing key
		    // throws, and the method returns null.
		    JSONArray jArray = new JSONArray(jObject.getString("cardList"));
		    List<CardClan> dataList = new ArrayList<CardClan>();
		    for (int i = 0; i < jArray.length(); i++) {
		    	CardClan cardclan = new CardClan();
		    	JSONObject ob = jArray.getJSONObject(i);
		    	cardclan.setCardClanName(ob.getString("cardName"));
		    	cardclan.setCourseCount(ob.getString("courseCount"));
		    	cardclan.setBindTime(StringUtil.parseDate(ob.getString("bindTime")));
		    	// endTime is optional and is left unset when the key is absent or empty, while
		    	// bindTime and the other keys are required: one missing key makes the whole call
		    	// return null.
		    	if(ob.has("endTime") && !StringUtil.isEmpty(ob.getString("endTime").toString())){
		    		cardclan.setEndTime(StringUtil.parseDate(ob.getString("endTime")));
		    	}
				cardclan.setCardno(ob.getString("cardNO"));
				cardclan.setId(ob.getString("cardID"));
				cardclan.setCardClanTypeId(ob.getString("cardClanTypeID"));
				
				dataList.add(cardclan);
		    }
			
		    // A reply whose cardList is empty gives an empty list, not null.
		    return dataList;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String IGetCardListForServer(String Grade,String type,int beginIndex,int pagesize){
		String result ="";
		try {
			
			
			// A non-zero item offset becomes offset/10+1, dividing by ten whatever pagesize is: 0
			// stays 0, 5 gives 1, 10 gives 2, 20 gives 3.
			if(beginIndex !=0)
				beginIndex = beginIndex/10+1;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("gradeId", Grade));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("beginIndex", String.valueOf(beginIndex)));
			params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
			result = NetTool.absRequestWs("IGetCardClanListForAndroid", params,
					serverResoure.getServerUrl(9), "urn:IGetCardClanListForAndroid");
		} catch (Exception e) {
			e.printStackTrace();
			// Here a failure yields an empty string, unlike the "error_500" of
			// getMyCardClanListForServer; getCardClanData turns that empty string into null.
			result = "";
		}
		System.out.println("IGetCardListForServer=====:"+result);
		return result;
	}

	
	public List<CardClanType> getCardClanData(String result){
		List<CardClanType> cardList = new ArrayList<CardClanType>();
		try {
			// Null or empty input makes the result null rather than an empty list, while a reply
			// without a cardList key throws and returns the still-empty list.
			if(result != null && !"".equals(result)){
				JSONObject jsonObject = new JSONObject(result);
				 JSONArray jsonArray = new JSONArray(jsonObject.getString("cardList"));
				 
				 for(int i = 0 ; i < jsonArray.length() ; i++)
				 {
						JSONObject json = jsonArray.getJSONObject(i); 
						CardClanType cardClan = new CardClanType();
						cardClan.setCardClanName(json.getString("cardName"));
						cardClan.setFee(json.getString("fee"));
					
						String subjectName="";
						
						String subjectData = json.getString("subject");
						if(!StringUtil.isEmpty(subjectData)){
							// Each comma-separated subject code is looked up and appended after a
							// space, so "3,5" becomes " <name of 3> <name of 5>" with a leading
							// space; an empty subject leaves the field unset.
							String[] subjectArr = subjectData.split(",");
							for(int j = 0;j < subjectArr.length;j++){
								subjectName += " "+tools.getSubjectName(subjectArr[j]);
							}
							cardClan.setSubject(subjectName);
						}
						
						cardClan.setListenDate(json.getString("listenDate"));
						cardClan.setGrade(json.getString("grade"));
						cardClan.setCardImgForPad(json.getString("cardImgForPad"));
						cardClan.setCardClanTypeID(json.getString("cardClanTypeID"));
						cardClan.setCardImg(json.getString("cardImg"));
						cardClan.setNomalFee(json.getString("nomalFee"));
						cardList.add(cardClan);
				 }
			}else
				cardList = null;
		} catch (JSONException e) {
			// A JSONException keeps the entries parsed before the bad one, so a partial list comes
			// back; other runtime exceptions are not caught here.
			e.printStackTrace();
		}
		return cardList;
	}
}
