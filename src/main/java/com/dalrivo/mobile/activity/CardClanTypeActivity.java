/*
 * Shows one card-group type as a web page whose address comes from the cardClanTypeId intent
 * extra, with the cardClanTypeName extra as the title. The WebView runs JavaScript and exposes a
 * JsToClass bridge under the name "jstoclass". Its buy method opens the card bill-confirm screen
 * with the purchase details when Memory.isLogin is set, and opens the login screen otherwise.
 * MyWebViewClient keeps links on the page's own host inside the view, hands tel: links and links
 * to other hosts to the system, and MyWebChromeClient turns script alerts into native dialogs.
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
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;

/**
 * Function：点卡团页面，展示单种点卡团的页面
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class CardClanTypeActivity extends BaseActivity
{

	private WebView second_webviewid;
	private String pageHost;
	String cardClanTypeId = "";
	String cardClanTypeName = "";

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        StatusBarSetting.setStatusBarTrans(CardClanTypeActivity.this);

		setContentView(R.layout.cardclantypeinfo);

		Intent intent = this.getIntent();
		cardClanTypeId = intent.getStringExtra("cardClanTypeId");
		cardClanTypeName = intent.getStringExtra("cardClanTypeName");

		second_webviewid = (WebView) findViewById(R.id.second_webviewid);
		WebSettings ws = second_webviewid.getSettings();
		// 设置支持缩放
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        second_webviewid.setScrollContainer(true);
        second_webviewid.setVerticalScrollBarEnabled(true);// 设置纵向滚动
        second_webviewid.setHorizontalScrollBarEnabled(false);// 设置横向滚动
        // The type id is joined into a fixed address template. If the extra is absent,
        // getStringExtra returns null and the address contains the text "null".
        String url = "https://www.school-site.example/mobile/w/pay/cardandroid/ykt_" + cardClanTypeId + ".shtml";
        // The host is stored once and compared by MyWebViewClient on every navigation.
        pageHost = Uri.parse(url).getHost();
        // Page scripts reach buy through the name "jstoclass"; on newer Android releases only
        // methods marked @JavascriptInterface are exposed.
        second_webviewid.addJavascriptInterface(new JsToClass(this),"jstoclass");// 与js交互
        second_webviewid.setWebChromeClient(new MyWebChromeClient());
        
		second_webviewid.setWebViewClient(new MyWebViewClient());
		second_webviewid.loadUrl(url);
		second_webviewid.requestFocus();// 得到焦点

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Setup is repeated in onResume, so the title and back button are restored whenever the
		// screen returns to the front.
		new TopAction(CardClanTypeActivity.this);
		leftButton();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		new TopAction(CardClanTypeActivity.this);
		leftButton();
	}

	/**
	 * 导航上的回退按钮
	 */
	public void leftButton()
	{
		ImageView topBackBtn = (ImageView) this.findViewById(R.id.topBackBtn);
		topBackBtn.setVisibility(View.VISIBLE);
		// 导航条的返回按钮点击
		topBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CardClanTypeActivity.this.finish();
			}
		});

		// 标题使用传入的点卡团名称
		TextView currentTextId = (TextView) findViewById(R.id.currentTextId);
		// The title comes from the intent extra, not from the loaded page.
		currentTextId.setText(cardClanTypeName);
	}

	// 方法注入设置
	private class JsToClass
	{  
		Context mContext;  
		  
		JsToClass(Context c)
		{  
			mContext = c;
		}  

		// 购买方法
		@JavascriptInterface
		public void buy(String cardId, String subCardId, String goodIds,String cartname,String cartlistendate)
		{
			Intent intent = new Intent();
			if (Memory.isLogin)
			{
				String cardid = cardId;

				// An empty card id is sent on as "0".
				if (StringUtil.isEmpty(cardid))
				{
					cardid = "0";
				}
				System.out.println("subCardId ===" + subCardId);
				String subcardid = subCardId;
				// Only one leading comma is removed: ",12,15" becomes "12,15", and "12,15" is left
				// unchanged.
				if (!StringUtil.isEmpty(subCardId) && subCardId.indexOf(",") == 0)
				{
					subcardid = subCardId.substring(1, subCardId.length());
				}

				Bundle bundle = new Bundle();
				System.out.println("subcardid  " + subcardid);
				bundle.putString("prodID", cardid);
				bundle.putString("subCardId", subcardid);
				bundle.putString("goodIds", goodIds);
				bundle.putString("cartname", cartname);
				bundle.putString("cartlistendate", cartlistendate);

				// billId is empty and prodType marks this as a card-group purchase for
				// BillConfirmForCardActivity.
				bundle.putString("prodType", Paytype.buyType_cardclan);
				bundle.putString("billId", "");
				intent.setClass(CardClanTypeActivity.this, BillConfirmForCardActivity.class);

				intent.putExtras(bundle);
				CardClanTypeActivity.this.startActivity(intent);
			}
			else
			{
				// When the user is not logged in, the purchase arguments are not forwarded, so the
				// page's buy must be triggered again after logging in.
				intent.putExtra("isLogin", true);
				intent.setClass(CardClanTypeActivity.this, LoginActivity.class);
				CardClanTypeActivity.this.startActivity(intent);
			}

		}
	}
    /**
     *
     * Function：url重定向，本站链接在本页打开，外站链接交给浏览器
     */
    final class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A tel: link opens through ACTION_VIEW with the system handler instead of loading in
            // the WebView.
            if(url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                CardClanTypeActivity.this.startActivity(intent);
            }
            else if (pageHost.equalsIgnoreCase(Uri.parse(url).getHost()))
            {
                view.loadUrl(url);
            }
            else
            {
                try
                {
                    // If no installed app can handle the link, the exception is printed and the
                    // tap does nothing.
                    CardClanTypeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            // Returning true on every branch stops the WebView from loading the link by itself, so
            // same-host pages load only through the explicit loadUrl above.
            return true;
        }
    }
    /**
     * Function：显示"提示"对话框
     */
    final class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            // The dialog does not block, and result.confirm() runs at once, so the page script
            // continues before the user presses OK.
            new AlertDialog.Builder(CardClanTypeActivity.this)
                .setTitle("提示").setMessage(message)// 提示
                .setPositiveButton("OK",
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {}
                    }).create().show();
            result.confirm();
            // Returning true marks the alert as handled, so the WebView shows no default alert of
            // its own.
            return true;
        }
    }
}
