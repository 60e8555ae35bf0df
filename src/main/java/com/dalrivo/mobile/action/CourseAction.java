/*
 * Wraps the course-related web-service calls and turns their JSON replies into Course, Lecture,
 * CourseWare and Teacher objects. Each request method builds a list of name/value pairs and passes
 * it to NetTool.absRequestWs, together with an action name, the server URL from
 * serverResoure.getServerUrl(3) and an action string, then returns the raw reply text. Most
 * request methods replace any exception with the marker "error_500" or "". Parse methods only read
 * the string they are given: they check it for emptiness and, in some cases, for an error reply
 * through ErrorMessage.errorMessage, and then build model objects. On failure a parser returns
 * null, a partial result or a thrown exception, depending on the method. No state is kept beyond
 * the optional shared instance.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.Eutil.DateTime;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.CourseWare;
import com.dalrivo.mobile.entity.Lecture;
import com.dalrivo.mobile.entity.Teacher;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：对课程相关的操作
 */
public class CourseAction {
	
	/**
	 * Shared instance filled lazily by getInstance. It is public and static, so any code can read
	 * or replace it, and getInstance then returns whatever value it holds.
	 */
	public static CourseAction manager;
	
	public CourseAction(){}
	
	/**
	 * Creates the shared instance on first call. The constructor stays public, so separate
	 * instances can still be made.
	 */
	public static CourseAction getInstance(){
		
		if(manager == null){
			manager = new CourseAction();
		}
		return manager;
	}
	
	/**
	 * 获取当前全部正在学习中的课程列表
	 * @param studentID  学习帮ID
	 * @param ctrlCode  对传入参数studentID加密的值
	 * @return
	 */
	public String getStudyCourseListForServer(String studentID, String ctrlCode){
		String returnValue = "";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			// The action name and the urn: string passed with it name the same remote operation;
			// the reply is returned unchanged.
			String actionName = "IGetStudyCourseList";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetStudyCourseList");
		} catch (Exception e) {
			// Any exception from building the pairs or from the request becomes the marker
			// "error_500". The exception is only printed, so callers must test the returned string
			// for that marker.
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 对当前正在学习的课程列表JSON数据进行解析
	 * @param jsonStr
	 * @return buy:已购买的课程,free:免费的课程
	 */
	public Map<String,List<Course>> getStudyCourseListJSONData(String jsonStr){
		// Stays null unless the reply passes the error check and every course parses. The catch
		// also resets it to null, so a failure in the last course discards all the courses parsed
		// before it.
		Map<String,List<Course>> RetMap = null;
		try{
			// This test runs before ErrorMessage.errorMessage, so a null or empty reply never
			// reaches it.
			if (StringUtil.isEmpty(jsonStr)){
				return null;
			}
			// Parsing only runs when ErrorMessage.errorMessage gives an empty string for the
			// response. Otherwise the method returns null.
			if(jsonStr != null && "".equals(ErrorMessage.errorMessage(jsonStr))){
				JSONObject cardCouseListJson = new JSONObject(jsonStr);
				// courseList is read as a string and parsed again, so it may arrive either as an
				// array or as JSON text holding one.
				JSONArray couseListJsonArr = new JSONArray(cardCouseListJson.getString("courseList"));
				List<Course> courseArray = new ArrayList<Course>();
				List<Course> mlistFree = new ArrayList<Course>();
				RetMap = new HashMap<String,List<Course>>();
				for (int i = 0, len = couseListJsonArr.length(); i < len; i++) {
					Course course = new Course();
					JSONObject myStudyCourseObj = couseListJsonArr.getJSONObject(i);
					course.setCourseId(myStudyCourseObj.getString("courseID"));
					course.setName(myStudyCourseObj.getString("courseName"));
					course.setTeacherName(myStudyCourseObj.getString("teacherName"));
					// lectureCount must be a number or numeric text. getInt throws otherwise, and
					// the whole parse then returns null.
					course.setLectureCount(myStudyCourseObj.getInt("lectureCount"));
					course.setSubjectStr(myStudyCourseObj.getString("subject"));
					course.setGradeStr(myStudyCourseObj.getString("grade"));
					course.setBeginDate(myStudyCourseObj.getString("beginDate"));
					// Optional fields are read only when present and, for most of them, non-empty.
					// Required fields use getString or getInt, which throw when the key is absent.
					if(myStudyCourseObj.has("endTime"))
						course.setEndtime(myStudyCourseObj.getString("endTime"));
					if(myStudyCourseObj.has("iOSImg")){
						if(!StringUtil.isEmpty(myStudyCourseObj.getString("iOSImg")))
							course.setCourseImgUrl(myStudyCourseObj.getString("iOSImg"));
					}
					if(myStudyCourseObj.has("isClassic") && !StringUtil.isEmpty(myStudyCourseObj.getString("isClassic")))
						course.setIsClassic(myStudyCourseObj.getString("isClassic"));
					if(myStudyCourseObj.has("stageId") && !StringUtil.isEmpty(myStudyCourseObj.getString("stageId")))
							course.setStageId(myStudyCourseObj.getString("stageId"));
						
							
					// listenDay is tested for emptiness as a string but stored with getInt, so a
					// non-numeric value such as "abc" fails the whole parse.
					if(myStudyCourseObj.has("listenDay") && !StringUtil.isEmpty(myStudyCourseObj.getString("listenDay")))
						course.setListenDay(myStudyCourseObj.getInt("listenDay"));
					
					if(myStudyCourseObj.has("billId") && !StringUtil.isEmpty(myStudyCourseObj.getString("billId")))
						course.setBillID((myStudyCourseObj.getString("billId")));
					
					// When the key is missing, optString stores "", and an empty value is stored
					// as it is, so this field is never left unset.
					if(myStudyCourseObj.has("secondCourseClassStr") && !StringUtil.isEmpty(myStudyCourseObj.getString("secondCourseClassStr")))
						course.setSecondCourseClassStr(myStudyCourseObj.getString("secondCourseClassStr"));
					else 
						course.setSecondCourseClassStr(myStudyCourseObj.optString("secondCourseClassStr"));
					
					// teacherlistInfo is required. getJSONArray throws when it is missing, and
					// that fails the whole parse.
					JSONArray teacherJsonArr = myStudyCourseObj.getJSONArray("teacherlistInfo");
					if(!StringUtil.isEmpty(teacherJsonArr)){
						// The teacher list is cleared first and set only after every teacher is
						// read. A teacher entry without teacherImg or teacherName throws, which
						// fails the whole parse.
						course.setTeacherList(null);
						List<Teacher> list = new ArrayList<Teacher>();
						for(int g=0;g<teacherJsonArr.length();g++){
							JSONObject	teacherJsonObject= teacherJsonArr.getJSONObject(g);
							Teacher  t = new Teacher();
							t.setTeacherImg(teacherJsonObject.getString("teacherImg"));
							t.setTeacherName(teacherJsonObject.getString("teacherName"));
							list.add(t);
						}
						course.setTeacherList(list);
					}
					
					// A course counts as free when its billId is missing, empty or exactly "0";
					// any other value files it under "buy". The same "0" default is written by
					// IGetJSONDataForMyCourseInfo when billID is absent.
					if(StringUtil.isEmpty(course.getBillID()) || StringUtil.isSame("0", course.getBillID())){
						mlistFree.add(course);
					}else{
						courseArray.add(course);
					}
				}
				// Whenever a map is returned it holds both "buy" and "free", and either list may
				// be empty. Null is returned only for empty input, an error reply, or a parse
				// failure.
				RetMap.put("buy", courseArray);
				RetMap.put("free", mlistFree);
			}
		}catch(Exception e){
			e.printStackTrace();
			RetMap = null;
		}
		return RetMap;
	}
	/**
	 * 学生通过刷卡获取要学习的课程列表
	 * @param studentID  学习帮ID
	 * @param ctrlCode  对传入参数studentID加密的值
	 * @param cardNO   卡号
	 * @param cardClanTypeID 刷卡类型ID
	 * @return
	 */
	public String IGetStudentCardCourseListForServer(String studentID, String ctrlCode, String cardNO, String cardClanTypeID){
		String returnValue = "";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// The student ID goes under the key spelled studnetId here, while the other requests
			// use studentID.
			param.add(new BasicNameValuePair("studnetId", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			param.add(new BasicNameValuePair("cardNO", cardNO));
			param.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));

			String actionName = "IGetStudentCardCourseList";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetStudentCardCourseList");
			// The raw reply is printed to standard output before it is returned.
			System.out.println(returnValue);
		} catch (Exception e) {
			// Same failure marker as getStudyCourseListForServer.
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 对学生通过刷卡获取要学习的课程列表JSON数据进行解析
	 * @param jsonStr
	 * @return
	 */
	public List<Course> IGetStudentCardCourseListJSONData(String jsonStr){
		// The catch does not reset this variable, but it is assigned only after the loop finishes,
		// so any failure still returns null rather than a partial list.
		List<Course> ListRet = null;
		try{
			if (StringUtil.isEmpty(jsonStr)) {
				return null;
			}
			if(jsonStr != null && "".equals(ErrorMessage.errorMessage(jsonStr))){
				JSONObject cardCouseListJson = new JSONObject(jsonStr);
				// The list comes from the studentCardCourseList key, which is read as a string and
				// parsed again as an array.
				JSONArray couseListJsonArr = new JSONArray(cardCouseListJson.getString("studentCardCourseList"));
				List<Course> courseArray = new ArrayList<Course>();
				for (int i = 0, len = couseListJsonArr.length(); i < len; i++) {
					Course course = new Course();
					JSONObject studentCardCourseListObj = couseListJsonArr.getJSONObject(i);
					// All six fields, endTime included, are required here. A missing key throws,
					// and the method returns null.
					course.setCourseId(studentCardCourseListObj.getString("courseID"));
					course.setName(studentCardCourseListObj.getString("courseName"));
					course.setTeacherName(studentCardCourseListObj.getString("teacherName"));
					course.setGradeStr(studentCardCourseListObj.getString("grade"));
					course.setSubjectStr(studentCardCourseListObj.getString("subject"));
					course.setEndtime(studentCardCourseListObj.getString("endTime"));
					courseArray.add(course);
				}
				ListRet = courseArray;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ListRet;
	}
	
	/**
	 * 学生通过刷卡获取要学习的课程
	 * @param studentID  学习帮ID
	 * @param courseID  课程ID
	 * @param cardNO  卡号
	 * @param cardClanTypeID  刷卡类型ID
	 * @param ctrlCode  对传入参数studentID加密的值
	 * @return
	 */
	public String IGetStudyCourseForServer(String studentID, String courseID,String cardNO,String cardClanTypeID,String ctrlCode){
		String returnValue = "";
		// An empty studentID is rejected before any request, and the caller gets "ParamError"
		// instead of a server reply.
		if (StringUtil.isEmpty(studentID)) {
			return "ParamError";
		}
		try {
			// Only studentID is checked. The other arguments go into the pairs as given.
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("courseID", courseID));
			param.add(new BasicNameValuePair("cardNO", cardNO));
			param.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			String actionName = "IGetStudyCourse";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetStudyCourse");
		} catch (Exception e) {
			// Callers see one of two markers: "ParamError" for an empty student ID before any
			// request, or "error_500" for a failed request.
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 获取视频播放的URL
	 * @param studentID
	 * @param courseID
	 * @param lectureID
	 * @param courseWareID
	 * @param billID
	 * @param jie
	 * @param cardNO
	 * @param cardClanTypeID
	 * @param getWay
	 * @param ctrlCode
	 * @return
	 */
	public String IGetVideoUrlForServer(String studentID,String courseID,String lectureID,String courseWareID,String billID,String jie,String cardNO,String cardClanTypeID,String getWay,String ctrlCode){
		String returnValue = "";
		try {
			// All ten arguments are passed through unchecked, in the same order as the method's
			// parameters.
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("courseID", courseID));
			param.add(new BasicNameValuePair("lectureID", lectureID));
			param.add(new BasicNameValuePair("courseWareID", courseWareID));
			param.add(new BasicNameValuePair("billID", billID));
			param.add(new BasicNameValuePair("jie", jie));
			param.add(new BasicNameValuePair("cardNO", cardNO));
			param.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));
			param.add(new BasicNameValuePair("getWay", getWay));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			
			String actionName = "IGetVideoUrl";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "IGetVideoUrl");
			

			// The reply is printed with a fixed prefix before it is returned.
			System.out.println("tt=returndata--url="+returnValue);
			
		} catch (Exception e) {
			// Any exception yields "error_500", as in the other guarded request methods.
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	/**
	 * 获取课程视频URL的JSON数据的解析方法
	 * @param CourseVideoUrlData
	 * @return
	 */
	public String getCourseVideoUrlJson(String CourseVideoUrlData){
		// Starts as "" and is returned unchanged for null or empty input, for input that is not a
		// JSON object, and for any JSONException.
		String videoUrl="";
		try{
			if(!StringUtil.isEmpty(CourseVideoUrlData)){
				// A videoUrl of any JSON type is turned into text with toString, so a number 12
				// gives "12".
				JSONObject courseInfoLecObj = new JSONObject(CourseVideoUrlData);
				// JSONObject.get throws when the key is absent, so a reply without videoUrl
				// reaches the catch and returns the empty string. Empty or null input also returns
				// "".
				if(courseInfoLecObj.get("videoUrl")==null)
					videoUrl="0";
				else
					videoUrl=courseInfoLecObj.get("videoUrl").toString();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return videoUrl;
	}
	
	/**
	 * 免费课程播放URL
	 * @param courseID
	 * @param lectureID
	 * @param courseWareID
	 * @param studentID
	 * @param ctrlCode
	 * @return
	 */
	public String IGetFreeCourseVideoUrlForServer(String courseID,String lectureID,String courseWareID,String studentID,String ctrlCode){
		String _courseWareID;
		// An empty courseWareID is sent to the server as "0".
		if(StringUtil.isEmpty(courseWareID))
			_courseWareID="0";
		else
			_courseWareID=courseWareID;
		
		// This method has no catch, unlike most request methods here, so anything thrown by the
		// request reaches the caller. IGetCourseInfoForServer and IGetTwoCodeVideoUrlForServer
		// behave the same way.
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("courseID", courseID));
		param.add(new BasicNameValuePair("lectureID", lectureID));
		param.add(new BasicNameValuePair("courseWareID", _courseWareID));
		param.add(new BasicNameValuePair("studentID", studentID));
		param.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		
		String actionName = "IGetFreeCourseVideoUrl";
		// The reply is handed back unchanged, and no failure marker is substituted.
		String returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetFreeCourseVideoUrl");
		return returnValue;
	}
	/**
	 * 获取课程列表
	 */
	public String IGetCourseListForServer(String Grade, String Subject, String firstCourseClass,
	          int isFree, int beginIndex, int pagesize){
		// Failure returns "" here, not "error_500", so callers of this listing request test for an
		// empty string.
		String returnStr="";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("Grade", Grade));
			param.add(new BasicNameValuePair("Subject", Subject));
			param.add(new BasicNameValuePair("firstCourseClass", firstCourseClass));
			// The int arguments are sent as decimal strings: isFree 1, beginIndex 0 and pagesize
			// 10 become "1", "0" and "10". The page-size key is spelled pagesize here and pageSize
			// in IGetHomeCourseListForServer.
			param.add(new BasicNameValuePair("isFree", String.valueOf(isFree)));
			param.add(new BasicNameValuePair("beginIndex", String.valueOf(beginIndex)));
			param.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));

			String actionName = "IGetCourseList";
			returnStr = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetCourseList");
		} catch (Exception e) {
			returnStr = "";
			e.printStackTrace();
		}
		
		return returnStr;
		
	}
	/** 
	 *获取一级课程列表
	 * */
	public String IGetCourseFirstClass(){
		String returnStr="";
		try {
			// The operation takes no arguments, but an empty pair list is still passed.
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			String actionName = "IGetCourseFirstClass";
			returnStr = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetCourseFirstClass");
		} catch (Exception e) {
			// Failure yields "", the same marker as IGetCourseListForServer.
			returnStr = "";
			e.printStackTrace();
		}
		return returnStr;
		
	}
	/**
	 * 解析课程列表数据
	 * @param data
	 * @return
	 */
	public List<Course> IGetCourseListJSONData(String data){
		// Starts as an empty list, so a reply with an empty courseList array gives an empty list.
		// Null or empty input gives null instead.
		List<Course> courseList = new ArrayList<Course>();
		try {
			if (data != null && !"".equals(data)) {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("courseList"));
				JSONObject jsonObject2;
				Course course;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject2 = jsonArray.getJSONObject(i);
					course = new Course();
					course.setCourseId(jsonObject2.get("courseID")==null?"0":jsonObject2.get("courseID").toString());
					course.setName(jsonObject2.get("courseName")==null?"":jsonObject2.get("courseName").toString());
					course.setFirstCourseClass(jsonObject2.get("firstCourseClass")==null?"":jsonObject2.get("firstCourseClass").toString());
					// isFree and isDiscount are required numbers. getInt throws JSONException for
					// a missing or non-numeric value.
					course.setIsFree(jsonObject2.getInt("isFree"));
					course.setTeacherName(jsonObject2.get("teacher")==null?"":jsonObject2.get("teacher").toString());
					course.setIsDiscount(jsonObject2.getInt("isDiscount"));
					// An empty fee string becomes 0; a non-empty value must be a plain integer,
					// for example "120" gives 120.
					if(!StringUtil.isEmpty(jsonObject2.get("fee").toString()))
						course.setFee(Integer.parseInt(jsonObject2.get("fee").toString()));
					else
						course.setFee(0);
					if(!StringUtil.isEmpty(jsonObject2.get("discountFee").toString()))
						course.setDiscountFee(Integer.parseInt(jsonObject2.get("discountFee").toString()));
					else
						course.setDiscountFee(0);
					// discountEndDate is required and is read in yyyy-MM-dd form, for example
					// "2015-06-30".
					course.setDiscountEndDate(DateTime.stringToDate(jsonObject2.getString("discountEndDate"), "yyyy-MM-dd"));
					course.setGradeStr(jsonObject2.get("grade")==null?"":jsonObject2.get("grade").toString());
					course.setSubjectStr(jsonObject2.get("subject")==null?"":jsonObject2.get("subject").toString());
					course.setCourseImgUrl(jsonObject2.get("courseImgUrl")==null?"":jsonObject2.get("courseImgUrl").toString());
					courseList.add(course);
				}
			
			} else {
				return null;
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and the list built so far is returned. A bad entry
			// in the middle therefore shortens the result instead of failing the call.
			e.printStackTrace();
		}
		return courseList;
	}
	
	/**
	 * 获取课程信息
	 */
	public String IGetCourseInfoForServer(String data){
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// The course ID is sent under the key courseId, with a lower-case d, while the other
		// requests use courseID.
		param.add(new BasicNameValuePair("courseId", data));
		String actionName = "IGetCourseInfo";
		String returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetCourseInfo");
	
		return returnValue;
	}
	
	/**
	 * 获取首页课程列表
	 * @param lastNum
	 * @param pageSize
	 * @return
	 */
	public String IGetHomeCourseListForServer(int lastNum, int pageSize){
		String returnStr="";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// lastNum is sent as the server's beginIndex, for example 20 with pageSize 10 asks for
			// the entries after the first 20.
			param.add(new BasicNameValuePair("beginIndex", new StringBuilder(String.valueOf(lastNum)).toString()));
			// The page size is sent in the same way, as a decimal string.
			param.add(new BasicNameValuePair("pageSize", new StringBuilder(String.valueOf(pageSize)).toString()));
			
			String actionName = "IGetHomeCourseList";
			returnStr = NetTool.absRequestWs(actionName, param, serverResoure
					.getServerUrl(3), "urn:IGetHomeCourseList");
			// The server URL is printed three times after the request returns, so these prints are
			// skipped when the request throws.
			System.out.println("serverResoure.getServerUrl(3)==="+serverResoure
					.getServerUrl(3));
			System.out.println("serverResoure.getServerUrl(3)==="+serverResoure
					.getServerUrl(3));
			System.out.println("serverResoure.getServerUrl(3)==="+serverResoure
					.getServerUrl(3));
			
		} catch (Exception e) {
			// Failure yields "", as in the other listing requests.
			returnStr = "";
			e.printStackTrace();
		}
		return returnStr;
	}	
	
	/**
	 * 解析课程信息数据
	 * @param data
	 * @return
	 */
	public Course IGetCourseInfoJSONData(String data){
		// Null for null or empty input. After a JSONException the partly filled course is
		// returned, because the Course object is created before the first field is read.
		Course course=null;
		try {
			if(data != null && !"".equals(data)){
				JSONObject jsonObject = new JSONObject(data);
				course = new Course();
				course.setCourseId(jsonObject.get("courseID")==null?"0":jsonObject.get("courseID").toString());
				course.setName(jsonObject.get("courseName")==null?"":jsonObject.get("courseName").toString());
				// grade is stored with setGradeId here, while the list parsers store it with
				// setGradeStr.
				course.setGradeId(jsonObject.get("grade")==null?"":jsonObject.get("grade").toString());
				course.setCourseImgUrl(jsonObject.get("courseImgUrl")==null?"":jsonObject.get("courseImgUrl").toString());
				course.setTeacherName(jsonObject.get("teacher")==null?"":jsonObject.get("teacher").toString());
				// Both branches of the conditional give the parsed number, so fee is simply the
				// integer value. Non-integer text throws NumberFormatException, which this catch
				// does not handle. The same holds for lectureCount, discountFee, isDiscount and
				// isFree below.
				course.setFee(Integer.parseInt(jsonObject.get("fee").toString())==0?0:Integer.parseInt(jsonObject.get("fee").toString()));
				// learner is read only when the key is present. The other keys read with getString
				// or parseInt must be present.
				if(jsonObject.has("learner"))
					course.setLearner(jsonObject.get("learner")==null?"":jsonObject.get("learner").toString());
				course.setLectureCount(Integer.parseInt(jsonObject.get("lectureCount").toString())==0?0:Integer.parseInt(jsonObject.get("lectureCount").toString()));
				course.setTotalDay(jsonObject.get("totalDay")==null?"":jsonObject.get("totalDay").toString());
				course.setContent(jsonObject.get("courseContent")==null?"":jsonObject.get("courseContent").toString());
				course.setTryLinkGood(jsonObject.get("tryLinkGood")==null?"":jsonObject.get("tryLinkGood").toString());
				course.setTryLinkPoor(jsonObject.get("tryLinkPoor")==null?"":jsonObject.get("tryLinkPoor").toString());
				// Empty discount dates are stored as null; non-empty ones are parsed as
				// yyyy-MM-dd.
				course.setDiscountEndDate(StringUtil.isEmpty(jsonObject.getString("discountEndDate"))?null:DateTime.stringToDate(jsonObject.get("discountEndDate").toString(),"yyyy-MM-dd"));
				course.setDiscountBeginDate(StringUtil.isEmpty(jsonObject.getString("discountBeginDate"))?null:DateTime.stringToDate(jsonObject.get("discountBeginDate").toString(),"yyyy-MM-dd"));
				course.setDiscountFee(Integer.parseInt(jsonObject.get("discountFee").toString())==0?0:Integer.parseInt(jsonObject.get("discountFee").toString()));
				course.setIsDiscount(Integer.parseInt(jsonObject.get("isDiscount").toString())==0?0:Integer.parseInt(jsonObject.get("isDiscount").toString()));
				course.setSubjectStr(jsonObject.get("subject")==null?"":jsonObject.get("subject").toString());
				course.setIsFree(Integer.parseInt(jsonObject.get("isFree").toString())==0?0:Integer.parseInt(jsonObject.get("isFree").toString()));
				
				course.setTeacherZgz(jsonObject.get("teacherZgz")==null?"":jsonObject.get("teacherZgz").toString());
				
				// lectureList is required. A missing array throws, and the course is returned
				// without lectures.
				JSONArray lectureArray = jsonObject.getJSONArray("lectureList");
				List<Lecture> lectureList = new ArrayList<Lecture>();
				// setLectureList is called only when the array has entries. Likewise, a lecture
				// gets its courseware list only when courseWareList is non-empty, so an empty
				// array leaves the Course or Lecture value unset.
				if(lectureArray.length() !=0){
					for (int i=0;i<lectureArray.length();i++){
						JSONObject lectureObj = lectureArray.getJSONObject(i);
						Lecture lecture = new Lecture();
						// lectureID and lectureName are cast to String, so a numeric value in the
						// reply throws ClassCastException, which this catch does not handle.
						lecture.setLectureId((String) lectureObj.get("lectureID"));
						lecture.setName((String) lectureObj.get("lectureName"));
						lecture.setLength(lectureObj.get("length")==null?"0":lectureObj.get("length").toString());
						JSONArray courseWareArray = lectureObj.getJSONArray("courseWareList");
						List<CourseWare> myCoursewareList = new ArrayList<CourseWare>();
						if(courseWareArray.length() != 0){
							for(int j=0;j<courseWareArray.length();j++){
								CourseWare myCoursew = new CourseWare();
								JSONObject coursewareObj = courseWareArray.getJSONObject(j);
								myCoursew.setId(coursewareObj.getString("courseWareID"));
								// lectureNO becomes the courseware's order number here.
								// IGetJSONDataForMyCourseInfo stores the same key as the
								// courseware's lecture ID.
								myCoursew.setOrderNumber(coursewareObj.getString("lectureNO"));
								myCoursewareList.add(myCoursew);
							}
							lecture.setList(myCoursewareList);
						}
						lectureList.add(lecture);
					}
					course.setLectureList(lectureList);
				}
			}else {
				course= null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}
	
	/**
	 * 获取课程列表数据
	 */
	public List<Course> getCourseData(String data){
		// Reads the same courseList shape as IGetCourseListJSONData, but every field is read with
		// getString or getInt, so all of them are required. On a JSONException the courses already
		// parsed are returned.
		List<Course> courseList = new ArrayList<Course>();
		try {
			if(data != null && !"".equals(data)) {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("courseList"));
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					Course course = new Course();
					course.setCourseId(object.getString("courseID"));
					course.setIsDiscount(object.getInt("isDiscount"));
					// fee and discountFee must be numeric. An empty string throws here, whereas
					// IGetCourseListJSONData maps an empty value to 0.
					course.setFee(object.getInt("fee"));
					course.setDiscountFee(object.getInt("discountFee"));
					course.setTeacherName(object.getString("teacher"));
					course.setSubjectStr(object.getString("subject"));
					course.setGradeStr(object.getString("grade"));
					course.setCourseImgUrl(object.getString("courseImgUrl"));
					course.setName(object.getString("courseName"));
					course.setIsFree(object.getInt("isFree"));
					// Dates go through StringUtil.parseDate with the pattern as the first
					// argument, the reverse order of DateTime.stringToDate.
					course.setDiscountEndDate(StringUtil.parseDate("yyyy-MM-dd", object.getString("discountEndDate")));
					
					courseList.add(course);
				}
			} else {
				// Null or empty input gives null, not an empty list.
				courseList=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return courseList;
	}
	
	
	
	/**
	 * 获取我的课程信息
	 */
	public Course IGetJSONDataForMyCourseInfo(String course_data){
		// As in IGetCourseInfoJSONData, a JSONException raised after the course is created returns
		// the partly filled course, and null or empty input returns null.
		Course course=null;
		try {
			if(course_data != null && !"".equals(course_data)){
				JSONObject jsonObject = new JSONObject(course_data);
				course = new Course();
				course.setCourseId(jsonObject.get("courseID")==null?"0":jsonObject.get("courseID").toString());
				course.setName(jsonObject.get("courseName")==null?"":jsonObject.get("courseName").toString());
				// The course image comes from the teacherImg key, not courseImgUrl.
				course.setCourseImgUrl(jsonObject.get("teacherImg")==null?"":jsonObject.get("teacherImg").toString());
				course.setTeacherName(jsonObject.get("teacherName")==null?"":jsonObject.get("teacherName").toString());
				course.setSubjectStr(jsonObject.get("subject")==null?"":jsonObject.get("subject").toString());
				course.setGradeId(jsonObject.get("grade")==null?"":jsonObject.get("grade").toString());
				// A missing billID is stored as "0", which the free/buy split treats as free.
				if(jsonObject.has("billID"))
					course.setBillID(jsonObject.getString("billID")==null?"0":jsonObject.get("billID").toString());
				else
					course.setBillID("0");
				// lectureList is required. Lectures are attached only when the array has entries,
				// and each lecture's courseware list only when it is non-empty.
				JSONArray lectureArray = jsonObject.getJSONArray("lectureList");
				List<Lecture> lectureList = new ArrayList<Lecture>();
				if(lectureArray.length() !=0){
					for (int i=0;i<lectureArray.length();i++){
						JSONObject lectureObj = lectureArray.getJSONObject(i);
						Lecture lecture = new Lecture();
						lecture.setLectureId((String) lectureObj.get("lectureID"));
						lecture.setName((String) lectureObj.get("lectureName"));
						// lectureNO is cast to String as well, so it must arrive as JSON text.
						lecture.setOrderNumber((String) lectureObj.get("lectureNO"));
						JSONArray courseWareArray = lectureObj.getJSONArray("courseWareList");
						List<CourseWare> myCoursewareList = new ArrayList<CourseWare>();
						if(courseWareArray.length() != 0){
							for(int j=0;j<courseWareArray.length();j++){
								CourseWare myCoursew = new CourseWare();
								JSONObject coursewareObj = courseWareArray.getJSONObject(j);
								myCoursew.setId(coursewareObj.getString("courseWareID"));
								myCoursew.setLectureId(coursewareObj.getString("lectureNO"));
								myCoursewareList.add(myCoursew);
							}
							lecture.setList(myCoursewareList);
						}
						lectureList.add(lecture);
					}
					course.setLectureList(lectureList);
				}
			}else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return course;
	}
	

	/**
	 * 解析一级课程分类，跳过ID为4和5的分类
	 */
	public List<HashMap<String, String>> getCourseClassTypeData(String classStr) throws JSONException{
		// Unlike the other parsers, this method declares JSONException instead of catching it, so
		// a malformed reply or a missing key reaches the caller. Null or empty input gives an
		// empty list.
		ArrayList<HashMap<String,String>> rList = new ArrayList<HashMap<String,String>>();
		if (!StringUtil.isEmpty(classStr)) {
			JSONObject json = new JSONObject(classStr);
			
			JSONArray jsonArray = json.getJSONArray("firstClass");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temp = jsonArray.getJSONObject(i);
				// Entries whose courseClassID is 4 or 5 are left out. The ID is kept as a string
				// in the map even though it is compared as an int.
				if (temp.getInt("courseClassID") != 4 && temp.getInt("courseClassID") != 5) {
					HashMap<String,String> map = new HashMap<String,String>();
					// For firstClass entries with IDs 1, 4 and 6, two maps result, for 1 and 6,
					// each holding the keys courseClassID and courseClassName.
					map.put("courseClassID", temp.getString("courseClassID"));
					map.put("courseClassName", temp.getString("courseClassName"));
					rList.add(map);
				}
			}
		}
		return rList;
	}
	
	
	/**
	 * 获取二维码视频路径
	 * @return
	 */
	public String IGetTwoCodeVideoUrlForServer(String courseCode){
		
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// The code is sent under the lower-case key coursecode, to the IGetVD53VideoUrl operation.
		// The method has no catch, so request failures reach the caller.
		param.add(new BasicNameValuePair("coursecode", courseCode));
		
		String actionName = "IGetVD53VideoUrl";
		String returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetVD53VideoUrl");
		return returnValue;
	}
	
	/**
	 * 解析JSON数据
	 * @param videoJson
	 * @return
	 */
	public String getTwoCodeVideoUrl(String videoJson){
		JSONObject json;
		String url="";
		try {
			json = new JSONObject(videoJson);
			// The URL is taken only when returnStat is the string "true". Any other status, bad
			// JSON or null input returns "".
			if("true".equals(json.getString("returnStat"))){
				// Once returnStat is "true", videoUrl is required. If it is absent, getString
				// throws and the result stays "".
				url = json.getString("videoUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return url;
	}
	/**
	 * Sends studentID and ctrlCode to IGetStudentFreeCourseInfo and returns the reply text, or
	 * "error_500" on any exception.
	 */
	public String getStudentFreeCourseInfoForServer(String studentID, String ctrlCode){
		String returnValue = "";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			String actionName = "IGetStudentFreeCourseInfo";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetStudentFreeCourseInfo");
		} catch (Exception e) {
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	/**
	 * Same two-parameter request shape, aimed at IGetStudentMyJHIndexInfo, with the same
	 * "error_500" marker on failure.
	 */
	public String getStudentMyJHIndexInfo(String studentID, String ctrlCode){
		String returnValue = "";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			String actionName = "IGetStudentMyJHIndexInfo";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetStudentMyJHIndexInfo");
		} catch (Exception e) {
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	
	/**
	 * Same two-parameter request shape again, for IGetStudentCourseCount. The count comes back as
	 * raw reply text and is not parsed here.
	 */
	public String IGetStudentCourseCount(String studentID, String ctrlCode){
		String returnValue = "";
		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("studentID", studentID));
			param.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			String actionName = "IGetStudentCourseCount";
			returnValue = NetTool.absRequestWs(actionName, param, serverResoure.getServerUrl(3), "urn:IGetStudentCourseCount");
		} catch (Exception e) {
			returnValue = "error_500";
			e.printStackTrace();
		}
		return returnValue;
	}
	

	/**
	 * 对当前正在学习的课程列表JSON数据进行解析
	 * @param jsonStr
	 * @return 课程列表
	 */
	public List<Course> getStudentMyJHIndexData(String jsonStr){
		// Assigned only after every course parses. Any exception is printed, and null comes back.
		List<Course> ListRet = null;
		try{
			if (StringUtil.isEmpty(jsonStr)){
				return null;
			}
			if(jsonStr != null && "".equals(ErrorMessage.errorMessage(jsonStr))){
				JSONObject cardCouseListJson = new JSONObject(jsonStr);
				// A missing or empty courseList returns null instead of an empty list, so callers
				// cannot tell it apart from a failed parse.
				if(cardCouseListJson.has("courseList") ){
					if(StringUtil.isEmpty(cardCouseListJson.getString("courseList")))
						return null;
				}else
					return null ;
				
				
				// courseList is stored as a string and parsed again into an array.
				JSONArray couseListJsonArr = new JSONArray(cardCouseListJson.getString("courseList"));
				if(StringUtil.isEmpty(couseListJsonArr))
					return null;
				List<Course> courseArray = new ArrayList<Course>();
				for (int i = 0, len = couseListJsonArr.length(); i < len; i++) {
					Course course = new Course();
					JSONObject myStudyCourseObj = couseListJsonArr.getJSONObject(i);
					// Fewer keys are required here than in getStudyCourseListJSONData: teacherName
					// and beginDate are not required at course level, and billId is not read.
					// cardNO and cardClanTypeID are kept when present and non-empty.
					course.setCourseId(myStudyCourseObj.getString("courseID"));
					course.setName(myStudyCourseObj.getString("courseName"));
					course.setLectureCount(myStudyCourseObj.getInt("lectureCount"));
					course.setSubjectStr(myStudyCourseObj.getString("subject"));
					course.setGradeStr(myStudyCourseObj.getString("grade"));
					if(myStudyCourseObj.has("endTime"))
						course.setEndtime(myStudyCourseObj.getString("endTime"));
					if(myStudyCourseObj.has("isClassic") && !StringUtil.isEmpty(myStudyCourseObj.getString("isClassic")))
						course.setIsClassic(myStudyCourseObj.getString("isClassic"));
					if(myStudyCourseObj.has("beginDate") && !StringUtil.isEmpty(myStudyCourseObj.getString("beginDate")))
						course.setBeginDate(myStudyCourseObj.getString("beginDate"));
					if(myStudyCourseObj.has("stageId") && !StringUtil.isEmpty(myStudyCourseObj.getString("stageId")))
						course.setStageId(myStudyCourseObj.getString("stageId"));
							
					if(myStudyCourseObj.has("listenDay") && !StringUtil.isEmpty(myStudyCourseObj.getString("listenDay")))
						course.setListenDay(myStudyCourseObj.getInt("listenDay"));
					
					if(myStudyCourseObj.has("secondCourseClassStr") && !StringUtil.isEmpty(myStudyCourseObj.getString("secondCourseClassStr")))
						course.setSecondCourseClassStr(myStudyCourseObj.getString("secondCourseClassStr"));
					else 
						course.setSecondCourseClassStr(myStudyCourseObj.optString("secondCourseClassStr"));
					if(myStudyCourseObj.has("cardNO") && !StringUtil.isEmpty(myStudyCourseObj.getString("cardNO")))
						course.setCardNO(myStudyCourseObj.getString("cardNO"));
					if(myStudyCourseObj.has("cardClanTypeID") && !StringUtil.isEmpty(myStudyCourseObj.getString("cardClanTypeID")))
						course.setCardClanTypeID(myStudyCourseObj.getString("cardClanTypeID"));
					
					// teacherlistInfo is required here too. A missing array throws and the whole
					// parse returns null.
					JSONArray teacherJsonArr = myStudyCourseObj.getJSONArray("teacherlistInfo");
					if(!StringUtil.isEmpty(teacherJsonArr)){
						course.setTeacherList(null);
						List<Teacher> list = new ArrayList<Teacher>();
						for(int g=0;g<teacherJsonArr.length();g++){
							JSONObject	teacherJsonObject= teacherJsonArr.getJSONObject(g);
							Teacher  t = new Teacher();
							t.setTeacherImg(teacherJsonObject.getString("teacherImg"));
							t.setTeacherName(teacherJsonObject.getString("teacherName"));
							list.add(t);
							// The course's own teacherName comes only from the first teacher in
							// the list. If teacherlistInfo is empty, it stays unset.
							if(g==0)//老师列表中默认取第一位老师的名字
								course.setTeacherName(teacherJsonObject.getString("teacherName"));
						}
						course.setTeacherList(list);
					}
					courseArray.add(course);
				}
				// Only reached when the loop completes, so the caller gets either every course or
				// null.
				ListRet=courseArray;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ListRet;
	}
}
