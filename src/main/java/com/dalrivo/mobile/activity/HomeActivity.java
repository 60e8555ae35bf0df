/*
 * Runs the app's home screen: it checks the network, binds the menu tiles, and loads an advert
 * gallery and a version check in the background. After login it also fetches counts for courses,
 * bills and study plans, and counts local downloads, to choose each tile's icon. Background work
 * goes through BaseActivity's task hooks: prepareTask queues an ID, runTask stores the raw reply
 * in responseMap under that ID, and notifyTaskFinish reads it back to update the UI. A daemon
 * Timer and mHandler step the advert gallery every five seconds, and dot views track the selected
 * slide.
 */
package com.dalrivo.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.AdvertsAction;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.mobile.action.StudyProgramAction;
import com.dalrivo.mobile.adapter.GallayAdapter;
import com.dalrivo.mobile.entity.Adverts;
import com.dalrivo.mobile.entity.Bill;
import com.dalrivo.mobile.entity.StudyProgram;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.LocalFile;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "HomeActivity.java";
	private UtilTools tools = new UtilTools();
	private CourseAction courseA = new CourseAction();
	private List<xmlData> dataList;
	/**
	 * Handoff from runTask to notifyTaskFinish, keyed by task ID; setAllNull clears it in
	 * onDestroy.
	 */
	private Map<Integer,String> responseMap = new HashMap<Integer,String>();
	private ImageView btn_img_my_course;
	private ImageView bth_img_paike;
	private ImageView bth_img_download;
	private ImageView bth_img_mybill;
	private ImageView bth_img_freeday;
	private ImageView bth_img_online_course;
	private ImageView bth_img_course_packe;
	private ImageView bth_img_oto;
	private Button login_submit;
	private Button closeguanggao;
	private Button guanggao;
	private TextView hello_student;
	/**
	 * Index of the dot currently drawn as selected, so changePointView knows which dot to reset.
	 */
	private int positon = 0;
	private AdvertsAction adAction = new AdvertsAction();
	private List<Adverts> adList;
	private Gallery gallay;
	private LinearLayout btn_common;
	boolean iSRefresh = false;
	int pageSize = 10;
	private int lastNum = 0;
	/**
	 * Passed unchanged as the "readflag" extra when opening the course and download screens.
	 */
	Boolean readflag=true;
	private String lVersion;
	private CourseAction courseAction=new CourseAction();
	private SaveDataAction saveDataAction=new SaveDataAction(this);
	private StudyProgramAction studyProgramAction=new StudyProgramAction();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	private BillAction billAction=new BillAction();
	private List<Bill>myBillList;
	private List<StudyProgram> mystudyProgramList;
	private String livelogflag;
	private String billflag;
	private String mycourseflag;
	private List<Map<Object, Object>> downloadDataList;
	private String downloadflag;
	private String myfreecourseflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate..");
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.home);
		activities.add(this);
		try {
			// A null result sends the user to the default screen and skips all setup. Views then
			// stay unbound, and no tasks are queued.
			String value = tools.isLinkNet(HomeActivity.this);
			if(value == null){
				tools.gotoDefault(HomeActivity.this);
			}else{
				// initData must run before hookClick, because hookClick sets listeners on the
				// views that initData looks up.
				initData();
				hookClick();
				runHomeTask();
				BundleFlag.saveVideo = LocalFile
						.createAndWriteFile("/sdcard/dalrivo/video",null,null);
				BundleFlag.videoInfo = LocalFile
						.createAndWriteFile("/sdcard/dalrivo/videoinfo","/mediainfo.txt",null);
				LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei", "/macimei.txt", "mac:"+Memory.padID+"imei:"+Memory.acode);

				// This overwrites the videoInfo path set a few lines up, so the value kept is the
				// one from EUtil.createFile.
				BundleFlag.videoInfo = EUtil.createFile();
				BundleFlag.time = LocalFile.writeTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		View l=findViewById(R.id.welcome_and_button);
		// Binds the shared footer bar to this screen's welcome_and_button view on every start.
		new FootAction(this, l);
		Log.i(TAG,"Start..");
		// Device identifiers are filled only once and kept in Memory; later starts reuse them and
		// rewrite the three imei files.
		if(StringUtil.isEmpty(Memory.padID)){
			Memory.padID = tools.getMacAddress(HomeActivity.this);
		}
		if(StringUtil.isEmpty(Memory.acode)){
			Memory.acode = tools.getAndroid_Id(HomeActivity.this);
		}
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/imei.txt", Memory.padID);
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/ancode.txt", Memory.acode);
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei", "/macimei.txt", "mac:"+Memory.padID+"imei:"+Memory.acode);
		// For a logged-in user, the greeting replaces the login button, the "start" flags are
		// reset to "0", and tasks 5–8 are queued to refresh the tile badges.
		if(Memory.isLogin){
			hello_student.setVisibility(View.VISIBLE);
			btn_common.setVisibility(View.VISIBLE);
			login_submit.setVisibility(View.GONE);
			hello_student.setText("你好："+Memory.realName+"同学");
			saveDataAction.saveFlagJsonData(this, "start", "0");
			saveDataAction.saveJsonData(HomeActivity.this, "start", "0");
			prepareTask(5,0);
			prepareTask(6,0);
			prepareTask(7,0);
			prepareTask(8, 0);
		}
		
	}
	private myTimerTask timerTask;
	Timer timer;

	/**
	 * Timer(true) runs on a daemon thread; the task fires at once and then every 5000 ms, posting
	 * gallery advances to mHandler.
	 */
	private void initTimer() {
		timerTask = new myTimerTask();
		timer = new Timer(true);
		timer.schedule(timerTask, 0, 5000);
		timerTask.beginJS();
	}

	/**
	 * Gate checked by myTimerTask.run; while false, ticks still fire but post nothing.
	 */
	private boolean isJS = true;

	private void hookClick() {
		btn_img_my_course.setOnClickListener(this);
		bth_img_paike.setOnClickListener(this);
		bth_img_download.setOnClickListener(this);
		bth_img_mybill.setOnClickListener(this);
		bth_img_freeday.setOnClickListener(this);
		bth_img_online_course.setOnClickListener(this);
		bth_img_course_packe.setOnClickListener(this);
		bth_img_oto.setOnClickListener(this);
		login_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent=new Intent();
		// Each tile opens its own screen. The course-package tile and the login button open
		// LoginActivity with a toast when the user is not logged in.
		switch (v.getId()) {
		case R.id.btn_img_my_course:
			intent.putExtra("readflag", readflag);
			intent.setClass(HomeActivity.this, MyjhActivityNew.class);
			startActivity(intent);
			break;
		case R.id.bth_img_paike:
			intent.putExtra("type","program");
			intent.setClass(HomeActivity.this, MyjhStudyProgramActivity.class);
			startActivity(intent);
			break;
		case R.id.bth_img_download:
			intent.putExtra("readflag", readflag);
			intent.setClass(HomeActivity.this, DownLoadCourseListActivity.class);
			startActivity(intent);
			break;
		case R.id.bth_img_my_bill:
			intent.putExtra("type","mybilllist");
			intent.setClass(HomeActivity.this, MyjhActivityNew.class);
			startActivity(intent);
			break;
		case R.id.login_submit:
			if (!Memory.isLogin) {
				intent.putExtra("isLogin", true);
				intent.putExtra("islingke", "1");
				intent.setClass(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(HomeActivity.this,getResources().getString(R.string.login_please_login),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bth_img_freeday:
			intent.setClass(HomeActivity.this, FreeDayActivity.class);
			startActivity(intent);
			break;
		case R.id.bth_img_online_course:
			// Only this branch uses the bundle; isFree=1 and showType "1" tell ListActivity what
			// to list.
			bundle.putInt("isFree", 1);
			intent.putExtra("showType", "1");
			intent.setClass(HomeActivity.this, ListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			Log.i(TAG,"go to free");
			break;
		case R.id.bth_img_course_packe:
			if(Memory.isLogin){
				intent.setClass(HomeActivity.this, RaceTestActivity.class);
				startActivity(intent);
			}else{
				intent.putExtra("isLogin", true);
				intent.putExtra("islingke", "1");
				intent.setClass(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(HomeActivity.this,getResources().getString(R.string.login_please_login),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bth_img_oto:
			intent.setClass(HomeActivity.this, OtoDetailActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Orders lectures by lectureID read as an integer, so "9" sorts before "10" (a plain string
	 * compare would reverse them). A non-numeric ID throws NumberFormatException from the compare.
	 */
	static class CompleteLectureComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			int flag = 0;
			CompleteLecture d1 = (CompleteLecture) o1;
			CompleteLecture d2 = (CompleteLecture) o2;
			if (Integer.parseInt(d1.getLectureID()) > Integer.parseInt(d2
					.getLectureID())) {
				flag = 1;
			} else if (Integer.parseInt(d1.getLectureID()) < Integer
					.parseInt(d2.getLectureID())) {
				flag = -1;
			}
			return flag;
		}
	}

	@Override
	protected void onResume()
	{
		Log.i(TAG,"onResume..");
		super.onResume();
		MobclickAgent.onPageStart("HomeActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		Log.i(TAG,"Restart..");
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG,"Stop..");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
		Log.i(TAG,"onDestory..");
	}
	
	/**
	 * The progress bar opened here is closed in notifyTaskFinish, which calls closeProgressBar for
	 * any finished task.
	 */
	public void runHomeTask(){
		EUtil.showProgressBar(this, getResources().getString(R.string.loadding));
		prepareTask(3,0);
		prepareTask(4,0);
	}
	
	@Override
	protected int runTask(int taskID) {
		try {
			switch (taskID) {
			case 1:
				break;
			case 2:
				String jsondata_coure = courseA.IGetHomeCourseListForServer(lastNum, pageSize);
				responseMap.put(taskID, jsondata_coure);
 				break;
			case 3:
				String adJsonData = getAdListForServer();
				responseMap.put(taskID, adJsonData);
				break;
			case 4:
				String jsonData=checkVersion.checkVersion(this);
				responseMap.put(taskID, jsonData);
				break;
			case 5:
				String mycourseJsondata =courseAction.IGetStudentCourseCount(Memory.studentID,Memory.ctrlCode);
				responseMap.put(taskID, mycourseJsondata);
				break;
			case 6:
				String billjsondata=billAction.IGetBillListForServer(Memory.studentID,Memory.ctrlCode);
				responseMap.put(taskID, billjsondata);
				break;
			case 7:
				String livejsondata=studyProgramAction.getStudyPlanCount(Memory.studentID,Memory.ctrlCode);
				responseMap.put(taskID, livejsondata);
				break;
			case 8:
				responseMap.put(taskID, "succ");
				break;
			default:
				super.runTask(taskID);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			taskID = 2;
		}
		return taskID;
	}

	@Override
	protected void notifyTaskFinish(int taskID) {
		super.notifyTaskFinish(taskID);
		try {
			String returnObj =  responseMap.get(taskID);
			EUtil.closeProgressBar();
			System.out.println("returnObj====="+returnObj);
			switch (taskID) {
			case 2:
				JSONObject dc = new JSONObject(returnObj);
				break;
			case 3:
				drawAdvert();
				break;
			case 4:
				// The installed versionCode is sent as a string to tipUpload, which compares it
				// with the server reply.
				lVersion=""+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				checkVersion.tipUpload(this, returnObj, lVersion);
				break;
			case 5:
				// Badge rule, shared by cases 5–8. A stored flag of "true" shows the plain icon.
				// Otherwise the plain icon shows only when the new count equals the saved count,
				// and the "2" icon shows when they differ. Example: flag "false", saved 3, server
				// 5 gives ico_mycourse2.
				if (CheckError.check(returnObj, this)) {
					JSONObject json;
					int count=0;
					json = new JSONObject(returnObj);
					if(!StringUtil.isEmpty(json)){
						// The count is read from the reply's studentcourseCount key; if the JSON
						// check fails, count stays 0.
						count=json.getInt("studentcourseCount");
					}
					int coursesaveCount=saveDataAction.getJsonCountBytypeAndContext("mycourse", this);
					mycourseflag=saveDataAction.getJsonflagContext("mycourseflag", this);
					if(StringUtil.isSame("true", mycourseflag)){
						btn_img_my_course.setBackgroundResource(R.drawable.ico_mycourse);
					}else{
						if(count==coursesaveCount){
							btn_img_my_course.setBackgroundResource(R.drawable.ico_mycourse);
						}else{
							btn_img_my_course.setBackgroundResource(R.drawable.ico_mycourse2);
						}
					}
					// The first time (saved count 0 with the flag still "true"), the current count
					// is saved as the baseline and the flag becomes "false". Example: count 5
					// saves "5"; a later reply of 5 then matches and keeps the plain icon.
					if(coursesaveCount==0&&StringUtil.isSame("true", mycourseflag)){
						saveDataAction.saveJsonData(HomeActivity.this, "mycourse",""+count);
						saveDataAction.saveFlagJsonData(this, "mycourseflag", "false");
					}
					
				}
				break;
			case 6:
				if (CheckError.check(returnObj, this)) {
					// The bill count is the number of parsed bills; an empty or null list gives 0.
					myBillList=billAction.getBillMyJHIndexData(returnObj);
					int count=0;
					if(!StringUtil.isEmpty(myBillList)){
						count=myBillList.size();
					}
					int billsaveCount=saveDataAction.getJsonCountBytypeAndContext("bill", this);
					billflag=saveDataAction.getJsonflagContext("billflag", this);
					if(StringUtil.isSame("true", billflag)){
						bth_img_mybill.setBackgroundResource(R.drawable.ico_mybill);
					}else{
						if(count==billsaveCount){
							bth_img_mybill.setBackgroundResource(R.drawable.ico_mybill);
						}else{
							bth_img_mybill.setBackgroundResource(R.drawable.ico_mybill2);
						}
					}
					if(billsaveCount==0&&StringUtil.isSame("true", billflag)){
						saveDataAction.saveJsonData(HomeActivity.this, "bill",""+count);
						saveDataAction.saveFlagJsonData(this, "billflag", "false");
					}
					
				}
				break;
			case 7:
				if (CheckError.check(returnObj, this)) {
					int count=0;
					if(!StringUtil.isEmpty(returnObj)){
						// This reply is read directly as an integer count, with no JSON wrapper; a
						// non-numeric reply throws and ends in the catch below.
						count=Integer.parseInt(returnObj);
					}
					int livelogsaveCount=saveDataAction.getJsonCountBytypeAndContext("livelog", this);
					livelogflag=saveDataAction.getJsonflagContext("livelogflag", this);
					if(StringUtil.isSame("true", livelogflag)){
						bth_img_paike.setBackgroundResource(R.drawable.ico_plan);
					}else{
						if(count==livelogsaveCount){
							bth_img_paike.setBackgroundResource(R.drawable.ico_plan);
						}else{
							bth_img_paike.setBackgroundResource(R.drawable.ico_plan2);
						}
					}
					if(livelogsaveCount==0&&StringUtil.isSame("true", livelogflag)){
						saveDataAction.saveJsonData(HomeActivity.this, "livelog",""+count);
						saveDataAction.saveFlagJsonData(this, "livelogflag", "false");
					}
				}
				break;
			case 8:
				// The download count comes from the local media info file, not the server. If the
				// file is missing, the exception skips the badge update.
				downloadDataList=getDownloadCourseData();
				int count=0;
				if(!StringUtil.isEmpty(downloadDataList)){
					count=downloadDataList.size();
				}
				int downloadsaveCount=saveDataAction.getJsonCountBytypeAndContext("download", this);
				downloadflag=saveDataAction.getJsonflagContext("downloadflag", this);
				if(StringUtil.isSame("true", downloadflag)){
					bth_img_download.setBackgroundResource(R.drawable.ico_down);
				}else{
					if(count==downloadsaveCount){
						bth_img_download.setBackgroundResource(R.drawable.ico_down);
					}else{
						bth_img_download.setBackgroundResource(R.drawable.ico_down2);
					}
				}
				if(downloadsaveCount==0&&StringUtil.isSame("true", downloadflag)){
					saveDataAction.saveJsonData(HomeActivity.this, "download",""+count);
					saveDataAction.saveFlagJsonData(this, "downloadflag", "false");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
	}
	
	private void initData() {
		btn_common=(LinearLayout) findViewById(R.id.btn_common);
		btn_img_my_course = (ImageView) findViewById(R.id.btn_img_my_course);
		bth_img_paike = (ImageView) findViewById(R.id.bth_img_paike);
		bth_img_download = (ImageView) findViewById(R.id.bth_img_download);
		bth_img_mybill = (ImageView) findViewById(R.id.bth_img_my_bill);
		bth_img_freeday = (ImageView) findViewById(R.id.bth_img_freeday);
		bth_img_online_course = (ImageView) findViewById(R.id.bth_img_online_course);
		bth_img_course_packe = (ImageView) findViewById(R.id.bth_img_course_packe);
		bth_img_oto = (ImageView) findViewById(R.id.bth_img_oto);
		login_submit = (Button) findViewById(R.id.login_submit);
		hello_student = (TextView) findViewById(R.id.hello_student);
		// When logged out, the user sees a dimmed promotional dialog; its guang_gao button opens
		// LoginActivity with isreg set, and the other button only closes it.
		iSRefresh = true;
		if(!Memory.isLogin){
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			Window window = dlg.getWindow();
			// The custom layout is set after show() because AlertDialog installs its own content
			// when first shown; set earlier, it would be replaced.
			window.setContentView(R.layout.show_guanggao);
			WindowManager.LayoutParams lp = window.getAttributes();  
	        // Together with FLAG_DIM_BEHIND, this darkens the screen behind the dialog to 80%.
	        lp.dimAmount=0.8f;  
	        window.setAttributes(lp);  
	        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
			guanggao=(Button) window.findViewById(R.id.guang_gao);
			closeguanggao=(Button) window.findViewById(R.id.close_guang_gao);
			guanggao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("isLogin", true);
					intent.putExtra("isreg", true);
					intent.putExtra("islingke", "1");
					intent.setClass(HomeActivity.this, LoginActivity.class);
					dlg.cancel();
					startActivity(intent);
				}
			});
			closeguanggao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		
	}

	/**
	 * Runs as task 3. A null server reply is replaced by "ad" so the map holds a value, and adList
	 * keeps its old value. A parse failure is only printed, and the raw JSON is still returned.
	 */
	private String getAdListForServer() {
		String JsonStr = adAction.IGetHomeAdvertsListForServer(Adverts.DataType_Img, Adverts.AdPosition_HomePage);
		if (JsonStr != null) {
			try {
				adList = adAction.IGetHomeAdvertsListJsonData(JsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			JsonStr = "ad";
		}
		return JsonStr;
	}

	/**
	 * Called when task 3 finishes. It binds adList to the gallery, starts the auto-advance timer,
	 * and adds the indicator dots.
	 */
	private String drawAdvert() {
		final GallayAdapter gallayAdapter = new GallayAdapter(HomeActivity.this, adList);
		gallay = (Gallery) findViewById(R.id.gallery1);
		gallay.setAdapter(gallayAdapter);
		initTimer();

		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.dian_linearlay);
		pointLinear.setBackgroundColor(Color.argb(200, 135, 135, 152));
		// Always exactly four dots, whatever the advert count; the first starts as the selected
		// one.
		for (int i = 0; i < 4; i++) {
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.v2_feature_point_cur);
			} else {
				pointView
						.setBackgroundResource(R.drawable.v2_feature_point);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.setMargins(0, 5, 10, 5);
			// Dots are fixed at 3×3 pixels, overriding WRAP_CONTENT, with a 10 px right margin as
			// spacing.
			lp.width = 3;
			lp.height = 3;
			pointView.setLayoutParams(lp);
			pointLinear.addView(pointView);
		}

		gallay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changePointView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// The adapter resolves the tapped position to its advert link.
					gallayAdapter.gotoLink(position);
			}
			
			
		});
		
		return "isGalleryOK";
	}
	
	/**
	 * Created when the activity is built, so messages are handled on the main thread, where
	 * touching the gallery is allowed.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int postion;
			switch (msg.what) {
			case 0:
				break;
			// Wraps from the last slide to the first and otherwise moves forward one. With 4
			// slides, position 3 goes to 0 and position 1 goes to 2. With an empty gallery,
			// count−1 is −1, so any position selects 0.
			case 1:
				postion = gallay.getSelectedItemPosition();
				if (postion >= gallay.getCount() - 1) {
					gallay.setSelection(0);
				} else if (postion < 1) {
					gallay.setSelection(postion + 1);
				} else {
					gallay.setSelection(postion + 1);
				}
				break;
			case 2:
				break;
			}
		}
	};

	class myTimerTask extends TimerTask {
		public void run() {
			if (isJS) {
				Message msg = new Message();
				msg.what = 2;
				// Sends message 1, the only one mHandler acts on; the Message built above is never
				// sent.
				mHandler.sendEmptyMessage(1);
			}
		}

		public void beginJS() {
			isJS = true;
		}

		public void PauseJS() {
			isJS = false;
		}

	}

	/**
	 * Swaps the selected dot image from the previous index to cur. If either index has no dot
	 * (such as a fifth advert at index 4), nothing changes and positon keeps its old value.
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.dian_linearlay);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);

		if (view == null || curView == null) {

		} else {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView
					.setBackgroundResource(R.drawable.v2_feature_point);
			curPointView
					.setBackgroundResource(R.drawable.v2_feature_point_cur);
			positon = cur;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = false;
		// Back is consumed and shows a confirm dialog. Only "Ensure" clears Memory and finishes,
		// and Cancel leaves the screen as it is.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.alipay_ts))
			.setMessage(getResources().getString(R.string.home_quit))
			.setPositiveButton(getResources().getString(R.string.Ensure),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Memory.clearMemory();
					finishActivity();
				}
			})
			.setNegativeButton(getResources().getString(R.string.Cancel), null)
			.create()
			.show();
			isFlag = true;
		}else{
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}
	/**
	 * Falls back to the default media info path under the root when videoInfo is empty. It stores
	 * the parsed list in BundleFlag.list and returns that same list. A missing file throws
	 * FileNotFoundException to the caller.
	 */
	public List getDownloadCourseData() throws FileNotFoundException {
		if(StringUtil.isEmpty(BundleFlag.videoInfo)){
			BundleFlag.videoInfo= EUtil.getRootPath()+"/dalrivo/videoinfo/mediainfo.txt";
		}
		InputStream is = new FileInputStream(new File(BundleFlag.videoInfo));
		BundleFlag.list = write.getList(is);
		System.out.println(" BundleFlag.list=="+BundleFlag.list.size());
		return BundleFlag.list;
	}
	/**
	 * Repeats onCreate's file setup. As there, videoInfo ends up holding EUtil.createFile's value.
	 */
	public void getBundleData(){
		BundleFlag.saveVideo = LocalFile
				.createAndWriteFile("/sdcard/dalrivo/video",null,null);
		BundleFlag.videoInfo = LocalFile
				.createAndWriteFile("/sdcard/dalrivo/videoinfo","/mediainfo.txt",null);
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei", "/macimei.txt", "mac:"+Memory.padID+"imei:"+Memory.acode);

		BundleFlag.videoInfo = EUtil.createFile();
		BundleFlag.time = LocalFile.writeTime();
	}
	/**
	 * Returns null for an empty entry. Otherwise it returns the download_guoqi string when
	 * compare_date gives 1 for the entry's time, and download_youxiao in every other case.
	 */
	public String getEndListenValue(xmlData xml){
		String listenValue=null;
		if(!StringUtil.isEmpty(xml)){
			if(EUtil.compare_date(xml.getTime())==1){
				listenValue=getResources().getString(R.string.download_guoqi);
			}else{
				listenValue=getResources().getString(R.string.download_youxiao);
			}
		}
		return listenValue;
	}
	private void setAllNull(){
		responseMap = null;
		guanggao=null;
		closeguanggao=null;
		btn_img_my_course = null;
		bth_img_paike = null;
		bth_img_download = null;
		bth_img_mybill = null;
		bth_img_freeday = null;
		bth_img_online_course = null;
		bth_img_course_packe = null;
		bth_img_oto = null;
		login_submit = null;
		hello_student = null;
		btn_common=null;
		// The timer is cancelled so its daemon thread stops posting gallery steps after the views
		// are released; it is null if adverts never loaded.
		if (timer != null) {
			timer.cancel();
		}
		timerTask = null;
		timer=null;
	}
}
