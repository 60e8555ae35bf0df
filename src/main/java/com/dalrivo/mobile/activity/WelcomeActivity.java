/*
 * Splash screen that shows a cached or bundled background fading out and counts down a skip label.
 * After three seconds, or at once when the label is tapped, it decides where to go next. The
 * delayed check goes to tools.gotoDefault when there is no network; otherwise, like a skip tap, it
 * runs login task 2 when user info is stored and opens HomeActivity when none is. Task ids pass
 * through prepareTask, runTask and notifyTaskFinish, with replies kept in responseMap. Task 1
 * refreshes the advert image when the stored notice date is missing or past, and a successful
 * login with a student id runs task 3, which reports version details and then opens HomeActivity
 * with a showDialog flag.
 */
package com.dalrivo.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.db.Share;
import com.dalrivo.Eutil.DateTime;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.AdvertsAction;
import com.dalrivo.mobile.action.CheckVersionForServer;
import com.dalrivo.mobile.action.ImgDonwload;
import com.dalrivo.mobile.action.UserLoginAction;
import com.dalrivo.mobile.entity.Adverts;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "WelcomeActivity.java";

	private UtilTools tools = new UtilTools();
	private LinearLayout imageLayout = null;
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();

	private AdvertsAction adAction = new AdvertsAction();
	/**
	 * Set both in getAdListForServer and again in notifyTaskFinish case 1 from the same reply.
	 */
	private List<Adverts> adList;

	private Handler handler;
	private Runnable runnable;
	
	// countdown shown on the skip button
	private int recLen = 3;
	/**
	 * Timer runs its task on its own thread, so the task hands each change to the UI thread.
	 */
	Timer timer = new Timer();

	// set to 1 once the user skips
	private int flag = 0;
	/**
	 * Created in onCreate before the delayed check or a skip tap can use it; task 1 does not need
	 * it.
	 */
	private UserLoginAction userLogin = null;
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	private Bitmap bitmap;
	private TextView welcomeTran;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate..");
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.welcome);
		
		activities.add(this);
		imageLayout = (LinearLayout)findViewById(R.id.welcome_img);
		welcomeTran = (TextView)findViewById(R.id.tv);
		
		// The first tick comes after 1 s and then every second, so the label reads 2, 1, 0, then
		// -1, and on that fourth tick it is hidden and the timer is cancelled.
		timer.schedule(task, 1000, 1000);
		welcomeTran.setOnClickListener(this);
		
		try {
			try {
				// use the cached welcome image if there is one
				bitmap = UtilTools.getBitmapFromSDGetPath("/dalrivo/welcome/jinghuawelcome");
				if(!StringUtil.isEmpty(bitmap)){
					BitmapDrawable bitmapDrawble = new BitmapDrawable(bitmap);
					imageLayout.setBackgroundDrawable(bitmapDrawble);
				}else {
					imageLayout.setBackgroundResource(R.drawable.bg_welcome24trans);
				}
				
				// fetch a new advert when no notice date is stored or it has passed
				String beginTime = Share.getNoticeTime(this);
				if(StringUtil.isEmpty(beginTime)){
					prepareTask(1, 0);
				}else if(!StringUtil.isEmpty(beginTime)){
					// The end-of-day time is appended, so a stored date keeps the current advert
					// through that whole day and a refetch happens only from the next day on.
					Date endDate = DateTime.stringToDate(beginTime+" 23:59:59");
					Date nowTime = new Date();
					if(endDate.before(nowTime)){
						prepareTask(1, 0);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				EUtil.WriteLogL("WelcomeActivity()----1------"+e.toString());
			}
			AnimationSet set = new AnimationSet(true);
			// fade from fully opaque to transparent
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(5500);
			set.addAnimation(alpha);
			imageLayout.startAnimation(set);
			
			handler = new Handler();
			userLogin  = new UserLoginAction(WelcomeActivity.this);
			
			// The posted Runnable is not stored in runnable, so a skip is recognised through flag
			// instead. The no-network branch runs whether or not the user skipped; onDestroy drops
			// the post.
			handler.postDelayed(new Runnable( ) { 
				@Override
				public void run() {
					if (tools.isLinkNet(WelcomeActivity.this) == null) {
						tools.gotoDefault(WelcomeActivity.this);
						
					} else if (flag==0) {
						// log in automatically when user info is stored
						if(userLogin.hasUserInfo(WelcomeActivity.this)){
							// Login runs as task 2, and its reply decides the next step in
							// notifyTaskFinish.
							prepareTask(2);
						}else{
							Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("WelcomeActivity()----2------"+e.toString());
		}
	}

	@Override
	protected int runTask(int taskId) {
		// Returns taskId on every path; when a request throws, nothing is stored, so
		// notifyTaskFinish may read null or an older reply.
		int res = taskId;
		switch (taskId) {
		case 1:
			try {
				responseMap.put(taskId, getAdListForServer());
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("WelcomeActivity()----3------"+e.toString());
			}
			break;
		case 2:
			try {
				responseMap.put(taskId, userLogin.login());
			} catch (Exception e) {
				res = 2;
				e.printStackTrace();
				EUtil.WriteLogL("WelcomeActivity()----3------"+e.toString());
			}
			break;
		case 3:
			try {
				responseMap.put(taskId, setPadLoginVersion());
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("WelcomeActivity()----3------"+e.toString());
			}
			break;
		}
		return res;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			String returnObj = responseMap.get(taskId);
			// The bar is closed before any case is handled, whatever the task.
			EUtil.closeProgressBar();
			switch (taskId) {
			case 1:
				// The reply is parsed again here even though getAdListForServer already parsed it,
				// and the result replaces adList.
				if (CheckError.check(returnObj, this)) {
					try {
						adList = adAction.IGetHomeAdvertsListJsonData(returnObj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					drawAdvert(adList);
				}
				break;
				
			case 2:
				// isLogin continues to task 3 only when Memory.studentID is set; a non-null reply
				// without "conn" is shown as a toast; null or a reply containing "conn" opens a
				// dialog whose confirm button goes to BreakOffWifiActivity.
				if (returnObj != null && "isLogin".equals(returnObj)) {
					if (!StringUtil.isEmpty(Memory.studentID)) {
						prepareTask(3);
					}
				} else if (returnObj != null && !returnObj.contains("conn")){
					String errorMessageinfo = ErrorMessage.errorMessage(returnObj);
					// An empty mapped message falls back to the default login text.
					if(StringUtil.isEmpty(errorMessageinfo))
						errorMessageinfo = getResources().getString(R.string.logintoastinfo);
					tools.toastShow(this,errorMessageinfo);
				} else {
					// connection problem
					new AlertDialog.Builder(this)
					.setTitle("\u7f51\u7edc")
					.setMessage("\u60a8\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc")
					.setPositiveButton("\u786e\u8ba4",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.setClass(WelcomeActivity.this, BreakOffWifiActivity.class);
							startActivity(intent);
							finish();	
						}
					}).show();
				}
				break;
				
			case 3:
				// Runs whatever task 3 returned: it opens HomeActivity with showDialog set to "1"
				// and closes the splash.
				Bundle bundle = new Bundle();
				bundle.putString("showDialog", "1");
				Intent intent = new Intent(); 
				intent.setClass(WelcomeActivity.this, HomeActivity.class); 
				intent.putExtras(bundle); 
				startActivity(intent); 
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("WelcomeActivity()----4------"+e.toString());
		}
	}

	// reports app version, OS version, device model and network type to the server
	public String setPadLoginVersion() {
		// Stays null only when an exception occurs before the request; a null or empty reply
		// becomes the empty string.
		String JsonStr = null;
		try {
			String jhVersion = "mobilev2_"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String adVersion = Build.VERSION.RELEASE;
			String systeminfo = Build.MODEL;

			String isWify = "0";
			String is3G = "0";
			// WIFI sets isWify, and any other non-null state sets is3G.
			if (tools.getNetState(WelcomeActivity.this).equals("WIFI")) {
				isWify = "1";
			} else {
				is3G = "1";
			}

			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion,
					adVersion, systeminfo, isWify, is3G);
			if (JsonStr == null || "".equals(JsonStr)) {
				JsonStr = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return JsonStr;
	}
	
	// downloads the first advert image and shows it as background
	private void drawAdvert(List<Adverts> adsList) {
		if (!StringUtil.isEmpty(adsList)) {
			try {
				// Only the first advert's image is used.
				String filePath = adsList.get(0).getImgUrl();
				
				ImgDonwload.donwloadImg(this, filePath);
				Bitmap bitmap = null;
				// After the download call, the image is read back from the path onCreate uses; if
				// nothing is there, the current background stays.
				bitmap = UtilTools.getBitmapFromSDGetPath("/dalrivo/welcome/jinghuawelcome");
				if(bitmap!=null){
					BitmapDrawable bitmapDrawble = new BitmapDrawable(bitmap);
					imageLayout.setBackgroundDrawable(bitmapDrawble);
				}
			} catch (Exception e) {
				EUtil.WriteLogL("WelcomeActivity()----5------"+e.toString());
			}
		}
	}

	// fetches the welcome page advert list from the server
	private String getAdListForServer() {
		// A null reply is replaced by the literal string ad, so task 1 stores a non-null value.
		String JsonStr = adAction.IGetHomeAdvertsListForServer(Adverts.AdPosition_Welcome,
				Adverts.DataType_Img);
		if (JsonStr != null) {
			try {
				adList = adAction.IGetHomeAdvertsListJsonData(JsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			JsonStr = "ad";
		}
		return JsonStr;
	}

	// counts down the skip button once a second
	TimerTask task = new TimerTask() { 
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					// Decrementing on the UI thread keeps recLen and the label changes on one
					// thread.
					recLen--;
					welcomeTran.setText("\u8df3\u8fc7 "+recLen);
					if (recLen < 0) {
						timer.cancel();
						welcomeTran.setVisibility(View.GONE);
					}
				}
			});
		}
	};  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv:
			// With flag set, the delayed check skips its login and home branch, so this tap is the
			// only one that navigates.
			flag = 1;
			 if (runnable != null) {
			 handler.removeCallbacks(runnable);
			 }
			// Same choice as the delayed path, but without its network check.
			if(userLogin.hasUserInfo(WelcomeActivity.this)){
				prepareTask(2);
			}else{
				Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "Stop..");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the delayed start must not fire on a destroyed screen
		if (handler != null) {
			// A null token removes every pending callback and message of this handler, including
			// the anonymous delayed Runnable.
			handler.removeCallbacksAndMessages(null);
		}
		setAllNull();
		Log.i(TAG, "onDestory..");
	}

	/**
	 * Runs from onDestroy; with responseMap gone, a task that finishes later fails inside the try
	 * blocks, where the exception is caught.
	 */
	private void setAllNull() {
		imageLayout = null;
		responseMap = null;
		adAction = null;
		adList = null;
		handler = null;
		runnable = null;
		userLogin = null;
		checkVersion = null;
		bitmap = null;
	}
}
