/*
 * Wraps two bean-account web service calls, the balance query IGetStudentBeanCount and the card
 * recharge IBeanRecharge. Each builds a list of name/value pairs from its arguments and returns
 * the reply from NetTool.absRequestWs unchanged.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 景华豆接口
 */
public class BeanAction {
	
	/**
	 * Created by the first getInstance call; later calls return the same object.
	 */
	private static BeanAction manager = null;
	
	public static BeanAction getInstance(){
		if(manager == null)
			manager = new BeanAction();
		return manager;
	}
	
	/**
	 * 精华豆接口IGetStudentBeanCount
	 * @param studentId 学生Id
	 * @param ctrlCode 控制码
	 * @return
	 */
	public String IGetStudentBeanCountForServer(String studentId, String ctrlCode){
		
		 ArrayList<BasicNameValuePair> param = new  ArrayList<BasicNameValuePair>();

		 // The key sent is "studnetId", the same key the BillAction calls use, while IBeanRecharge
		 // below sends "studentID".
		 BasicNameValuePair studnetIdP = new BasicNameValuePair("studnetId", studentId);
		 param.add(studnetIdP);
		 
		 BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		 param.add(ctrlCodeP);
		
		 // Nothing here catches exceptions, so any runtime exception from absRequestWs reaches the
		 // caller.
		 String netResult=NetTool.absRequestWs("IGetStudentBeanCount", param, serverResoure.getServerUrl(1),"urn:IGetStudentBeanCount");
		 return netResult;
	}
	
	/**
	 * 充值
	 * @param cardNO 充值卡卡号
	 * @param password 充值卡密码
	 * @param studentID 学生Id
	 * @param ctrlCode 控制码
	 * @return
	 */
	public String IBeanRechargeForServer(String cardNO, String password, String studentID, String ctrlCode){
		ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair cardNOP = new BasicNameValuePair("cardNO", cardNO);
		param.add(cardNOP);

		BasicNameValuePair passwordP = new BasicNameValuePair("password", password);
		param.add(passwordP);

		BasicNameValuePair studentIDP = new BasicNameValuePair("studentID", studentID);
		param.add(studentIDP);

		BasicNameValuePair ctrlCodeP = new BasicNameValuePair("ctrlCode", ctrlCode);
		param.add(ctrlCodeP);

		// Card number, password, student id and control code are sent in that order under the key
		// names shown. The reply text is returned as is.
		String netResult = NetTool.absRequestWs("IBeanRecharge", param, serverResoure.getServerUrl(1), "urn:IBeanRecharge");
		return netResult;
	}
}
