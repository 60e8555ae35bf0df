/*
 * Shows a one-to-one detail page inside a WebView loading a fixed address, with zoom, wide
 * viewport, JavaScript and DOM storage enabled. MyWebViewClient keeps link navigation in the same
 * view. MyWebChromeClient turns page alert() calls into native dialogs. onStart adds a back button
 * that closes the activity and sets the header title.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 一对一详情 
 * 
 **/
 @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class OtoDetailActivity extends BaseActivity {
	/**webView定义*/ 
	private WebView otodetail_webviewid;
      
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.otodetail);
		
		// 得到WebView
		otodetail_webviewid = (WebView) findViewById(R.id.otodetailWebViewId);
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings ws = otodetail_webviewid.getSettings();
		ws.setBuiltInZoomControls(true); // 设置显示缩放按钮
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 窄列布局
		// Together with overview mode on the next line, the page is laid out at its own viewport
		// width and then zoomed out to fit the screen.
		ws.setUseWideViewPort(true);// 自适应
		ws.setLoadWithOverviewMode(true);// 自适应
		ws.setSavePassword(true);// 保存密码
		ws.setSaveFormData(true);// 保存表单数据
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// 设置滚动容器及滚动条
		otodetail_webviewid.setScrollContainer(true);
		otodetail_webviewid.setVerticalScrollBarEnabled(true);
		otodetail_webviewid.setHorizontalScrollBarEnabled(false);
		// 设置web路径
		String url = "http://www.school.example/mobile/w/o2o/o2o_detail.jsp";
		// Both clients are set before loadUrl so the first page load already uses them.
		otodetail_webviewid.setWebChromeClient(new MyWebChromeClient());
		otodetail_webviewid.setWebViewClient(new MyWebViewClient());
		// 加载网址
		otodetail_webviewid.loadUrl(url);
		// 获取焦点
		otodetail_webviewid.requestFocus();
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every clicked link inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				final JsResult result) {
			// The dialog's OK button does nothing itself; dismissing is its only effect.
			new AlertDialog.Builder(OtoDetailActivity.this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("OK",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {

								}
							}).create().show();
			// The alert is confirmed at once, so the page's script continues without waiting for
			// the user to press OK.
			result.confirm();
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 顶部控制器
		new TopAction(this);
		// 显示后退按钮
		backButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 顶部控制器
		new TopAction(this);
	}

	/**
	 * 后退按钮动作
	 */
	public void backButton(){
		ImageView topBackBtn=(ImageView)findViewById(R.id.topBackBtn);
		// The back button is made visible on each onStart, and tapping it finishes this activity.
		topBackBtn.setVisibility(ImageView.VISIBLE);
		topBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtoDetailActivity.this.finish();
			}
		});
		// 当前页面的标题
		TextView home_yi_duiyi_text = (TextView) findViewById(R.id.currentTextId);
		home_yi_duiyi_text.setText("一对一");
	}
	 
}
