/*
 * Shows the student's own courses or study cards in one ListView, choosing which from the "type"
 * intent extra: "course" loads courses through task 1, and any other value loads cards through
 * task 2. runTask fetches the server response for a task and stores it in responseMap under the ID
 * it returns. notifyTaskFinish reads that entry, validates it with CheckError, parses it into
 * mycourseList or mycardList and sets the matching adapter. Item clicks read the same list and
 * typeFlag, so they must stay in step with whichever adapter is shown.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CardAction;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.adapter.MyCardAdapter;
import com.dalrivo.mobile.adapter.MyCourseAdapter;
import com.dalrivo.mobile.entity.CardClan;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

  /**
 * 我的课程列表
 */
public class MyjhCardCourseActivity extends BaseActivity {
	
	//课程列表
	private List<Course> mycourseList;
	
	//学习卡列表
	private List<CardClan> mycardList;
	
	private ListView myjh_listview;
	
	private UtilTools tools = new UtilTools();
	
	private CourseAction courseAction=new CourseAction();
	
	private CardAction cardAction=new CardAction();
	
	//请求返回的结果集
	private Map<Integer, String> responseMap=new HashMap<Integer, String>();
	
	private MyCourseAdapter myCourseAdapter=null;
	
	private MyCardAdapter myCardAdapter=null;
	
	/**
	 * Holds this value only until onCreate overwrites it with the "type" extra; onItemClick reads
	 * it to decide which list the clicked position indexes.
	 */
	private String typeFlag="course";//默认显示课程
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明
		StatusBarSetting.setStatusBarTrans(this);
		//设置状态栏颜色
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		
		setContentView(R.layout.myjh_cardcourselist);
		activities.add(this);
		// With no network the page hands off to gotoDefault and never starts a load task, so both
		// lists stay null.
		if (tools.isLinkNet(this)==null) { //没有网络
			tools.gotoDefault(this);  
		}
		else{
			initData();
			hookClick();
			
			typeFlag=getIntent().getStringExtra("type");
			// Task IDs double as responseMap keys: 1 means courses and 2 means cards.
			if(StringUtil.isSame(typeFlag, "course")){//课程
				prepareTask(1, R.string.loadding);
			}
			else{//卡
				prepareTask(2, R.string.loadding);
			}
		}
	}
	
	
	
	/**
	 * 初始化页面数据
	 */
	private void initData() {
		myjh_listview=(ListView) this.findViewById(R.id.myjh_cardcourselist);
		//为ListView设置监听事件
		myjh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				
				// The position indexes mycardList here and mycourseList below, the same list that
				// backed the adapter set in notifyTaskFinish.
				if(!StringUtil.isSame(typeFlag, "course")){
					// 获取用户点击的列表项
					CardClan myCardClanShow = mycardList.get(postion);
					String cardNO=myCardClanShow.getCardno();
					String cardClanTypeID=myCardClanShow.getCardClanTypeId();
					Intent intent = new Intent();
					//卡号及卡类型ID
					intent.putExtra("cardNO", cardNO);
					intent.putExtra("cardClanTypeID", cardClanTypeID);
					//传递值
					intent.setClass(MyjhCardCourseActivity.this, MyjhCardCourseListActivity.class);
					//转向卡内课程列表界面
					startActivity(intent);
				}
				else if(typeFlag.equals("course")){
					// 获取用户点击的列表项
					Course course = mycourseList.get(postion);
					// 存放数据
					Intent intent = new Intent();
					intent.putExtra("courseID", course.getCourseId());
					// A course opened directly, not through a card, sends an empty card number and
					// type ID "0" to the info page.
					intent.putExtra("cardNO", "");
					intent.putExtra("cardClanTypeID", "0");
					//获取列表对应得课程名称
					intent.putExtra("courseName", course.getName());
					intent.putExtra("courseSubject", course.getSubjectStr());
					intent.putExtra("courseGrade", course.getGradeStr());
					intent.putExtra("teacher", course.getTeacherName());
					intent.putExtra("lectureCount", course.getLectureCount());
					intent.putExtra("endTime", course.getEndtime());
					
					intent.setClass(MyjhCardCourseActivity.this, MyjhCourseInfoActivity.class);
					//转向课程信息界面
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(this)==null) { //没有网络
			tools.gotoDefault(this); 
		}
		
		View myjh_bottom_pad_id = this.findViewById(R.id.myjh_cardcourselayout);
		// TopAction and FootAction are built only for what their constructors do, and the
		// references are dropped; onResume builds them again, so both run on each
		// start-then-resume pass.
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this,myjh_bottom_pad_id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		View myjh_bottom_pad_id = this.findViewById(R.id.myjh_cardcourselayout);
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this,myjh_bottom_pad_id);
		MobclickAgent.onPageStart("MyjhCardCourseActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhCardCourseActivity");
		MobclickAgent.onPause(this);
	}
	
	
	private void hookClick() {

	}
	
	@Override
	protected int runTask(int taskID) {
		
		switch (taskID) {
		case 1:
			try {
				// The fetch result is keyed by taskID so notifyTaskFinish can look it up with the
				// ID this method returns.
				responseMap.put(taskID, courseAction.getStudyCourseListForServer(Memory.studentID,Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
				taskID = 2;
			}
			break;
			
		case 2:
			try {
				responseMap.put(taskID, cardAction.getMyCardClanListForServer(Memory.studentID,Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
				taskID = 2;
			}
			break;
		}
		// The returned ID, which is 2 after any exception in either case, is what notifyTaskFinish
		// receives and uses as the responseMap key.
		return taskID;
	}
	
	@Override
	protected void notifyTaskFinish(int taskID) {
		super.notifyTaskFinish(taskID);
		String response;
		try {
			response=responseMap.get(taskID);
			System.out.println(taskID+"response==="+response);
			switch (taskID) {
			case 1:
				// CheckError.check decides whether the response is usable; otherwise the text from
				// ErrorMessage is shown as a toast.
				if(CheckError.check(response, this)){
					mycourseList=courseAction.getStudentMyJHIndexData(response);
					if (mycourseList !=null) {
						// An empty list clears the adapter so rows from an earlier load disappear;
						// a null parse result leaves the current adapter in place.
						if (mycourseList.size()>0) {
							myCourseAdapter=new MyCourseAdapter(this, 0, mycourseList, myjh_listview);
							myjh_listview.setAdapter(myCourseAdapter);
						}else{
							myjh_listview.setAdapter(null);
						}
					}
				}else{
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				break;
			case 2:
				// Same flow as task 1, but parsed into mycardList with MyCardAdapter, which the
				// card branch of onItemClick relies on.
				if(CheckError.check(response, this)){
					mycardList=cardAction.getMyCardClanListJson(response);
					if (mycardList !=null) {
						if (mycardList.size()>0) {
							myCardAdapter=new MyCardAdapter(this, 0, mycardList, myjh_listview);
							myjh_listview.setAdapter(myCardAdapter);
						}else{
							myjh_listview.setAdapter(null);
						}
					}
				}else{
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				break;
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
	
	private void setAllNull() {

	}
}
