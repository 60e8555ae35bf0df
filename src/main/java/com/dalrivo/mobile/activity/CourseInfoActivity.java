/*
 * Shows one course's detail page. onCreate reads the course id from the launching intent, binds
 * the views and queues a fetch of the course record; when that task finishes, showCourseInfo
 * parses the JSON and fills the header, the price line and a list of lecture rows built from
 * inflated layouts. runTask makes the server call for a task id and stores the raw reply in
 * responseMap under that id, and notifyTaskFinish reads it back from there, so the two share that
 * map. Clicks go to onClick, which opens login, the cart or the player, or queues a second task
 * for a free video URL whose result opens the player.
 */
package com.dalrivo.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CourseAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.entity.Course;
import com.dalrivo.mobile.entity.CourseWare;
import com.dalrivo.mobile.entity.Lecture;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.dalrivo.mobile.model.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前类名.
     */
    private String TAG = "CourseInfoActivity.java";

    /**
     * 工具对象.
     */
    private UtilTools tools = new UtilTools();

    /**
     * 课程逻辑对象.
     */
    private CourseAction courseAction = CourseAction.getInstance();
    /**
     * 结果映射表.
     */
    private Map<Integer, String> responseMap = new HashMap<Integer, String>();

    /**
     * 清除数据
     */
    private void setAllNull() {
        // Runs from onDestroy, after the base class teardown. Both runTask and notifyTaskFinish
        // dereference responseMap, so no task may deliver results after this point.
        responseMap = null;
        this.courseName = null;
        this.teacher = null;
        this.subject = null;
        this.grade = null;
        this.coursePeriod = null;
        this.courseDesc = null;
        this.coursePirceDays = null;
        this.showAllDesc = null;
        this.buyCourseButton = null;
        this.courseImg = null;
        this.showAllDescImg = null;
        this.apView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate..");
        this.setContentView(R.layout.courseinfo);
        // Registers this instance in the base class's activities collection.
        activities.add(this);
        try {
            // A null result from isLinkNet means the page is left via gotoDefault. View binding
            // and the course fetch happen only on the non-null path.
            if (tools.isLinkNet(this) == null) {
                tools.gotoDefault(this);
            } else {
                // Order matters: hookClick attaches listeners to views found by initData, and the
                // fetch result is drawn into those same views using the courseId read there.
                initData();
                hookClick();
                prepareTask(TASK_GET_COURSE_INFO, R.string.course_info_loading_free_url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (tools.isLinkNet(this) == null) {
            tools.gotoDefault(this);
        }
        // onStart and onResume both build TopAction and FootAction around the padding view. The
        // constructors are called only for their side effects; the objects are not kept.
        View view = findViewById(R.id.courseinfo_padding);
        new TopAction(this);
        new FootAction(this, view);
        Log.i(TAG, "Start..");
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume..");
        super.onResume();
        View view = findViewById(R.id.courseinfo_padding);
        new TopAction(this);
        new FootAction(this, view);
        // Page tracking for analytics under a fixed page name, paired with the session resume
        // call.
        MobclickAgent.onPageStart("CourseInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "Restart..");
        super.onRestart();
        MobclickAgent.onPageEnd("CourseInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "Stop..");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestory..");
        super.onDestroy();
        setAllNull();
    }

    /**
     * Task ids shared by runTask and notifyTaskFinish. Any other id falls through to the base
     * class in runTask.
     */
    public final int TASK_GET_COURSE_INFO = 1;

    public final int TASK_GET_COURSE_FREE_VIDEO_URL = 2;

    @Override
    protected int runTask(int taskId) {
        try {

            switch (taskId) {
            case TASK_GET_COURSE_INFO:
                // courseId comes from the intent extra and is null if the launcher supplied none.
                responseMap.put(taskId, courseAction.IGetCourseInfoForServer(courseId));

                break;
            case TASK_GET_COURSE_FREE_VIDEO_URL:
                // lectureId and courseWareId are scratch fields that onClick fills just before
                // queuing this task. Student id and control code come from the shared Memory
                // state.
                responseMap.put(taskId, courseAction.IGetFreeCourseVideoUrlForServer(courseId, lectureId, courseWareId,
                        Memory.studentID, Memory.ctrlCode));
                break;
            default:
                super.runTask(taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EUtil.WriteLogL("runTask()----------" + e.toString());
        }

        return taskId;
    }

    @Override
    protected void notifyTaskFinish(int taskId) {
        super.notifyTaskFinish(taskId);
        switch (taskId) {
        case TASK_GET_COURSE_INFO:
            try {
                if (CheckError.check(responseMap.get(taskId), this)) {
                    String courseJson = responseMap.get(taskId);
                    showCourseInfo(courseJson);
                    System.out.println("courseDesc========="+courseDesc.getLineCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case TASK_GET_COURSE_FREE_VIDEO_URL:

            try {
                if (CheckError.check(responseMap.get(taskId), this)) {
                    String videoJson = responseMap.get(taskId);
                    // getFreeVideoUrl returns an empty string for any failure, so the non-blank
                    // test below is the only success signal.
                    String url = this.getFreeVideoUrl(videoJson);
                    if (url != null && !url.trim().equals("")) {
                        // 成功获取试听
                    	
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        System.out.println("url======================="+url);
                        intent.setClass(this, Player.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // The failure path parses the reply again to show its errorText. If that
                        // key is absent, getString throws, the catch below absorbs it, and no
                        // toast appears.
                        JSONObject json = new JSONObject(videoJson);
                        tools.toastShow(this, json.getString("errorText"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void finishActivity() {
        super.finishActivity();

    }

    @Override
    public void onClick(View view) {
        System.out.println("点击----->" + view.getId());
        Intent intent = new Intent();
        switch (view.getId()) {
        case R.id.btn_courseinfo_buy:
            // Memory.isLogin is read at click time. Logged-in users get the course added to the
            // cart through StringUtil and then see the cart list; everyone else is sent to login
            // with the isLogin extra.
            if (Memory.isLogin) {
                // 购买
                StringUtil.addCourseToBuyCart(courseId);
                intent.setClass(this, BuyCourseListActivity.class);
                startActivity(intent);
            } else {
                intent.putExtra("isLogin", true);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.courseinfo_lecturelist_buy_button:
            System.out.println("点击----->" + view.getTag());
            // Tags come in two forms, both set in showCourseInfo. The top trial row uses "url:"
            // followed by a link. Lecture rows use "courseid=X,lecture=Y" with an optional
            // ",courseWare=Z".
            final String tag = (String) view.getTag();
            if (tag.startsWith("url:")) {
                if (Memory.isLogin) {
                    // 试听
                    Bundle bundle = new Bundle();
                    // Strips the four-character "url:" prefix so the player receives only the
                    // link.
                    bundle.putString("url", tag.substring(4));
                    intent.setClass(this, Player.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.putExtra("isLogin", true);
                    // Only this path adds the isreg extra and a login toast; the lecture-row path
                    // below opens login without them.
                    intent.putExtra("isreg", true);
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(this, getResources().getString(R.string.login_please_login), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (Memory.isLogin) {
                    // 试听
                	System.out.println("courseFee====="+courseFee);
                	// courseFee holds the course's isFree value, and 0 means free. Free courses
                	// fetch the video URL at once; paid ones ask for confirmation first.
                	if(courseFee==0){
                		// 免费课程
                		 
                		 this.lectureId = "";
                         this.courseWareId = "";
                         List<String> parmList = StringUtil.split(tag, ",");
                         // 取讲Id
                         lectureId = StringUtil.split(parmList.get(1), "=").get(1);
                         // 取课件Id
                         if (parmList.size() > 2) {
                             courseWareId = StringUtil.split(parmList.get(2), "=").get(1);
                         }
                         // Passes 0 as the second argument, where the course fetch passes a string
                         // resource id.
                         prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
                         
                	} else{
                		 // Only the positive button repeats the tag parsing and queues the fetch.
                		 // The negative button has a null listener, so it just dismisses the
                		 // dialog.
                		 new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alipay_ts))
                         .setMessage(getResources().getString(R.string.freelisten_toast))
                         .setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {

                                 // The outer instance is named explicitly because this code runs
                                 // inside the anonymous dialog listener. The unqualified
                                 // assignments below resolve to the same outer fields.
                                 CourseInfoActivity.this.lectureId = "";
                                 CourseInfoActivity.this.courseWareId = "";
                                 List<String> parmList = StringUtil.split(tag, ",");
                                 // 取讲Id
                                 lectureId = StringUtil.split(parmList.get(1), "=").get(1);
                                 // 取课件Id
                                 if (parmList.size() > 2) {
                                     courseWareId = StringUtil.split(parmList.get(2), "=").get(1);
                                 }
                                 prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
                             }
                         })
                         .setNegativeButton(getResources().getString(R.string.Cancel), null).create().show();
                	}

                } else {
                    intent.putExtra("isLogin", true);
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            break;
        case R.id.course_info_desc_all:
            // 展开与收起简介
            if (showAllDescImg.getTag().equals("false")) {
                showAllDescImg.setTag("true");
                showAllDescImg.setBackgroundResource(R.drawable.ico_arrbluetop);
            } else {
                showAllDescImg.setTag("false");
                showAllDescImg.setBackgroundResource(R.drawable.ico_arrblue);
            }
            // Called on every click, whichever way the arrow has just flipped.
            ViewUtils.expandTextView(courseDesc);
            break;
         
        default:
            break;
        }

    }

    /**
     * View references bound in initData and cleared in setAllNull.
     */
    TextView courseName;
    TextView teacher;
    TextView subject;
    TextView grade;
    TextView coursePeriod;
    TextView courseDesc;
    TextView coursePirceDays;
    TextView showAllDesc;
    Button buyCourseButton;
    ImageView courseImg;
    ImageView showAllDescImg;
    TextView  teacherZgz;
    LinearLayout apView;
    /**
     * courseId comes from the intent. lectureId and courseWareId are written by onClick and read
     * by runTask for the free-video request.
     */
    String courseId = "";
    String lectureId = "";
    String courseWareId = "";
    /**
     * Copied from the course's isFree value in showCourseInfo. It stays 0 until the course loads,
     * but the listen buttons that read it exist only after that.
     */
    private int courseFee = 0;

    /**
     * 初始化数据.
     */
    private void initData() {
        // Reads the id of the course to show. The remaining lookups bind views from the courseinfo
        // layout that onCreate set.
        courseId = getIntent().getStringExtra("courseId");
        courseName = (TextView) findViewById(R.id.course_info_coursename);
        teacher = (TextView) findViewById(R.id.course_info_teacher);
        subject = (TextView) findViewById(R.id.course_info_subject);
        grade = (TextView) findViewById(R.id.course_info_grade);
        coursePeriod = (TextView) findViewById(R.id.course_info_period);
        courseDesc = (TextView) findViewById(R.id.course_info_desc);
        buyCourseButton = (Button) findViewById(R.id.btn_courseinfo_buy);
        courseImg = (ImageView) findViewById(R.id.course_info_img_view);
        coursePirceDays = (TextView) findViewById(R.id.course_info_price_days);
        showAllDesc = (TextView) findViewById(R.id.course_info_desc_all);
        showAllDescImg = (ImageView) findViewById(R.id.course_info_desc_img);
        apView = (LinearLayout) findViewById(R.id.courseinfo_course_ap_id);
        teacherZgz =(TextView) findViewById(R.id.teacher_zgz);
    }

    /**
     * 控件绑定点击事件.
     */
    private void hookClick() {
        buyCourseButton.setOnClickListener(this);
        showAllDesc.setOnClickListener(this);
    }

    public String getCourseWareIndexStr(int index) {
        // Splits the coure_ware_index string resource on commas and returns the entry at index, or
        // "" when index is at or past the list size. Example: with five entries, index 4 gives the
        // last one and index 5 gives "".
        List<String> list = StringUtil.split(getResources().getString(R.string.coure_ware_index), ",");
        return index >= list.size() ? "" : list.get(index);
    }

    public String getCourseWareIndexStr(String index) {
        // Any exception, such as a non-numeric index, yields an empty string, so a courseware
        // label never fails the row build.
        String s = "";
        try {
            int i = Integer.parseInt(index);
            s = getCourseWareIndexStr(i);
        } catch (Exception e) {
        }
        return s;
    }

    private String getFreeVideoUrl(String videoJson) {
        // Returns videoUrl only when returnStat is exactly the string "true". Otherwise, or when
        // parsing fails, it returns the empty string it started with.
        String url = "";
        try {
            JSONObject json = new JSONObject(videoJson);
            if ("true".equals(json.getString("returnStat"))) {
                System.out.println("获取免费成功--->" + json.getString("videoUrl"));
                url = json.getString("videoUrl");
            } else {
                System.out.println("获取免费失败坏--->" + json.getString("errorText"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private void showCourseInfo(String courseJson) {
        // Parses the course once, then fills every part of the page from it. It must run after
        // initData, because every view it writes to is bound there.
        System.out.println("courseJson ---->" + courseJson);
        Course courseInfo = courseAction.IGetCourseInfoJSONData(courseJson);
        // 加载图片
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        // Prefixes a fixed site address to the relative image path from the course record.
        String imageUrl = "http://www.school-portal.example" + courseInfo.getCourseImgUrl();
        // A non-null return is drawn at once; null means a placeholder is shown until the callback
        // arrives. The callback checks courseImg for null because setAllNull may have cleared it
        // by then.
        Drawable cachedImage = asyncImageLoader.loadDrawable(this, imageUrl, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                if (null != courseImg && null != imageDrawable) {
                    courseImg.setImageDrawable(imageDrawable);
                }
            }
        });
        if (cachedImage == null) {
            courseImg.setImageResource(R.drawable.v2_bg_video);
        } else {
            courseImg.setImageDrawable(cachedImage);
        }

        courseName.setText(courseInfo.getName());
        teacher.setText(getResources().getString(R.string.course_list_item_teacher_pre) + courseInfo.getTeacherName());
        subject.setText(getResources().getString(R.string.course_list_item_subject_pre) + courseInfo.getSubjectStr());
        coursePeriod
                .setText(getResources().getString(R.string.course_info_period).replace("##", courseInfo.getLectureCount() + ""));
        courseDesc.setText(courseInfo.getContent());
        
        // The description starts collapsed at three lines. The posted check runs after layout,
        // when the line count is known, and hides the expand link and arrow if the text fits in
        // three lines.
        courseDesc.setMaxLines(3);
        
        courseDesc.post(new Runnable() {
            public void run() {
                if(courseDesc.getLineCount() <= 3){
                	
                	showAllDesc.setVisibility(View.GONE);
                	showAllDescImg.setVisibility(View.GONE);
                }
                Log.i("ggg", "当前" + courseDesc.getLineCount());
            }
        });
        
        grade.setText(getResources().getString(R.string.course_list_item_grade_pre) + courseInfo.getGradeId());
        // 设置课程价格
        courseFee  = courseInfo.getIsFree();
        if (courseInfo.getIsFree() == 0) {
            coursePirceDays.setVisibility(View.GONE);
            buyCourseButton.setVisibility(View.GONE);
        } else {
            // 处理价格显示
            String priceDays;
            // isDiscount 1 fills {fee} from the discount fee and {days} from
            // StringUtil.dateBetween(end, now). Example: fee 30 and 5 days put 30 and 5 into the
            // template. Only the regular-price branch sets the grey text colour.
            if (courseInfo.getIsDiscount() == 1) {
                // 打折
                priceDays = getResources().getString(R.string.coure_discount_message)
                        .replace("{fee}", courseInfo.getDiscountFee() + "");
                // 处理打折剩余时间
                Date endDate = courseInfo.getDiscountEndDate();
                Calendar now = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.setTime(endDate);

                int days = StringUtil.dateBetween(end, now);
                priceDays = priceDays.replace("{days}", days + "");
                coursePirceDays.setText(priceDays);
            } else {
                // 普通价格
                priceDays = getResources().getString(R.string.coure_fee_message).replace("{fee}", courseInfo.getFee() + "");
                coursePirceDays.setText(priceDays);
                coursePirceDays.setTextColor(getResources().getColor(R.color.page_greytext));
            }
        }
        teacherZgz.setText("教师资格证："+courseInfo.getTeacherZgz());
        // 设置课程列表
        LinearLayout lectoureLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.courseinfo_lecture, null);
        TextView textLectureName = (TextView) lectoureLayout.findViewById(R.id.courseinfo_lecturelist_name);
        textLectureName.setText(R.string.coure_try_listen);
        LinearLayout coureWareListContentLayout = (LinearLayout) lectoureLayout
                .findViewById(R.id.courseinfo_lecturelist_info_layout);
        // 课件列表内容
        View coursrWareListLayout = getLayoutInflater().inflate(R.layout.course_ware_list, null);
        TextView wareOrder = (TextView) coursrWareListLayout.findViewById(R.id.course_ware_list_order);

        wareOrder.setText("");
        wareOrder.setVisibility(View.GONE);
        TextView buyText = (TextView) coursrWareListLayout.findViewById(R.id.courseinfo_lecturelist_buy_text);
        Button buyButton = (Button) coursrWareListLayout.findViewById(R.id.courseinfo_lecturelist_buy_button);
        buyButton.setOnClickListener(this);

        // 免费听
        buyButton.setText(R.string.coure_free_button_text);
        buyButton.setTag(new StringBuilder("url:").append(!StringUtil.isEmpty(courseInfo.getTryLinkPoor())
                && !"文件名错误".equals(courseInfo.getTryLinkPoor()) ? courseInfo.getTryLinkPoor() : courseInfo.getTryLinkGood())
                .toString());
        // INVISIBLE rather than GONE keeps the text's space in the row.
        buyText.setVisibility(View.INVISIBLE);

        coureWareListContentLayout.addView(coursrWareListLayout);
        apView.addView(lectoureLayout);
        List<Lecture> lectureList = courseInfo.getLectureList();
        // 本课程讲总数
        int lectureCount = lectureList.size();
        // 本课程是否免费
        boolean isFree = courseInfo.getIsFree() == 0 ? true : false;

        // 用户是否登入
        boolean isLogin = Memory.isLogin;

        // One block per lecture. A lecture with courseware gets one row per ware; a lecture with
        // none gets a single row whose tag has no courseWare part.
        for (int lectureIndex = 0; lectureIndex < lectureList.size(); lectureIndex++) {
            Lecture lecture = lectureList.get(lectureIndex);
            LinearLayout anotherLectoureLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.courseinfo_lecture, null);
            TextView textLectureName1 = (TextView) anotherLectoureLayout.findViewById(R.id.courseinfo_lecturelist_name);
            textLectureName1.setText(lecture.getName());
            LinearLayout coureWareListContentLayout1 = (LinearLayout) anotherLectoureLayout
                    .findViewById(R.id.courseinfo_lecturelist_info_layout);
            // 课件列表内容
            if (!StringUtil.isEmpty(lecture.getList())) {
                for (int i = 0; i < lecture.getList().size(); i++) {
                    CourseWare ware = lecture.getList().get(i);
                    View anotherCoursrWareListLayout = getLayoutInflater().inflate(R.layout.course_ware_list, null);
                    TextView wareOrder1 = (TextView) anotherCoursrWareListLayout.findViewById(R.id.course_ware_list_order);
                    wareOrder1.setText(getResources().getString(R.string.coure_ware_text).replace("##",
                            getCourseWareIndexStr(ware.getOrderNumber())));
                    TextView buyText1 = (TextView) anotherCoursrWareListLayout
                            .findViewById(R.id.courseinfo_lecturelist_buy_text);
                    Button buyButton1 = (Button) anotherCoursrWareListLayout.findViewById(R.id.courseinfo_lecturelist_buy_button);
                    buyButton1.setOnClickListener(this);

                    if (isFree) {
                        // 免费
                        buyText1.setVisibility(View.GONE);
                        buyButton1.setText(R.string.coure_free_button_text);
                        buyButton1.setTag("courseid=" + courseInfo.getCourseId() + ",lecture=" + lecture.getLectureId()
                                + ",courseWare=" + ware.getId());
                    } else {
                        // For paid courses, listening is offered only on lectures 0 and 1, and
                        // only when the course has more than 7 lectures. Example: with 8 lectures,
                        // indices 0 and 1 get tagged buttons and 2 through 7 show the buy text;
                        // with 7 lectures, no row offers it.
                        if (lectureIndex < 2 && lectureCount > 7) {
                            buyButton1.setTag("courseid=" + courseInfo.getCourseId() + ",lecture=" + lecture.getLectureId()
                                    + ",courseWare=" + ware.getId());
                            if (isLogin) {
                                // 已经登入
                                // 试听
                                buyText1.setVisibility(View.GONE);
                                buyButton1.setText(R.string.coure_free_button_text);
                            } else {
                                // 未登入
                                // 登入就可以看
                                buyText1.setVisibility(View.GONE);
                                // The button keeps its tag while showing a login prompt. A click
                                // while logged out then goes to LoginActivity through onClick.
                                buyButton1.setText(R.string.coure_login_to_see_text);
                            }
                        } else {
                            // 购买就可以看
                            buyButton1.setVisibility(View.GONE);
                            buyText1.setText(R.string.coure_buy_to_see_text);
                        }
                    }
                    coureWareListContentLayout1.addView(anotherCoursrWareListLayout);
                }
            } else {
                // A lecture without courseware gets the same free, trial and buy choices as above,
                // but its tag lacks a courseWare part, so onClick leaves courseWareId as "".
                View anotherCoursrWareListLayout = getLayoutInflater().inflate(R.layout.course_ware_list, null);
                TextView wareOrder1 = (TextView) anotherCoursrWareListLayout.findViewById(R.id.course_ware_list_order);
                wareOrder1.setText("");
                TextView buyText1 = (TextView) anotherCoursrWareListLayout.findViewById(R.id.courseinfo_lecturelist_buy_text);
                Button buyButton1 = (Button) anotherCoursrWareListLayout.findViewById(R.id.courseinfo_lecturelist_buy_button);
                buyButton1.setOnClickListener(this);
                if (isFree) {
                    // 免费
                    buyText1.setVisibility(View.GONE);
                    buyButton1.setText(R.string.coure_free_button_text);
                    buyButton1.setTag("courseid=" + courseInfo.getCourseId() + ",lecture=" + lecture.getLectureId());
                } else {
                    if (lectureIndex < 2 && lectureCount > 7) {
                        buyButton1.setTag("courseid=" + courseInfo.getCourseId() + ",lecture=" + lecture.getLectureId());
                        if (isLogin) {
                            // 已经登入
                            // 试听
                            buyText1.setVisibility(View.GONE);
                            buyButton1.setText(R.string.coure_free_button_text);
                        } else {
                            // 未登入
                            // 登入就可以看
                            buyText1.setVisibility(View.GONE);
                            buyButton1.setText(R.string.coure_login_to_see_text);
                        }
                    } else {
                        // 购买就可以看
                        buyButton1.setVisibility(View.GONE);
                        buyText1.setText(R.string.coure_buy_to_see_text);
                    }
                }
                coureWareListContentLayout1.addView(anotherCoursrWareListLayout);
            }

            // Blocks are appended after the trial row in lecture-list order.
            apView.addView(anotherLectoureLayout);
        }
    }

}
