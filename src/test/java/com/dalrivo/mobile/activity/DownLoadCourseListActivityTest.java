/*
 * Checks the offline video path end to end: a lecture is downloaded from the course screen, stored
 * in a device-bound form, listed by the downloads screen, played from a plain copy and deleted.
 * openOwnedCourse writes the device id and start-time files first, because the stored files and
 * the expiry label depend on them. The course screen's controller and lecture list are kept in
 * fields, so download and the tests can reach the same rows. The list helpers read rows by
 * position, where position 0 is the course row and lectures follow.
 */
package com.dalrivo.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DownLoadCourseListActivityTest extends MyCoursesBase {

	/**
	 * The controller is kept so a test can pause and resume the course screen once a download has
	 * been deleted.
	 */
	private ActivityController<MyjhCourseInfoActivity> course;
	private LinearLayout lectures;

	/** A fresh student's free course 1053 opened from his list, after the app's start wrote device id and date. */
	private void openOwnedCourse() throws Exception {
		student();
		takeFree();
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/imei.txt", Memory.padID);
		LocalFile.writeTime();
		course = Robolectric.buildActivity(MyjhCourseInfoActivity.class, firstOwnedCourse()).setup();
		lectures = course.get().findViewById(R.id.kxap_list);
		waitFor(() -> lectures.getChildCount() == 3);
	}

	/** Downloads lecture i's only section and waits until it is stored encrypted. */
	private File download(int i) throws Exception {
		View row = lectures.getChildAt(i);
		row.findViewById(R.id.courseinfo_down_btn).performClick();
		// Lecture i's only section gets a name like 1053_105301_1.mp4 when i is 0, because
		// lectures are numbered from 1.
		String name = "1053_10530" + (i + 1) + "_1.mp4";
		TextView status = row.findViewById(R.id.courseinfo_down_status);
		// The "e_" file is the plain download. Its removal, together with the done status, marks
		// the point where only the stored copy is left.
		waitFor(() -> "已下载".equals(status.getText().toString())
				&& !new File(BundleFlag.saveVideo, "e_" + name).exists());
		return new File(BundleFlag.saveVideo, name);
	}

	private static ListView downloads(DownLoadCourseListActivity a) {
		return a.findViewById(R.id.download_listid);
	}

	private static String text(ListView list, int position, int id) {
		View v = row(list, position);
		// An id of 0 means the row itself is the text view, as with the course row.
		return id == 0 ? ((TextView) v).getText().toString() : text(v, id);
	}

	private static View button(ListView list, int position, int id) {
		return row(list, position).findViewById(id);
	}

	@Test
	public void downloadedLectureListedPlayedOfflineAndDeleted() throws Exception {
		openOwnedCourse();
		File file = download(0);
		byte[] video;
		// The video is fetched straight from the backend's file URL, so it can be compared byte
		// for byte.
		try (InputStream in = new URL(backend.getServiceUrl().replace("services/", "files/video/1053011.mp4"))
				.openStream()) {
			video = in.readAllBytes();
		}
		byte[] stored = Files.readAllBytes(file.toPath());
		// The stored file is the device id followed by the exact video bytes.
		assertEquals(Memory.padID, new String(stored, 0, Memory.padID.length()));
		assertArrayEquals(video, Arrays.copyOfRange(stored, Memory.padID.length(), stored.length));

		DownLoadCourseListActivity list = open(DownLoadCourseListActivity.class);
		ListView rows = downloads(list);
		// One course row plus one lecture row.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("高三英语免费课（有效）", text(rows, 0, 0));
		assertEquals("第1讲(第1节)", text(rows, 1, R.id.download_item_lecture));
		button(rows, 1, R.id.download_item_playvideo).performClick();
		// The player gets a path to a plain copy, and its bytes must equal the original video.
		Intent player = waitStarted(list);
		File plain = new File(player.getStringExtra("url"));
		assertArrayEquals(video, Files.readAllBytes(plain.toPath()));

		button(rows, 1, R.id.download_item_deletevideo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertFalse(file.exists());
		// Opening the list again shows that the deletion was saved, not just taken off the screen.
		assertEquals(0, downloads(open(DownLoadCourseListActivity.class)).getAdapter().getCount());
		// back on the course, the lecture no longer shows as downloaded
		course.pause().resume();
		assertEquals("", ((TextView) lectures.getChildAt(0).findViewById(R.id.courseinfo_down_status)).getText());
	}

	@Test
	public void aDownloadThatCannotBeEncryptedKeepsItsFileAndIsNotPlayed() throws Exception {
		openOwnedCourse();
		// The video directory is set up again here, so the path below is one the download will
		// use.
		BundleFlag.saveVideo = LocalFile.createAndWriteFile("/sdcard/dalrivo/video", null, null);
		File plain = new File(BundleFlag.saveVideo, "e_1053_105301_1.mp4");
		File blocked = new File(BundleFlag.saveVideo, "1053_105301_1.mp4");
		// A directory sitting at the stored file's path makes writing the stored copy fail.
		assertTrue(blocked.mkdirs()); // the encrypted copy cannot be written
		View row = lectures.getChildAt(0);
		row.findViewById(R.id.courseinfo_down_btn).performClick();
		TextView status = row.findViewById(R.id.courseinfo_down_status);
		// The wait ends once the download reports done and the two paths no longer both exist. The
		// plain file must be the one left.
		waitFor(() -> "已下载".equals(status.getText().toString()) && !(blocked.exists() && plain.exists()));
		assertTrue(plain.exists());

		DownLoadCourseListActivity list = open(DownLoadCourseListActivity.class);
		button(downloads(list), 1, R.id.download_item_playvideo).performClick();
		// No stored copy means playing only shows the no-video message.
		waitFor(() -> list.getString(R.string.myjh_coursedetail_novideo).equals(toast()));
		assertNull(started(list));
	}

	@Test
	public void indexGroupsByCourseAnotherDevicesFileIsRefusedAndExpiryShows() throws Exception {
		openOwnedCourse();
		// Lectures are downloaded out of order to check that the list sorts them by lecture
		// number.
		download(2);
		download(0);
		ListView rows = downloads(open(DownLoadCourseListActivity.class));
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("第1讲(第1节)", text(rows, 1, R.id.download_item_lecture));
		assertEquals("第3讲(第1节)", text(rows, 2, R.id.download_item_lecture));

		// the same files on a device with another id
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/imei.txt", "0a:1b:2c:3d:4e:5f");
		DownLoadCourseListActivity other = open(DownLoadCourseListActivity.class);
		button(downloads(other), 1, R.id.download_item_playvideo).performClick();
		waitFor(() -> toast() != null);
		assertEquals(other.getString(R.string.EquipmentError), toast());
		assertNull(started(other));

		// the app last started after the course's listening period ended
		try (FileOutputStream out = new FileOutputStream(BundleFlag.fileTimePath + "/time.txt")) {
			// A recorded start time after the listening period ends turns the course label to
			// expired.
			out.write("2099-01-01".getBytes());
		}
		assertEquals("高三英语免费课（已过期）", text(downloads(open(DownLoadCourseListActivity.class)), 0, 0));
	}
}
