/*
 * Shows the result of a finished shopping-cart order as a list of course rows. onCreate checks the
 * network link, binds views with an empty list adapter, reads billId and prodType from the intent
 * and queues task 1. runTask posts the finish request and stores the reply in responseMap.
 * notifyTaskFinish passes the reply to showData and then clears Memory.buyCartCourseArr. showData
 * writes the bill state and id, and for course orders adds a header row and one row per course.
 * The go-study text opens MyjhActivityNew.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.adapter.BillFinishListAdapter;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.mobile.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillFinishBuyCartActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private String TAG = "BillFinishBuyCartActivity.java";
	/**
	 * Holds each task's reply string under its task id between runTask and notifyTaskFinish.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();// 存储任务结果对象
	private BillAction billAction=BillAction.getInstance();
	private TextView finishbillTxt;
	
	private BillFinishListAdapter billFinishListAdapter;
	private XListView mListView;
	private TextView billfinishi_gostudy;
	private TextView billfinishi_billState;
	
	private UtilTools tools = new UtilTools();
	
	String finishbillInfo;
	private String studnetId;
	private String ctrlCode;
	private String billId,prodType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);//透明化状态栏
		StatusBarSetting.setStatusBarTransColor(this,getResources().getColor(R.color.top_blue));//修改状态栏颜色为蓝色

		setContentView(R.layout.billfinishcart);

		activities.add(this);
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
			studnetId = Memory.studentID;
			ctrlCode = Memory.ctrlCode;
			this.billId = getIntent().getStringExtra("billId");
			this.prodType = getIntent().getStringExtra("prodType");
			prepareTask(1, R.string.loadding);
		}
	}
	
	private void initData() {
		finishbillTxt = (TextView) findViewById(R.id.billfinish_billId);
		mListView = (XListView) findViewById(R.id.billfinish_courseListView);
		// Pull-to-load is switched off, and onRefresh and onLoadMore below have empty bodies, so
		// the list only shows rows added by showData.
		mListView.setPullLoadEnable(false);// 设置拉动事件
		mListView.setXListViewListener(this);
		// The adapter starts empty; rows are appended with addItem once the reply arrives.
		List<Course> loadMoreCourse = new ArrayList<Course>();
		billFinishListAdapter = new BillFinishListAdapter(
				this, 0, loadMoreCourse, mListView);
		mListView.setAdapter(billFinishListAdapter);
		
		billfinishi_gostudy = (TextView) findViewById(R.id.billfinishi_gostudy);
		billfinishi_gostudy.setOnClickListener(this);
		billfinishi_billState = (TextView) findViewById(R.id.billfinishi_billState);
	}
	

	protected void showData(String jsonStr) {
		if(jsonStr==null || "".equals(jsonStr)){
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject prodDetail = jsonObject.getJSONObject("prodDetail");
			// These are read from the reply itself, not from the intent; a missing key throws
			// JSONException, which is caught below before any text is set.
			String billID = jsonObject.getString("billId");            //订单号
			String reProdType = jsonObject.getString("prodType");      //订单商品类型
			String billState = jsonObject.getString("billState");      //订单状态
			
			billfinishi_billState.setText("您的订单"+billState);
			finishbillTxt.setText("订单号："+billID);
			
			// The course list is built when the intent's prodType is "5" or the server names the
			// product type as a course purchase; the bean and card branches do nothing, so those
			// orders show only the state and id.
			if(StringUtil.isSame(prodType, "5") || StringUtil.isSame("购买课程", reProdType)){
				JSONArray jsonArr = prodDetail.getJSONArray("data");
				
				// The first row reuses Course to carry the column titles, so it works as a header
				// above the course rows.
				Course courseTitle = new Course();
				courseTitle.setName("课程名称");
				courseTitle.setFeeInfo("价格");
				billFinishListAdapter.addItem(courseTitle);
				for(int g=0;g<jsonArr.length();g++){
					JSONObject jsonCourse = jsonArr.getJSONObject(g);
					Course course = new Course();
					course.setName(jsonCourse.getString("coursename"));
					// getInt drops any fraction, so a fee of 99.5 shows as 99; a fee that is not
					// numeric throws and stops the loop, keeping the rows added so far.
					course.setFeeInfo(jsonCourse.getInt("fee")+"");
					billFinishListAdapter.addItem(course);
				}
				billFinishListAdapter.notifyDataSetChanged();
				// Ends any refresh or load-more state on the list once the rows are in place.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				
			}else if(prodType.equals(Paytype.buyType_bean)){
				
			}else if(prodType.equals(Paytype.buyType_cardclan)){
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} 
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
					showData(returnObj);
					// Runs after showData returns, even when the reply was null or failed to
					// parse, because showData catches its own JSONException.
					Memory.buyCartCourseArr="";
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
			case R.id.billfinishi_gostudy:
				// Opens MyjhActivityNew, not the MyjhActivity used by the single-order screen.
				Intent intent = new Intent(this, MyjhActivityNew.class);
				BillFinishBuyCartActivity.this.startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	private void setAllNull() {
		// Called from onDestroy; stopSetNull has an empty body, so all references are released
		// here.
		responseMap = null;
		tools = null;
		finishbillTxt  = null;
		mListView = null;
		billfinishi_gostudy = null;
		billfinishi_billState = null;
	}

	private void stopSetNull() {
	
	}

}
