/*
 * Gives each remote operation a string name and maps service numbers 1 to 9 to WSDL addresses
 * under one base URL. The base URL is read once, when the class is initialised, from the system
 * property "serverUrl", with a built-in default if it is unset. getServerUrl appends a service
 * name and "?wsdl" to that base, and returns null for any number it does not know. The operation
 * names and the addresses are not linked in code. A constant's prefix, such as IBeanAction,
 * matches the service that one of the numbers yields, here number 1.
 */
package com.android.util.app;

/**
 * 服务端接口方法名及服务地址
 */
public class serverResoure {
	
	/**
	 * web服务器地址
	 */
	private static String serverUrl = System.getProperty("serverUrl", "https://api.example/services/");
	/**
	 * Each value is an operation name. The part of the constant's name before the underscore names
	 * the action group it belongs to.
	 */
	public static final String AppMcRoomStCountAction_IConfimBill="IConfimBill";
	public static final String AppMcRoomStCourseAction_IBuildFiveCourseBill="IBuildFiveCourseBill";
	public static final String AppMcRoomCourseAction_IGetStudentDianshu="IGetStudentDianshu";
	public static final String ICourseInfoAction_IGetCourseList="IGetCourseList";
	public static final String ICourseInfoAction_IGetHomeCourseList="IGetHomeCourseList";
	public static final String ICourseInfoAction_IGetStudentCourseCount="IGetStudentCourseCount";
	public static final String ICourseInfoAction_IGetStudentCardCourseList="IGetStudentCardCourseList";
	public static final String ICourseInfoAction_IGetCourseAppList="IGetCourseAppList";
	public static final String ICourseInfoAction_IGetCourseFirstClass="IGetCourseFirstClass";
	public static final String ICourseInfoAction_IGetCourseInfo="IGetCourseInfo";
	public static final String IAdvertsAction_IGetHomeAdvertsList="IGetHomeAdvertsList";
	/**
	 * The name sent is the value "IGetArticleList", not the "iGetArticleAction" spelled in the
	 * constant's own name.
	 */
	public static final String IArticleAction_iGetArticleAction="IGetArticleList";
	public static final String IBillAction_IBuildBill="IBuildBill";
	public static final String IBillAction_IConfirmBill="IConfirmBill";
	public static final String IBillAction_IFinishBill="IFinishBill";
	public static final String ICardActionAction_IGetCardClanList="IGetCardClanList";
	public static final String ICardAction_IGetStudentCardList="IGetStudentCardList";
	public static final String IBeanAction_IGetStudentBeanCount="IGetStudentBeanCount";
	public static final String IBeanAction_IBeanRecharge="IBeanRecharge";
	public static final String ICourseInfoAction_IGetStudyCourseList="IGetStudyCourseList";
	public static final String ICourseInfoAction_IGetStudyCourse="IGetStudyCourse";
	public static final String ICourseInfoAction_IGetStudyProgramList="IGetStudyProgramList";
	public static final String ICourseInfoAction_IGetStudyProgramHistoryList="IGetStudyProgramHistoryList";
	public static final String ICourseInfoAction_IGetStudyProgramCount="IGetStudyProgramCount";
	public static final String ICourseInfoAction_IGetFreeCourseVideoUrl="IGetFreeCourseVideoUrl";
	public static final String IStudentAction_IUserLogin="IUserLogin";
	public static final String IStudentAction_IUserReg="IUserReg";
	public static final String IStudentAction_IRePassWord="IRePassWord";
	public static final String IStudentAction_IGetMobileCode="IGetMobileCode"; 
	public static final String ICourseInfoAction_IGetVideoUrl="IGetVideoUrl";
	public static final String IPadVersionAction_IGetPADNoticeInfo="IGetPADNoticeInfo"; 
	public static final String IStudentAction_IUpdateStudentInfo="IUpdateStudentInfo";
	public static final String IStudentAction_IUploadHeadImg="IUploadHeadImg";
	/**
	 * These values start with "Iget", lowercase g, unlike the "IGet" used above, and are kept as
	 * written.
	 */
	public static final String IPadVersionAction_IgetNewVersion="IgetNewVersion"; 
	public static final String IPadVersionAction_IgetNewMobileVersion="IgetNewMobileVersion";
	public static final String IPadVersionAction_IgetPadLoginLog="IgetPadLoginLog"; 
	
/**
 * 获取服务器地址
 * @param actionNO 服务编号
 * @return 服务地址，未知编号返回null
 */
public static final String getServerUrl(int actionNO){
		
	// Stays null for any number outside 1 to 9, which is how callers see an unknown number.
	String serverAddr = null;
		switch (actionNO) {
		case 1:
			// The address is built again on each call from the stored base. Setting the
			// "serverUrl" property after the class has loaded does not change it, because the
			// field was filled at load time.
			serverAddr =serverUrl+"VP3_IBeanAction?wsdl";
			break;
		case 2:
			serverAddr=serverUrl+"VP3_ICardAction?wsdl";
			break;
		case 3:
			serverAddr=serverUrl+"VP3_ICourseInfoAction?wsdl";
			break;
		case 4:
			serverAddr=serverUrl+"VP3_IBillAction?wsdl";
			break;
		case 5:
			serverAddr=serverUrl+"VP3_IPadVersionAction?wsdl";
			break;
		case 6:
			serverAddr=serverUrl+"VP3_IStudentAction?wsdl";
			break;
		case 7:
			serverAddr=serverUrl+"VP3_IAdvertsAction?wsdl";
			break;
		case 8:
			// Unlike the other services, this name has no "VP3_" prefix.
			serverAddr=serverUrl+"IArticleAction?wsdl";
			break;
		case 9:
			// Number 9 yields the same address as number 2.
			serverAddr=serverUrl+"VP3_ICardAction?wsdl";
			break;
		
		
		default:
			break;
		}
		// A caller gets either a full address ending in "?wsdl" or null, so it must check for null
		// before using the result with an unknown number.
		return serverAddr;
	}
}
