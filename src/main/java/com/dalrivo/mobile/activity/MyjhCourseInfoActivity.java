package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.db.DBHelper;
import com.dalrivo.EncryptionAndDecr.Encrption;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.UploadData;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.CourseWare;
import com.dalrivo.mobile.entity.Lecture;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.xml.CompleteFileData;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的课程详情：听课与下载
 * Loads an owned course (IGetStudyCourse) and lists one row per section. Listen asks IGetVideoUrl
 * with getWay "1" and plays the URL. Download, on its own thread, asks with getWay "2", records an
 * upload row, fetches the file as "e_"+name into BundleFlag.saveVideo; then encrypts it to name
 * (Encrption), marks the row finished (state 4) and adds it to the download index that
 * DownLoadCourseListActivity lists.
 */
public class MyjhCourseInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final int TASK_COURSE = 1;
	private static final int TASK_LISTEN = 2;
	private static final String GETWAY_LISTEN = "1";
	private static final String GETWAY_DOWNLOAD = "2";
	/** Final file names being fetched in this process, so a section is fetched once at a time. */
	private static final Set<String> downloading = new HashSet<String>();

	private UtilTools tools = new UtilTools();
	private CourseAction courseAction = new CourseAction();
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();

	private String courseID, cardNO, cardClanTypeID, courseName, teacher, endTime;
	private Course course;
	private LinearLayout lectureLayout;
	/** The section the listen task is for: lectureID, courseWareID, jie, lecture name. */
	private String[] listenSection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjh_coursedetail);
		activities.add(this);
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
			return;
		}
		Intent intent = getIntent();
		courseID = intent.getStringExtra("courseID");
		cardNO = intent.getStringExtra("cardNO");
		cardClanTypeID = intent.getStringExtra("cardClanTypeID");
		courseName = intent.getStringExtra("courseName");
		teacher = bare(intent.getStringExtra("teacher"));
		endTime = intent.getStringExtra("endTime");
		((TextView) findViewById(R.id.top_center_showname)).setText(courseName);
		findViewById(R.id.topBackBut).setOnClickListener(this);
		((TextView) findViewById(R.id.myjh_coursename)).setText(courseName);
		((TextView) findViewById(R.id.myjh_courseteacher)).setText(getString(R.string.course_list_item_teacher_pre) + teacher);
		((TextView) findViewById(R.id.myjh_coursesubjet)).setText(getString(R.string.course_list_item_subject_pre)
				+ bare(intent.getStringExtra("courseSubject")));
		((TextView) findViewById(R.id.myjh_courseGrade)).setText(getString(R.string.course_list_item_grade_pre)
				+ intent.getStringExtra("courseGrade"));
		((TextView) findViewById(R.id.myjh_courselecturecount)).setText(getString(R.string.course_info_period)
				.replace("##", intent.getIntExtra("lectureCount", 0) + ""));
		lectureLayout = (LinearLayout) findViewById(R.id.kxap_list);
		prepareTask(TASK_COURSE, R.string.loadding);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A file deleted on the downloads screen meanwhile no longer shows as downloaded.
		for (int i = 0; lectureLayout != null && i < lectureLayout.getChildCount(); i++) {
			showStatus(lectureLayout.getChildAt(i));
		}
		MobclickAgent.onPageStart("MyjhCourseInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhCourseInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case TASK_COURSE:
				responseMap.put(taskId, courseAction.IGetStudyCourseForServer(Memory.studentID, courseID, cardNO,
						cardClanTypeID, Memory.ctrlCode));
				break;
			case TASK_LISTEN:
				responseMap.put(taskId, getVideoUrl(listenSection, GETWAY_LISTEN));
				break;
			default:
				super.runTask(taskId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()----------" + e.toString());
			responseMap.put(taskId, null);
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		String response = responseMap.get(taskId);
		String error = ErrorMessage.errorMessage(response);
		// A refused request (not owned, bad session, no network) shows the server's reason.
		if (error.length() > 0) {
			tools.toastShow(this, error);
			return;
		}
		switch (taskId) {
		case TASK_COURSE:
			course = courseAction.IGetJSONDataForMyCourseInfo(response);
			if (course != null) {
				showLectures();
			}
			break;
		case TASK_LISTEN:
			String url = courseAction.getCourseVideoUrlJson(response);
			if (StringUtil.isEmpty(url)) {
				tools.toastShow(this, getString(R.string.myjh_coursedetail_novideo));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				Intent intent = new Intent(this, Player.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
	}

	private String getVideoUrl(String[] section, String getWay) {
		return courseAction.IGetVideoUrlForServer(Memory.studentID, courseID, section[0], section[1], course.getBillID(), section[2],
				cardNO, cardClanTypeID, getWay, Memory.ctrlCode);
	}

	/** One mycourseinfo_item per courseware; a lecture without coursewares gets one row, section 1. */
	private void showLectures() {
		lectureLayout.removeAllViews();
		for (Lecture lecture : course.getLectureList()) {
			List<CourseWare> wares = lecture.getList();
			if (StringUtil.isEmpty(wares)) {
				addRow(new String[] { lecture.getLectureId(), "", "1", lecture.getName() });
			} else {
				for (CourseWare ware : wares) {
					// In the my-course reply a courseware's section number is kept in its lectureId.
					addRow(new String[] { lecture.getLectureId(), ware.getId(), ware.getLectureId(), lecture.getName() });
				}
			}
		}
	}

	private void addRow(final String[] section) {
		final View row = getLayoutInflater().inflate(R.layout.mycourseinfo_item, null);
		((TextView) row.findViewById(R.id.courseName)).setText(section[3] + " "
				+ getString(R.string.coure_ware_text).replace("##", section[2]));
		row.findViewById(R.id.listenbtn_id01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listenSection = section;
				prepareTask(TASK_LISTEN, R.string.loadding);
			}
		});
		row.findViewById(R.id.courseinfo_down_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = fileName(section);
				if (isDownloaded(section)) {
					tools.toastShow(MyjhCourseInfoActivity.this, getString(R.string.padv3_public_yidownload));
				} else if (downloading.contains(name)) {
					tools.toastShow(MyjhCourseInfoActivity.this, getString(R.string.padv3_public_nowloading));
				} else if (StringUtil.isEmpty(Memory.padID)) {
					// Encrption binds the file to the device id; without one it cannot be played.
					tools.toastShow(MyjhCourseInfoActivity.this, getString(R.string.EquipmentError));
				} else {
					downloading.add(name);
					setStatus(row, R.string.padv3_public_nowloading, 0);
					startDownload(section, row);
				}
			}
		});
		row.setTag(section);
		showStatus(row);
		lectureLayout.addView(row);
	}

	/** The study plan sends its values with their labels ("学科：数学"); only the value is kept. */
	private static String bare(String value) {
		return value == null ? "" : value.substring(value.indexOf('：') + 1).trim();
	}

	/** Status of a row from the upload table: downloaded, being fetched, or nothing. */
	private void showStatus(View row) {
		String[] section = (String[]) row.getTag();
		if (isDownloaded(section)) {
			setStatus(row, R.string.padv3_public_yidownload, -1);
		} else if (downloading.contains(fileName(section))) {
			setStatus(row, R.string.padv3_public_nowloading, 0);
		} else {
			((TextView) row.findViewById(R.id.courseinfo_down_status)).setText("");
		}
	}

	/** Bare file name of a section's download inside BundleFlag.saveVideo. */
	private String fileName(String[] section) {
		return courseID + "_" + section[0] + "_" + section[2] + ".mp4";
	}

	/** True when the section's upload row is finished (state 4). */
	private boolean isDownloaded(String[] section) {
		Cursor c = DBHelper.getInstance(this).getCourseJieDownStatus(courseID, section[0], section[2]);
		try {
			while (c.moveToNext()) {
				if (c.getInt(c.getColumnIndex("state")) == 4) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}

	/** Shows status text; progress -1 hides the bar. */
	private void setStatus(View row, int textId, int progress) {
		((TextView) row.findViewById(R.id.courseinfo_down_status)).setText(textId);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.courseinfo_down_status_bar);
		bar.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
		bar.setProgress(Math.max(progress, 0));
	}

	/**
	 * On its own thread: asks for the download URL, records the upload row and fetches the file;
	 * the result goes to finishDownload on the UI thread.
	 */
	private void startDownload(final String[] section, final View row) {
		if (StringUtil.isEmpty(BundleFlag.saveVideo)) {
			BundleFlag.saveVideo = LocalFile.createAndWriteFile("/sdcard/dalrivo/video", null, null);
		}
		final String name = fileName(section);
		final DBHelper db = DBHelper.getInstance(this);
		new Thread() {
			@Override
			public void run() {
				String response = null;
				long rowId = -1;
				File plain = new File(BundleFlag.saveVideo, "e_" + name);
				try {
					response = getVideoUrl(section, GETWAY_DOWNLOAD);
					String url = courseAction.getCourseVideoUrlJson(response);
					if (!StringUtil.isEmpty(url)) {
						UploadData upload = new UploadData();
						upload.id = name;
						upload.setCouuserTitle(courseName);
						upload.setDownloadUrl(url);
						upload.setCourseFileDatFilePath(name);
						upload.setCourserLectureJie(section[2]);
						upload.setCourserLectureID(section[0]);
						upload.setCourseId(courseID);
						upload.setCourserLectureName(section[3]);
						upload.setCourserTeacher(teacher);
						upload.setCourserEndTime(endTime);
						// A row left by an earlier, unfinished download of this file is replaced.
						db.deleteDomnUpload(name);
						rowId = db.insertUpload(upload);
						fetch(url, plain, row);
						response = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					plain.delete();
				}
				final String result = response;
				final long id = rowId;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finishDownload(result, section, id, row);
					}
				});
			}
		}.start();
	}

	/** Copies url into file, showing the percentage on the row. */
	private void fetch(String url, File file, final View row) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int n, shown = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != shown) {
					shown = percent;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setStatus(row, R.string.padv3_public_nowloading, percent);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * On the UI thread. response "" means the file was fetched: it is encrypted, indexed and its
	 * upload row marked finished. Otherwise the upload row is dropped and the reason shown.
	 */
	private void finishDownload(String response, String[] section, long rowId, View row) {
		String name = fileName(section);
		downloading.remove(name);
		DBHelper db = DBHelper.getInstance(this);
		if (!"".equals(response)) {
			db.deleteUpload(rowId);
			setStatus(row, R.string.padv3_downloadfail, -1);
			String error = ErrorMessage.errorMessage(response);
			tools.toastShow(this, error.length() > 0 ? error : getString(R.string.myjh_coursedetail_novideo));
			return;
		}
		// Encrption writes saveVideo/name (device id first) from saveVideo/"e_"+name, then deletes
		// the plain file (on a failure, the incomplete copy instead). It never calls back.
		new Encrption(null).execute("e_" + name);
		addToIndex(section, name);
		db.updateState(rowId, 4);
		setStatus(row, R.string.padv3_public_yidownload, -1);
		tools.toastShow(this, getString(R.string.padv3_downloadfinish));
	}

	/** Adds the file to the download index: course, then lecture, then file. */
	private void addToIndex(String[] section, String name) {
		if (StringUtil.isEmpty(BundleFlag.videoInfo)) {
			BundleFlag.videoInfo = LocalFile.createAndWriteFile("/sdcard/dalrivo/videoinfo", "/mediainfo.txt", null);
		}
		List<xmlData> list;
		try {
			list = write.getList(new FileInputStream(BundleFlag.videoInfo));
		} catch (Exception e) {
			list = new ArrayList<xmlData>();
		}
		xmlData xml = null;
		for (xmlData x : list) {
			if (StringUtil.isSame(courseID, x.getCourseID())) {
				xml = x;
			}
		}
		if (xml == null) {
			xml = new xmlData();
			xml.setCourseID(courseID);
			xml.setCourseName(courseName);
			xml.setTime(endTime);
			list.add(xml);
		}
		CompleteLecture lecture = null;
		for (CompleteLecture l : xml.getLectureList()) {
			if (StringUtil.isSame(section[0], l.getLectureID())) {
				lecture = l;
			}
		}
		if (lecture == null) {
			lecture = new CompleteLecture();
			lecture.setLectureID(section[0]);
			lecture.setLectureTitle(section[3]);
			xml.getLectureList().add(lecture);
		}
		for (CompleteFileData f : lecture.getCompleteFileDataList()) {
			if (name.equals(f.getFileName())) {
				return;
			}
		}
		CompleteFileData file = new CompleteFileData();
		file.setFileID(section[2]);
		file.setFileName(name);
		lecture.getCompleteFileDataList().add(file);
		write.saveTag(list, BundleFlag.videoInfo);
		BundleFlag.list = list;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
