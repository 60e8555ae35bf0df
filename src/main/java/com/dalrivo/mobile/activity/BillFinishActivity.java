/*
 * Shows the outcome of a finished order. onCreate runs only with a network link: it binds the
 * views, takes billId and prodType from the launching intent and the student id and control code
 * from Memory, then queues task 1. runTask sends the finish request through BillAction and stores
 * the reply string in responseMap under the task id. notifyTaskFinish reads that string back and
 * passes it to showData, which parses prodDetail and fills or hides views by prodType (course,
 * bean or card purchase). Without a link, onCreate and onStart hand off to UtilTools.gotoDefault
 * instead.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成订单 界面
 */

public class BillFinishActivity extends BaseActivity implements View.OnClickListener{
	
	private String TAG = "BillFinishActivity.java";
	/**
	 * Keyed by task id: runTask writes the raw server reply here and notifyTaskFinish reads it
	 * back with the same id; setAllNull drops the map in onDestroy.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();// 存储任务结果对象
	private BillAction billAction=BillAction.getInstance();
	
	private TextView bill_title_txt = null;
	private TextView bill_name_txt = null;
	private TextView bill_coursename_txt = null;
	private TextView bill_teacher_txt = null;
	private TextView bill_lc_txt = null;
	private TextView bill_grade_txt = null;
	private TextView bill_subject_txt = null;
	private TextView bill_totalDay_txt = null;
	private TextView bill_beanFee_txt = null;
	private TextView bill_myBeanFee_txt = null;
	private TextView bill_billId_txt = null;
	private TextView bill_teacher = null;
	private TextView bill_lc = null;
	private TextView bill_grade = null;
	private TextView bill_subject = null;
	private RelativeLayout courseLayout = null;
	private RelativeLayout beanFeeLayout = null;
	private Button btn_study;
	
	private UtilTools tools = new UtilTools();
	
	String finishbillInfo;
	private String studnetId;
	private String ctrlCode;
	/**
	 * Both come from intent extras in onCreate; prodType picks the branch in showData, so a
	 * missing extra makes showData throw there, and that exception ends up in notifyTaskFinish's
	 * catch.
	 */
	private String billId,prodType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);//透明化状态栏
		StatusBarSetting.setStatusBarTransColor(this,getResources().getColor(R.color.top_blue));//修改状态栏颜色为蓝色

		setContentView(R.layout.billfinish);
		activities.add(this);
		// A null from isLinkNet means no connection; then no views are bound and no task is
		// queued, so none of the task code runs for this instance.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
			studnetId = Memory.studentID;
			ctrlCode = Memory.ctrlCode;
			this.billId = getIntent().getStringExtra("billId");
			this.prodType = getIntent().getStringExtra("prodType");
			// Task id 1 is the only id that runTask and notifyTaskFinish handle; it is also the
			// responseMap key linking the two.
			prepareTask(1, R.string.loadding);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			// The created objects are not kept, so anything they do happens inside their
			// constructors; onResume constructs them again.
			new TopAction(this);
			new FootAction(this);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		new TopAction(this);
		new FootAction(this);
		
		// Paired with onPageEnd/onPause in onPause so the analytics page timing opens and closes
		// with visibility.
		MobclickAgent.onPageStart("BillFinishActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("BillFinishActivity"); 
		MobclickAgent.onPause(this);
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
		// Text views are released on stop and the layouts and map on destroy, split between
		// stopSetNull and setAllNull.
		stopSetNull();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		setAllNull();
	}

	/**
	 * 执行网络请求
	 */
	@Override
	protected int runTask(int taskId) {
		super.runTask(taskId);

		switch (taskId) {
			case 1: {
				try {
					// If this call throws, nothing is stored for the task, so notifyTaskFinish
					// gets null and showData returns at once, leaving the layout's defaults on
					// screen.
					finishbillInfo = billAction.IFinishBillForServer(billId,
							studnetId, "YOUR_RSA_PRIVATE_KEY", ctrlCode);

					responseMap.put(taskId, finishbillInfo);
				} catch (Exception e) {
					e.printStackTrace();
					EUtil.WriteLogL("BillFinishActivity runTask error----------"+ e.toString());
				}
			}
				break;
			default:
				break;
		}
		return taskId;
	}

	/**
	 * UI线程，用于更新Activity
	 */
	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);

		try{
			String returnObj = responseMap.get(taskId);// 取得各异步任务执行后返回的数据
	
			switch (taskId) {
				case 1: {// 统计-完成订单
					try{
						System.out.println("BillFinishActivity.this============="+"统计-完成订单");
					}catch(Exception e){
						e.printStackTrace();
					}
					// Runs after the request task; returnObj may be null when the request failed.
					showData(returnObj);
				}
					break;
				
				default:
					break;
				}
		}catch(Exception e){
			e.printStackTrace();
			EUtil.WriteLogL("BillFinishActivity notifyTaskFinish error----------"+ e.toString());
		}
	}
	

	@Override
	protected void finishActivity() {
		super.finishActivity();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// The study button is the only view given this listener, via hookClick in initData.
			case R.id.finishbill_btn_study:
					Intent intent = new Intent(this, MyjhActivity.class);
					BillFinishActivity.this.startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	private void setAllNull() {
		responseMap = null;
		tools = null;
		courseLayout = null;
		beanFeeLayout = null;
	}

	private void stopSetNull() {
		btn_study = null;
		bill_name_txt = null;
		bill_title_txt = null;
		bill_coursename_txt = null;
		bill_teacher_txt = null;
		bill_lc_txt = null;
		bill_grade_txt = null;
		bill_subject_txt = null;
		bill_totalDay_txt = null;
		bill_beanFee_txt = null;
		bill_myBeanFee_txt = null;
		bill_billId_txt = null;
	}

	private void hookClick() {
		btn_study.setOnClickListener(this);
	}
	
	private void initData() {
		//buy course detail layout
		courseLayout = (RelativeLayout) findViewById(R.id.finishbill_detail_course_container);
		//beanFee detail layout
		beanFeeLayout = (RelativeLayout) findViewById(R.id.finishbill_detail_beanFee_container);
				
		bill_billId_txt = (TextView) findViewById(R.id.finishbill_billId_id);
		bill_title_txt = (TextView) findViewById(R.id.finishbill_title);
		bill_name_txt = (TextView) findViewById(R.id.finishbill_name);
		bill_coursename_txt = (TextView) findViewById(R.id.finishbill_coursename);
		bill_teacher_txt = (TextView) findViewById(R.id.finishbill_teacher_id);
		bill_lc_txt = (TextView) findViewById(R.id.finishbill_lc);
		bill_grade_txt = (TextView) findViewById(R.id.finishbill_grade_id);
		bill_subject_txt = (TextView) findViewById(R.id.finishbill_subject_id);
		bill_totalDay_txt = (TextView) findViewById(R.id.finishbill_totalDay);
		bill_beanFee_txt = (TextView) findViewById(R.id.finishbill_beanFee);
		bill_myBeanFee_txt = (TextView) findViewById(R.id.finishbill_myBeanFee);
		bill_teacher = (TextView) findViewById(R.id.finishbill_teacher);
		bill_grade = (TextView) findViewById(R.id.finishbill_grade);
		bill_subject = (TextView) findViewById(R.id.finishbill_subject);
		
		btn_study = (Button) findViewById(R.id.finishbill_btn_study);
		
		hookClick();
	}
	
	protected void showData(String jsonStr) {
		// A null or empty reply leaves every view as the layout defines it.
		if(jsonStr==null || "".equals(jsonStr)){
			return;
		}
		
		try {
			System.out.println("jsonStr："+jsonStr);
			
			JSONObject json = new JSONObject(jsonStr);
			// getJSONObject throws JSONException when prodDetail is absent; the catch below only
			// prints it, so even the bill id on the next line is not set.
			JSONObject prodDetail = json.getJSONObject("prodDetail");
			
			bill_billId_txt.setText(billId);
			
			// prodType is compared with the three Paytype constants; a value matching none of them
			// leaves only the bill id filled in.
			if(prodType.equals(Paytype.buyType_course)){
				bill_title_txt.setText(getString(R.string.finishbill_title_course));
				bill_name_txt.setText(getString(R.string.finishbill_name_buyCourse));
				if(!StringUtil.isEmpty(prodDetail)){
					// Only the first element of prodDetail.data is read. replace removes every
					// "null" substring, so a grade of "null" shows as empty text.
					String gadebill = prodDetail.getJSONArray("data").getJSONObject(0).getString("grade").replace("null", "");
					
					bill_coursename_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("coursename"));
					bill_teacher_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("teacher"));
					// The lesson count is wrapped between a leading and a trailing string
					// resource.
					bill_lc_txt.setText(getString(R.string.createbill_lc_start)+prodDetail.getJSONArray("data").getJSONObject(0).getString("lc")+getString(R.string.createbill_lc_end));
					bill_grade_txt.setText(gadebill);
					bill_subject_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("subject"));
					bill_totalDay_txt.setVisibility(View.GONE);
				}
			}else if(prodType.equals(Paytype.buyType_bean)){
				// A bean purchase has no course, so the study button and course block are hidden
				// and the bean block shown; beanFee and myBeanFee are read straight from
				// prodDetail, not from its data array.
				btn_study.setVisibility(View.GONE);
				courseLayout.setVisibility(View.GONE);
				beanFeeLayout.setVisibility(View.VISIBLE);
				
				bill_name_txt.setText(getString(R.string.finishbill_name_buyBean));
				bill_title_txt.setText(getString(R.string.finishbill_title_beanFee));
				
				bill_beanFee_txt.setText(getString(R.string.finishbill_beanFee_start)+prodDetail.getString("beanFee")+getString(R.string.createbill_totalPrice_end));
				bill_myBeanFee_txt.setText(getString(R.string.finishbill_myBeanFee_start)+prodDetail.getString("myBeanFee")+getString(R.string.createbill_totalPrice_end));
			}else if(prodType.equals(Paytype.buyType_cardclan)){
				bill_title_txt.setText(getString(R.string.finishbill_title_course));
				bill_name_txt.setText(getString(R.string.finishbill_name_buyCourse));
				if(!StringUtil.isEmpty(prodDetail)){
					JSONArray prodDetailArr = prodDetail.getJSONArray("data");
					// With more than one card in data a fixed label is shown; with exactly one,
					// that card's cardname is shown.
					if(prodDetailArr.length() >1)
					{
						bill_coursename_txt.setText("购买一卡通");
					}
					else
					{
						bill_coursename_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("cardname"));
					}
					
					// INVISIBLE keeps the hidden labels' space so the remaining rows keep their
					// positions, while totalDay below is removed from layout with GONE.
					bill_teacher.setVisibility(View.INVISIBLE);
					bill_lc_txt.setVisibility(View.INVISIBLE);
					bill_grade.setVisibility(View.INVISIBLE);
					bill_subject.setVisibility(View.INVISIBLE);
					
					bill_totalDay_txt.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
