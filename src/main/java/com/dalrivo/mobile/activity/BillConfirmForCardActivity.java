/*
 * Shows the order confirmation for one card product named by the launching Intent. onCreate reads
 * prodType, prodID, subCardId and goodIds, then starts task 1 to fetch the bill details. runTask
 * stores that reply in billInfoJson and responseMap, and notifyTaskFinish passes it to showData,
 * which fills the card name, subtotal, total and usable-offer count. Gift choices come back
 * through onActivityResult and adjust the shown total from price. The buy button forwards the
 * product, card and gift choice to CreateBillActivity.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillConfirmForCardActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView topName;
	private LinearLayout billconfirmGiftBtn;
	private TextView cardnameTxt,hejifeeTxt;
	private TextView xiaojiFeeTxt;
	private TextView giftCanUseTxt;
	private TextView buy_course_gobuy;

	private UtilTools tools = new UtilTools();
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private BillAction billAction = new BillAction();
	/**
	 * Never reassigned on this screen, so the buy button always sends "6".
	 */
	private String payType = "6";
	private String studnetId;
	private String ctrlCode;
	private String prodType;
	private String prodID;
	/**
	 * Set only by showData; 0 until the reply arrives, so a gift picked earlier computes totals
	 * from 0.
	 */
	private int price;

	private String subCardId;
	private String billID;
	private String goodIds;
	private String prodName;

	private String giftSaleType;
	private String giftSaleId;

	private int totalUseGiftCount = 0;

	/**
	 * Sent as the fee argument of both request variants; nothing on this screen changes it.
	 */
	private String beanFee = "0";
	private String billInfoJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.billconfirmcard);
		activities.add(this);
		// With no connection the activity is sent away before the extras are read and before
		// initData, so no load task starts.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
			return;
		}
		// Absent extras leave these null; subCardId decides which request variant runs.
		prodType = this.getIntent().getStringExtra("prodType");
		prodID = this.getIntent().getStringExtra("prodID");

		// Credentials are copied from Memory once, at creation.
		studnetId = Memory.studentID;
		ctrlCode = Memory.ctrlCode;

		subCardId = this.getIntent().getStringExtra("subCardId");
		billID = this.getIntent().getStringExtra("billId");
		goodIds = this.getIntent().getStringExtra("goodIds");

		initData();

		prepareTask(1, R.string.loadding);
	}

	/** 初始化基本数据 */
	@SuppressWarnings("deprecation")
	private void initData() {
		topName = (TextView) findViewById(R.id.top_center_showname);
		topName.setText("订单确认");
		View out_btn = findViewById(R.id.topSetupTxt);
		out_btn.setVisibility(View.GONE);

		ImageView topBackBut = (ImageView) findViewById(R.id.topBackBut);
		topBackBut.setOnClickListener(this);
		billconfirmGiftBtn = (LinearLayout) findViewById(R.id.billconfirm_giftbtn);
		billconfirmGiftBtn.setOnClickListener(this);

		cardnameTxt = (TextView) findViewById(R.id.billconfirm_cardname);
		xiaojiFeeTxt = (TextView) findViewById(R.id.billconfirm_totalfee_xiaoji);
		hejifeeTxt = (TextView) findViewById(R.id.billconfirm_heji_fee);
		giftCanUseTxt = (TextView) findViewById(R.id.bill_confirmmygift);
		buy_course_gobuy = (TextView) findViewById(R.id.buy_course_gobuy);
		buy_course_gobuy.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BillConfirmActivity");
		MobclickAgent.onResume(this);
	}

	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 0:
				responseMap.put(taskId, tools.isLinkNet(this));
				break;
			case 1:
				// With a sub-card id the six-argument request is used; otherwise the same call
				// without it.
				if (!StringUtil.isEmpty(subCardId)) {
					billInfoJson = billAction.IConfirmBillForServer(prodType,
							prodID, subCardId, beanFee, studnetId, ctrlCode);
				} else {
					billInfoJson = billAction.IConfirmBillForServer(prodType,
							prodID, beanFee, studnetId, ctrlCode);
				}
				responseMap.put(taskId, billInfoJson);
				break;
			default:
				super.runTask(taskId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			// Any exception is logged and 2 is returned in place of the task id.
			return 2;
		}
		return taskId;
	}

	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			EUtil.closeProgressBar();
			String str = responseMap.get(taskId);
			if (!CheckError.check(str, BillConfirmForCardActivity.this)) {
				return;
			}
			if (taskId == 1) {
				if (!CheckError.check(str, this)) {
					return;
				}
				showData(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------" + e.toString());
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.billconfirm_giftbtn:
			Intent mainIntent = new Intent(BillConfirmForCardActivity.this,
					MyGiftActivity.class);
			startActivityForResult(mainIntent, 1);
			break;
		case R.id.buy_course_gobuy:
			Intent goBuyIntent = new Intent();
			Bundle bundle = new Bundle();
			// Forwards the identifiers read at creation plus the gift choice, which is null if
			// none was picked or cleared.
			bundle.putString("prodID", prodID);
			bundle.putString("payType", payType);
			bundle.putString("prodType", prodType);
			bundle.putString("giftSaleType", giftSaleType);// 礼品：1 ;优惠活动：2
			bundle.putString("giftSaleId", giftSaleId);
			bundle.putString("billId", "");
			bundle.putString("subCardId", subCardId);
			bundle.putString("goodIds", goodIds);
			goBuyIntent.setClass(this, CreateBillActivity.class);
			goBuyIntent.putExtras(bundle);
			startActivity(goBuyIntent);
			break;
		case R.id.topBackBut:
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		String resultGiftId = data.getStringExtra("giftId");
		int resultGiftFee = data.getIntExtra("giftFee", 0);
		int giftSaleQuanType = data.getIntExtra("giftSaleType", 0);
		String giftDiscount = data.getStringExtra("giftDiscount");

		// requestCode and resultCode are ignored; a gift applies only with both an id and a
		// non-zero type.
		if ((!StringUtil.isEmpty(resultGiftId) && giftSaleQuanType != 0)) {
			if (giftSaleQuanType == 1) {
				giftSaleType = "1";
				giftSaleId = resultGiftId;
				giftCanUseTxt.setText("已优惠￥" + resultGiftFee);
				// Fixed-amount gift: price 100 and giftFee 20 give a saving of 20 and a total of
				// 80.
				hejifeeTxt.setText("￥" + (price - resultGiftFee));
			} else if (giftSaleQuanType == 2) {
				giftSaleType = "2";
				giftSaleId = resultGiftId;
				// 折扣活动
				double c_discount = Double.parseDouble(giftDiscount);
				// Truncated to int before rounding: price 50 and discount 0.9 give 45.0, so the
				// total is 45 and the saving 5.
				double discountPrice_double = (int) (price * c_discount);
				double disPrice = Math.round(discountPrice_double);

				giftCanUseTxt.setText("已优惠￥" + (int) (price - disPrice));
				hejifeeTxt.setText("￥" + (int) disPrice);
			}
		} else if (StringUtil.isEmpty(resultGiftId) && resultGiftFee == 0) {
			giftSaleType = "";
			giftSaleId = "";
			if (totalUseGiftCount > 0) {
				giftCanUseTxt.setText(totalUseGiftCount + "张可用");
			} else {
				giftCanUseTxt.setText("暂无可用");
			}
			hejifeeTxt.setText("￥" + price);
		}
	}

	/**
	 * Fills the labels from the task 1 reply; a null or empty reply does nothing, and a JSON error
	 * is printed and stops at the failing key.
	 */
	protected void showData(String jsonStr) {
		if (jsonStr != null && !"".equals(jsonStr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);

				// Concatenated with "" so a numeric or a string prodType both compare as text.
				String prodType_str = "" + jsonObject.get("prodType");
				// prodName must be a JSON string; another type throws ClassCastException, which
				// showData does not catch and notifyTaskFinish logs.
				String cardname_str = (String) jsonObject
						.get("prodName");
				prodName = cardname_str;
				price = jsonObject.getInt("price");
				int canUseGiftCont = 0;
				// giftCount and saleCount are optional and count as 0 when absent.
				if (jsonObject.has("giftCount")) {
					canUseGiftCont = jsonObject
							.getInt("giftCount");
				}
				int canUseSaleCont = 0;
				if (jsonObject.has("saleCount")) {
					canUseSaleCont = jsonObject
							.getInt("saleCount");
				}
				canUseGiftCont = canUseGiftCont + canUseSaleCont;
				totalUseGiftCount = canUseGiftCont;

				if (canUseGiftCont == 0) {
					giftCanUseTxt.setText("暂无可用");
				} else {
					giftCanUseTxt.setText(canUseGiftCont + "张可用");
				}
				// Only card products set the card name, subtotal and total; for other types those
				// labels are left as they were.
				if (prodType_str.equals(Paytype.buyType_cardclan)) {// 如果是卡卷
					xiaojiFeeTxt.setText(getString(R.string.createbill_totalPrice_start)+price
							+getString(R.string.createbill_totalPrice_end));
					cardnameTxt.setText(cardname_str);
					hejifeeTxt.setText("￥" + price);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}

	/** 内存释放 */
	public void setAllNull() {
		// Clears the held view references after destruction.
		topName = null;
		billconfirmGiftBtn = null;
		hejifeeTxt = null;
		giftCanUseTxt = null;
		buy_course_gobuy = null;
	}
}
