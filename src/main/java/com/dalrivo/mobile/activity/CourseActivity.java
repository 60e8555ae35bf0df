/*
 * Shows one course's detail page in a WebView, with a URL built from the courseId extra and a
 * header title from courseName. Script on the page can call buycourse through the "jstoclass"
 * bridge: a logged-in user gets the course added to the buy cart and is sent to
 * BuyCourseListActivity, and anyone else goes to LoginActivity. MyWebViewClient keeps http and
 * https links on the first page's host inside the WebView and hands tel: and every other link to
 * the system as view intents. MyWebChromeClient shows page alerts as native dialogs.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

/**
 * 课程对应的Activity
 */
@SuppressLint({"JavascriptInterface","SetJavaScriptEnabled","NewApi"})
public class CourseActivity extends BaseActivity {

	private WebView second_webviewid;
	// Host of the first URL; isPageUrl compares each clicked link with it.
	private String pageHost;
	
	String courseId = "";
	String courseName = "";
	String showType = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);		
		setContentView(R.layout.cardclantypeinfo);
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
		courseName = intent.getStringExtra("courseName");
		showType = intent.getStringExtra("showType");
		//课程详情
		second_webviewid = (WebView)findViewById(R.id.second_webviewid);
		// WebView设置
		WebSettings mws=second_webviewid.getSettings();
		mws.setBuiltInZoomControls(true);
		mws.setSavePassword(true);
		mws.setSaveFormData(true);		
		mws.setJavaScriptEnabled(true);
		mws.setDomStorageEnabled(true);
		   
		second_webviewid.setScrollContainer(true);
		second_webviewid.setVerticalScrollBarEnabled(true);
		second_webviewid.setHorizontalScrollBarEnabled(false);
		

		String url = "https://www.school.example/mobile/android/model/course_" + courseId + ".shtml";
		pageHost = Uri.parse(url).getHost();
		// The bridge is registered before loadUrl so script on the first page can reach it.
		second_webviewid.addJavascriptInterface(new JsToClass(this), "jstoclass");
		final MyWebChromeClient webChromeClient = new MyWebChromeClient();
		second_webviewid.setWebChromeClient(webChromeClient);
		second_webviewid.setWebViewClient(new MyWebViewClient());
		second_webviewid.loadUrl(url);
		second_webviewid.requestFocus();
	}

	
	protected void onStart() {
		super.onStart();

		// 头部
		new TopAction(this);

		leftButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 头部
		new TopAction(this);
		leftButton();
	}
	
	// *头部左边按钮*//
	public void leftButton() {
		// Runs on each start and resume: the back button finishes this screen, and the header
		// shows the course name.
		ImageView topBackBtn = (ImageView) findViewById(R.id.topBackBtn);
		topBackBtn.setVisibility(View.VISIBLE);
		topBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseActivity.this.finish();
			}
		});
		TextView currentTextId = (TextView) findViewById(R.id.currentTextId);
		currentTextId.setText(courseName);
	}
	
	private class JsToClass {
		Context mContext;

		JsToClass(Context c) {
			mContext = c;
		}
		
		@JavascriptInterface
		public void buycourse(final String courseId) {
			Intent intent = new Intent();
			if (Memory.isLogin) {
				StringUtil.addCourseToBuyCart(courseId);
				intent.setClass(CourseActivity.this, BuyCourseListActivity.class);
				startActivity(intent);
			} else {
				intent.putExtra("isLogin", true);
				intent.setClass(CourseActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(CourseActivity.this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {}
					}).create().show();
			result.confirm();
			return true;
		}
	}

	final class MyWebViewClient extends WebViewClient {

		/**
		 * Returns true in every branch, so WebView never navigates by itself; same-host pages are
		 * loaded explicitly, and an unhandled external link is only logged.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			if (url.startsWith("tel:")) { 
			    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
			    startActivity(intent); 
			}else if (isPageUrl(url)) {
			     view.loadUrl(url);
			}else{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		private boolean isPageUrl(String url) {
			// Case-insensitive match: "https" with the same host as pageHost gives true, while
			// another host or a scheme such as mailto gives false.
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& pageHost != null && pageHost.equalsIgnoreCase(uri.getHost());
		}
	}
}
