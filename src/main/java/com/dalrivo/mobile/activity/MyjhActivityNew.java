/*
 * Runs the newer "my" screen with two tabs: a course tab showing course and card counts above a
 * recent-course list, and a bill tab showing a bill list. Clicking a tab swaps text colors,
 * underlines and visibility, then starts a fetch: task 1 for index info or task 3 for bills.
 * onCreate also starts task 2 (free-course dialog) and task 4 (course count) when intent extras
 * ask for them. runTask stores each raw reply in responseMap under its task id. notifyTaskFinish
 * removes and parses it, then fills views, opens an activity, or updates counts kept through
 * SaveDataAction.
 */
package com.dalrivo.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.adapter.MyBillListAdapter;
import com.dalrivo.mobile.adapter.MyLateCourseAdapter;
import com.dalrivo.mobile.entity.Bill;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyjhActivityNew extends BaseActivity implements View.OnClickListener {
	/**
	 * Set from the "readflag" intent extra; when true, onCreate also requests the course count as
	 * task 4.
	 */
	boolean readflag = false;
	private UtilTools tools = new UtilTools();
	/**
	 * Keyed by task id: 1 index info, 2 free-course info, 3 bill list, 4 course count. Each reply
	 * is taken out when handled, so a failure reported as task 2 finds no earlier reply.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CourseAction courseAction = new CourseAction();
	private BillAction billAction = new BillAction();
	private TextView courseCountTxt, cardCountTxt;
	private ListView laterCourselistView;
	private MyLateCourseAdapter myCourseAdapter = null;
	private MyBillListAdapter myBillListAdapter = null;
	private LinearLayout myjhindex_progrom, myjhbill_managerLayout,
			myjhbill_coursemanagerLayout, myjhindex_downloadLayout;
	private LinearLayout myjh_coursecardView, myjh_recentcourseView;
	private TextView myjhfree_freeBtnView, myjhbillManager_BtnView;
	private ListView myjh_billListView;
	/**
	 * Created only in onCreate's online branch, and used by tasks 3 and 4 to compare and store
	 * counts under the keys "bill" and "mycourse".
	 */
	private SaveDataAction saveDataAction;
	/**
	 * Filled by task 1 and handed to the item-click listener, which maps a tapped position back to
	 * its Course.
	 */
	private List<Course> myCourseList;
	private List<Bill> myBillList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this,
				getResources().getColor(R.color.top_blue));
		setContentView(R.layout.myjhnew);
		activities.add(this);
		if (tools.isLinkNet(this) != null) {
			saveDataAction = new SaveDataAction(this);
			initData();
			hookClick();
			// Index info is always fetched first, even when the bill tab is opened; the extras
			// below may queue more tasks after it.
			prepareTask(1, R.string.loadding);
			Intent data = getIntent();
			String type = data.getStringExtra("type");
			readflag = data.getBooleanExtra("readflag", false);
			// Opening with type "mybilllist" shows the bill tab straight away, with the same view
			// changes as clicking the bill tab in onClick, and fetches bills as task 3.
			if (StringUtil.isSame("mybilllist", type)) {
				myjhfree_freeBtnView.setTextColor(getResources().getColor(
						R.color.page_greytext));
				myjhbillManager_BtnView.setTextColor(getResources().getColor(
						R.color.welcome_lightbluebg));
				findViewById(R.id.myjhfree_freeBtn_line).setVisibility(
						View.GONE);
				findViewById(R.id.myjh_billmanager_line).setVisibility(
						View.VISIBLE);
				myjh_coursecardView.setVisibility(View.GONE);
				myjh_recentcourseView.setVisibility(View.GONE);
				laterCourselistView.setVisibility(View.GONE);
				myjh_billListView.setVisibility(View.VISIBLE);
				prepareTask(3);
			}
			String showDialog = data.getStringExtra("showDialog");
			if (StringUtil.isSame("1", showDialog)) {
				prepareTask(2);
			}
			if (readflag) {
				prepareTask(4);
			}
		} else {
			tools.gotoDefault(MyjhActivityNew.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The redirect does not return, so the top bar, footer and topButton below are still set
		// up.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(MyjhActivityNew.this);
		}
		new TopAction(this);
		new FootAction(this);
		topButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new FootAction(this);
		new TopAction(this);
		MobclickAgent.onPageStart("MyjhActivityNew");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhActivityNew");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		courseCountTxt = (TextView) findViewById(R.id.myjh_index_courseCount);
		cardCountTxt = (TextView) findViewById(R.id.myjh_index_cardCount);
		laterCourselistView = (ListView) findViewById(R.id.myjh_latercourselist);
		myjhindex_progrom = (LinearLayout) findViewById(R.id.myjhindex_progrom);
		myjhbill_managerLayout = (LinearLayout) findViewById(R.id.myjhbill_manager);
		myjhbill_coursemanagerLayout = (LinearLayout) findViewById(R.id.myjhcourse_manager);
		myjhindex_downloadLayout = (LinearLayout) findViewById(R.id.myjhindex_download);
		myjh_billListView = (ListView) findViewById(R.id.myjh_billManagerList);
		myjh_coursecardView = (LinearLayout) findViewById(R.id.myjh_course_layout);
		myjh_recentcourseView = (LinearLayout) findViewById(R.id.myjh_recentcourse_layout);
		myjhfree_freeBtnView = (TextView) findViewById(R.id.myjhfree_freeBtn);
		myjhbillManager_BtnView = (TextView) findViewById(R.id.myjhbillManager_Btn);
	}

	/**
	 * Makes the back arrow close this screen, sets the title to "我的" and shows the top setup text
	 * view.
	 */
	public void topButton() {
		ImageView backBtnView = (ImageView) findViewById(R.id.topBackBtn);
		backBtnView.setVisibility(View.VISIBLE);
		backBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView currentTextId = (TextView) findViewById(R.id.currentTextId);
		currentTextId.setText("我的");
		View topSetupTxt = findViewById(R.id.topSetupTxt);
		topSetupTxt.setVisibility(View.VISIBLE);

	}

	private void hookClick() {
		myjhindex_progrom.setOnClickListener(this);
		myjhbill_managerLayout.setOnClickListener(this);
		courseCountTxt.setOnClickListener(this);
		cardCountTxt.setOnClickListener(this);
		myjh_coursecardView.setOnClickListener(this);
		myjh_recentcourseView.setOnClickListener(this);
		myjhbill_coursemanagerLayout.setOnClickListener(this);
		myjhindex_downloadLayout.setOnClickListener(this);
	}

	@Override
	protected int runTask(int task) {
		// a failed request is reported as task 2
		switch (task) {
		case 1:
			try {
				responseMap.put(task, courseAction.getStudentMyJHIndexInfo(
						Memory.studentID, Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				// A failed index fetch is returned as 2, so notifyTaskFinish handles it under the
				// free-course case.
				task = 2;
			}
			break;
		case 3:
			try {
				responseMap.put(task, billAction.IGetBillListForServer(
						Memory.studentID, Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				task = 2;
			}
			break;
		case 2:
			try {
				responseMap.put(task, courseAction
						.getStudentFreeCourseInfoForServer(Memory.studentID,
								Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				task = 2;
			}
			break;
		case 4:
			try {
				responseMap.put(task, courseAction.IGetStudentCourseCount(
						Memory.studentID, Memory.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				task = 2;
			}
			break;
		}
		return task;
	}

	@Override
	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try {
			// Removing the reply frees the map slot, so a later run of the same task never reads
			// an older reply.
			String response = responseMap.remove(task);
			System.out.println(task + "response===" + response);
			switch (task) {
			case 1:
				if (CheckError.check(response, this)) {
					JSONObject courseInfo = new JSONObject(response);
					int courseCount = courseInfo.getInt("courseCount");
					int cardClanCount = courseInfo.getInt("cardClanCount");
					// The count is joined under a label on a second line; a courseCount of 5 gives
					// "课程" then "5个".
					courseCountTxt.setText(new StringBuilder("课程\n")
							.append(courseCount).append("个").toString());
					cardCountTxt.setText(new StringBuilder(" 一卡通\n").append(
							cardClanCount).append("个").toString());
					// The same reply string that gave the two counts is parsed again, this time
					// into the recent-course list.
					myCourseList = courseAction
							.getStudentMyJHIndexData(response);
					// The adapter and item clicks are set up only when the list has entries, so an
					// empty reply leaves the previous adapter in place.
					if (myCourseList.size() > 0 && !StringUtil.isEmpty(myCourseList)) {
						myCourseAdapter = new MyLateCourseAdapter(
								MyjhActivityNew.this, 0, myCourseList,
								laterCourselistView);
						laterCourselistView.setAdapter(myCourseAdapter);
						showMyListenItemOnclick(myCourseList);
					}
				}
				break;
			case 3:
				if (CheckError.check(response, this)) {
					myBillList = billAction.getBillMyJHIndexData(response);
					if (myBillList.size() > 0 && !StringUtil.isEmpty(myBillList)) {
						myBillListAdapter = new MyBillListAdapter(
								MyjhActivityNew.this, 0, myBillList,
								myjh_billListView);
						myjh_billListView.setAdapter(myBillListAdapter);
						int billCount = myBillList.size();
						// The stored count is rewritten only when it differs from the new list
						// size; stored 3 with 5 bills saves "5", and stored 5 with 5 bills writes
						// nothing.
						int billjsoncount = saveDataAction
								.getJsonCountBytypeAndContext("bill",
										MyjhActivityNew.this);
						if (billCount != billjsoncount) {
							saveDataAction.saveJsonData(MyjhActivityNew.this,
									"bill", billCount + "");
						}

					}
				}
				break;
			case 2:
				if (CheckError.check(response, this)) {
					JSONObject freeCourseInfo = new JSONObject(response);
					String code = freeCourseInfo.getString("code");
					if (StringUtil.isSame("success", code)) {
						String courseCount = freeCourseInfo
								.getString("courseCount");
						String courseGrade = freeCourseInfo
								.getString("courseGrade");
						Bundle bundle = new Bundle();
						bundle.putString("courseCount", courseCount);
						bundle.putString("courseGrade", courseGrade);
						Intent intent = new Intent();
						intent.setClass(MyjhActivityNew.this,
								MyjhFreeCourseDialogActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				break;
			case 4:
				if (CheckError.check(response, this)) {
					// The count defaults to 0 when StringUtil.isEmpty treats the parsed object as
					// empty; otherwise it is read from "studentcourseCount".
					JSONObject courseInfo = new JSONObject(response);
					int courseCount = 0;
					if (!StringUtil.isEmpty(courseInfo)) {
						courseCount = courseInfo.getInt("studentcourseCount");
					}
					int mycoursecount = saveDataAction
							.getJsonCountBytypeAndContext("mycourse",
									MyjhActivityNew.this);
					// The saved "mycourse" value changes only on a mismatch; with stored 2 and a
					// reply of 4, "4" is saved as a string.
					if (mycoursecount != courseCount) {
						saveDataAction.saveJsonData(MyjhActivityNew.this,
								"mycourse", courseCount + "");
					}

				}
				break;
			}
		} catch (Exception e) {
		}
	}

	private void showMyListenItemOnclick(final List<Course> myListenCourseList) {
		laterCourselistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The position indexes the list captured when the listener was set, which is the
				// same list given to the adapter.
				Course course = myListenCourseList.get(postion);
				Intent intent = new Intent();
				intent.putExtra("courseID", course.getCourseId());
				// Card number and card type are sent as a pair: if either is empty, both fall back
				// to "" and "0". For example, a course with a card number but no type still sends
				// "" and "0".
				if (StringUtil.isEmpty(course.getCardNO())
						|| StringUtil.isEmpty(course.getCardClanTypeID())) {
					intent.putExtra("cardNO", "");
					intent.putExtra("cardClanTypeID", "0");
				} else {
					intent.putExtra("cardNO", course.getCardNO());
					intent.putExtra("cardClanTypeID",
							course.getCardClanTypeID());
				}
				intent.putExtra("courseName", course.getName());
				intent.putExtra("courseSubject", course.getSubjectStr());
				intent.putExtra("courseGrade", course.getGradeStr());
				intent.putExtra("teacher", course.getTeacherName());
				intent.putExtra("lectureCount", course.getLectureCount());
				intent.putExtra("endTime", course.getEndtime());
				intent.setClass(MyjhActivityNew.this,
						MyjhCourseInfoActivity.class);
				MyjhActivityNew.this.startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Switching back to the course tab restores the course views, hides the bill list and
		// fetches index info again.
		case R.id.myjhcourse_manager:
			myjhfree_freeBtnView.setTextColor(getResources().getColor(
					R.color.welcome_lightbluebg));
			myjhbillManager_BtnView.setTextColor(getResources().getColor(
					R.color.page_greytext));
			findViewById(R.id.myjhfree_freeBtn_line).setVisibility(
					View.VISIBLE);
			findViewById(R.id.myjh_billmanager_line).setVisibility(View.GONE);
			myjh_coursecardView.setVisibility(View.VISIBLE);
			myjh_recentcourseView.setVisibility(View.VISIBLE);
			laterCourselistView.setVisibility(View.VISIBLE);
			myjh_billListView.setVisibility(View.GONE);
			prepareTask(1, R.string.loadding);
			break;
		// Switching to the bill tab hides the course views, shows the bill list and fetches bills
		// again on each click.
		case R.id.myjhbill_manager:
			myjhfree_freeBtnView.setTextColor(getResources().getColor(
					R.color.page_greytext));
			myjhbillManager_BtnView.setTextColor(getResources().getColor(
					R.color.welcome_lightbluebg));
			findViewById(R.id.myjhfree_freeBtn_line).setVisibility(View.GONE);
			findViewById(R.id.myjh_billmanager_line).setVisibility(
					View.VISIBLE);
			myjh_coursecardView.setVisibility(View.GONE);
			myjh_recentcourseView.setVisibility(View.GONE);
			laterCourselistView.setVisibility(View.GONE);
			myjh_billListView.setVisibility(View.VISIBLE);
			prepareTask(3, R.string.loadding);
			break;
		case R.id.myjhindex_progrom:
			intent.putExtra("type", "program");
			intent.setClass(MyjhActivityNew.this, MyjhStudyProgramActivity.class);
			startActivity(intent);
			break;
		case R.id.myjhindex_download:
			intent.setClass(MyjhActivityNew.this, DownLoadCourseListActivity.class);
			startActivity(intent);
			break;
		case R.id.myjh_index_courseCount:
			// Before opening the course list, the course-tab views are shown again so the course
			// tab is visible when the user returns.
			myjh_coursecardView.setVisibility(View.VISIBLE);
			myjh_recentcourseView.setVisibility(View.VISIBLE);
			laterCourselistView.setVisibility(View.VISIBLE);
			myjh_billListView.setVisibility(View.GONE);
			intent.putExtra("type", "course");
			intent.setClass(MyjhActivityNew.this, MyjhFreeBuyCourseListActivity.class);
			startActivity(intent);
			break;
		/* 我的一卡通 */
		case R.id.myjh_index_cardCount:
			myjh_coursecardView.setVisibility(View.VISIBLE);
			myjh_recentcourseView.setVisibility(View.VISIBLE);
			laterCourselistView.setVisibility(View.VISIBLE);
			myjh_billListView.setVisibility(View.GONE);
			intent.putExtra("type", "card");
			intent.setClass(MyjhActivityNew.this, MyjhCardCourseActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns its pixel size plus
	 * 2. If the lookup finds no resource id, it returns 2; for example, a 72 px bar gives 74.
	 */
	private static int getStatusBarHeight(Context context) {
		int height = 0;
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			height = resources.getDimensionPixelSize(resourceId);
		}
		return height + 2;
	}

	/**
	 * Clears the view, adapter and helper references when the screen is destroyed; the lists,
	 * actions and myBillListAdapter are left as they are.
	 */
	private void setAllNull() {
		tools = null;
		courseCountTxt = null;
		cardCountTxt = null;
		laterCourselistView = null;
		myCourseAdapter = null;
		myjhindex_progrom = null;
		myjhbill_managerLayout = null;
		myjh_coursecardView = null;
		myjh_recentcourseView = null;
		myjhfree_freeBtnView = null;
		myjhbillManager_BtnView = null;
		myjh_billListView = null;
		myjhindex_downloadLayout = null;
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
}
