/*
 * Tests the player. For a url it plays that url, saves the playback position when stopped and
 * restores it on return. On back it finishes and resets the saved position to 0. For a local file
 * path it plays the file, keeps it while the player is stopped and deletes it when the student
 * leaves with back.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.dalrivo.mobile.AppTest;
import com.dalrivo.mobile.R;
import com.db.Share;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlayerTest extends AppTest {

	/**
	 * Presses back as a key down then key up pair, the way the key arrives from the device.
	 */
	static void back(Player p) {
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void playsTheStandInsUrlKeepsItsPositionAndLeavesOnBack() {
		String url = backend.getServiceUrl().replace("services/", "files/video/1002011.mp4");
		ActivityController<Player> c = Robolectric.buildActivity(Player.class, new Intent().putExtra("url", url)).setup();
		Player p = c.get();
		VideoView v = (VideoView) p.findViewById(R.id.video);
		assertEquals(url, shadowOf(v).getVideoURIString());

		v.seekTo(5000); // played up to 5 s
		c.pause().stop();
		// The stop saved the 5000 ms position; seeking to 0 before resuming proves the resume
		// restores the saved value and not the live one.
		assertEquals(5000, Share.getPostion(p));
		v.seekTo(0);
		c.restart().start().resume();
		assertEquals(5000, v.getCurrentPosition());

		back(p);
		assertTrue(p.isFinishing());
		assertEquals(0, Share.getPostion(p));
	}

	@Test
	public void playsALocalFileKeepsItWhileStoppedAndDeletesItOnBack() throws Exception {
		File f = File.createTempFile("lecture", ".mp4");
		// An empty file is enough: the test only plays its path and checks whether it still
		// exists.
		new FileOutputStream(f).close();
		ActivityController<Player> c = Robolectric.buildActivity(Player.class, new Intent().putExtra("url", f.getPath())).setup();
		Player p = c.get();
		assertEquals(f.getPath(), shadowOf((VideoView) p.findViewById(R.id.video)).getVideoURIString());
		c.pause().stop();
		assertTrue(f.exists());
		c.restart().start().resume();
		back(p);
		assertTrue(p.isFinishing());
		assertFalse(f.exists());
	}
}
