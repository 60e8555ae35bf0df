/*
 * Shows a student's study plans as cards, each holding a row per course. onCreate queues task 3
 * (current plans) and task 5 (plan count) through prepareTask. runTask stores each server response
 * in responseMap under its task id, and notifyTaskFinish reads it back. For tasks 3 and 4,
 * notifyTaskFinish clears the list and getStudyPlan rebuilds it. Each course row's TextViews hold
 * the course fields that courseClickListener reads back to build the intent for
 * MyjhCourseInfoActivity. The two tab labels recolour themselves and rerun task 3 or 4, and a
 * numeric response is saved as a count under "livelog" when it differs from the stored one.
 */
package com.dalrivo.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.SaveDataAction;
import com.dalrivo.mobile.action.StudyProgramAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.entity.StudyProgram;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.ErrorMessage;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习计划
 */
public class MyjhStudyProgramActivity extends BaseActivity {
	// 基本资源工具类对象
	private UtilTools tools = new UtilTools();
	// 学习计划对象
	private StudyProgramAction studyProgramAction = new StudyProgramAction();
	// 线程结果集
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	// 获取参数的标志字段
	private String typeFlag = "course";
	// 开始时间
	private String startTime = null;
	//备注
	private String planNote=null;
	// 结束时间
	private String endTime = null;
	// 从后台返回得到的数据集合
	private List<StudyProgram> mystudyProgramList;
	/**
	 * Created in onCreate only when the network check passes; getStudyPlan uses it for every
	 * course image.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	/* 学习计划列表显示布局 */
	// 当前
	private TextView program_newTextView;
	// 往期
	private TextView program_historyTextView;
	//当前的下方线
	private TextView program_newTextViewLine;
	//往期的下方线
	private TextView program_historyTextViewLine;
	/* 学习计划排课显示布局 */
	// 学习计划列表的根节点
	private LinearLayout myjh_newlistview;

	/**
	 * Built at field initialisation with this activity; notifyTaskFinish uses it to read and write
	 * the "livelog" count.
	 */
	private SaveDataAction saveDataAction = new SaveDataAction(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this,getResources().getColor(R.color.top_blue));
		setContentView(R.layout.myjh_studyprogramlist);

		// Registers this activity in the activities collection inherited from BaseActivity.
		activities.add(this);

		// 判断网络
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
			asyncImageLoader = new AsyncImageLoader();
			//获取类型标志
			typeFlag = getIntent().getStringExtra("type");
			// 加载学习计划列表
			prepareTask(3, R.string.loadding);
			//查询排课计划数量
			prepareTask(5);
		}
	}

	/**
	 * 基本数据初始化
	 */
	private void initData() {
		//以下是显示--学习计划列表的布局
		//当前
		program_newTextView = (TextView) findViewById(R.id.program_new);
		//往期
		program_historyTextView = (TextView) findViewById(R.id.program_history);
		//学习计划列表
		myjh_newlistview = (LinearLayout) findViewById(R.id.program_item);
		//当前的下方线
		program_newTextViewLine=(TextView) findViewById(R.id.program_new_line);
		//往期的下方线
		program_historyTextViewLine=(TextView) findViewById(R.id.program_history_line);
		myjh_newlistview = (LinearLayout) findViewById(R.id.program_item);
		//设置当前和往期的监听点击事件
		program_newTextView.setOnClickListener(newhisClickListener);
		// Both tab labels share one listener, which tells them apart by view id.
		program_historyTextView.setOnClickListener(newhisClickListener);
	}

	/** 启动时 */
	@Override
	protected void onStart() {
		super.onStart();
		// The same network check repeats on every start, not only on first creation.
		if (tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		}

		View myjh_bottom_pad_id = findViewById(R.id.myjh_studyprogramlayout);
		new TopAction(this);
		// onResume builds TopAction and FootAction again, so a normal launch wires the header and
		// footer twice.
		new FootAction(this, myjh_bottom_pad_id);
	}

	/** 运行时 */
	@Override
	protected void onResume() {
		super.onResume();
		//获取当前的视图
		View myjh_bottom_pad_id_new = findViewById(R.id.myjh_studyprogramlayout);
		//顶部控制器
		new TopAction(this);
		//底部控制器
		new FootAction(this, myjh_bottom_pad_id_new);
		//页面统计
		MobclickAgent.onPageStart("MyjhStudyProgramActivity");
		MobclickAgent.onResume(this);
	}

	/** 暂停时 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhStudyProgramActivity");
		MobclickAgent.onPause(this);
	}

	/** 获得学习计划的显示列表 */
	public void getStudyPlan(String response) throws JSONException {
		// 检查JSON
		if (CheckError.check(response, this)) {
			// 通过json获得资源对象
			mystudyProgramList = studyProgramAction
					.getStudyProgram(response);
			// A null list from getStudyProgram adds nothing, leaving the container empty after
			// notifyTaskFinish cleared it.
			if (mystudyProgramList != null) {
				//是否为0条数据
				if(mystudyProgramList.size()>0){
					// 动态添加控件
					for (int i = 0; i < mystudyProgramList.size(); i++) {
						//获取第i个学习计划的开始时间、计划结束时间、和备注
						StudyProgram studyProgram= mystudyProgramList.get(i);
						//开始时间
						startTime = studyProgram.getStartTime();
						//结束时间
						endTime = studyProgram.getEndTime();
						//备注
						planNote=studyProgram.getPlanNote();
						// 得到计划中的课程
						JSONArray jsonArray = mystudyProgramList.get(i).getDetilList();
						// 调用布局文件
						View myjhStudyProgramJH = LayoutInflater.from(this).inflate(R.layout.myjh_studyprogram, null);
						//得到所有课程的最外层根节点
						LinearLayout myjh_course_list = (LinearLayout) myjhStudyProgramJH.findViewById(R.id.myjh_course_list);
						//计划的起止时间
						TextView startendTextView = (TextView) myjhStudyProgramJH.findViewById(R.id.startTimeEndTime);
						//备注
						TextView planNoteTextView=(TextView) myjhStudyProgramJH.findViewById(R.id.plannote);
						// Each course row is filled from one JSON object; getString throws
						// JSONException for a missing key, which propagates to notifyTaskFinish's
						// catch and stops building the rest of the list.
						for (int j = 0; j < jsonArray.length(); j++) {
							// 得到单个课程
							JSONObject jsonObject = (JSONObject) jsonArray.get(j);
							// 调用布局文件
							View convertView = LayoutInflater.from(this).inflate(R.layout.program_item, null);
							// 得到课程ID
							TextView programCourseIdTextView=(TextView) convertView.findViewById(R.id.courseId);
							//卡号
							TextView cardnoTextView=(TextView) convertView.findViewById(R.id.cardNo);
							//卡类型ID
							TextView cardclantypeidTextView=(TextView) convertView.findViewById(R.id.cardClanTypeId);
							//课程年级
							TextView coursegradeTextView=(TextView) convertView.findViewById(R.id.courseGrade);
							//课程讲数
							TextView lecturecountTextView=(TextView) convertView.findViewById(R.id.lectureCount);
							//学习截止日期
							TextView endtimeTextView=(TextView) convertView.findViewById(R.id.endTime);
							//课程名
							TextView programCourseNameTextView = (TextView) convertView.findViewById(R.id.programcourseName);
							//学科
							TextView programSubjectTextView = (TextView) convertView.findViewById(R.id.programSubject);
							//教师名称
							TextView programTeacherTextView = (TextView) convertView.findViewById(R.id.programTeacher);
							//课程计划安排
							TextView programCoursePlanTextView = (TextView) convertView.findViewById(R.id.programCoursePlan);
							//课程图片
							ImageView programImageView = (ImageView) convertView.findViewById(R.id.programItemImage);
							//课程状态（已听/未听）
							TextView statusTextView=(TextView) convertView.findViewById(R.id.StatuImg);
							
							//数据传递
							programCourseIdTextView.setText(jsonObject.getString("courseID"));
							programCourseNameTextView.setText(jsonObject.getString("courseName"));
							// The label prefix and trailing spaces become part of the text that
							// courseClickListener later reads back as the subject.
							programSubjectTextView.setText("学科：" + jsonObject.getString("subject") + "   ");
							programTeacherTextView.setText("授课老师：" + jsonObject.getString("teacherName"));
							programCoursePlanTextView.setText("听课安排：" + jsonObject.getString("coursePlan"));
							cardnoTextView.setText(jsonObject.getString("cardNo"));
							cardclantypeidTextView.setText(jsonObject.getString("cardClanTypeId"));
							coursegradeTextView.setText(jsonObject.getString("courseGrade"));
							lecturecountTextView.setText(jsonObject.getString("lectureCount"));
							endtimeTextView.setText(jsonObject.getString("endTime"));

							// 获得课程图片
							String urlImg = "http://www.school.example"+jsonObject.getString("courseImg");
							// The tag is the full image URL, so the loader callback can match this
							// ImageView to the URL it loaded.
							programImageView.setTag(urlImg);
							//判断课程状态，如果view等于1表示已听
							if(jsonObject.getString("view").equals("1")){
								//显示已听
								statusTextView.setText("  已听  ");
								//设置背景为绿色
								statusTextView.setBackgroundColor(Color.GREEN);
							}else{
								//显示未听
								statusTextView.setText("  未听  ");
								//设置背景为橘黄色
								statusTextView.setBackgroundColor(Color.rgb(255, 130, 0));
							}
							
							// 获取图片
							Drawable cachedImage = asyncImageLoader.loadDrawable(this, urlImg,	new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(	Drawable imageDrawable, String imageUrl) {
											// The callback only sets the drawable when a view
											// tagged with the same URL is found under
											// programImageView and the drawable is non-null.
											ImageView imageViewByTag = (ImageView) programImageView.findViewWithTag(imageUrl);
											if (imageViewByTag != null	&& imageDrawable != null) {
												programImageView.setImageDrawable(imageDrawable);
											}
										}
									});

							// A null return means the image is not cached yet, so the placeholder
							// shows until the callback delivers it.
							if (cachedImage == null) {
								programImageView.setImageResource(R.drawable.v2_bg_video);
							} else {
								programImageView.setImageDrawable(cachedImage);
							}

							// 添加课程视图
							myjh_course_list.addView(convertView);
							//设置监听事件
							// 课程点击进入详情监听
							convertView.setOnClickListener(courseClickListener);
						}
						//设置听课周期
						startendTextView.setText("听课周期："+startTime+"至"+endTime);
						//备注
						planNoteTextView.setText("排课说明："+planNote);
						// 添加学习计划视图
						myjh_newlistview.addView(myjhStudyProgramJH);
					}
				}else{
					//当0条时为空的布局显示
					//添加null的布局
					myjh_newlistview.addView(null);
				}
			}

		} else {
			// A response that fails CheckError.check shows an error toast and leaves the list
			// empty.
			tools.toastShow(this, ErrorMessage.errorMessage(response));
		}
	}

	/** 当前和往期的监听 */
	public View.OnClickListener newhisClickListener = new View.OnClickListener() {
		// 重写点击事件
		@Override
		public void onClick(View v) {
			// Selecting a tab colours its text and underline as selected, colours the other tab as
			// unselected, then reloads the list. Example: tapping program_history runs task 4, and
			// notifyTaskFinish then replaces the cards with past plans.
			switch (v.getId()) {// 根据Id来
			case R.id.program_new:
				//设置字体颜色为选中色
				program_newTextView.setTextColor(getResources().getColor(R.color.mystudy_program_select_type_color));
				
				//设置下方选中线为选中色
				program_newTextViewLine.setBackgroundColor(getResources().getColor(R.color.mystudy_program_select_type_color));
				//设置往期为未选中色
				program_historyTextView.setTextColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
				//设置往期下方线为未选中色
				program_historyTextViewLine.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
				
				//当前学习计划列表
				prepareTask(3, R.string.loadding);
				break;
			case R.id.program_history:
				//设置字体颜色为选中色
				program_historyTextView.setTextColor(getResources().getColor(R.color.mystudy_program_select_type_color));
				//设置下方选中线为选中色
				program_historyTextViewLine.setBackgroundColor(getResources().getColor(R.color.mystudy_program_select_type_color));
				//设置当前为未选中色
				program_newTextView.setTextColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
				//设置当前下方线为未选中色
				program_newTextViewLine.setBackgroundColor(getResources().getColor(R.color.mystudy_program_noselect_type_color));
				
				//往期学习计划列表
				prepareTask(4, R.string.loadding);
				break;
			default:
				break;
			}
		}

	};

	/** 课程点击进入详情监听 */
	public View.OnClickListener courseClickListener = new View.OnClickListener() {

		// Reads the values getStudyPlan wrote into the tapped row's TextViews; the row views are
		// the only carrier of course data to this handler.
		@Override
		public void onClick(View v) {
			// 课程编号ID
			TextView courseTextView = (TextView) v.findViewById(R.id.courseId);
			//cardNo
			TextView cardnoTextView= (TextView) v.findViewById(R.id.cardNo);
			//cardClanTypeId
			TextView cardclantypeidTextView=(TextView) v.findViewById(R.id.cardClanTypeId);
			//课程名称
			TextView coursenameTextView=  (TextView) v.findViewById(R.id.programcourseName);
			//课程学科
			TextView subjectTextView=(TextView) v.findViewById(R.id.programSubject);
			//授课老师
			TextView teacherTextView= (TextView) v.findViewById(R.id.programTeacher);
			//课程年级
			TextView coursegradeTextView =(TextView) v.findViewById(R.id.courseGrade);
			//学习课程数
			TextView lecturecountTextView=(TextView) v.findViewById(R.id.lectureCount);
			//学习截止日期
			TextView endtimeTextView=(TextView) v.findViewById(R.id.endTime);
			//string 类型的课程ID
			String courseid = courseTextView.getText().toString();
			//string 类型的cardno
			String cardno= cardnoTextView.getText().toString();
			//string 类型的cardclantypeid
			String cardclantypeid=cardclantypeidTextView.getText().toString();
			//string 类型的课程名称
			String coursename=coursenameTextView.getText().toString();
			//string 类型的课程学科
			String subject=subjectTextView.getText().toString();
			//string 类型的课程老师
			String teacher=teacherTextView.getText().toString();
			//string 类型的课程年级
			String grade=coursegradeTextView.getText().toString();
			//string 类型的学习课程数
			String lecturecount=lecturecountTextView.getText().toString();
			//string 类型的学习截止日期
			String endtime=endtimeTextView.getText().toString();
			// 判断如果从学习计划传递来的数据则进入学习计划课程详情页面课程列表页
			if (typeFlag.equals("program")) {
				//意图
				Intent intent = new Intent();
				// Extras are opened only when typeFlag equals "program", the "type" extra from the
				// launching intent; with any other value the click does nothing.
				intent.putExtra("courseID", courseid); 
				intent.putExtra("cardNO",cardno);
				intent.putExtra("cardClanTypeID",cardclantypeid);
				intent.putExtra("courseName", coursename);
				// The subject and teacher extras keep their display prefixes, for example "学科：数学
				// " rather than just the subject.
				intent.putExtra("courseSubject", subject);
				intent.putExtra("teacher", teacher);
				intent.putExtra("courseGrade", grade);
				// The lecture count text must parse as an integer; otherwise Integer.valueOf
				// throws NumberFormatException before the detail page starts.
				intent.putExtra("lectureCount", Integer.valueOf(lecturecount));
				intent.putExtra("endTime", endtime);
				//跳到课程详情页面
				intent.setClass(MyjhStudyProgramActivity.this,MyjhCourseInfoActivity.class);
				startActivity(intent);
			}
		}
	};

	/** 运行任务 */
	@Override
	protected int runTask(int taskId) {
		// Task ids: 3 loads current plans, 4 loads past plans and 5 loads the plan count. A fetch
		// that throws returns 2 instead, so notifyTaskFinish takes its default branch and returns
		// without reading a response.
		switch (taskId) {
		// 学习计划列表（当前）
		case 3:
			try {
				// Clearing drops the earlier list or count response, so the map keeps only this
				// result and any entries put after it.
				responseMap.clear();
				//当前的学习计划列表
				String response = studyProgramAction.getStudyProgramNewForSever(Memory.studentID, Memory.ctrlCode);
				responseMap.put(taskId, response);
			} catch (Exception e) {
				e.printStackTrace();
				// 记录错误
				EUtil.WriteLogL("runTask()-------" + e.toString());
				taskId = 2;
			}
			break;
		//往期
		case 4:
			try {
				responseMap.clear();
				//往期的学习计划列表
				String response = studyProgramAction.getStudyProgramHistoryForSever(Memory.studentID, Memory.ctrlCode);
				responseMap.put(taskId, response);
			} catch (Exception e) {
				e.printStackTrace();
				// 记录错误
				EUtil.WriteLogL("runTask()-------" + e.toString());
				taskId = 2;
			}
			break;
		//查询排课计划数量
		case 5:
			try {
				// Task 5 does not clear the map, so it keeps entries stored before it.
				String response = studyProgramAction.getStudyPlanCount(Memory.studentID, Memory.ctrlCode);
				responseMap.put(taskId, response);
			} catch (Exception e) {
				e.printStackTrace();
				// 记录错误
				EUtil.WriteLogL("runTask()-------" + e.toString());
				taskId = 2;
			}
			break;
		default:
			break;
		}
		// The returned id, possibly changed to 2, decides which branch notifyTaskFinish takes.
		return taskId;
	}

	/** 加载后 */
	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			// Looks up the response stored by runTask under the same id; a missing entry yields
			// null.
			String response = responseMap.get(taskId);
			System.out.println(taskId+"response==="+response);
			switch (taskId) {
			// 当前
			case 3:
			//往期的资源
			case 4:
				//清除已经存在的学习计划列表下面的控件
				myjh_newlistview.removeAllViews();
				//获得学习计划的显示列表  
				getStudyPlan(response);
				break;
			// Task 5 skips the list rebuild and goes straight to the count check below, which
			// tasks 3 and 4 also reach.
			case 5:
				break;
			default:
				return;
			}
			// 保存排课计划数量
			if (CheckError.check(response, this)) {
				int teacherPaiCount=0;
				// An empty or non-integer response leaves the count at 0, and nothing is saved.
				if(!StringUtil.isEmpty(response) && StringUtil.isInt(response)){
					teacherPaiCount=Integer.parseInt(response);
				}
				if(teacherPaiCount!=0){
					// Example: a response "3" with a saved "livelog" count of 2 stores "3"; a
					// saved count of 3 writes nothing.
					int teacherPaisaveCount=saveDataAction.getJsonCountBytypeAndContext("livelog", MyjhStudyProgramActivity.this);
					if(teacherPaisaveCount!=teacherPaiCount){
						saveDataAction.saveJsonData(this,"livelog", teacherPaiCount+"");
					}
				}
			}
		} catch (Exception e) {
			// Any exception while rebuilding the list or saving the count is printed and
			// swallowed, leaving whatever views were already added.
			e.printStackTrace();
		}
	}

	/** 清空内存 */
	private void setAllNull() {
		// Runs after super.onDestroy; any task finishing later would find responseMap and the
		// other fields null.
		tools = null;
		studyProgramAction = null;
		responseMap = null;
		typeFlag = null;
		startTime = null;
		planNote=null;
		endTime = null;
		mystudyProgramList = null;
		asyncImageLoader = null;
	}

	/** 停止时 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 销毁时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
}
