/*
 * Reads the download index file into BundleFlag.list and builds one list section per course, with
 * one row map per downloaded file. Empty BundleFlag paths are created on first use, so this screen
 * works even if no other screen has set them. Decryption results arrive in DecrypttionMediaUrl,
 * which either shows an error toast or starts Player with the decrypted file's path.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.EncryptionAndDecr.IntefaceCall;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.mobile.adapter.DownloadAdapter;
import com.dalrivo.mobile.adapter.SectionedAdapter;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.xml.CompleteFileData;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的下载（离线可用）
 * Lists the download index (BundleFlag.videoInfo) with one section per course. Play and delete
 * are DownloadAdapter's; play ends in DecrypttionMediaUrl.
 */
public class DownLoadCourseListActivity extends BaseActivity implements IntefaceCall, View.OnClickListener {

	private UtilTools tools = new UtilTools();
	private ListView downloadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadcourselist);
		activities.add(this);
		((TextView) findViewById(R.id.top_center_showname)).setText(R.string.home_download);
		findViewById(R.id.topBackBut).setOnClickListener(this);
		downloadList = (ListView) findViewById(R.id.download_listid);
		// The empty view shows when there are no courses, including when reading the index failed.
		downloadList.setEmptyView(findViewById(android.R.id.empty));
		List<xmlData> courses = getDownloadCourseData();
		// Opened from the home tile: the home badge counts courses, so the seen count is stored.
		if (getIntent().getBooleanExtra("readflag", false)) {
			SaveDataAction saveDataAction = new SaveDataAction(this);
			// The count is stored only when it differs, e.g. a stored 2 with 3 courses on disk
			// saves "3".
			if (saveDataAction.getJsonCountBytypeAndContext("download", this) != courses.size()) {
				saveDataAction.saveJsonData(this, "download", courses.size() + "");
			}
		}
		showDownloads(courses);
	}

	/** Reads the index into BundleFlag.list, as HomeActivity.getDownloadCourseData does. */
	private List<xmlData> getDownloadCourseData() {
		// createAndWriteFile's returned path is cached in BundleFlag, so later calls skip
		// creation.
		if (StringUtil.isEmpty(BundleFlag.saveVideo)) {
			BundleFlag.saveVideo = LocalFile.createAndWriteFile("/sdcard/dalrivo/video", null, null);
		}
		if (StringUtil.isEmpty(BundleFlag.videoInfo)) {
			BundleFlag.videoInfo = LocalFile.createAndWriteFile("/sdcard/dalrivo/videoinfo", "/mediainfo.txt", null);
		}
		try {
			// Any read or parse error leaves an empty list, so the screen shows its empty view
			// instead of failing.
			BundleFlag.list = write.getList(new FileInputStream(BundleFlag.videoInfo));
		} catch (Exception e) {
			e.printStackTrace();
			// BundleFlag.list is replaced on both paths, so it always matches what this screen
			// shows.
			BundleFlag.list = new ArrayList<xmlData>();
		}
		return BundleFlag.list;
	}

	/** One DownloadAdapter per course, lectures in lectureID order, one row per downloaded file. */
	private void showDownloads(List<xmlData> courses) {
		SectionedAdapter sectioned = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				// A recycled header is reused only when it is a TextView; otherwise a new one is
				// created.
				TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(
						DownLoadCourseListActivity.this);
				// setPadding takes pixels, so the header's spacing changes with screen density.
				header.setPadding(16, 12, 16, 12);
				header.setText(caption);
				return header;
			}
		};
		for (xmlData xml : courses) {
			String endListen = getEndListenValue(xml);
			List<Map<Object, Object>> rows = new ArrayList<Map<Object, Object>>();
			// Sorts in place, so the lecture order inside the shared BundleFlag.list objects
			// changes as well.
			Collections.sort(xml.getLectureList(), new HomeActivity.CompleteLectureComparator());
			for (CompleteLecture lecture : xml.getLectureList()) {
				for (CompleteFileData file : lecture.getCompleteFileDataList()) {
					Map<Object, Object> row = new HashMap<Object, Object>();
					row.put("courseName", xml.getCourseName());
					row.put("lectureTitle", lecture.getLectureTitle());
					row.put("fileID", file.getFileID());
					row.put("filePath", file.getFileName());
					row.put("endListen", endListen);
					// Rows hold references to the model objects and to BundleFlag.list itself, not
					// copies, for DownloadAdapter to use.
					row.put("xmlData", xml);
					row.put("letureComplete", lecture);
					row.put("fileData", file);
					row.put("BundleFlag", BundleFlag.list);
					rows.add(row);
				}
			}
			// The caption is the course name followed by the validity text in full-width
			// parentheses.
			sectioned.addSection(xml.getCourseName() + "（" + endListen + "）",
					new DownloadAdapter(this, 0, rows, sectioned));
		}
		downloadList.setAdapter(sectioned);
	}

	/** download_guoqi once the course's listen end date has passed, else download_youxiao. */
	private String getEndListenValue(xmlData xml) {
		// Only a compare_date result of exactly 1 counts as expired; any other value picks
		// download_youxiao.
		return getResources().getString(EUtil.compare_date(xml.getTime()) == 1 ? R.string.download_guoqi
				: R.string.download_youxiao);
	}

	/** Decryption's result: the decrypted copy's name inside saveVideo, or the device or no-video error text. */
	@Override
	public void DecrypttionMediaUrl(String result) {
		// Errors are recognised only by comparing the whole text with these two strings; any other
		// text is taken as a file name.
		if (getResources().getString(R.string.EquipmentError).equals(result)
				|| getResources().getString(R.string.myjh_coursedetail_novideo).equals(result)) {
			tools.toastShow(this, result);
			return;
		}
		Bundle bundle = new Bundle();
		// The path is saveVideo, a slash and the name: a folder D and result n give D/n.
		bundle.putString("url", BundleFlag.saveVideo + "/" + result);
		Intent intent = new Intent(this, Player.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener, so any click here closes the
		// screen.
		finish();
	}
}
