/*
 * Checks what NetTool.absRequestWs returns: null when no server answers, and the service's reply
 * text when one does.
 */
package com.android.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrivo.mobile.AppTest;

import java.net.ServerSocket;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class NetToolTest extends AppTest {

	@Test
	public void refusedConnectionGivesNullAndAReplyItsReturnText() throws Exception {
		int closed;
		// Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
		// there, so the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertNull(NetTool.absRequestWs("IUserLogin", null, "http://127.0.0.1:" + closed + "/services/x?wsdl", "urn:IUserLogin"));
		// The password holds the XML characters <, & and >, and the call still returns the
		// service's passwordError reply.
		assertEquals("passwordError", NetTool.absRequestWs("IUserLogin",
				Arrays.asList(new BasicNameValuePair("username", "13900000001"), new BasicNameValuePair("password", "<&>")),
				backend.getServiceUrl() + "VP3_IStudentAction?wsdl", "urn:IUserLogin"));
	}
}
