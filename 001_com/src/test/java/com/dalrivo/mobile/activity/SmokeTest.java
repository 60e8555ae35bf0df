package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrivo.mobile.AppTest;

import org.junit.Test;

public class SmokeTest extends AppTest {
	@Test
	public void splashLandsOnHome() throws Exception {
		final WelcomeActivity a = open(WelcomeActivity.class);
		advance(3500);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(a)) != null);
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		HomeActivity home = open(HomeActivity.class, next[0]);
		advance(1000);
		waitFor(() -> true);
	}
}
