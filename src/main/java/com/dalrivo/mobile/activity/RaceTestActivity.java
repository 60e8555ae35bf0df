/*
 * Shows a course test web page for the current student inside a WebView, with the app's top bar
 * giving a back button and title. onCreate sets up the WebView, installs a chrome client that
 * turns page alert() calls into native dialogs, and loads the page with Memory.studentID as a
 * query parameter. A TopAction is created on every onStart and onResume, and onStart also wires
 * the back button and title.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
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
 * 课程测评
 **/
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class RaceTestActivity extends BaseActivity {
	/**webView定义*/
	private WebView racetest_webviewid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.racetest);

		racetest_webviewid = (WebView) findViewById(R.id.racedetailWebViewId);
		WebSettings ws = racetest_webviewid.getSettings();
		// Wide viewport plus overview mode lays the page out at its own viewport width, then zooms
		// out to fit the screen; built-in zoom lets the user pinch back in.
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		// JavaScript must be on for the page's alert() calls to reach MyWebChromeClient at all.
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		racetest_webviewid.setScrollContainer(true);
		racetest_webviewid.setVerticalScrollBarEnabled(true);
		racetest_webviewid.setHorizontalScrollBarEnabled(false);
		// Only logged-in students reach this screen, so the page is told who is taking the test.
		String url = "http://www.school.example/mobile/w/race/race_test.jsp?studentID=" + Memory.studentID;
		racetest_webviewid.setWebChromeClient(new MyWebChromeClient());
		// A plain WebViewClient keeps links followed inside this WebView instead of handing them
		// to an outside browser.
		racetest_webviewid.setWebViewClient(new WebViewClient());
		racetest_webviewid.loadUrl(url);
		racetest_webviewid.requestFocus();
	}

	// Shows each page alert() message in a native dialog titled 提示.
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				final JsResult result) {
			new AlertDialog.Builder(RaceTestActivity.this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("OK", null).create().show();
			// The JsResult is confirmed at once, before OK is tapped, so page script goes on
			// without waiting; returning true stops the WebView from showing a dialog of its own.
			result.confirm();
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 顶部控制器
		new TopAction(this);
		// backButton runs only from onStart, after the TopAction has been created.
		backButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new TopAction(this);
	}

	/**
	 * 后退按钮动作
	 */
	private void backButton() {
		ImageView topBackBtn = (ImageView) findViewById(R.id.topBackBtn);
		topBackBtn.setVisibility(ImageView.VISIBLE);
		topBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This ends the whole activity at once; the WebView's page history is not stepped
				// back first.
				RaceTestActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.currentTextId);
		title.setText(R.string.racetest_title);
	}
}
