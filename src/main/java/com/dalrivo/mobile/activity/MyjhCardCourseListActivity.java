/*
 * Lists the courses inside one study card, identified by the cardNO and cardClanTypeID extras,
 * beside a slide-out subject filter menu. MyViewGroup holds two inflated children, menu_view and
 * content_view; the filter button, a tap on the content, a key press or a subject pick opens or
 * closes the menu. Loading runs as tasks: 0 checks the network, 1 fetches and parses the card's
 * courses while collecting subjects into subjectList, and 2 re-filters mycardCourselist by
 * subjectName. Task 1's results build the subject menu, whose width is fixed on the first pre-draw
 * from the filter button's width.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.adapter.MyCourseAdapter;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有课程列表 显示导航列表
 */
public class MyjhCardCourseListActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener{
	private MyViewGroup myViewGroup;
	private LayoutInflater layoutInflater;
	private ListView mListView;
	private GestureDetector gestureDetector;
	/**
	 * Menu width in pixels, 0 until the first pre-draw in getMAX_WIDTH sets it; it serves as the
	 * menu's left offset in onDown and as the scroll threshold for closing.
	 */
	private int distance;
	/**
	 * Guards the pre-draw listener so the width is computed only once.
	 */
	private boolean hasMeasured = false;
	/**
	 * Starting value only; overwritten with the button width plus 15 on the first measure.
	 */
	private int menuWidth = 85;
	private View menu_view;
	private View content_view;
	private ViewTreeObserver viewTreeObserver;
	private LinearLayout lv_menu;
	
	public LinearLayout coursepay_memu_subject;
	
	//请求返回的结果集
	private Map<Integer, String> responseMap=new HashMap<Integer, String>();
	
	private CourseAction courseAction = new CourseAction();
	
	private UtilTools tools = new UtilTools();
	private String cardNo;
	
	private String cardClanTypeID;
	
	/**
	 * Full list parsed by task 1; the filtered list below is what the ListView shows once a
	 * subject is chosen.
	 */
	private List<Course> mycardCourselist;
	private List<Course> mycardCourseSelectList;
	
	/**
	 * Menu item views in creation order; each view's id equals its index here, which subjectSelect
	 * relies on.
	 */
	public List<View> subjectViewlist=new ArrayList<View>();
	
	/**
	 * Index into subjectViewlist of the highlighted subject; 0 is the "all" entry that
	 * getSubjectList puts first.
	 */
	public int subjectSelect = 0;//默认全部
	
	private MyCourseAdapter myCourseAdapter;
	
	private String subjectName;
	
	//课程查询条件
	private List<String> subjectList=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明
		StatusBarSetting.setStatusBarTrans(this);
		//设置状态栏颜色
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		
		setContentView(R.layout.mycardcourse_list_main);
		activities.add(this);
		// initDate must run first, because the task results need mListView, menu_view and the card
		// extras it sets up.
		initDate();
		runCourseListTask();
	}
	private void initDate(){
		Intent intent = this.getIntent();
		cardNo = intent.getStringExtra("cardNO");
		cardClanTypeID = intent.getStringExtra("cardClanTypeID");
		
		gestureDetector = new GestureDetector(this);
		myViewGroup = (MyViewGroup) findViewById(R.id.courselist_list_main);
		// 把两个子布局文件都添加到myViewGroup中
		layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		menu_view = layoutInflater.inflate(R.layout.myjhcardcourse_list_menu, null);
		content_view = layoutInflater.inflate(R.layout.mycardcourse_list_index, null);
		myViewGroup.addView(menu_view);
		myViewGroup.addView(content_view);
		content_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the menu only when the group is scrolled left by at least distance, e.g.
				// scrollX -75 with distance 75; a tap at any smaller offset does nothing.
				if (myViewGroup.getScrollX() <= -distance) {
					myViewGroup.closeMenu();
				}
			}
		});
		mListView = (ListView) content_view.findViewById(R.id.mycardcourse_ListView);
	}
	
	@Override
	protected void onStart (){
		super.onStart();
		// Like the TopAction in leftButton, it is built only for its constructor's effects;
		// leftButton then replaces the back button with the filter button.
		TopAction top = new TopAction(this);
		View lv = content_view.findViewById(R.id.course_list_xlist_view);
		FootAction foot = new FootAction(this, lv);
		leftButton();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("MyjhCardCourseListActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhCardCourseListActivity");
		MobclickAgent.onPause(this);
	}
	
	//左侧按钮
	public void leftButton(){
		TopAction top = new TopAction(this);
		View backBut = content_view.findViewById(R.id.topBackBut);
		backBut.setVisibility(View.GONE);
		TextView topshiaxuan = (TextView) content_view.findViewById(R.id.topshiaxuan);
		topshiaxuan.setVisibility(View.VISIBLE);
		topshiaxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyjhCardCourseListActivity.this, "m_courselistPay_selectBtn");
				// The open state comes from a static flag on MyViewGroup, shared by every
				// instance, not from this group's scroll position.
				if (MyViewGroup.isMenuOpned) {
					myViewGroup.closeMenu();
				} else {
					myViewGroup.showMenu();
				}
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector first and is then dispatched normally; the detector's
		// return value is ignored, so it never consumes events.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		// measure(0, 0) measures with an UNSPECIFIED spec; the menu is then laid out from x =
		// -distance to 0 over the full display height, just left of the visible area, and
		// returning true keeps the detector tracking the gesture.
		menu_view.measure(0, 0);
		menu_view.layout(-distance, 0, 0, this.getWindowManager().getDefaultDisplay().getHeight());
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	
	/**
	 * 启动任务
	 * 
	 */
	public void runCourseListTask(){
		// This progress bar is closed at the start of every notifyTaskFinish, so the first task to
		// finish closes it.
		EUtil.showProgressBar(this, getResources().getString(R.string.loadding));
		// Task 0, the network check, and task 1, the course fetch, are queued back to back; task 0
		// passes 0 as its message resource.
		prepareTask(0, 0);
		prepareTask(1, R.string.loadding);
		
	}
	/**
	 * 执行后台任务，失败时返回任务2
	 * 
	 */
	protected int runTask(int taskID){
		try{
			switch (taskID) {
			case 0:
				/* 检测网络状态 */
				responseMap.put(taskID, tools.isLinkNet(this));
			break;
			case 1:
				/* 学习卡下的课程 */
				responseMap.put(
						taskID,
						courseAction.IGetStudentCardCourseListForServer(Memory.studentID,
								Memory.ctrlCode,cardNo,cardClanTypeID));
			break;
			case 2:
				// Task 2 fetches nothing; its work is the re-filter that notifyTaskFinish runs.
				responseMap.put(taskID, "");
			break;
			default:
				super.runTask(taskID);
			}
		}catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			taskID = 2;
		}
		// After any exception the returned ID is 2, the same ID the subject filter task uses.
		return taskID;
	}
	/**
	 * 任务执行完成后，显示界面
	 * 
	 */
	protected void notifyTaskFinish(int taskID){
		super.notifyTaskFinish(taskID);
		try{
			EUtil.closeProgressBar();
			Boolean notError = false;
			/* 获得请求后获得的值 */
			String returnObj = responseMap.get(taskID);
			System.err.println("taskId" + taskID + "fff" + returnObj);
			switch (taskID) {
			case 0:
				// 没有网络
				if (returnObj == null) {
					tools.gotoDefault(this);
				}
				break;
			case 1:
				// 校验错误
				if (CheckError.check(returnObj, this)) {
					notError = true;
				}
				if (notError) {	
					// 解析卡内课程列表
					List<Course> myCourseList = IGetStudentCardCourseListJSONData(returnObj);
					if (myCourseList != null) {
						mycardCourselist = myCourseList;
						int myCourseSize = myCourseList.size();
						if (myCourseSize > 0) {
							// The menu is built from the subjectList that the parse just above
							// refilled.
							showSubjectSelectToList(getSubjectList());
							myCourseAdapter = new MyCourseAdapter(this, 0, myCourseList, mListView);
							mListView.setAdapter(myCourseAdapter);
							/* 各课程的点击事件 **/
							ShowMyCardCourseItemOnclick(mycardCourselist);
							setListViewHeightBaseOnChildren(mListView,1);
						}
					}
				}
				break;
			case 2:
				/**根据选择的科目 显示列表*/
				searchListBySubject();
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}	
	}
	
	
	/**
	 * 设置ListView的高度：主列表为屏幕高度减去顶部栏、底部栏高度和24，否则为屏幕高度
	 * 
	 * @param listView 要设置高度的ListView
	 * @param isMasterList 为1时表示主列表
	 */
	public void setListViewHeightBaseOnChildren(ListView listView, int isMasterList) {
		LinearLayout topLinear = (LinearLayout) content_view.findViewById(R.id.topLinear);
		LinearLayout footLinear = (LinearLayout) content_view.findViewById(R.id.footLinear);
		// 获取ListView的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (isMasterList == 1) {
			// Example: display height 1920, top bar 150 and foot bar 120 give 1920 - 270 - 24 =
			// 1626; getMeasuredHeight is 0 before a bar is measured, and then only 24 is
			// subtracted.
			params.height = this.getWindowManager().getDefaultDisplay().getHeight()
					- (topLinear.getMeasuredHeight() + footLinear.getMeasuredHeight()) - 24;

		} else {
			// Any value other than 1 gives the full display height.
			params.height = this.getWindowManager().getDefaultDisplay().getHeight();
		}
		listView.setLayoutParams(params);
	}
	
	/**获取科目List集
	 *添加全部选项
	 * @return
	 */
	private List<Map<String, Object>> getSubjectList(){
		
		List<Map<String, Object>> subjectlist = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The "all" entry is always added first, so it gets index and view id 0.
		map.put("ClassName", this.getResources().getString(R.string.lecture_index_grade_all));
		subjectlist.add(map);
		
		//去除相同科目
		HashSet<String> hs = new HashSet<String>(subjectList);
		Iterator<String> i = hs.iterator();
		while(i.hasNext()){
			Object temp = i.next();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("ClassName", temp.toString());
			subjectlist.add(map1);
		}
		
		return subjectlist;
		
	}
	
	/**
	 * 解析学生学习卡课程列表，同时收集科目
	 * 
	 * @param response
	 *            请求后获得的值
	 * @return
	 */
	public List<Course> IGetStudentCardCourseListJSONData(String response) {
		try {
			// Returns null for empty input, for any response ErrorMessage reports an error for,
			// and for any parse exception, including a key missing from one course object.
			if (StringUtil.isEmpty(response)) {
				return null;
			}
			if (response != null && "".equals(ErrorMessage.errorMessage(response))) {
				JSONObject cardCouseListJson = new JSONObject(response);
				JSONArray array = new JSONArray(cardCouseListJson.getString("studentCardCourseList"));
				List<Course> list = new ArrayList<Course>();
				
				// Replaced before the loop, so it holds only this response's subjects, one per
				// course with repeats kept; an exception mid-loop leaves it partly filled.
				subjectList=new ArrayList<String>();
				
				for (int i = 0; i < array.length(); i++) {

					Course course = new Course();
					JSONObject jsonObject = array.getJSONObject(i);
					course.setCourseId(jsonObject.getString("courseID"));
					course.setName(jsonObject.getString("courseName"));
					course.setSystemtipID(jsonObject.getString("systemtipID"));
					course.setTeacherName(jsonObject.getString("teacherName"));
					course.setGradeStr(jsonObject.getString("grade"));
					course.setSubjectStr(jsonObject.getString("subject"));
					course.setBeginDate(jsonObject.getString("bindTime"));
					course.setEndtime(jsonObject.getString("endTime"));
					// lectureCount is read with getInt, so a non-numeric value throws and the
					// whole parse returns null.
					course.setLectureCount(jsonObject.getInt("lectureCount"));
					// 将对象添加至集合
					list.add(course);
					subjectList.add(jsonObject.getString("subject"));
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**个人中心 课程列表点击事件
	 * 
	 */
	private void ShowMyCardCourseItemOnclick(final List<Course> myCardCourseList){
		/* 给显示的课程列表添加点击事件(对点击事件的回调) **/
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击我的课程列表事件
			 * 
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// 获取用户点击的列表项
				Course course = myCardCourseList.get(postion);
				// 存放数据
				Intent intent = new Intent();
				intent.putExtra("courseID", course.getCourseId());
				// Card number and type ID come from this page's own intent, whereas direct course
				// clicks on the card/course page send "" and "0".
				intent.putExtra("cardNO", cardNo);
				intent.putExtra("cardClanTypeID", cardClanTypeID);
				//获取列表对应得课程名称
				intent.putExtra("courseName", course.getName());
				intent.putExtra("courseSubject", course.getSubjectStr());
				intent.putExtra("courseGrade", course.getGradeStr());
				intent.putExtra("teacher", course.getTeacherName());
				intent.putExtra("lectureCount", course.getLectureCount());
				intent.putExtra("endTime", course.getEndtime());
				
				intent.setClass(MyjhCardCourseListActivity.this, MyjhCourseInfoActivity.class);
				// 转向课程信息界面
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 生成科目筛选菜单
	 */
	private void showSubjectSelectToList(List<Map<String, Object>> objectlist){
		
		lv_menu = (LinearLayout) menu_view.findViewById(R.id.coursepay_lv_menu);
		coursepay_memu_subject = (LinearLayout) menu_view.findViewById(R.id.coursepay_list_subject);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screhegiht = metric.heightPixels;
		
		// Each entry's view id is set to i, which matches its index in subjectViewlist only while
		// that list started empty; the click handler uses the id as that index.
		for (int i = 0; i < objectlist.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.courselist_menu_item, null);
			TextView gst = (TextView) view.findViewById(R.id.coursestudy_gst);
			Map<String, Object> subjectMap = objectlist.get(i);
			gst.setText(subjectMap.get("ClassName").toString());
			view.setTag(subjectMap.get("ClassName").toString());
			view.setId(i);
			coursepay_memu_subject.addView(view);
			subjectViewlist.add(view);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The previously selected item goes back to blue before the clicked one is
					// marked orange.
					View selectSubjectView=subjectViewlist.get(subjectSelect);
					selectSubjectView.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigblue);
					
					subjectSelect = view.getId();
					
					//设置选择科目为橙色
					view.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigorg);
					
					//页面刷新为选中科目下的课程
					subjectName=(String) view.getTag();
					myViewGroup.closeMenu();
					// Filtering runs as task 2 so that it goes through notifyTaskFinish.
					prepareTask(2, R.string.loadding);
				}
			});
		}
		
		// The subject container is stretched to the screen height in pixels.
		coursepay_memu_subject.getLayoutParams().height = screhegiht;
		getMAX_WIDTH();
	}
	
	
	/**根据选择的科目 显示列表
	 * 
	 */
	private void searchListBySubject(){
		
		mycardCourseSelectList=new ArrayList<Course>();
		
		 // The "all" name matches the same string resource used in getSubjectList, so the full
		 // list is shown without copying.
		 if(StringUtil.isSame(subjectName, this.getResources().getString(R.string.lecture_index_grade_all))){
			 mycardCourseSelectList=mycardCourselist;
		 }
		 else{
			 // Example: subjects [Math, English, Math] with subjectName Math keep courses 0 and 2,
			 // which are shown at positions 0 and 1.
			 for(int i=0;i<mycardCourselist.size();i++){
				 Course course=mycardCourselist.get(i);
				 if(StringUtil.isSame(course.getSubjectStr(), subjectName)){
					 mycardCourseSelectList.add(course);
				 }
			 }
		 }
		 
		 myCourseAdapter = new MyCourseAdapter(this, 0, mycardCourseSelectList, mListView);
		 mListView.setAdapter(myCourseAdapter);
		 
		 
		 // Registering again with the filtered list keeps click positions aligned with the rows
		 // now shown.
		 ShowMyCardCourseItemOnclick(mycardCourseSelectList);
	}
	
	
	/**
	 * 首次绘制前按筛选按钮宽度确定菜单宽度
	 */
	public void getMAX_WIDTH() {
		viewTreeObserver = menu_view.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Does its work only on the first pre-draw; later draws skip it, but the listener
				// stays registered.
				if (!hasMeasured) {
					int iv_button_width = content_view.findViewById(R.id.topshiaxuan).getWidth();
					// Example: a 60 px filter button gives a 75 px menu; distance and MyViewGroup
					// get the same value, so the slide matches the menu width.
					menuWidth = iv_button_width + 15;
					distance = menuWidth;
					myViewGroup.setDistance(distance);
					ViewGroup.LayoutParams params = lv_menu.getLayoutParams();
					params.width = distance;
					params.height = 800;
					lv_menu.setLayoutParams(params);
					hasMeasured = true;
				}
				// Returning true lets the current draw go ahead.
				return true;
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes an open menu, and the event is still passed on to the base handler.
		if (MyViewGroup.isMenuOpned) {
			myViewGroup.closeMenu();
		}
		return super.onKeyDown(keyCode, event);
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
