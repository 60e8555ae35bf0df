/*
 * Shows the daily free-lesson page in a WebView and links it to native screens. onCreate
 * configures the WebView, exposes JsTofreeDay to page scripts as "jstofreeday", and loads
 * FREE_DAY_URL. MyWebViewClient keeps links on that host inside the WebView and hands all others
 * to the system. MyWebChromeClient turns page alerts into native dialogs. onStart wires the back
 * button and title each time the screen becomes visible.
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

/**
 * 
 * @Description:每日免费学一课WebView
 * 
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class FreeDayActivity extends BaseActivity {
	private static final String FREE_DAY_URL = "https://www.learnsite.example/mobile/android/freeday.jsp";
	private WebView freeday_webviewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.freeday);
		freeday_webviewId = (WebView) findViewById(R.id.freedayId);
		WebSettings ws = freeday_webviewId.getSettings();

		ws.setBuiltInZoomControls(true);// 支持缩放
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 单列显示
		ws.setUseWideViewPort(true);// 打开页面时，自适应屏幕
		ws.setLoadWithOverviewMode(true);// 打开页面时，自适应屏幕

		ws.setSavePassword(true);

		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);

		// Page scripts calling jstofreeday reach only the methods of JsTofreeDay marked
		// @JavascriptInterface.
		freeday_webviewId.addJavascriptInterface(new JsTofreeDay(this), "jstofreeday");
		freeday_webviewId.setScrollContainer(true);
		freeday_webviewId.setVerticalScrollBarEnabled(true);
		freeday_webviewId.setHorizontalScrollBarEnabled(false);
		freeday_webviewId.setWebChromeClient(new MyWebChromeClient());
		freeday_webviewId.setWebViewClient(new MyWebViewClient());
		freeday_webviewId.loadUrl(FREE_DAY_URL);
		freeday_webviewId.requestFocus();
	}

	/**
	 * 激活后的恢复刷新
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// TopAction is built with this activity, and the new object is not kept.
		new TopAction(FreeDayActivity.this);
		this.backButton();
	}

	// resume is a separate method, not an onResume override, so it runs only when called directly.
	protected void resume() {
		super.onResume();
		new TopAction(FreeDayActivity.this);
	}

	/**
	 * 点击返回按钮销毁当前窗口并返回到打开该窗口的父窗口
	 */
	public void backButton() {
		ImageView topBackBtn = (ImageView) findViewById(R.id.topBackBtn);
		topBackBtn.setVisibility(View.VISIBLE);
		topBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 销毁当前窗口保证再次调用为新启动
				FreeDayActivity.this.finish();
			}
		});
		TextView currentTextId = (TextView) findViewById(R.id.currentTextId);// 设施当前窗口的标题
		currentTextId.setText("每日免费学一课");
	}

	// 为js 提供交互通道
	private class JsTofreeDay {

		Context mContext;

		JsTofreeDay(Context c) {
			mContext = c;
		}

		// 每日免费去学习-----跳转页面
		@JavascriptInterface
		public void startcoursedetail(String courseId, String courseName, String showType) {
			Intent intent = new Intent();
			intent.putExtra("courseId", courseId);
			intent.putExtra("courseName", courseName);
			intent.putExtra("showType", showType);
			intent.setClass(FreeDayActivity.this, CourseActivity.class);
			startActivity(intent);
		}

		// 判断是否登录
		@JavascriptInterface
		public String checklogin() {
			Intent intent = new Intent();
			String loginState = "1";
			if (!Memory.isLogin) {// 判断是否登录，0：没登录1：已登录
				intent.putExtra("isLogin", true);
				intent.setClass(FreeDayActivity.this, LoginActivity.class);
				startActivity(intent);
				loginState = "0";
			}
			return loginState;
		}

	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(FreeDayActivity.this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			// The alert is confirmed at once, so the page script carries on without waiting for
			// OK.
			result.confirm();
			return true;
		}

	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("=====url" + url);
			Uri uri = Uri.parse(url);
			String host = Uri.parse(FREE_DAY_URL).getHost();
			// The host comparison ignores case, so a same-host link written in other capitals
			// still loads in the WebView. Any other host, or a URL with no host, goes out as an
			// ACTION_VIEW intent.
			if (host != null && host.equalsIgnoreCase(uri.getHost())) {
				view.loadUrl(url);
				return true;
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

}
