/*
 * Shows a paged, pull-to-refresh list of courses next to a slide-out filter menu with rows of
 * grade, subject and, for paid courses, course-class buttons. onCreate builds the two-panel layout
 * and queues numbered requests through prepareTask. runTask performs each request and stores its
 * raw reply in responseMap, and notifyTaskFinish reads that reply back under the same number to
 * fill the adapter or build the class row. The grade, subject and courseClassId fields hold the
 * current filter, while lastNum and iSRefresh decide whether the next list reply replaces or
 * extends what is shown. The menu width is measured once, before the first draw, and passed to the
 * view group.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.adapter.CourseListAdapter;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.Subject;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.mobile.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own touch gestures so it can place the menu on each touch-down, and receives the
 * list's refresh and load-more callbacks.
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, XListView.IXListViewListener {
	public MyViewGroup myViewGroup;
	private LayoutInflater layoutInflater;
	private View menu_view, content_view;
	private GestureDetector gestureDetector;
	private ViewTreeObserver viewTreeObserver;
	private boolean hasMeasured = false;
	private LinearLayout lv_menu;
	/**
	 * Starting value only; the pre-draw pass replaces it with a multiple of the filter button's
	 * width.
	 */
	private int menuWidth = 300;
	/**
	 * Width of the hidden menu strip, and the scroll position the code treats as fully open. It
	 * stays 0 until the first pre-draw measurement, so checks against -distance compare the scroll
	 * with 0 before then.
	 */
	private int distance;
	/**
	 * Holds each request code's raw reply, written in runTask and read in notifyTaskFinish; a null
	 * value means no reply.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CourseAction courseAction = new CourseAction();
	private UtilTools tools = new UtilTools();
	/**
	 * Stays null until request 2 returns a reply longer than two characters.
	 */
	private List<HashMap<String, String>> classTypeList;
	private List<View> classTextList = new ArrayList<View>();
	/**
	 * Indexes of the highlighted button in each menu row. The next tap uses them to reset the old
	 * button's background before marking the new one.
	 */
	public int gradeSelect = 0;
	public int subjectSelect = 0;
	public int classSelect = 0;
	/**
	 * When true, the next list reply first clears the adapter and updates the total count and the
	 * empty notice; every list reply sets it back to false.
	 */
	boolean iSRefresh = false;

	public LinearLayout coursepay_memu_grade;
	public LinearLayout coursepay_memu_subject;
	public LinearLayout coursepay_memu_type;

	/** 年级布局 **/
	public List<View> gradeViewlist;
	/** 科目布局 **/
	public List<View> subjectViewlist;

	/** 缺省的年级、学科、课程分类 **/
	private String subject = "255";
	/**
	 * Defaults are replaced only when the caller supplies all three filter extras.
	 */
	private String grade = "6";
	private String courseClassId = "255";

	int isFree = 1;
	String LevelId = "1";
	/**
	 * Number of courses asked for in each page request.
	 */
	int pageSize = 10;

	/** 课程列表 **/
	private XListView mListView;
	private CourseListAdapter courseAdapter;
	/**
	 * Count of courses already shown, sent with each page request; reset to 0 whenever the filter
	 * changes or a refresh starts.
	 */
	private int lastNum = 0;

	/**
	 * initDate must run before runCourseListTask, because that method and the replies it triggers
	 * use the adapter, list and menu views that initDate creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		setContentView(R.layout.courselist_list_main);
		activities.add(this);

		initDate();
		runCourseListTask();

	}

	/**
	 * 初始化课程列表
	 */
	private void initDate() {
		Intent intet = getIntent();
		// Defaults to 0 when the extra is absent, which takes the free-course path with no class
		// row.
		isFree = intet.getIntExtra("isFree", 0);
		String buycartGrade = intet.getStringExtra("grade");
		String buycartSubject = intet.getStringExtra("subject");
		String buycartCourseClassId = intet.getStringExtra("courseClassId");

		// The three extras are taken only as a set; if any one is empty, all three defaults stay.
		if (!StringUtil.isEmpty(buycartGrade) && !StringUtil.isEmpty(buycartSubject)
				&& !StringUtil.isEmpty(buycartCourseClassId)) {
			grade = buycartGrade;
			subject = buycartSubject;
			courseClassId = buycartCourseClassId;
		}

		gestureDetector = new GestureDetector(this);
		myViewGroup = (MyViewGroup) findViewById(R.id.courselist_list_main);
		layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		menu_view = layoutInflater.inflate(R.layout.courselist_list_menu, null);
		content_view = layoutInflater.inflate(R.layout.courselist_index, null);
		// Menu is added before content, so the content panel is the second child of the group.
		myViewGroup.addView(menu_view);
		myViewGroup.addView(content_view);
		content_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the menu only when the group's scroll is at or past -distance, the
				// position the code treats as open.
				if (myViewGroup.getScrollX() <= -distance) {
					myViewGroup.closeMenu();
				}

			}
		});

		// 课程列表
		mListView = (XListView) content_view.findViewById(R.id.courseListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Marks the first list reply as a refresh so that it also sets the total course count.
		iSRefresh = true;
		// 初始化课程
		List<Course> conurseList = new ArrayList<Course>();
		courseAdapter = new CourseListAdapter(this, 0, conurseList, mListView);
		mListView.setAdapter(courseAdapter);
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// The clicked position is shifted down by one before indexing the adapter, so list
				// row 1 maps to adapter item 0.
				Course ct = (Course) courseAdapter.getItem(pos - 1);

				// The bundle carries courseId as a String. Because putExtras runs after putExtra,
				// the bundle's value replaces the raw id under the same key.
				Bundle bu = new Bundle();
				bu.putString("courseId", "" + ct.getCourseId());
				Intent item = new Intent();
				item.putExtra("courseId", ct.getCourseId());
				item.putExtra("courseName", ct.getName());
				item.setClass(CourseListActivity.this, CourseActivity.class);
				item.putExtras(bu);
				startActivity(item);

			}
		});

	}

	@Override
	protected void onRestart() {
		System.out.println("Restart..");
		super.onRestart();
		// isMenuOpned is read through the class, so it is static state shared by every instance of
		// that view group.
		if (MyViewGroup.isMenuOpned) {
			myViewGroup.closeMenu();
		}
		System.out.println("onRestart==================");
	}

	@Override
	protected void onStart() {
		// onResume repeats this top bar, foot bar and filter button setup, so on a normal start
		// both run it.
		super.onStart();
		new TopAction(this);
		View foot = content_view
				.findViewById(R.id.course_list_xlist_view);
		new FootAction(this, foot);
		leftButton();

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("CourseListActivity"); // 统计页面
		MobclickAgent.onResume(this);
		new TopAction(this);
		View foot = content_view
				.findViewById(R.id.course_list_xlist_view);
		new FootAction(this, foot);
		leftButton();
		// Same open-menu test as the content click handler, run each time the screen returns.
		if (myViewGroup.getScrollX() <= -distance) {
			System.out.println("onResume==================");
			myViewGroup.closeMenu();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		System.out.println("onPause===========");
		// Pairs with the onPageStart and onResume calls made in onResume.
		MobclickAgent.onPageEnd("CourseListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Hides the top back button and turns the top filter button into a toggle for the menu.
	 */
	public void leftButton() {
		new TopAction(this);
		View but = content_view
				.findViewById(R.id.topBackBut);
		but.setVisibility(View.GONE);
		TextView modifyBut = (TextView) content_view
				.findViewById(R.id.topshiaxuan);
		modifyBut.setVisibility(View.VISIBLE);
		modifyBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 课程列表筛选按钮访问次数 */
				MobclickAgent.onEvent(CourseListActivity.this,
						"m_courselistPay_selectBtn");
				if (MyViewGroup.isMenuOpned) {
					CourseListActivity.this.myViewGroup.closeMenu();
				} else {
					CourseListActivity.this.myViewGroup.showMenu();
				}

			}
		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector first so that onDown can place the menu. The
		// touch is then dispatched normally, whatever the detector returns.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Lays the menu out in the strip from -distance to 0, left of the visible area and as tall as
	 * the display, so it is in place before it is revealed. Returning true keeps the detector
	 * tracking the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		menu_view.measure(0, 0);
		menu_view.layout(-distance, 0, 0, getWindowManager()
				.getDefaultDisplay().getHeight());
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Queues the network check (0) and the first page (1). Paid courses also get request 2 for
	 * class types, whose reply builds the menu; free courses build the menu at once.
	 */
	public void runCourseListTask() {
		EUtil.showProgressBar(
				CourseListActivity.this,
				getResources().getString(R.string.loadding));

		prepareTask(0, 0);
		/*
		 * 获取课程列表
		 */
		prepareTask(1, 0);

		getWindowManager().getDefaultDisplay().getWidth();

		/* isFree != 0,付费课程 */
		if (isFree != 0) {
			LinearLayout lv_coursepay_list_type = (LinearLayout) menu_view
					.findViewById(R.id.coursepay_list_type);
			// The class row is hidden by default and is only shown for paid courses.
			lv_coursepay_list_type.setVisibility(View.VISIBLE);

			/*
			 * 获取课程班次、分类;isFree=1付费课程 ,isFree=0免费课程
			 */
			prepareTask(2, 0);
		} else {

			showCourseClassToList();
		}

	}

	@Override
	protected int runTask(int requestCode) {
		try {
			// Returns the code it was given in every case, including after a failure.
			switch (requestCode) {
			/** 网络监测 **/
			case 0:
				// Stores the network check's result as the reply for code 0.
				responseMap.put(requestCode, tools.isLinkNet(this));
				break;
			case 1:
				// Uses the current filter with lastNum, the count already shown, and pageSize, so
				// each call asks for the courses after those already listed.
				responseMap
						.put(requestCode,
								courseAction
										.IGetCourseListForServer(grade,
												subject, courseClassId, isFree,
												lastNum, pageSize));
				break;
			case 2:
				/* 获取课程分类 */
				responseMap.put(requestCode,
						courseAction.IGetCourseFirstClass());
				break;

			default:
				super.runTask(requestCode);
				break;
			}
			return requestCode;

		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			// A failed request reports as its own task with no reply, as when the network fails.
			responseMap.put(requestCode, null);
			return requestCode;
		}
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		// The progress bar is closed for every finished task, before its reply is checked.
		super.notifyTaskFinish(taskId);

		try {
			/*
			 * 关闭progressBar
			 */
			EUtil.closeProgressBar();

			String errTip = responseMap.get(taskId);
			// Codes 1 and 2 are handled only when this check accepts the reply; code 0 gets no
			// further handling here.
			if (CheckError.check(errTip, this)) {

				/*
				 * requestCode=1 获取课程列表
				 */
				if (taskId == 1) {

					String getJsonForList = responseMap.get(taskId);

					List<Course> newCourseList;

					// A missing reply becomes an empty page, so a refresh still clears the list
					// and the loaders still stop.
					if (getJsonForList == null) {
						newCourseList = new ArrayList<Course>();
					} else {
						newCourseList = courseAction
								.getCourseData(responseMap.get(taskId));
					}
					if (iSRefresh) {
						courseAdapter.clearList();
						if (getJsonForList != null) {
							try {
								// On a refresh the total comes from "coursercount". A total of 0
								// shows the no-data notice; a parse failure sets the count to 0
								// and also shows it.
								JSONObject json = new JSONObject(
										getJsonForList);
								int count = json.getInt("coursercount");
								if (count == 0) {
									findViewById(R.id.course_list_no_data)
											.setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.course_list_no_data)
											.setVisibility(View.GONE);
								}
								courseAdapter.setCourseCount(json
										.getInt("coursercount"));
							} catch (Exception e) {
								courseAdapter.setCourseCount(0);
								findViewById(R.id.course_list_no_data)
										.setVisibility(View.VISIBLE);
							}
						}
					}

					mListView.setRefreshTime(StringUtil.formatDateTime(
							"yyyy-MM-dd HH:mm:ss", new Date()));
					for (Course course : newCourseList) {
						courseAdapter.addItem(course);
					}
					// Example: a refresh that adds 10 courses sets lastNum to 10, and the next
					// load-more asks for courses after those 10 and grows the list to 20.
					lastNum = courseAdapter.getCount();
					courseAdapter.notifyDataSetChanged();
					iSRefresh = false;
					listOnLoad();
				}

				/**
				 * 1.课程分类、分类信息
				 */
				if (taskId == 2) {
					String classJsonStr = responseMap.get(taskId);
					// Needs more than two characters after trimming, so a reply such as "[]" or
					// "{}" builds no class row.
					if (classJsonStr != null && classJsonStr.trim().length() > 2) {
						classTypeList = courseAction
								.getCourseClassTypeData(classJsonStr);
						showCourseClassToList();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

			EUtil.WriteLogL("notifyTaskFinish()----------" + e.toString());
		}

	}

	/**
	 * Sets the list height from the screen, not from its items. For 1 it is the display height
	 * minus the measured top bar, foot bar and 24 pixels; otherwise it is the full display height.
	 * Example: 1280 minus (96 + 110 + 24) gives 1050.
	 */
	public void setListViewHeightBaseOnChildren(ListView listView,
			int isMasterList) {
		LinearLayout topLinear = ((LinearLayout) content_view
				.findViewById(R.id.topLinear));
		LinearLayout footLinear = ((LinearLayout) content_view
				.findViewById(R.id.footLinear));

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		if (isMasterList == 1) {
			params.height = getWindowManager().getDefaultDisplay().getHeight()
					- (topLinear.getMeasuredHeight() + footLinear
							.getMeasuredHeight() + 24);
		} else {
			params.height = getWindowManager().getDefaultDisplay().getHeight();
		}

		listView.setLayoutParams(params);
	}

	/**
	 * 初始化课程筛选菜单布局
	 */
	private void showCourseClassToList() {

		/** 课程分类 **/
		lv_menu = (LinearLayout) menu_view
				.findViewById(R.id.coursepay_lv_menu);

		// Builds the grade and subject rows (plus the class row for paid courses), then sizes the
		// two columns to the screen and schedules the width measurement.
		coursepay_memu_grade = (LinearLayout) menu_view
				.findViewById(R.id.coursepay_list_grade);

		coursepay_memu_subject = (LinearLayout) menu_view
				.findViewById(R.id.coursepay_list_subject);

		coursepay_memu_type = (LinearLayout) menu_view
				.findViewById(R.id.coursepay_list_type);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screhegiht = dm.heightPixels;
		gradeViewlist = new ArrayList<View>();
		subjectViewlist = new ArrayList<View>();
		List<HashMap<String, String>> gradeList = tools
				.getGrade(CourseListActivity.this);

		/** 初始化年级 **/
		for (int i = 0; i < gradeList.size(); i++) {
			View view = LayoutInflater.from(CourseListActivity.this).inflate(
					R.layout.courselist_menu_item, null);
			TextView gst = (TextView) view
					.findViewById(R.id.coursestudy_gst);
			Map<String, String> gradeMap = gradeList.get(i);
			gst.setText(gradeMap.get("grade").toString());
			// The tag holds the grade id used as the filter. The view id holds the row index that
			// becomes gradeSelect on a tap.
			view.setTag(gradeMap.get("id").toString());
			view.setId(i);

			/* 当前年级背景ID */
			if (StringUtil.isSame(grade, gradeMap.get("id").toString())) {
				gst.setBackgroundResource(R.drawable.bt_bigorg);
				gradeSelect = i;
			} else if (i == 0 && StringUtil.isSame(grade, "6")) {
				gst.setBackgroundResource(R.drawable.bt_bigorg);
			}
			gradeViewlist.add(view);
			coursepay_memu_grade.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					System.out.println("gradeSelect============="
							+ gradeSelect);
					// Resets the old button before highlighting the tapped one, so gradeSelect
					// must still index gradeViewlist.
					View synView = gradeViewlist.get(gradeSelect);
					synView.findViewById(R.id.coursestudy_gst)
							.setBackgroundResource(R.drawable.bt_bigblue);
					gradeSelect = v.getId();
					v.findViewById(R.id.coursestudy_gst)
							.setBackgroundResource(R.drawable.bt_bigorg);
					// Changing grade only updates which subject buttons show; no list request is
					// made until a subject or class is tapped.
					grade = (String) v.getTag();

					/* 年级切换改变学科 */
					changeShowbyGrade(grade);

				}

			});
		}

		/** 初始化学科 **/
		showSelectSubject();

		ViewGroup.LayoutParams layoutParams = coursepay_memu_grade
				.getLayoutParams();
		// Grade and subject columns take the full screen height from the display metrics.
		layoutParams.height = screhegiht;

		ViewGroup.LayoutParams layoutParams2 = coursepay_memu_subject
				.getLayoutParams();
		layoutParams2.height = screhegiht;

		getMAX_WIDTH();

	}

	private void showSelectSubject() {
		List<HashMap<String, String>> SubjectList = tools
				.getSubject(CourseListActivity.this);
		for (int i = 0; i < SubjectList.size(); i++) {
			View view = LayoutInflater.from(CourseListActivity.this).inflate(
					R.layout.courselist_menu_item, null);
			TextView gst = (TextView) view
					.findViewById(R.id.coursestudy_gst);
			Map<String, String> subjectMap = SubjectList.get(i);
			gst.setText(subjectMap.get("subject").toString());
			view.setTag(subjectMap.get("id").toString());

			// Row index stored as the view id, read back as subjectSelect on a tap.
			view.setId(i);
			/* 当前学科背景ID */
			if (StringUtil.isSame(subject, subjectMap.get("id").toString())) {

				gst.setBackgroundResource(R.drawable.bt_bigorg);
				subjectSelect = i;
			}

			coursepay_memu_subject.addView(view);
			subjectViewlist.add(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果已选择年级
					if (!StringUtil.isEmpty(grade) && !"0".equals(grade)) {

						View synView = subjectViewlist.get(subjectSelect);
						synView.findViewById(R.id.coursestudy_gst)
								.setBackgroundResource(R.drawable.bt_bigblue);
						subjectSelect = v.getId();
						v.findViewById(R.id.coursestudy_gst)
								.setBackgroundResource(R.drawable.bt_bigorg);
						subject = (String) v.getTag();

						// Only free courses reload on a subject tap. For paid courses the subject
						// is kept and sent when a class button is tapped.
						if (isFree == 0) {
							lastNum = 0;
							iSRefresh = true;
							myViewGroup.closeMenu();
							prepareTask(1, R.string.loadding);
						}

					} else {
						tools.toastShow(CourseListActivity.this, "请先选择级别");
					}

				}
			});

		}
		try {
			// The class row is built only for paid courses, from the list that request 2 produced.
			if (isFree != 0) {
				showClassType(classTypeList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 年级变化，学科、课程分类变化 **/
	private void changeShowbyGrade(String grade) {
		// Hides the biology, history, geography and politics buttons when grade parses to 3 or
		// less, and shows them otherwise. Example: "2" hides them and "4" shows them. Other
		// subjects and the current selection are left unchanged.
		if (!StringUtil.isEmpty(grade)) {
			int gradTag = StringUtil.parseInt(grade);
			// 年级,科目去除对应`生物、历史、地理、政治
			for (int i = 0; i < subjectViewlist.size(); i++) {
				View view = subjectViewlist.get(i);
				if (StringUtil.isSame(Subject.Biology, view.getTag() + "")) {
					// 低年级没有相应科目
					if (gradTag <= 3) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				} else if (StringUtil.isSame(Subject.History,
						view.getTag() + "")) {
					// 低年级没有相应科目
					if (gradTag <= 3) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				} else if (StringUtil.isSame(Subject.Geography,
						view.getTag() + "")) {
					// 低年级没有相应科目
					if (gradTag <= 3) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				} else if (StringUtil.isSame(Subject.Politics,
						view.getTag() + "")) {
					// 低年级没有相应科目
					if (gradTag <= 3) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/**
	 * 获取最大的宽度
	 */
	public void getMAX_WIDTH() {
		// The filter button's width is only known after layout, so the measurement waits for a
		// pre-draw pass. hasMeasured makes it apply once. Example: an 80-pixel button gives 315
		// for paid courses and 155 for free ones.
		viewTreeObserver = menu_view.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					int iv_button_width = content_view
							.findViewById(R.id.topshiaxuan).getWidth();

					if (isFree != 0) {
						menuWidth = iv_button_width * 4 - 5;
						distance = iv_button_width * 4 - 5;
					} else {
						menuWidth = iv_button_width * 2 - 5;
						distance = iv_button_width * 2 - 5;
					}

					// The view group needs the same distance used for the menu strip, so its open
					// and close positions match the menu's width.
					myViewGroup.setDistance(distance);

					ViewGroup.LayoutParams lp = lv_menu.getLayoutParams();
					lp.width = distance;
					lp.height = 800;
					lv_menu.setLayoutParams(lp);

					hasMeasured = true;
					// Returning true lets each pending draw go ahead.
					return true;
				}
				return true;
			}
		});
	}

	/**
	 * Builds one button per class entry, tagged with its courseClassID and highlighted when it
	 * matches the current id. A tap moves the highlight, stores the id, resets paging, closes the
	 * menu and reloads the list.
	 */
	private void showClassType(List<HashMap<String, String>> classTypeList)
			throws JSONException {

		if (!StringUtil.isEmpty(classTypeList)) {
			// Starts a fresh list on each build, so classSelect indexes only the buttons made
			// here.
			classTextList = new ArrayList<View>();
			for (int i = 0; i < classTypeList.size(); i++) {

				Map<String, String> CourseClassTypeMap;
				/* 课程分类 */

				CourseClassTypeMap = classTypeList.get(i);

				View view = getLayoutInflater().inflate(
						R.layout.courselist_menu_item, null);

				TextView tv = (TextView) view
						.findViewById(R.id.coursestudy_gst);

				tv.setText(CourseClassTypeMap.get("courseClassName").toString());
				view.setId(i);
				view.setTag(CourseClassTypeMap.get("courseClassID").toString());

				/* 当前课程分类背景ID */
				if (StringUtil.isSame(courseClassId, CourseClassTypeMap.get(
						"courseClassID").toString())) {

					tv.setBackgroundResource(R.drawable.bt_bigorg);
					classSelect = i;
				}
				classTextList.add(view);
				coursepay_memu_type.addView(view);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果已选择年级
						if (!StringUtil.isEmpty(grade) && !"0".equals(grade)) {

							View synView = classTextList.get(classSelect);
							synView.findViewById(R.id.coursestudy_gst)
									.setBackgroundResource(R.drawable.bt_bigblue);
							classSelect = view.getId();
							view.findViewById(R.id.coursestudy_gst)
									.setBackgroundResource(R.drawable.bt_bigorg);
							courseClassId = (String) view.getTag();
							// Paging is reset and the refresh flag set, so the reply replaces the
							// list instead of appending.
							lastNum = 0;
							iSRefresh = true;
							myViewGroup.closeMenu();
							prepareTask(1, R.string.loadding);

						} else {
							tools.toastShow(CourseListActivity.this, "请先选择级别");
						}
					}

				});

			}

		}
	}

	/**
	 * Called after every list reply, to resize the list and end whichever of the refresh or
	 * load-more animations is running.
	 */
	public void listOnLoad() {
		setListViewHeightBaseOnChildren(mListView, 1);
		mListView.stopRefresh();
		mListView.stopLoadMore();

	}

	@Override
	public void onRefresh() {
		// Starts again from offset 0 with the refresh flag set, so the reply clears the list and
		// re-reads the total.
		iSRefresh = true;
		lastNum = 0;
		prepareTask(1, 0);

	}

	@Override
	public void onLoadMore() {
		// Stops asking once the shown count reaches the total read on the last refresh. Example:
		// with a total of 23, after pages of 10, 10 and 3, lastNum is 23 and the no-more hint
		// shows. Otherwise the next page is requested, and since iSRefresh is false it is
		// appended.
		if (lastNum >= courseAdapter.getCourseCount()) {
			TextView t = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
			t.setText(getResources().getString(R.string.course_list_NoMore));
			t.setVisibility(View.VISIBLE);
			ProgressBar pb = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
			pb.setVisibility(View.INVISIBLE);
		} else {
			prepareTask(1, 0);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes an open menu first, then the key gets the usual handling.
		if (MyViewGroup.isMenuOpned) {
			myViewGroup.closeMenu();
		}
		System.err.println("onKeyDown=========================");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		System.out.println("onStop===========");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base class has finished its own teardown.
		setAllNull();
	}

	private void setAllNull() {
		myViewGroup = null;
		layoutInflater = null;
		menu_view = null;
		content_view = null;
		gestureDetector = null;
		viewTreeObserver = null;
		responseMap = null;
		courseAction = null;
		tools = null;
		lv_menu = null;
		coursepay_memu_grade = null;
		coursepay_memu_subject = null;
		gradeViewlist = null;
		subjectViewlist = null;
		courseAdapter = null;
	}

}
