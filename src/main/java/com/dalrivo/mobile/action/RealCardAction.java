/*
 * Sends a card number, password, student ID and control code to the IBeanRecharge call at
 * getServerUrl(1) and returns the raw reply unparsed. The class keeps no state, so any instance
 * works.
 */
package com.dalrivo.mobile.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RealCardAction {
	public String getRealCardForServer(String cardNO, String password,
			String studentID, String ctrlCode) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("cardNO", cardNO));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		String result = NetTool.absRequestWs("IBeanRecharge", params,
				serverResoure.getServerUrl(1), "urn:IBeanRecharge");
		return result;
	}
}
