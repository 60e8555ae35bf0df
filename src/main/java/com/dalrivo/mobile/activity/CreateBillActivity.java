/*
 * Runs the checkout screen for one product: it asks the server to confirm the order, builds or
 * reuses a bill, shows the price, and lets the user pay with bean balance, Alipay or WeChat
 * through the ipaynow plugin. onCreate reads the intent extras and the Memory session, binds the
 * views, then starts task 1 through the base class's task mechanism. runTask performs each
 * numbered server call and stores the raw reply in responseMap. notifyTaskFinish reads that reply
 * by the same id, updates the views and queues further tasks, so task 1 leads to tasks 3 and 2.
 * The price and getPayBillId fields are shared by every payment path, so the buttons only act once
 * task 2 has stored a bill id.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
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
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 功能说明:创建订单
 */
public class CreateBillActivity extends BaseActivity implements View.OnClickListener,ReceivePayResult {
	private String TAG = "CreateBillActivity.java";
	/**
	 * Null until notifyTaskFinish handles task 2 and copies "billID" from the reply; tasks 4 and
	 * 5, the WeChat order number and every BillFinishActivity intent read it.
	 */
	private String getPayBillId = null;//获取生成的billId
	/**
	 * Static so that payNowpay can store the unsigned message and GetMessage.doInBackground can
	 * later append the signature to that same text.
	 */
	private static String preSignStr;
	private PreSignMessageUtil preSign = new PreSignMessageUtil();
	private String prodType;
	private String prodID;
	private String studnetId;
	private String billID;
	private String ctrlCode;
	private String subCardId;
	private String prodName;
	/**
	 * Passes each task's raw reply from runTask to notifyTaskFinish under its task id; rerunning a
	 * task overwrites its earlier entry.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	
	private BillAction billAction = BillAction.getInstance();
	private BeanAction beanAction = BeanAction.getInstance();
	/**
	 * Stays 0 for bean products and becomes 6 for all other products in onCreate; task 2 sends it
	 * as a string, and onClick later overwrites it with a Paytype constant.
	 */
	private int paytype = 0;
	
	private String giftSaleType;//生成支付列表判断条件
	private String giftSaleId;//生成支付列表判断条件
	
	private TextView bill_totalPirce_txt = null;
	private TextView bill_coursename_txt = null;
	private TextView bill_teacher_txt = null;
	private TextView bill_lc_txt = null;
	private TextView bill_grade_txt = null;
	private TextView bill_subject_txt = null;
	private TextView bill_teacher = null;
	private TextView bill_lc = null;
	private TextView bill_grade = null;
	private TextView bill_subject = null;
	private TextView bill_totalDay_txt = null;
	
	private String billInfoJson = null;
	private String buildBillInfo = null;
	
	private String price;
	private Button pay4bean;
	private Button pay4alipay;
	private Button pay4weixinpay;//微信支付
	private TextView refreshFeeBtn;
	private WechatPayPlugin weChatPlugin;//ipaynow支付插件
	private IpaynowLoading loading;
	
	/**
	 * Sent as the bean amount in tasks 1 and 2 and forwarded to BillFinishActivity; nothing in
	 * this class changes it from "0".
	 */
	private String beanFee = "0";//默认传0
	private UtilTools tools = new UtilTools();
	private int shengyuBeanV = 0;//剩余精币
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		setContentView(R.layout.createbill);
		activities.add(this);
		try {
			if (tools.isLinkNet(CreateBillActivity.this) == null) {
				tools.gotoDefault(CreateBillActivity.this);
			}else {
				prodType = getIntent().getStringExtra("prodType");
				prodID = getIntent().getStringExtra("prodID");
				studnetId = Memory.studentID;
				ctrlCode = Memory.ctrlCode;
				subCardId = getIntent().getStringExtra("subCardId");
				billID = getIntent().getStringExtra("billId");
				giftSaleType = getIntent().getStringExtra("giftSaleType");
				giftSaleId = getIntent().getStringExtra("giftSaleId");
				
				initData();
				//精币支付
				if (!prodType.equals(Paytype.buyType_bean)) {
					paytype = 6;
					prepareTask(1, R.string.loadding);
				}else {
					prepareTask(1, R.string.loadding);
					// Bean products still load the order, but the bean-pay button is hidden at
					// once, and task 3 is never queued for them.
					pay4bean.setVisibility(View.GONE);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onStart() {//初始化顶部和底部栏
		super.onStart();
		// The TopAction and FootAction objects are built in the else branch and again below
		// whatever the network state is, so the bars are always set up on start.
		if (tools.isLinkNet(CreateBillActivity.this) == null) {
			tools.gotoDefault(CreateBillActivity.this);
		}else {
			TopAction top = new TopAction(CreateBillActivity.this);
			FootAction foot = new FootAction(CreateBillActivity.this);
		}
		TopAction top = new TopAction(CreateBillActivity.this);
		FootAction foot = new FootAction(CreateBillActivity.this);
		Log.i(TAG, "Start..");
	}	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreateBillActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateBillActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。
		MobclickAgent.onPause(this);
	}
	/**
	 * Runs from onDestroy after stopSetNull and drops the references to the action singletons, the
	 * buttons and the reply map.
	 */
	private void setAllNull(){
		responseMap = null;
		billInfoJson = null;
		pay4bean = null;
		pay4alipay = null;
		pay4weixinpay = null;
		billAction = null;
		beanAction = null;
		tools = null;
	}
	private void stopSetNull() {
		bill_totalPirce_txt = null;
		bill_coursename_txt = null;
		bill_teacher_txt = null;
		bill_lc_txt = null;
		bill_grade_txt = null;
		bill_subject_txt = null;
		bill_totalDay_txt = null;
	}
	@Override
	protected void onRestart() {
		Log.i(TAG, "Restart..");
		super.onRestart();
	}
	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		stopSetNull();
		setAllNull();
	}
	@Override
	protected int runTask(int taskId) {
		super.runTask(taskId);
		try {
			switch(taskId){
			//获取生成支付的订单信息
			case 1:
				// A sub-card id selects the overload that sends it; otherwise the shorter overload
				// is used.
				if (!StringUtil.isEmpty(subCardId)) {
					billInfoJson = billAction.IConfirmBillForServer(prodType,prodID,subCardId,beanFee,studnetId,ctrlCode);
				}else {
					billInfoJson = billAction.IConfirmBillForServer(prodType,prodID,beanFee,studnetId,ctrlCode);
				}
				responseMap.put(taskId, billInfoJson);
				break;
			case 2:
			//创建订单
				if (StringUtil.isEmpty(billID )) {
				        String promoCode = getResources().getString(R.string.promoCode);
					// The overload without subCardId is chosen only when there is no sub-card and
					// prodType is not "1"; any other case sends subCardId, even when it is null.
					if (StringUtil.isEmpty(subCardId)&&!StringUtil.isSame("1", prodType)) {
						buildBillInfo = billAction.IBuildBillForServer(String.valueOf(paytype),prodType,prodID,beanFee,studnetId,ctrlCode,promoCode,giftSaleType,giftSaleId);
					}else {
						buildBillInfo = billAction.IBuildBillForServer(String.valueOf(paytype),prodType,prodID,subCardId,beanFee,studnetId,ctrlCode,promoCode,giftSaleType,giftSaleId);
					}
				}else {
					buildBillInfo = billAction.IBillSecondPayForServer(Memory.studentID,Memory.ctrlCode,billID);
				}
				System.out.println("buildBillInfo："+buildBillInfo);
				responseMap.put(taskId, buildBillInfo);
				break;
			//获取剩余精币
			case 3:
				responseMap.put(taskId, beanAction.IGetStudentBeanCountForServer(studnetId,ctrlCode));
				break;
				//获取支付宝订单信息
			case 4:
				// The server's validation reply for the bill is later passed unchanged to
				// payAliPayV2 as the Alipay order string.
				responseMap.put(taskId, billAction.IValideBillForServer(getPayBillId));
				break;
				//刷新订单的价格
			case 5:
				// Asks the server to recompute the bill total; case 5 of notifyTaskFinish decides
				// whether to show the bean fee or the cash fee.
				responseMap.put(taskId, billAction.IBuildBillForAndroidRefresh(getPayBillId, Memory.studentID, Memory.ctrlCode));
				break;
				
			default: break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("CreateBIllActivity runTask error----------"+e.toString());
		}
		return taskId;
	}
	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			// May be null when runTask threw before storing a reply.
			String returnObj = (String) responseMap.get(taskId);
			switch(taskId){
		        	case 1:
		        		// On success showData sets prodName and price. Both are then used by the
		        		// queued tasks: task 3 compares the balance with price, and task 2 prints
		        		// prodName.
		        		if (CheckError.check(returnObj, CreateBillActivity.this)) {
					showData(returnObj);
					// The bean count is requested only for non-bean products. Task 3 compares the
					// balance with whatever price holds when its reply is handled.
					if (!prodType.equals(Paytype.buyType_bean)) {
						prepareTask(3, R.string.loadding);//加载精币
					}
					//创建订单
					prepareTask(2);
				}else {
					tools.toastShow(CreateBillActivity.this, returnObj);		
				}
					break;
			case 2:
				try {
					if(CheckError.check(returnObj, CreateBillActivity.this)){
						String billId;
						JSONObject jsonObject = new JSONObject(returnObj);
						billId = (String)jsonObject.get("billID");
						// restFee replaces the confirmed price only when it parses as an integer;
						// otherwise the price from task 1 stays shown.
						if(jsonObject.has("restFee") && StringUtil.isInt(jsonObject.getString("restFee"))){
							price = jsonObject.getString("restFee");
							
							bill_totalPirce_txt.setText(new StringBuilder()
								.append(getString(R.string.createbill_totalPrice_start))
								.append(price)
								.append(getString(R.string.createbill_totalPrice_end))
								.toString());
						}
						getPayBillId = billId;//拿到生成的billId
						//一个页面两个显示，先写死
						bill_coursename_txt.setText(new StringBuilder()
								.append(prodName)
								.append("\n \n")
								.append("订单编号：")
								.append(getPayBillId)
								.toString());
					}else{
						tools.toastShow(CreateBillActivity.this, returnObj);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		        	
			case 3://加载精币
				
				// Trace with price "300": a balance of 500 labels the bean button, then hides both
				// WeChat and Alipay because 500 > 300, and returns. A balance of 300 labels the
				// button and keeps Alipay visible. A balance of 100, 0 or empty hides the bean
				// button. A non-numeric reply throws NumberFormatException into the outer catch.
				if (returnObj != null && !"".equals(returnObj) && Integer.parseInt(returnObj) > 0) {
						int courseprices = Integer.parseInt(price);;
						int shengyuBean = Integer.parseInt(returnObj);
						if (shengyuBean < courseprices) {
							pay4bean.setVisibility(View.GONE);
						}else {
							pay4bean.setText(new StringBuilder()
							.append(this.getString(R.string.createbill_jingbi_start))
							.append(returnObj)
							.append(this.getString(R.string.createbill_jingbi_end))
							.toString());
						}
						//金币大于金额
						if (Integer.valueOf(shengyuBean) > Integer.valueOf(price)) {
							pay4weixinpay.setVisibility(View.GONE);
							pay4alipay.setVisibility(View.GONE);
							return;
						}
						//金额大于20000屏蔽微信支付
						if (Integer.valueOf(price) > 20000) {
							//微信支付
							pay4weixinpay.setVisibility(View.GONE);
						}
						//支付宝支付
						pay4alipay.setVisibility(View.VISIBLE);
						
						
				}else {
					pay4bean.setVisibility(View.GONE);
				}	
				break;
			case 4://调起支付宝支付
				payAliPayV2(returnObj);
				break;
			case 5:
				
				// Reads the payType field of the refresh reply: when it contains "4" the beanFee
				// is shown as the price, otherwise restFee; a parse error keeps the old price and
				// text.
				String courseJson = responseMap.get(taskId);
					JSONObject jsonObject;
					try {//判断应该回显实付还是精币
						jsonObject = new JSONObject(courseJson);
						if (StringUtil.isContain(jsonObject.getString("payType"), "4")) {
							String beanFee = jsonObject.getString("beanFee");
							price = beanFee;
						}else {
							String xiaojiFee = jsonObject.getString("restFee");
							price = xiaojiFee;
						}
					    System.out.println("price=======================" + price);
					    bill_totalPirce_txt.setText(new StringBuilder()
						.append(getString(R.string.createbill_totalPrice_start))
						.append(price)
						.append(getString(R.string.createbill_totalPrice_end))
						.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
			default:break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("courseInfoActivity notifyTaskFinish error----------"+e.toString());
		}
	}
	@Override
	protected void finishActivity() {
		super.finishActivity();
	}
	

	@Override
	public void onClick(View view) {
		System.out.println("view:"+view.getId());
		switch (view.getId()) {
		case R.id.billbuild_restfee_refresh://刷新价格
			prepareTask(5, R.string.loadding);
			break;
		case R.id.createbill_btn_jingbi://精币支付
			MobclickAgent.onEvent(this, "p_createBill_btn_byBean");
			// The bean payment itself happens in BillFinishActivity; this only forwards the bill,
			// product and fee details with the bean pay type id.
			paytype = Paytype.bean;
			Intent intent = new Intent(CreateBillActivity.this, BillFinishActivity.class);
			intent.putExtra("billId",getPayBillId);
			intent.putExtra("payTypeId", String.valueOf(paytype));//精币支付
			intent.putExtra("prodType", prodType);
			intent.putExtra("prodID", prodID);
			intent.putExtra("subCardId", subCardId);
			intent.putExtra("beanFee", beanFee);
			intent.putExtra("prodName", prodName);
			intent.putExtra("cartlistendate", getIntent().getStringExtra("cartlistendate"));
			startActivity(intent);
			break;
		case R.id.createbill_btn_weixinpay:
			// The button is disabled while payNowpay runs and enabled again once it returns; the
			// signing request continues afterwards in GetMessage.
			pay4weixinpay.setEnabled(false);
			paytype = Paytype.weixin;
			try {
				if (paytype == Paytype.alipay && Integer.valueOf(price) > 0) {
				}else if (paytype == Paytype.weixin&& Integer.valueOf(price) > 0) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//微信支付
			if (StringUtil.isInt(price) && Integer.valueOf(price) > 0) {//价格换算为分
				int wxPrice = Integer.valueOf(price)* 100;
				payNowpay(getPayBillId, new StringBuilder(String.valueOf(wxPrice)).toString());
			}
			pay4weixinpay.setEnabled(true);
			break;
		case R.id.createbill_btn_alipay://支付宝新版支付
			paytype = Paytype.alipay;
			try {
				if (paytype == Paytype.alipay && Integer.valueOf(price) > 0) {
				}else if (paytype == Paytype.weixin&& Integer.valueOf(price) > 0) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Alipay starts only for a positive integer price; task 4 then fetches the order
			// string, and its notifyTaskFinish case calls payAliPayV2.
			if (StringUtil.isInt(price) && Integer.valueOf(price) > 0) {
				prepareTask(4);
			}
			break;
		default:break;
		}
	}

	/**
	 * Stops with a toast when there is no connected network. Otherwise it fills preSign, builds
	 * the unsigned message, and sends it URL-encoded as the paydata parameter to GetMessage for
	 * signing.
	 */
	private void payNowpay(String billID,String billPrice){
		//判断网络情况
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info==null||!info.isConnected()){
			Toast.makeText(CreateBillActivity.this, "请检查手机网络", Toast.LENGTH_LONG).show();
			return ;
		}
		/*生成订单号*/
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		// Gives a 14-digit local timestamp in the format the plugin's mhtOrderStartTime field
		// expects.
		String no = df.format(new Date());
		
		/*生成支付消息*/
		prePayMessage(billID, billPrice, no);
		// 生成预签名数据
		preSignStr = preSign.generatePreSignMessage();  
		//调用获取签名的远程方法
		GetMessage gM = new GetMessage();
		gM.execute("paydata=" + MerchantTools.urlEncode(preSignStr));//注意编码问题
	}

	/**
	 * Only writes fields on the shared preSign object. The caller must then call
	 * generatePreSignMessage, which reads them, so this must run first. mhtOrderNo receives the
	 * server bill id, so the payment is tied to that bill.
	 */
	private void prePayMessage(String mhtOrderNo,String billPrice, String mhtOrderStartTime) {

		// 应用id 填注册应用后获得的应用id
		 preSign.appId = "YOUR_IPAYNOW_APP_ID";
		// 商户订单号
		 preSign.mhtOrderNo = mhtOrderNo;

		// 商品名称

		 preSign.mhtOrderName = "buyCourse";

		// 订单金额 单位是分
		 preSign.mhtOrderAmt = billPrice;
		// 订单备注信息
		 preSign.mhtOrderDetail = "buyCourse";

		 // 交易起始时间 格式 yyyyMMddHHmmss
		 preSign.mhtOrderStartTime = mhtOrderStartTime;
		// 商户返回参数
		 preSign.mhtReserved ="buyCourse";
		 // The reserved value set above also appears in the signed string, and
		 // GetMessage.onPostExecute URL-encodes it there before paying.
		 preSign.notifyUrl = "http://pay-server.example/servlet/ipaynotify.do";

		 preSign.mhtOrderType = "01";

		 preSign.mhtCurrencyType = "156";

		 preSign.mhtOrderTimeOut = "3600";

		 preSign.mhtCharset = "UTF-8";   

		 preSign.payChannelType = "13";   
	}


	/**
	 * Routes all three pay buttons and the refresh control to onClick, which tells them apart by
	 * view id.
	 */
	private void hookClick() {
		pay4bean.setOnClickListener(CreateBillActivity.this);
		pay4alipay.setOnClickListener(CreateBillActivity.this);
		pay4weixinpay.setOnClickListener(CreateBillActivity.this);
		refreshFeeBtn.setOnClickListener(this);
	}

	/**
	 * The ipaynow plugin and its default loading dialog are set up here. GetMessage later
	 * dismisses that dialog and calls pay on the same plugin instance.
	 */
	private void initData() {
		weChatPlugin = WechatPayPlugin.getInstance().init(this);
		loading = weChatPlugin.getDefaultLoading();
		bill_totalPirce_txt = (TextView) findViewById(R.id.createbill_totalPrice);
		bill_coursename_txt = (TextView) findViewById(R.id.createbill_coursename);
		bill_teacher_txt = (TextView) findViewById(R.id.createbill_teacher_id);
		bill_lc_txt = (TextView) findViewById(R.id.createbill_lc);
		bill_grade_txt = (TextView) findViewById(R.id.createbill_grade_id);
		bill_subject_txt = (TextView) findViewById(R.id.createbill_subject_id);
		//标题
		bill_teacher = (TextView) findViewById(R.id.createbill_teacher);
		bill_lc_txt = (TextView) findViewById(R.id.createbill_lc);
		bill_grade = (TextView) findViewById(R.id.createbill_grade);
		bill_subject = (TextView) findViewById(R.id.createbill_subject);
		
		bill_totalDay_txt = (TextView) findViewById(R.id.createbill_totalDay);
		pay4bean = (Button) findViewById(R.id.createbill_btn_jingbi);
		pay4alipay = (Button) findViewById(R.id.createbill_btn_alipay);
		pay4weixinpay = (Button) findViewById(R.id.createbill_btn_weixinpay);
		
		refreshFeeBtn = (TextView) findViewById(R.id.billbuild_restfee_refresh);
		hookClick();
	}
	/**
	 * Parses the task 1 reply. A null or empty reply returns early and leaves prodName and price
	 * unchanged. The local prodType read from the reply chooses the layout: course products fill
	 * the detail rows, card products hide the row titles. A non-numeric price throws
	 * NumberFormatException, which this catch does not handle, so notifyTaskFinish aborts case 1
	 * and tasks 3 and 2 are never queued.
	 */
	protected void showData(String jsonStr) {
		if(jsonStr == null || "".equals(jsonStr)){
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			String prodType = String.valueOf(jsonObject.get("prodType"));
			prodName = (String) jsonObject.get("prodName");
			price = String.valueOf(jsonObject.get("price"));
			
			JSONObject prodDetail = jsonObject.getJSONObject("prodDetail");
			if (!StringUtil.isEmpty(prodDetail)) {
				if(prodType.equals(Paytype.buyType_course)){//课程
					bill_totalPirce_txt.setText(new StringBuilder()
					.append(getString(R.string.createbill_totalPrice_start))
					.append(price)
					.append(getString(R.string.createbill_totalPrice_end))
					.toString());
					bill_coursename_txt.setText(prodDetail.getString("coursename"));
					bill_teacher_txt.setText(prodDetail.getString("teacher"));
					bill_lc_txt.setText(new StringBuilder()
							.append(getString(R.string.createbill_lc_start))
							.append(prodDetail.getString("lc"))
							.append(getString(R.string.createbill_lc_end))
							.toString());
					// Removes any literal "null" text the server puts in the grade value before it
					// is displayed.
					String gadebill = prodDetail.getString("grade").replace("null", "");
					bill_grade_txt.setText(gadebill);
					bill_subject_txt.setText(prodDetail.getString("subject"));
					bill_totalDay_txt.setVisibility(View.GONE);
				}
			}
			if (prodType.equals(Paytype.buyType_cardclan)) {
				bill_totalPirce_txt.setText(new StringBuilder()
				.append(getString(R.string.createbill_totalPrice_start))
				.append(price)
				.append(getString(R.string.createbill_totalPrice_end))
				.toString());
				bill_coursename_txt.setText(prodName); 
				bill_teacher.setVisibility(View.INVISIBLE);
				bill_lc_txt.setVisibility(View.INVISIBLE);
				bill_grade.setVisibility(View.INVISIBLE);
				bill_subject.setVisibility(View.INVISIBLE);
				bill_totalDay_txt.setVisibility(View.GONE);
				
			}
			
			// 金额大于20000屏蔽微信支付
			if (Integer.valueOf(price) > 20000) {
				//微信支付
				pay4weixinpay.setVisibility(View.GONE);
			}
		} catch (JSONException e) {e.printStackTrace();}
	}
	@Override
	public void onIpaynowTransResult(ResponseParams resp) {
		// 处理交易完成后返回的结果
		if (null != resp) {
			String respCode = resp.respCode;
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;
			StringBuilder temp = new StringBuilder();
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				temp.append("交易状态:成功");
				Intent intent = new Intent(CreateBillActivity.this, BillFinishActivity.class);
				intent.putExtra("billId",getPayBillId);
				intent.putExtra("payTypeId", String.valueOf(Paytype.weixin));//微信支付
				intent.putExtra("prodType", prodType);
				intent.putExtra("prodID", prodID);
				intent.putExtra("subCardId", subCardId);
				intent.putExtra("beanFee", beanFee);
				startActivity(intent);
				CreateBillActivity.this.finish();
			} else if (respCode.equals("02")) {
				temp.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n").append("错误码:")
						.append(errorCode).append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
			} else {
				temp.append("respCode=").append(respCode).append("\n")
						.append("respMsg=").append(respMsg);
			}
			
			Toast.makeText(CreateBillActivity.this, temp.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *  支付宝 SDK
	 * <p>
	 */
	
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
	 * is sent to mHandler under SDK_PAY_FLAG so that it can be handled on the main thread.
	 */
	public void payAliPayV2(String billBody) {
		final String orderInfo = billBody;   // 订单信息

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(CreateBillActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					 Toast.makeText(CreateBillActivity.this, "支付成功", Toast.LENGTH_SHORT)
             			.show();

					Intent intent = new Intent(CreateBillActivity.this, BillFinishActivity.class);
					intent.putExtra("billId",getPayBillId);
					intent.putExtra("payTypeId", String.valueOf(Paytype.alipay));//支付宝支付
					intent.putExtra("prodType", prodType);
					intent.putExtra("prodID", prodID);
					intent.putExtra("subCardId", subCardId);
					intent.putExtra("beanFee", beanFee);
					intent.putExtra("cartlistendate", getIntent().getStringExtra("cartlistendate"));
					startActivity(intent);

				} else {
					Toast.makeText(CreateBillActivity.this, "支付失败", Toast.LENGTH_SHORT)
					.show();
				}
				break;
			}
			// An authorization result counts as successful only when the status is "9000" and the
			// result code is "200"; either toast shows the returned auth code.
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				// resultStatus 为“9000”且result_code 为“200”则代表授权成功
				if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(CreateBillActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(CreateBillActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Posts the URL-encoded pre-sign message to the signing endpoint in the background, then adds
	 * the returned signature and the MD5 sign type to preSignStr to form the full payment string.
	 */
	public class GetMessage extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {//从服务器获取签名
			String msg = params[0];
			String needcheckReturn = HttpUtil.post("https://pay-server.example/servlet/ipayAppNotify.do", msg);
			// Surrounding whitespace is removed so that the signature is joined into the parameter
			// string exactly as returned.
			needcheckReturn = needcheckReturn.trim();
			String needcheckmsg = "mhtSignature=" + needcheckReturn
					+ "&" + "mhtSignType=MD5";
			return preSignStr+"&"+needcheckmsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reserved value is replaced by its URL-encoded form in the final string, but only
			// when it is non-empty and present there.
			if(result.contains(preSign.mhtReserved) && !TextUtils.isEmpty(preSign.mhtReserved)){
				result = result.replace(preSign.mhtReserved, 
						URLEncoder.encode(preSign.mhtReserved));
			}
			// Closes the plugin's default loading dialog before a custom dialog is set and the
			// plugin is called with the signed string, with this activity receiving the result.
			loading.dismiss();
			//将签名后的数据传入，调起支付插件
			Log.i("收到的请求信息", result);
			weChatPlugin.setCustomDialog(new MyLoading(CreateBillActivity.this))
			.setCallResultReceiver(CreateBillActivity.this)
			.pay(result);
		}
	}
	
}
