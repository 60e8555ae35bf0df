/*
 * Shopping-cart screen: it lists the courses in the student's cart in a pull-to-refresh XListView.
 * onCreate builds an empty adapter and then queues two tasks through BaseActivity's prepareTask:
 * task 0 checks the network and task 1 fetches the cart from the server. runTask stores each
 * task's raw string reply in responseMap under its id. notifyTaskFinish reads that reply back,
 * runs it through CheckError and, for task 1 only, parses it into Course items that it appends to
 * the adapter. Pulling to refresh either shows the empty-cart layout or clears the adapter and
 * queues task 1 again, so list contents come only from task 1 replies.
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
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.adapter.BuyCourseListAdapter;
import com.dalrivo.mobile.entity.Course;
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

import org.json.JSONObject;

/**
 * Function：购物车课程列表
 */
public class BuyCourseListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener
{

	private BuyCourseListAdapter buyCourseAdapter;
	private XListView mListView;
	private TextView goJiesuan;
	private LinearLayout nobuy_layout;// 购物车没有课程显示的布局
	private TextView nobuygoSelct;

	/**
	 * Maps a task id to its raw reply. Task 0 stores the isLinkNet result and task 1 stores the
	 * server JSON string. Each run overwrites the earlier entry for the same id.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	private BillAction billAction = new BillAction();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(BuyCourseListActivity.this);
		StatusBarSetting.setStatusBarTransColor(BuyCourseListActivity.this,
				getResources().getColor(R.color.top_blue));
		setContentView(R.layout.buycourselist_index);
		activities.add(this);
		initData();
		// 执行
		runCourseListTask();
		
	}

    private void initData()
    {
        mListView = (XListView) findViewById(R.id.courseListView);
        // Load-more is turned off, so pull-to-refresh is the only gesture that reloads the list.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(BuyCourseListActivity.this);

        // 初始化课程列表
        List<Course> courseList = new ArrayList<Course>();
        buyCourseAdapter = new BuyCourseListAdapter(this, 0, courseList,
                mListView);
        mListView.setAdapter(buyCourseAdapter);

        goJiesuan = (TextView) findViewById(R.id.buy_course_gobillconfirm);
        goJiesuan.setOnClickListener(this);

        nobuy_layout = (LinearLayout) findViewById(R.id.course_list_nobuy_layout);
        nobuygoSelct = (TextView) findViewById(R.id.course_list_nobuy_layout_goselctcourse);
        nobuygoSelct.setOnClickListener(this);

    }

    /**
     * This runs from both onStart and onResume, so the back listener is reinstalled each time.
     * That is harmless because it only finishes the screen.
     */
    public void leftButton() {

        ImageView topBackBtn = (ImageView) this.findViewById(R.id.topBackBut);
        topBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyCourseListActivity.this.finish();
            }
        });
    }

	// 执行
	private void runCourseListTask()
	{

		// Both tasks use the same second argument. Only task 1's reply is parsed later; task 0
		// only passes through the CheckError check.
		prepareTask(0, 0);
		prepareTask(1, 0);
	}

	@Override
	protected int runTask(int taskId)
	{

		try
		{

			switch (taskId)
			{

			// 网络检查
			case 0:
				responseMap.put(taskId, tools.isLinkNet(this));
				break;

			// 获取学生购物车 课程列表
			case 1:

				// The request uses the student id, the cart's course list and the control code
				// held in Memory statics, so those must be set before this screen opens.
				responseMap.put(
						taskId,
						billAction.IGetStuBuyCartListForServer(Memory.studentID,
								Memory.buyCartCourseArr, Memory.ctrlCode));
				break;

			default:
				super.runTask(taskId);
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			// After an exception the returned id becomes 2. responseMap has no entry for 2, and
			// notifyTaskFinish parses only id 1, so a failed fetch leaves the list unchanged.
			taskId = 2;
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId)
	{
		super.notifyTaskFinish(taskId);
		try {


        // The progress bar is closed for every finished task, including the network check.
        EUtil.closeProgressBar();

        String returnObj = responseMap.get(taskId);
        // CheckError sees every task's reply before the id test. For example, task 0 with a bad
        // reply and task 1 with a good one both stop here only if check fails, and task 0 always
        // stops here.
        if (!CheckError.check(returnObj, BuyCourseListActivity.this) || taskId != 1)
        {
            return;
        }

        List<Course> courseList;
        // A null reply gives an empty list, so the adapter is left as it was.
        if (returnObj == null)
        {
            courseList = new ArrayList<Course>();
        }
        else
        {
            courseList = billAction.getStuBuyCartCourseData(responseMap.get(taskId));
        }
        try {
            JSONObject jsonObject = new JSONObject(returnObj);
            jsonObject.getInt("nextDiscount");
            jsonObject.getString("nextFee");
        } catch (Exception e) {

        }

        System.out.println("courseList=====" + courseList.size());

        // Items are appended and never cleared here. onRefresh calls clearList before it queues
        // task 1 again, which keeps a refresh from doubling the rows.
        for (Course c : courseList) {
            buyCourseAdapter.addItem(c);
        }

        buyCourseAdapter.notifyDataSetChanged();
        // Both indicators are stopped, whether the update came from the first load or from a
        // pull-to-refresh.
        mListView.stopRefresh();
        mListView.stopLoadMore();


		}catch(Exception e) {
                 e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_course_guize:

			Intent mainIntent = new Intent(BuyCourseListActivity.this,
					BuyCourseGuiziDialog.class);
			startActivity(mainIntent);

			break;
		case R.id.buy_course_info:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("isFree", 1);
				// Fixed subject, grade and class values go to the course list, along with isFree
				// 1.
				bundle.putString("subject", "1");
				bundle.putString("grade", "4");
				bundle.putString("courseClassId", "1");
				intent.setClass(this, CourseListActivity.class);

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.course_list_nobuy_layout_goselctcourse:
			Intent intentgo = new Intent();
			Bundle bundlego = new Bundle();
			bundlego.putInt("isFree", 1);
			// showType is set directly on the intent and isFree goes in through the bundle; both
			// end up as extras of the same intent.
			intentgo.putExtra("showType", "1");
			intentgo.setClass(this, ListActivity.class);
			intentgo.putExtras(bundlego);
			startActivity(intentgo);
			break;

		// 去结算中心
		case R.id.buy_course_gobillconfirm:

			Intent intentJiesuan = new Intent(BuyCourseListActivity.this,
					BillConfirmActivity.class);
			Bundle bundleBill = new Bundle();
			bundleBill.putInt("isFree", 1);
			intentJiesuan.putExtras(bundleBill);
			startActivity(intentJiesuan);

			break;

		default:

			break;

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("BuyCourseListActivity");
		MobclickAgent.onResume(this);
        leftButton();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("BuyCourseListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		 leftButton();

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		setAllNull();
	}

	private void setAllNull()
	{

		mListView = null;
		goJiesuan = null;
		nobuy_layout = null;
		nobuygoSelct = null;
	}

	@Override
	public void onRefresh()
	{
		// An empty cart string swaps the list for the empty-cart layout and sends no request. A
		// non-empty one clears the rows first so the new reply replaces them.
		if (StringUtil.isEmpty(Memory.buyCartCourseArr))
		{
			nobuy_layout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			buyCourseAdapter.clearList();
			// 获取课程列表
			prepareTask(1, 0);
		}
	}

	@Override
	public void onLoadMore()
	{
		// Load-more is disabled in initData, so this only resets the footer state.
		mListView.stopRefresh();
		mListView.stopLoadMore();

	}

}
