/*
 * Runs the order payment screen. Numbered tasks go through runTask, which stores each server reply
 * in responseMap under its task id, and notifyTaskFinish reads that reply back and updates the
 * views. At start, task 1 builds a new bill from the cart or reloads an existing bill and sets the
 * price, then chains task 2, whose bean balance decides which payment rows stay visible. The
 * confirm label dispatches on the payType field. Bean payment goes straight to
 * BillFinishBuyCartActivity. Alipay first validates the bill with task 4, then runs PayTask on a
 * worker thread that reports through mHandler. WeChat builds a pre-sign string, has the server
 * sign it in GetMessage, and hands it to the ipaynow plugin, whose result arrives in
 * onIpaynowTransResult.
 */
package com.dalrivo.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.util.app.BaseActivity;
import com.ipaynow.wechatpay.HttpUtil;
import com.ipaynow.wechatpay.MyLoading;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.alipay.newSdk.AuthResult;
import com.dalrivo.alipay.newSdk.PayResult;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BeanAction;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.adapter.BillBuildListAdapter;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.mobile.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ReceivePayResult so the WeChat plugin can deliver its result to onIpaynowTransResult.
 * Both XListView callbacks are empty because pull loading is off, and the amount is refreshed
 * through the refresh label instead.
 */
public class BillBuildActivity extends BaseActivity implements View.OnClickListener,
XListView.IXListViewListener,ReceivePayResult {
	private UtilTools tools = new UtilTools();
	private XListView mListView;
	private TextView restfee_xiaojiTxt; //支付金额
	private TextView billsure_restfeeTxt;//确认支付 金额
	private LinearLayout weixinpayBtn;
	private LinearLayout zhifubaopayBtn;
	private LinearLayout jingbipayBtn;
	private TextView weixinpay_select;
	private TextView zhifubaopay_select;
	private TextView jingbipay_select;
	private TextView refreshTxt;
	private TextView courseBuildBillBillId;
	BillBuildListAdapter buillBuildListAdapter;
	/**
	 * Empty when the screen is opened from the cart, which makes task 1 build a new bill. Task 1
	 * then overwrites it with the billID the server returns, and tasks 3 and 4 and every payment
	 * path use that value.
	 */
	private String billId;
	private String prodType;
	/**
	 * Amount due in whole yuan, as shown after the ￥ sign, taken from beanFee or restFee by tasks
	 * 1 and 3. Task 2 compares the bean balance against it, and WeChat payment multiplies it by
	 * 100.
	 */
	private int price;
	/**
	 * Raw reply string of each task, keyed by task id. Rerunning a task replaces its earlier
	 * reply.
	 */
	private Map<Integer,String> responseMap=new HashMap<Integer,String>();
	private BillAction billAction = new BillAction();
	private BeanAction beanAction = BeanAction.getInstance();
	/**
	 * Selected payment method, compared against the Paytype values on confirm. It starts as "6",
	 * task 1 sends it when building a new bill, and it changes only through the selection rows or
	 * the bean-only case of task 2.
	 */
	private String payType = "6";
	private String giftSaleType;//赠课类别
	private String giftSaleId;//赠课id


	/**
	 * 微信支付常量
	 */

	private static String preSignStr;
	/**
	 * Set in initData. GetMessage uses it to start the payment, and loading is the plugin's
	 * default view, which is dismissed just before that call.
	 */
	private WechatPayPlugin weChatPlugin;
	private IpaynowLoading loading;

	/**
	 * What codes for mHandler. Results from the payAliPayV2 worker use SDK_PAY_FLAG, and messages
	 * under SDK_AUTH_FLAG are read as an AuthResult.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this,getResources().getColor(R.color.top_blue));
		setContentView(R.layout.billbuild);
		activities.add(this);// 把自己添加到集合

		// Without a connection the screen hands off to tools.gotoDefault and skips initData, so no
		// views are bound and no task starts. initData must run before task 1 because task 1 reads
		// billId and the other intent extras that initData loads.
		if (tools.isLinkNet(BillBuildActivity.this)==null) {//判断有无网络连接
			tools.gotoDefault(BillBuildActivity.this);
		}else{
			initData();
			prepareTask(1, R.string.loadding);
		}
	}

	private void initData() {
		weChatPlugin = WechatPayPlugin.getInstance().init(this);
		loading = weChatPlugin.getDefaultLoading();

		((TextView)findViewById(R.id.top_center_showname)).setText("订单支付");      
		((TextView)findViewById(R.id.topSetupTxt)).setVisibility(View.GONE);
		ImageView topBackBut=(ImageView)findViewById(R.id.topBackBut);
		topBackBut.setOnClickListener(this);

		mListView=(XListView)findViewById(R.id.build_courseListView); 
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		List<Course> cData = new ArrayList<Course>();
		buillBuildListAdapter = new BillBuildListAdapter(this, 0, cData, mListView);
		mListView.setAdapter(buillBuildListAdapter);

		restfee_xiaojiTxt=(TextView)findViewById(R.id.billbuild_restfee_xiaoji);
		billsure_restfeeTxt=(TextView)findViewById(R.id.billbuild_billsure_restfee);
		billsure_restfeeTxt.setOnClickListener(this);

		weixinpayBtn=(LinearLayout)findViewById(R.id.billbuild_weixinpay);
		zhifubaopayBtn=(LinearLayout)findViewById(R.id.billbuild_zhifubaopay);
		jingbipayBtn = (LinearLayout)findViewById(R.id.billbuild_jingbipay);
		weixinpayBtn.setOnClickListener(this);
		zhifubaopayBtn.setOnClickListener(this);
		jingbipayBtn.setOnClickListener(this);

		weixinpay_select=(TextView)findViewById(R.id.billbuild_weixinpay_select);
		zhifubaopay_select=(TextView)findViewById(R.id.billbuild_zhifubaopay_select);
		jingbipay_select=(TextView)findViewById(R.id.billbuild_jingbipay_select);

		refreshTxt=(TextView)findViewById(R.id.billbuild_restfee_refresh);
		refreshTxt.setOnClickListener(this);

		courseBuildBillBillId=(TextView)findViewById(R.id.coursebuildbill__billId);

		billId = getIntent().getStringExtra("billId");
		prodType=getIntent().getStringExtra("prodType");
		giftSaleType = getIntent().getStringExtra("giftSaleType");
		giftSaleId = getIntent().getStringExtra("giftSaleId");
	}

	@Override
	protected void onStart() {       
		super.onStart();
		// Repeats the connection check each time the activity becomes visible again, not only on
		// creation.
		if (tools.isLinkNet(BillBuildActivity.this)==null) {//判断有无网络连接
			tools.gotoDefault(BillBuildActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BillBuildActivity"); //统计页面
		MobclickAgent.onResume(this);       //统计时长
	}

	/**
	 * 按taskId执行对应的后台请求
	 */
	protected int runTask(int taskId){
		try{
			// Each case makes one server call through the action classes and stores the reply
			// string under taskId for notifyTaskFinish.
			switch (taskId) {	
			case 0:
				responseMap.put(taskId,tools.isLinkNet(BillBuildActivity.this));
				break;
			case 1:{
				String promoCode = getResources().getString(R.string.promoCode);
				// An empty billId means a fresh purchase, built from the cart course ids in Memory
				// with the current payType and the promo code resource. Otherwise the existing
				// bill is requested again for another payment attempt.
				if(StringUtil.isEmpty(billId))
				responseMap.put(taskId, billAction.IBuildBillForAndroidBuyCartForServer(payType,prodType, Memory.buyCartCourseArr,"0",Memory.studentID,Memory.ctrlCode,promoCode,giftSaleType,giftSaleId));
				else
				responseMap.put(taskId, billAction.IBillSecondPayForServer(Memory.studentID,Memory.ctrlCode, billId));
				break;
			}
			
			case 2:
			{
				// Task 2 asks for the student's bean balance, and notifyTaskFinish parses the
				// reply as an integer.
				responseMap.put(taskId, beanAction.IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode));
				break;
			}
			case 3:
			{
				// Task 3 re-requests only the amounts of the current bill, triggered by the
				// refresh label.
				responseMap.put(taskId, billAction.IBuildBillForAndroidRefresh(billId, Memory.studentID, Memory.ctrlCode));
				break;
			}
			case 4:
			{
				// Task 4 validates the bill, and its reply is passed unchanged to payAliPayV2 as
				// the order info string.
				responseMap.put(taskId, billAction.IValideBillForServer(billId));
				break;
			}
			default:
				super.runTask(taskId);
				break;
			}
			return taskId;           
		}catch(Exception e){
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			return 2;
		}
	}


	/**
	 * task完成时触发
	 */
	protected void notifyTaskFinish(int taskId){
		super.notifyTaskFinish(taskId);
		try {
			EUtil.closeProgressBar();
			String returnObj=responseMap.get(taskId);
			// CheckError.check gates all handling below. When it returns false, no branch runs and
			// the screen keeps its current state.
			if(CheckError.check(returnObj,BillBuildActivity.this)){
				if(taskId==1){
					List<Course> courseList;
					if(returnObj==null) courseList= new ArrayList<Course>();
					else courseList = billAction.GetBuildBillForAndroidBuyCartData(responseMap.get(taskId));
					System.out.println("courseList====="+courseList.size());
					for(Course c:courseList){
						buillBuildListAdapter.addItem(c);
						//如果不是第一次购买，直接添加到购物车
						if(!StringUtil.isEmpty(billId))
							StringUtil.addCourseToBuyCart(c.getCourseId());
					}
					buillBuildListAdapter.notifyDataSetChanged();
					
					//End Footer
					mListView.stopRefresh();
					mListView.stopLoadMore();
					//取账单ID
					try {
						JSONObject jsonObject = new JSONObject(returnObj);
						// This local payType shadows the field, so the server's pay type only
						// chooses which fee to show and never changes the selected method.
						// Example: a reply with payType "4" and beanFee 30 sets price to 30 and
						// both labels to ￥30.
						String payType = jsonObject.getString("payType");
						// The server's billID replaces the incoming one, so refresh, validation
						// and payment all use the bill that was actually built.
						billId = jsonObject.getString("billID");
						courseBuildBillBillId.setText(billId);
						if(StringUtil.isContain(payType, "4"))
						{
							int beanFee= jsonObject.getInt("beanFee");
							price = beanFee;
							restfee_xiaojiTxt.setText("￥"+beanFee);
							billsure_restfeeTxt.setText("确认支付：￥"+beanFee);
						}
						else
						{
							int xiaojiFee = jsonObject.getInt("restFee");
							price = xiaojiFee;
							restfee_xiaojiTxt.setText("￥"+xiaojiFee);
							billsure_restfeeTxt.setText("确认支付：￥"+xiaojiFee);
						}
						// Task 2 is chained only after price is set, because its rules compare the
						// balance with price. If a JSON field is missing, the catch below skips
						// task 2 and the payment rows keep their layout visibility.
						prepareTask(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(taskId==2){//可用精币为0，不显示精币支付
					// A missing, empty or non-positive balance hides only the bean row. The 20000
					// limit on WeChat in the else branch is therefore not applied here.
					if(returnObj==null||"".equals(returnObj)||Integer.parseInt(returnObj)<=0)
					{
						jingbipayBtn.setVisibility(View.GONE);
					}
					else{
						// For price 100: a balance of 80 hides the bean row and keeps the other
						// two; 150 leaves only beans and selects that method; exactly 100 keeps
						// all three rows.
						int courseprices=price;
						int shengyuBean=Integer.parseInt(returnObj);
						if(shengyuBean<courseprices)
						{
							jingbipayBtn.setVisibility(View.GONE);
						}
						if(Integer.valueOf(shengyuBean) > Integer.valueOf(price)){
							weixinpayBtn.setVisibility(View.GONE);
							zhifubaopayBtn.setVisibility(View.GONE);
							payType = String.valueOf(Paytype.bean);
							}
						else{
							// Reached when the balance is at most the price. A price above 20000
							// then hides the WeChat row.
							if(Integer.valueOf(price) > 20000){
								weixinpayBtn.setVisibility(View.GONE);
							}
							zhifubaopayBtn.setVisibility(View.VISIBLE);
						}
					}
				}
				else if(taskId==3){
					try {
						// Same fee choice as task 1, but billId is kept and task 2 is not rerun,
						// so row visibility and the selected method stay as they were.
						JSONObject jsonObject = new JSONObject(returnObj);
						String payType = jsonObject.getString("payType");
						if(StringUtil.isContain(payType, "4"))
						{
							int beanFee= jsonObject.getInt("beanFee");
							price = beanFee;
							restfee_xiaojiTxt.setText("￥"+beanFee);
							billsure_restfeeTxt.setText("确认支付：￥"+beanFee);
						}
						else
						{
							int xiaojiFee = jsonObject.getInt("restFee");
							price = xiaojiFee;
							restfee_xiaojiTxt.setText("￥"+xiaojiFee);
							billsure_restfeeTxt.setText("确认支付：￥"+xiaojiFee);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(taskId==4){
					// The validated bill string starts the Alipay payment, which finishes
					// asynchronously in mHandler.
					payAliPayV2(returnObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
	}

	public void onClick(View v) {
		// The three payment rows are looked up again on every click, which reassigns the fields to
		// the views of the current layout.
		weixinpayBtn=(LinearLayout)findViewById(R.id.billbuild_weixinpay);
		zhifubaopayBtn=(LinearLayout)findViewById(R.id.billbuild_zhifubaopay);
		jingbipayBtn = (LinearLayout)findViewById(R.id.billbuild_jingbipay);
		switch(v.getId()){
		case R.id.billbuild_restfee_refresh:
			prepareTask(3,R.string.loadding);
			break;
		case R.id.billbuild_weixinpay:
			// Each selection row sets payType and marks only its own indicator as selected.
			payType = String.valueOf(Paytype.weixin);
			weixinpay_select.setBackgroundResource(R.drawable.billpay_select);
			zhifubaopay_select.setBackgroundResource(R.drawable.billpay_noselect);
			jingbipay_select.setBackgroundResource(R.drawable.billpay_noselect);
			break;
		case R.id.billbuild_zhifubaopay:
			payType = String.valueOf(Paytype.alipay);
			weixinpay_select.setBackgroundResource(R.drawable.billpay_noselect);
			zhifubaopay_select.setBackgroundResource(R.drawable.billpay_select);
			jingbipay_select.setBackgroundResource(R.drawable.billpay_noselect);
			break;
		case R.id.billbuild_jingbipay:
			payType = String.valueOf(Paytype.bean);
			weixinpay_select.setBackgroundResource(R.drawable.billpay_noselect);
			zhifubaopay_select.setBackgroundResource(R.drawable.billpay_noselect);
			jingbipay_select.setBackgroundResource(R.drawable.billpay_select);
			break;
		case R.id.billbuild_billsure_restfee:
			// Confirm dispatches on the current payType. A value matching none of the three
			// Paytype values does nothing.
			if(StringUtil.isSame(payType, String.valueOf(Paytype.bean))){
				// Bean payment is completed by the next screen. The bill id, method, product type,
				// cart course ids and the cartlistendate extra that this screen received are
				// passed on.
				Intent toFinishBuyCartIntent=new Intent(BillBuildActivity.this,BillFinishBuyCartActivity.class);
				toFinishBuyCartIntent.putExtra("billId", billId);
				toFinishBuyCartIntent.putExtra("payTypeId", payType);
				toFinishBuyCartIntent.putExtra("prodType",prodType);
				toFinishBuyCartIntent.putExtra("prodID",Memory.buyCartCourseArr);
				toFinishBuyCartIntent.putExtra("cartlistendate", getIntent().getStringExtra("cartlistendate"));		  							
				startActivity(toFinishBuyCartIntent);
			}
			else if(StringUtil.isSame(payType, String.valueOf(Paytype.alipay))){
				// Alipay needs the bill validated by task 4 before payment can start.
				prepareTask(4);
			}
			else if(StringUtil.isSame(payType, String.valueOf(Paytype.weixin))){
				// The plugin takes the amount in fen, so a price of 25 becomes "2500".
				int wxPrice = Integer.valueOf(price) * 100;
				payNowpay(billId,String.valueOf(wxPrice));
			}

			break;

		case R.id.topBackBut:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {

	}

	/**
	 * 刷新
	 */
	public void onRefresh() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view references once the activity is destroyed.
		setAllNull();
	}

	public void setAllNull(){
		mListView = null;
		restfee_xiaojiTxt = null; //支付金额
		billsure_restfeeTxt = null;
		weixinpayBtn = null;
		zhifubaopayBtn = null;
		jingbipayBtn = null;
		weixinpay_select = null;
		zhifubaopay_select = null;
		jingbipay_select = null;
		refreshTxt = null;
	}

	//调起支付宝支付
	public void payAliPayV2(String billBody) {
      final String orderInfo = billBody;
  
		
		// payV2 runs on a new thread rather than the UI thread. Its result map returns through
		// mHandler under SDK_PAY_FLAG, so toasts and navigation happen on the handler's thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BillBuildActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo,true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				// Any status other than "9000", including null, shows the failure toast and stays
				// on this screen.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BillBuildActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					// Unlike the WeChat path, this activity stays open after the result screen is
					// opened.
					Intent toFinishBuyCartIntent=new Intent(BillBuildActivity.this,BillFinishBuyCartActivity.class);
					toFinishBuyCartIntent.putExtra("billId", billId);
					toFinishBuyCartIntent.putExtra("payTypeId", String.valueOf(Paytype.alipay));
					toFinishBuyCartIntent.putExtra("prodType",prodType);
					toFinishBuyCartIntent.putExtra("prodID",Memory.buyCartCourseArr);
					toFinishBuyCartIntent.putExtra("cartlistendate", getIntent().getStringExtra("cartlistendate"));									
					startActivity(toFinishBuyCartIntent);
				} else {
					Toast.makeText(BillBuildActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				// Both toasts include the auth code, whether authorization succeeded or failed.
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(BillBuildActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(BillBuildActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};


	/**
	 * 支付通道配置
	 * 	消费订单号
	 * 	消费金额
	 *
	 */
	private void payNowpay(String  billID,  String  billPrice) {
		// Checks the connection here directly. Without one, only a toast is shown and no pre-sign
		// string is built.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			// 创建时间按照yyyyMMddHHmmss,生成
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			Date enddatetime = new Date();
			// The start time is local time as 14 digits in yyyyMMddHHmmss order.
			String mhtOrderStartTime = new String(sFormat.format(enddatetime));
			// prePayMessage must fill preSign before generatePreSignMessage runs. The result goes
			// into the static preSignStr because GetMessage later appends the server's signature
			// to it.
			prePayMessage(billID, billPrice, mhtOrderStartTime);
			preSignStr = preSign.generatePreSignMessage();
			GetMessage gM = new GetMessage();
			// Only the URL-encoded pre-sign string, prefixed with paydata=, is sent for signing.
			gM.execute("paydata=" + MerchantTools.urlEncode(preSignStr));
		} else {
			// 提示没有网络
			Toast.makeText(this, "请检查手机网络", Toast.LENGTH_LONG).show();
		}
	}



	/**
	 * Filled by prePayMessage. GetMessage.onPostExecute later reads its mhtReserved value.
	 */
	private PreSignMessageUtil preSign = new PreSignMessageUtil();

	/**
	 * 生成预签名字符串
	 *
	 * @param mhtOrderNo
	 *            商户订单号
	 * @param billPrice
	 *            金额(分)
	 * @param mhtOrderStartTime
	 *            订单开始时间
	 */
	private void prePayMessage(String mhtOrderNo, String billPrice, String mhtOrderStartTime) {
		// Only the order number, amount and start time change per order; every other field is
		// fixed. billPrice must already be in fen.
		preSign.appId = "YOUR_IPAYNOW_APP_ID"; //appid
		preSign.mhtOrderNo = mhtOrderNo;
		preSign.mhtOrderName = "buyCourse";
		preSign.mhtOrderAmt = billPrice;
		preSign.mhtOrderDetail = "buyCourse";
		preSign.mhtOrderStartTime = mhtOrderStartTime;
		preSign.mhtReserved = "buyCourse";
		preSign.notifyUrl = "http://www.edu-shop.example/servlet/ipaynotify.do";
		preSign.mhtOrderType = "01";
		preSign.mhtCurrencyType = "156";
		//订单超时时间1小时
		preSign.mhtOrderTimeOut = "3600";
		preSign.mhtCharset = "UTF-8";
		preSign.payChannelType = "13";
	}



	/**
	 * 支付结果回调
	 */
	@Override
	public void onIpaynowTransResult(ResponseParams resp) {
		// A null response is ignored without any message.
		if (null != resp) {
			String respCode = resp.respCode;
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;
			StringBuilder temp = new StringBuilder();
			// Only "00" opens the finish screen and closes this activity. The other codes are
			// shown as cancel, failure with error code, unknown, or the raw code and message. A
			// toast appears for every code, including success.
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				temp.append("交易状态:成功");
				Intent toFinishBuyCartIntent=new Intent(BillBuildActivity.this,BillFinishBuyCartActivity.class);
				toFinishBuyCartIntent.putExtra("billId", billId);
				toFinishBuyCartIntent.putExtra("payTypeId", String.valueOf(Paytype.weixin));
				toFinishBuyCartIntent.putExtra("prodType",prodType);
				// The cartlistendate extra is not forwarded on this path, unlike the bean and
				// Alipay paths.
				toFinishBuyCartIntent.putExtra("prodID",Memory.buyCartCourseArr);
						
				startActivity(toFinishBuyCartIntent);
				finish();				
			} else if (respCode.equals("02")) {
				temp.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n").append("错误码:")
						.append(errorCode).append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
			} else {
				temp.append("respCode=").append(respCode).append("\n").append(
						"respMsg=").append(respMsg);
			}
			Toast.makeText(this, temp.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gets the server's signature off the UI thread, then starts the plugin payment on the UI
	 * thread with the signed string.
	 */
	public class GetMessage extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String msg = params[0];

			// 请求后台服务获取签名
			String needcheckReturn = HttpUtil.post("https://www.edu-shop.example/servlet/ipayAppNotify.do", msg);
			// The reply is trimmed before appending. Example: preSignStr a=1&b=2 and reply " s1 "
			// give a=1&b=2&mhtSignature=s1&mhtSignType=MD5.
			needcheckReturn = needcheckReturn.trim();
			String needcheckmsg = "mhtSignature=" + needcheckReturn
					+ "&mhtSignType=MD5";
			return preSignStr + "&" + needcheckmsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The replacement applies to every occurrence of the mhtReserved text in the whole
			// string, including other fields that hold the same text.
			if (result.contains(preSign.mhtReserved)
					&& !TextUtils.isEmpty(preSign.mhtReserved)) {
				result = result.replace(preSign.mhtReserved, URLEncoder.encode(preSign.mhtReserved));
			}
			// The default loading view is dismissed before the plugin shows its MyLoading dialog.
			// The result comes back to onIpaynowTransResult because this activity is registered as
			// the receiver.
			loading.dismiss();
			Log.i("收到的请求信息", result);
			weChatPlugin.setCustomDialog(new MyLoading(BillBuildActivity.this))
					.setCallResultReceiver(BillBuildActivity.this).pay(result);
		}

	}

}
