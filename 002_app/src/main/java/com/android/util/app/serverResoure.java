/*
 * Holds the base address of a remote web service and the operation names the app sends to it, and
 * maps a small integer code to the WSDL address of the service that hosts those operations. A
 * caller picks an operation constant and passes the matching code to getServerUrl; nothing here
 * checks that the two belong together. All members are static, so the class is used without an
 * instance.
 */
package com.android.util.app;

public class serverResoure {

	/**
	 * Base prefix ending in a slash; every non-null address from getServerUrl is this value with a
	 * service path appended, so changing it moves all endpoints at once.
	 */
	private static String serverUrl = "https://www.service-host.example/services/";
	
	/**
	 * Each constant name joins a service prefix to the operation value; the prefix matches a
	 * service path in getServerUrl, so IAdvertsAction_ constants pair with code 7's
	 * VP3_IAdvertsAction.
	 */
	public static final String IAdvertsAction_IGetHomeAdvertsList = "IGetHomeAdvertsList";
	
	public static final String IBeanAction_IBeanRecharge = "IBeanRecharge";
	public static final String IBeanAction_IGetStudentBeanCount = "IGetStudentBeanCount"; //根据学生ID获取学生的学贝数
	public static final String IBillAction_IConfirmBill = "IConfirmBill";
	
	public static final String IBillAction_IBuildBill = "IBuildBill";
	public static final String IBillAction_IFinishBill = "IFinishBill";
	
	public static final String ICardAction_IGetStudentCardList = "IGetStudentCardList";//获取所有学员的课卡
	
	public static final String ICourseInfoAction_IGetStudyCourseList = "IGetStudyCourseList";//查看某个课卡的预约过的课程
	public static final String ICourseInfoAction_IGetStudentCardCourseList = "IGetStudentCardCourseList";//查看某个课卡的所有课程出来的
	public static final String ICourseInfoAction_IGetStudyCourse = "IGetStudyCourse";//查看某个课程信息
	public static final String ICourseInfoAction_IGetVideoUrl="IGetVideoUrl";//查看某个课程视频地址
	public static final String ICourseInfoAction_IGetFreeCourseVideoUrl="IGetFreeCourseVideoUrl";//获取免费课程视频地址
	public static final String ICourseInfoAction_IGetCourseList = "IGetCourseList";//查看某个课程分类所有的课程
	public static final String ICourseInfoAction_IGetCourseInfo = "IGetCourseInfo";//获取课程信息
	public static final String ICourseInfoAction_IGetHomeCourseList = "IGetHomeCourseList";//根据cardTypeNo 获取课程列表 IGetHomeCourseList
	public static final String ICourseInfoAction_IGetCourseFirstClass = "IGetCourseFirstClass";//根据courseNo获取一节课
	public static final String ICourseInfoAction_IGetCourseAppList = "IGetCourseAppList";//获取app界面课程展示
	
	
	public static final String IPadVersionAction_IgetNewVersion = "IgetNewVersion";//检查客户端更新
	public static final String IPadVersionAction_IgetNewMobileVersion="IgetNewMobileVersion";//手机更新
	public static final String IPadVersionAction_IgetPadLoginLog ="IgetPadLoginLog";//记录客户端登录日志
	public static final String IPadVersionAction_IGetPADNoticeInfo = "IGetPADNoticeInfo";//获取客户端公告
	
	public static final String IStudentAction_IUserLogin="IUserLogin";//登录
	public static final String IStudentAction_IUserReg="IUserReg";//注册
	public static final String IStudentAction_IGetMobileCode ="IGetMobileCode";//获取验证码
	public static final String IStudentAction_IUpdateStudentInfo = "IUpdateStudentInfo";// 修改用户信息
	public static final String IStudentAction_IUploadHeadImg = "IUploadHeadImg"; //上传头像
	public static final String IStudentAction_IRePassWord ="IRePassWord"; //忘记密码
	
	public static final String IArticleAction_iGetArticleAction ="IGetArticleList"; //得到课程资讯信息
	
	public static final String AppMcRoomCourseAction_IGetStudentDianshu="IGetStudentDianshu"; //查看学员学点数
	
	public static final String AppMcRoomStCountAction_IConfimBill="IConfimBill"; //购买点阅卡结算
	
	public static final String AppMcRoomStCourseAction_IBuildFiveCourseBill="IBuildFiveCourseBill"; //订单生成
	

	public static final String ICourseInfoAction_IGetStudyProgramHistoryList="IGetStudyProgramHistoryList"; //查看已观看
	
	public static final String ICourseInfoAction_IGetStudyProgramList="IGetStudyProgramList";//最新课程与课程预习
	
	public static final String ICourseInfoAction_IGetStudyProgramCount="IGetStudyProgramCount";//get点阅卡按点数分类的点阅卡最新课程与课程预习

	public static final String ICourseInfoAction_IGetStudentCourseCount ="IGetStudentCourseCount";//getAPP端的  我的点阅卡接口

	public static final String ICardActionAction_IGetCardClanList ="IGetCardClanList";//购买点阅卡中那些出的接口。
	

	/**
	 * Appends a fixed service path ending in "?wsdl" to serverUrl; only codes 1 to 9 are
	 * recognised, so code 3 gives serverUrl + "VP3_ICourseInfoAction?wsdl". Codes 2 and 9 produce
	 * the same card-service address.
	 */
	public static final String getServerUrl(int actionNO){
		// This empty value never reaches the caller, because every branch of the switch overwrites
		// it.
		String serverAddr="";
		switch (actionNO){
		case 1:
			serverAddr = serverUrl + "VP3_IBeanAction?wsdl";
			break;
		case 2:
			serverAddr = serverUrl + "VP3_ICardAction?wsdl";
			break;
		case 3:
			serverAddr = serverUrl +"VP3_ICourseInfoAction?wsdl";
			break;
		case 4:
			serverAddr = serverUrl +"VP3_IBillAction?wsdl";
			break;
		case 5:
			serverAddr = serverUrl +"VP3_IPadVersionAction?wsdl";
			break;
		case 6:
			serverAddr = serverUrl  +"VP3_IStudentAction?wsdl";
			break;
		case 7:
			serverAddr = serverUrl +"VP3_IAdvertsAction?wsdl";
			break;
		case 8:
			// Unlike the other codes, this service path has no VP3_ prefix.
			serverAddr = serverUrl +"IArticleAction?wsdl"; //课程资讯的地址
			break;
		case 9:
			serverAddr =serverUrl+"VP3_ICardAction?wsdl"; //购买点阅卡的访问地址
			break;
		// Any code outside 1 to 9, including 0 and negatives, returns null, so callers must check
		// the result before opening a connection.
		default:
			serverAddr = null;
			break;
		}
		return serverAddr; 
	}
}
