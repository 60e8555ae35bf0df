/*
 * Shows the student's coupons in a list and hands the tapped coupon back to the calling screen as
 * a result. On creation a network check either sends the user to the default screen or builds the
 * list and requests task 1. Task 1's response fills the list with sale coupons and then requests
 * task 2, which appends the coupons the student entered by number. runTask and notifyTaskFinish
 * pass each raw response through responseMap, keyed by task number. The coupon-entry screen is
 * opened for a result, and a returned code of "1" clears the list and reloads it starting from
 * task 1.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.GiftAction;
import com.dalrivo.mobile.adapter.MyGiftListAdapter;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Gift;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.mobile.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MyGiftActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private TextView topName;
	private TextView topRight;
	private TextView lookGiftBtn;
	private LinearLayout nousegiftBtn;
	private XListView mListView;
	private MyGiftListAdapter mygiftAdapter;
	private UtilTools tools = new UtilTools();
	/**
	 * Holds the latest raw response for each task number; a rerun of a task overwrites its entry
	 * and nothing is removed.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	
	private GiftAction giftAction = new GiftAction();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		setContentView(R.layout.mygift);
		activities.add(this);
		// A null from isLinkNet leads to gotoDefault and skips initData and the load, so every
		// view field and the adapter stay null.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
			prepareTask(1, R.string.loadding);	
		}
	}
	
	private void initData() {
		topName = (TextView) findViewById(R.id.top_center_showname);
		topName.setText("优惠券");
		topRight = (TextView) findViewById(R.id.topSetupTxt);
		topRight.setText("填写优惠券编号");
		topRight.setOnClickListener(this);
		
		lookGiftBtn = (TextView) findViewById(R.id.mygift_lookgiftinfo);
		lookGiftBtn.setOnClickListener(this);
		nousegiftBtn = (LinearLayout) findViewById(R.id.mygift_nousegift);
		nousegiftBtn.setOnClickListener(this);
		mListView = (XListView)findViewById(R.id.mygift_list);
		// Loading more on pull is turned off, but the listener is still registered, so refresh and
		// load-more callbacks arrive in onRefresh and onLoadMore.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// The adapter starts empty; rows arrive only through addItem in notifyTaskFinish.
		List<Course> courseList = new ArrayList<Course>();
		mygiftAdapter = new MyGiftListAdapter(this,0,courseList,mListView);
		mListView.setAdapter(mygiftAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// the list header occupies position 0
				Gift gift = (Gift)mygiftAdapter.getItem(pos-1);

				// For example, tapping the first row below the header gives pos 1 and reads
				// adapter item 0.
				Bundle bundle = new Bundle();
				bundle.putString("giftId", gift.getGiftId());
				bundle.putInt("giftFee", gift.getFee());
				bundle.putInt("giftSaleType", gift.getGiftSaleType());
				bundle.putString("giftDiscount", gift.getDiscount());
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The caller gets giftId, giftFee, giftSaleType and giftDiscount in the extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	@Override
	protected int runTask(int what) {
		// Each case stores its raw response under its own task number, where notifyTaskFinish
		// reads it back. An exception still returns what, with no new response stored.
		try {
			switch (what) {
			case 0:
				this.responseMap.put(Integer.valueOf(what), this.tools.isLinkNet(this));
				break;
			case 1://获取学员优惠列表
				this.responseMap.put(Integer.valueOf(what), this.giftAction.IGetStudentSaleListServer(Memory.studentID,Memory.ctrlCode));
				break;
			case 2://获取学员填写优惠券列表
				this.responseMap.put(Integer.valueOf(what), this.giftAction.IGetStudentGiftListServer(Memory.studentID,Memory.ctrlCode));
				break;
			default:
				super.runTask(what);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			return what;
		}
		return what;
	}

	@Override
	protected void notifyTaskFinish(int what) {
		super.notifyTaskFinish(what);
		try {
			// The progress bar is closed for every finished task, before the response is checked.
			EUtil.closeProgressBar();
			String response = this.responseMap.get(Integer.valueOf(what));
			// Only a response that CheckError.check accepts changes the list; a rejected one
			// leaves the rows and the refresh state as they were.
			if (CheckError.check(response, this)) {
				if (what == 1) {
					List<Gift> giftList;
					// If a null response gets past the check, an empty list stands in for it, so
					// the refresh still stops and task 2 is still requested.
					if(this.responseMap.get(what)==null){
						giftList = new ArrayList<Gift>();
					}else{
						giftList = this.giftAction.GetStudentSaleListData(this.responseMap.get(what));
					}
					for(Gift gift : giftList){
						mygiftAdapter.addItem(gift);
					}
					mygiftAdapter.notifyDataSetChanged();
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// Task 2 is requested only from here, after task 1's rows are in, so the sale
					// coupons always come before the entered coupons in the same adapter.
					prepareTask(2);
				}else if (what == 2) {
					List<Gift> giftList;
					if(this.responseMap.get(what)==null){
						giftList = new ArrayList<Gift>();
					}else{
						giftList = this.giftAction.GetStudentGiftListData(this.responseMap.get(what));
					}
					for(Gift gift : giftList){
						mygiftAdapter.addItem(gift);
					}
					mygiftAdapter.notifyDataSetChanged();
					mListView.stopRefresh();
					mListView.stopLoadMore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs again on every start, so a lost connection is caught when the user comes back
		// to the screen, not only at creation.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyGiftActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygift_lookgiftinfo://查看优惠领取与使用
	        Intent mainIntent = new Intent(this,MyGift_ShuomingActivity.class);
	        startActivity(mainIntent);
			break;
		case R.id.mygift_nousegift://不使用优惠券
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Only giftId and giftFee are set here, so a caller reading giftSaleType or
			// giftDiscount finds neither in this result.
			bundle.putString("giftId","");
			bundle.putInt("giftFee",0);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.topSetupTxt:
	        Intent wiriteIntent = new Intent(this,MyGift_WriteActivity.class);
	        // Request code 1. onActivityResult checks neither the request code nor the result
	        // code; it looks only at the "code" extra.
	        startActivityForResult(wiriteIntent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		String code = data.getStringExtra("code");
		// The entry screen sends "1" after a successful check. The list is cleared first because
		// tasks 1 and 2 only append, so reloading onto the old rows would list every coupon twice.
		if(StringUtil.isSame(code, "1")){
			mygiftAdapter.clearList();
			prepareTask(1);
		}
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
	
	/**
	 * Drops the view and adapter references when the screen is destroyed; tools, giftAction and
	 * responseMap keep their objects.
	 */
	public void setAllNull() {
		topName = null;
		topRight = null;
		lookGiftBtn = null;
		nousegiftBtn = null;
		mListView = null;
		mygiftAdapter = null;
	}

}
