/*
 * Shows the signed-in student's courses in one list with two tabs, free and bought, and opens a
 * course's detail screen when a row is tapped. onCreate checks the network, binds the views and
 * starts task 1 when the "type" extra is "course". runTask stores the server reply in responseMap
 * under that task id, and notifyTaskFinish parses it into the buy and free lists that onClick
 * later switches between. The first load and each tab build a new adapter and re-register the item
 * listener with the same list, so a tapped position maps to the list on screen. When a tab has no
 * courses, the list is hidden and a layout offering other courses takes its place; its button
 * opens the phone dialer.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.adapter.MyFreeBuyCourseAdapter;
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
 * Description: 课程列表根据标识显示不同列表
 */
public class MyjhFreeBuyCourseListActivity extends BaseActivity implements View.OnClickListener {

    private TextView topName;//头栏目
    private UtilTools tools = new UtilTools();
    private CourseAction courseAction = new CourseAction();
    /**
     * Holds each task's raw server reply, keyed by task id. runTask writes it and notifyTaskFinish
     * reads it back using the id that runTask returned.
     */
    private Map<Integer, String> responseMap = new HashMap<Integer, String>();

    LinearLayout myjh_cardcourselayout;//显示购卡课程列表布局
    LinearLayout myjhcourse_noonecourse;//显示暂无课程
    LinearLayout myjh_cardcourselist_otherOne;//显示订阅其他课程
    Button myjh_cardcourselist_otherOneBtn;//订阅其他课程按钮
    private ListView myjh_listview;
    private MyFreeBuyCourseAdapter myCourseAdapter = null;

    private TextView myjhfree_freeBtn;//免费按钮
    private ImageView myjhfree_freeBtn_line;//免费按钮下划线
    private TextView myjhfree_buyBtn;//购卡
    private ImageView myjhfree_buyBtn_line;
    /**
     * Filled only from the task 1 reply and null until then; onClick treats null the same as an
     * empty list.
     */
    private List<Course> mycourseList;//我的购课列表
    private List<Course> myFreecourseList;//我的免费课程
    /**
     * Replaced in onCreate by the intent's "type" extra before it is compared.
     */
    private String typeFlag = "course";//初始标识,页面显示购卡课程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myjh_freebuycourselist);
        activities.add(this);
        // When tools.isLinkNet returns null, the user is sent to the default screen and no views
        // are bound or data requested.
        if (tools.isLinkNet(this) == null) {
            tools.gotoDefault(this);
        } else {
            initData();
            hookClick();
            // Only a value that StringUtil.isSame matches to "course" loads the list. Any other
            // value starts task 2, which runTask passes through with no reply stored, and
            // notifyTaskFinish has no case for it, so the list stays unfilled.
            typeFlag = getIntent().getStringExtra("type");
            if (StringUtil.isSame(typeFlag, "course")) {
                this.prepareTask(1, R.string.loadding);
            } else {
                this.prepareTask(2, R.string.loadding);
            }
        }
    }

    private void initData() {
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
        topLayout.setBackgroundColor(getResources().getColor(R.color.page_blacktext));
        topName = (TextView) findViewById(R.id.top_center_showname);
        topName.setText("课程");
        findViewById(R.id.topSetupTxt).setVisibility(View.GONE);//隐藏保存按钮
        ImageView topBackBut = (ImageView) findViewById(R.id.topBackBut);
        topBackBut.setOnClickListener(this);
        myjh_cardcourselayout = (LinearLayout) findViewById(R.id.myjh_cardcourselayout);
        myjhcourse_noonecourse = (LinearLayout) findViewById(R.id.myjhcourse_noonecourse);
        myjh_cardcourselist_otherOne = (LinearLayout) findViewById(R.id.myjh_cardcourselist_otherOne);
        myjh_cardcourselist_otherOneBtn = (Button) findViewById(R.id.myjh_cardcourselist_otherOne_selectCourse);
        myjh_cardcourselist_otherOneBtn.setOnClickListener(this);
        myjh_listview = (ListView) findViewById(R.id.myjh_cardcourselist);
        myjhfree_freeBtn = (TextView) findViewById(R.id.myjhfree_freeBtn);
        myjhfree_freeBtn_line = (ImageView) findViewById(R.id.myjhfree_freeBtn_line);
        myjhfree_buyBtn = (TextView) findViewById(R.id.myjhfree_buyBtn);
        myjhfree_buyBtn_line = (ImageView) findViewById(R.id.myjhfree_buyBtn_line);
    }

    /**
     * 根据卡片显示我的课程:显示我的课程 传入我的列表
     *
     * @param myCourseList
     */
    private void ShowMyCardCourseItemOnclick(final List<Course> myCourseList) {
        // Replaces any earlier listener. The captured list is the one the adapter was built from,
        // so a position such as 2 opens the third course of the tab currently shown.
        myjh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                Course course = myCourseList.get(postion);
                Intent intent = new Intent();
                //传参数课程ID到我的课程详情
                intent.putExtra("courseID", course.getCourseId());
                intent.putExtra("cardNO", "");//卡号
                intent.putExtra("cardClanTypeID", "0");//班型 如果班型为0 说明是在课程列表中点击
                intent.putExtra("courseName", course.getName());//课程名称
                intent.putExtra("courseSubject", course.getSubjectStr());//课程学科
                intent.putExtra("courseGrade", course.getGradeStr());//课程年纪
                intent.putExtra("teacher", course.getTeacherName());//课程老师
                intent.putExtra("lectureCount", course.getLectureCount());//课程节数
                intent.putExtra("endTime", course.getEndtime());//课程结束时间
                intent.setClass(MyjhFreeBuyCourseListActivity.this, MyjhCourseInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs again each time the screen becomes visible, for example when returning
        // from the course detail screen, not only at creation.
        if (tools.isLinkNet(this) == null) {
            tools.gotoDefault(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyjhFreeBuyCourseListActivity"); //统计页面
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyjhFreeBuyCourseListActivity");
        MobclickAgent.onPause( this );
    }

    private void hookClick() {
        myjhfree_freeBtn.setOnClickListener(this);
        myjhfree_buyBtn.setOnClickListener(this);
    }

    @Override
    protected int runTask(int taskId) {
        switch (taskId) {
            case 1://获取我的课程
                try {
                    // The request uses the session values held in Memory's static fields.
                    responseMap.put(taskId, courseAction.getStudyCourseListForServer(Memory.studentID, Memory.ctrlCode));
                } catch (Exception e) {
                    e.printStackTrace();
                    EUtil.WriteLogL("runTask()-------" + e.toString());
                    // On failure the returned id becomes 2. notifyTaskFinish then reaches its
                    // default case, so the screen is left unchanged and the error is only logged.
                    taskId = 2;
                }
                break;

            default:
                break;
        }
        return taskId;
    }

    @Override
    protected void notifyTaskFinish(int taskId) {
        super.notifyTaskFinish(taskId);
        try {
            String response = responseMap.get(taskId);
            System.out.println(taskId + "response===" + response);
            switch (taskId) {
                case 1://我的课程列表
                    // If the check fails, the user sees the text ErrorMessage derives from the
                    // reply.
                    if (CheckError.check(response, MyjhFreeBuyCourseListActivity.this)) {
                        Map<String, List<Course>> courseMap = courseAction.getStudyCourseListJSONData(response);
                        if (!StringUtil.isEmpty(courseMap)) {
                            // The "buy" list is only kept here for the buy tab. The first load
                            // always shows the "free" list.
                            mycourseList = courseMap.get("buy");
                            myFreecourseList = courseMap.get("free");
                            // A null free list and an empty one both lead to the subscribe layout.
                            // No adapter has been set yet on this first path, so only the empty
                            // branch clears it.
                            if (myFreecourseList == null) {//免费课程为空 显示其他课程布局
                                myjh_cardcourselist_otherOne.setVisibility(View.VISIBLE);
                                myjh_listview.setVisibility(View.GONE);

                            } else if (myFreecourseList.size() > 0) {//显示免费课程
                                myCourseAdapter = new MyFreeBuyCourseAdapter(MyjhFreeBuyCourseListActivity.this, 0, myFreecourseList, myjh_listview);
                                myjh_listview.setAdapter(myCourseAdapter);
                                ShowMyCardCourseItemOnclick(myFreecourseList);
                            } else {//如果为0 同样显示其他课程布局
                                myjh_listview.setAdapter(null);
                                myjh_cardcourselist_otherOne.setVisibility(View.VISIBLE);
                                myjh_listview.setVisibility(View.GONE);
                            }
                        } else {//课程数据为空 显示暂无课程
                            // When no course data comes back at all, the whole course layout is
                            // hidden and the no-course message shown instead of the subscribe
                            // layout.
                            myjh_cardcourselayout.setVisibility(View.GONE);
                            myjhcourse_noonecourse.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tools.toastShow(MyjhFreeBuyCourseListActivity.this, ErrorMessage.errorMessage(response));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Called from onDestroy; only these view fields are cleared, while the list view, adapter and
     * course lists stay referenced.
     */
    private void setAllNull() {
        myjhfree_freeBtn = null;
        myjhfree_freeBtn_line = null;
        myjhfree_buyBtn = null;
        myjhfree_buyBtn_line = null;
        myjh_cardcourselayout = null;
        myjhcourse_noonecourse = null;
        myjh_cardcourselist_otherOne = null;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myjhfree_freeBtn://免费标签
                // The chosen tab gets blue text and a blue underline, while the other tab turns
                // grey and its underline is hidden.
                myjhfree_freeBtn_line.setVisibility(View.VISIBLE);
                myjhfree_freeBtn.setTextColor(getResources().getColor(R.color.welcome_lightbluebg));
                myjhfree_freeBtn_line.setBackgroundColor(getResources().getColor(R.color.welcome_lightbluebg));
                myjhfree_buyBtn.setTextColor(getResources().getColor(R.color.page_greytext));
                myjhfree_buyBtn_line.setVisibility(View.GONE);
                if (myFreecourseList != null && myFreecourseList.size() > 0) {
                    myCourseAdapter = new MyFreeBuyCourseAdapter(MyjhFreeBuyCourseListActivity.this, 0, myFreecourseList, myjh_listview);
                    myjh_listview.setAdapter(myCourseAdapter);
                    // Shown again, and the subscribe layout hidden, because an empty tab chosen
                    // earlier may have swapped them.
                    myjh_listview.setVisibility(View.VISIBLE);
                    myjh_cardcourselist_otherOne.setVisibility(View.GONE);
                    ShowMyCardCourseItemOnclick(myFreecourseList);
                } else {//如果为0 同样显示其他课程布局
                    // Clearing the adapter and hiding the list means a later tap cannot reach the
                    // listener left over from the other tab.
                    myjh_listview.setAdapter(null);
                    myjh_cardcourselist_otherOne.setVisibility(View.VISIBLE);
                    myjh_listview.setVisibility(View.GONE);
                }
                break;
            case R.id.myjhfree_buyBtn://购卡
                myjhfree_buyBtn_line.setVisibility(View.VISIBLE);
                myjhfree_buyBtn.setTextColor(getResources().getColor(R.color.welcome_lightbluebg));
                myjhfree_buyBtn_line.setBackgroundColor(getResources().getColor(R.color.welcome_lightbluebg));
                myjhfree_freeBtn.setTextColor(getResources().getColor(R.color.page_greytext));
                myjhfree_freeBtn_line.setVisibility(View.GONE);
                // Same handling as the free tab, but with the bought list; null or size 0 both
                // show the subscribe layout.
                if (mycourseList != null && mycourseList.size() > 0) {

                    myCourseAdapter = new MyFreeBuyCourseAdapter(MyjhFreeBuyCourseListActivity.this, 0, mycourseList, myjh_listview);
                    myjh_listview.setAdapter(myCourseAdapter);
                    myjh_listview.setVisibility(View.VISIBLE);
                    myjh_cardcourselist_otherOne.setVisibility(View.GONE);
                    ShowMyCardCourseItemOnclick(mycourseList);
                } else {//如果为0 同样显示其他课程布局

                    myjh_listview.setAdapter(null);
                    myjh_cardcourselist_otherOne.setVisibility(View.VISIBLE);
                    myjh_listview.setVisibility(View.GONE);
                }
                break;
            case R.id.myjh_cardcourselist_otherOne_selectCourse://订阅其他课程 拨打客服电话
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.topBackBut:
                // Closing this screen returns to whatever screen started it.
                finish();
                break;
            default:
                break;
        }
    }
}
