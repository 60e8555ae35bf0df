/*
 * Simulates a lost network through Robolectric's connectivity shadow and lets the clock run past
 * the welcome screen's delay to reach the offline home. It then checks that the downloads button
 * works offline, while the free list button needs the network back.
 */
package com.dalrivo.mobile.activity;

import static com.dalrivo.mobile.activity.HomeActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BreakOffWifiActivityTest extends AppTest {

	@Test
	public void noNetworkLeadsToTheOfflineHomeWhichOpensDownloadsAndTheFreeList() throws Exception {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The current network info is kept before it is cleared, so the same info can be restored
		// later in the test.
		NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		WelcomeActivity welcome = open(WelcomeActivity.class);
		// Advancing 3000 ms lets the welcome screen make its decision and start the offline
		// screen.
		advance(3000);
		BreakOffWifiActivity off = open(BreakOffWifiActivity.class, started(welcome));

		assertEquals("我的下载", ((Button) off.findViewById(R.id.offline_btn_pay)).getText().toString());
		assertEquals(".activity.DownLoadCourseListActivity", click(off, R.id.offline_btn_pay));
		// Without a network the free list button starts nothing and shows the network toast.
		// Restoring the saved info lets the same click start the course list.
		assertNull(click(off, R.id.offline_btn_free));
		assertEquals("网络不可用，请检查网络连接", toast());
		net.setActiveNetworkInfo(online);
		assertEquals(".activity.CourseListActivity", click(off, R.id.offline_btn_free));
	}
}
