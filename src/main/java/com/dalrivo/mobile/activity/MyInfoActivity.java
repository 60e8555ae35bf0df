/*
 * Shows the logged-in user's profile from the static Memory fields and lets the user change
 * gender, user type and grade through radio-button dialogs, replace the head image by camera or
 * gallery plus a crop, or log out. Dialog choices are staged in the instance fields sex, userType
 * and grade. Confirming any dialog calls prepareTask(TASK_UPDATE_STUDENT), and notifyTaskFinish
 * copies those fields into Memory only when the server replies "success". runTask handles the two
 * task ids this class passes to prepareTask and stores each server reply in responseMap under that
 * id, where notifyTaskFinish reads it back. The image path runs showPhotoSet, then
 * onActivityResult, then startPhotoZoom, then onActivityResult again with the cropped bitmap,
 * which is saved, Base64-encoded into imagePhoto and uploaded.
 */
package com.dalrivo.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.StatusBarSetting;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.action.UpdateStudentInfoAction;
import com.dalrivo.mobile.model.AsyncImageLoader;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 我的精华个人信息
 *
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "MyInfoActivity.java";
	
	private UtilTools tools = new UtilTools();
	/**
	 * Keyed by task id. runTask writes the latest reply for a task and notifyTaskFinish reads it,
	 * so each run overwrites the previous reply for that id.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	
	//任务常量
	private final int TASK_UPLOAD_HEAD_IMG = 2;//上传头像
	/**
	 * Task ids that runTask and notifyTaskFinish switch on; any other id falls through to
	 * BaseActivity.
	 */
	private final int TASK_UPDATE_STUDENT = 3;//修改
	private UpdateStudentInfoAction updatestuinfo = new UpdateStudentInfoAction();
	
	//UI组件
	TextView studentNameText;//实名认证文本
	TextView studentScoreText;//金币
	TextView studentBeanText;//精华豆
	TextView studentSexText;//性别文本
	TextView studentMobileText;//手机号码文本
	TextView studentEmailText;//EMAIL文本
	TextView studentIdentifyText;//身份文本
	TextView studengGrade;//年级
	ImageView studentHeadImg;//头像
	Button byBeanBtn;//买精华豆按钮
	
	Button myinfo_quitBtn; //退出登录
	
	LinearLayout headImgLayout;//头像图片布局
	
	//外层整个布局
	View nameLayout;
	View sexLayout;
	View identifyLayout;
	View gradeLayout;
	
	View seletorView;//用于点击后弹出对话框
	
	/**
	 * These three start as copies of Memory and act as pending edits. Radio listeners overwrite
	 * them, dialog cancel restores them, and a "success" reply commits them to Memory. onCreate
	 * defaults grade and userType to "1" when blank, but sex gets no default.
	 */
	String grade = Memory.grade;//年级
	String userType = Memory.useType;//用户类型
	String sex = Memory.gender;
	
	/**
	 * Base64 text of the cropped PNG, set in onActivityResult and sent by TASK_UPLOAD_HEAD_IMG.
	 */
	public String imagePhoto;
	
	//图片
	public static final int NONE = 0;
    /**
     * Request codes for startActivityForResult. NONE is compared with resultCode, and 0 is
     * Activity.RESULT_CANCELED.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Replaced by a new loader on each setMyPhoto call that has a non-empty head image path.
     */
    private AsyncImageLoader asyncImageLoader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
        StatusBarSetting.setStatusBarTrans(this);
        StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		setContentView(R.layout.myinfo);
		activities.add(this);	
		try {
			// A null from isLinkNet is treated as no network. In that case, and when not logged
			// in, initData and hookClick never run, so the view fields stay null.
			if(tools.isLinkNet(this) == null){
				tools.gotoDefault(this);
			}
			else{
				if(Memory.isLogin){
					//设置默认年级和用户类型
					if(grade == null || grade.trim().equals("")) grade = "1";
					if(userType == null || userType.trim().equals("")) userType = "1";
					
					//第一次加载时初始化数据
					initData();
					showMemoryInfo();//默认信息
					setMyPhoto();//设置头像 
					hookClick();					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onStart(){
		super.onStart();
		// Repeats the network and login checks on every start so Memory values changed while this
		// screen was stopped are shown again.
		if(tools.isLinkNet(this) == null){
			tools.gotoDefault(this);
		}else if(Memory.isLogin){
			showMemoryInfo();//默认信息
			setMyPhoto();//设置头像			
		}
		
		// The top and foot bars are rebuilt on each start around the root layout, and then the
		// title icon and setup text are hidden.
		View lv = this.findViewById(R.id.myinfolayoutid);
		new TopAction(this);
		new FootAction(this,lv);
		this.findViewById(R.id.title_icon).setVisibility(View.GONE);
		this.findViewById(R.id.topSetupTxt).setVisibility(View.GONE);
		Log.i(TAG, "Start..");
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
		// Umeng page and session statistics. These calls are paired with onPageEnd and onPause in
		// onPause.
		MobclickAgent.onPageStart("MyInfoActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长

	}
	@Override
	protected void onPause() {
		Log.i(TAG, "Restart..");
		super.onPause();
		MobclickAgent.onPageEnd("MyInfoActivity");
	    MobclickAgent.onPause(this);

	}
	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}
	
	//释放引用
	private void setAllNull(){
		tools = null;
		responseMap = null;
		updatestuinfo = null;
		studentNameText = null;
		studentScoreText = null;
		studentBeanText = null;
	    studentSexText = null;
		studentMobileText = null;
		studentEmailText = null;
	    studentIdentifyText = null;
		studengGrade = null;
		studentHeadImg = null;
		byBeanBtn = null;
		myinfo_quitBtn = null;
		nameLayout = null;
		sexLayout = null;
		identifyLayout = null;
		gradeLayout = null;
		headImgLayout = null;
		seletorView = null;
		imagePhoto = null;
		asyncImageLoader = null;
		grade = null;
		userType = null;
		sex = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
		Log.i(TAG, "onDestory..");
	}
	
	/**
	 * Returns taskID unchanged for every id. Only the reply stored in responseMap carries the
	 * result to notifyTaskFinish.
	 */
	protected int runTask(int taskID) {		
		switch (taskID) {
			case TASK_UPLOAD_HEAD_IMG: 
				// Sends the Base64 image text with the student id and control code from Memory.
				responseMap.put(taskID, updatestuinfo.IUploadHeadImgForServer(imagePhoto, Memory.studentID, Memory.ctrlCode));
				break;
			case TASK_UPDATE_STUDENT: 
				//邮箱为空时使用默认邮箱
				if(StringUtil.isEmpty(Memory.email))
					Memory.email = Memory.studentID + "@mail.example";
		
				// Sends all three staged values together, so confirming the sex dialog also
				// resends the current userType and grade.
				responseMap.put(taskID, updatestuinfo.UpdateStudentInfoForServer(Memory.studentHeadImg,Memory.name,sex,Memory.email,Memory.levelID,
						Memory.graduateDate,userType,grade,Memory.studentID, Memory.ctrlCode));
				break;
			default:
				super.runTask(taskID); // 超类处理任务
		}
		return taskID;
	}

	protected void notifyTaskFinish(int taskID) {
		// Super handles the result first, then the stored reply is read for this task id.
		super.notifyTaskFinish(taskID); // 超类处理执行结果
		try{
		    String returnObj  = responseMap.get(taskID);
			switch (taskID) {
				case TASK_UPLOAD_HEAD_IMG: 
					// When CheckError accepts the reply, the reply string itself becomes the new
					// head image path. setMyPhoto then prefers the local file that
					// onActivityResult just saved.
					if(CheckError.check(returnObj, this)){
						Memory.studentHeadImg = returnObj;
						setMyPhoto();
					}
					break;
				case TASK_UPDATE_STUDENT: 
					// Only the exact string "success" commits. On any other reply, Memory is
					// untouched and the staged fields keep the unsent choice until a dialog cancel
					// resets them.
					if("success".equals(returnObj)){
						Memory.gender = sex;
						Memory.grade = grade;
						Memory.useType = userType;
						showMemoryInfo();
					}
					break;
				default:
					;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused by the two navigation cases. The other cases ignore it.
		Intent intent = new Intent();
		switch (v.getId())
		{
		//用户名/用户名称编辑	
		case R.id.myinfo_name_layout:
			intent.setClass(this, EditStudentNamActivity.class);
			startActivity(intent);
			break;
		//头像
		case R.id.head_img_linerlaout:
			showPhotoSet();
			break;
		//购买精华豆
		case R.id.myinfo_buy_bean:
			intent.setClass(this, MyjhRealCardActivity.class);
			startActivity(intent);
			break;
		//性别
		case R.id.myinfo_sex_layout:
			// A fresh selector view is inflated on each click. Type 1 shows only the sex group,
			// preselected from Memory.gender.
			seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
			changeSelector(seletorView,1);
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_sex))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() 
				{ 
				         @Override 
					         public void onClick(DialogInterface dialog, int which) { 
						         // Confirming queues the update with whatever sex, userType and
						         // grade are currently staged.
						         prepareTask(TASK_UPDATE_STUDENT);
					       } 
				     }) 
				 .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() also fires the OnCancelListener below, so the Cancel button and
						// the back key both restore the staged value.
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// A cancelled choice goes back to Memory's value, so a later dialog does not send it.
					@Override
					public void onCancel(DialogInterface dialog) {
						sex = Memory.gender;
					}
				}).show();
			break;
		//用户类型	
		case R.id.myinfo_indentify_layout:
			seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
			changeSelector(seletorView,2);
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_identify))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() { 
				         @Override 
					         public void onClick(DialogInterface dialog, int which) { 
						         prepareTask(TASK_UPDATE_STUDENT);
					       } 
				     }) 
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Resets the staged user type, with the same "1" fallback that onCreate
						// applies to blank values.
						userType = StringUtil.isEmpty(Memory.useType) ? "1" : Memory.useType;
					}
				}).show();
			break;
		//年级
		case R.id.myinfo_grade_layout:
			seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
			changeSelector(seletorView,3);
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_grade))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() { 
				         @Override 
					         public void onClick(DialogInterface dialog, int which) { 
						         prepareTask(TASK_UPDATE_STUDENT);
					       } 
				     }) 
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Resets the staged grade, falling back to "1" when Memory.grade is empty.
						grade = StringUtil.isEmpty(Memory.grade) ? "1" : Memory.grade;
					}
				}).show();
			break;
			
		//退出
		case R.id.myinfo_quit:
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.alipay_ts)).setMessage(getResources().getString(R.string.home_quit)).
	        setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					// Saved credentials are overwritten with empty strings rather than removed,
					// and commit writes them synchronously. After that, Memory is cleared,
					// HomeActivity is opened and this activity finishes.
					SharedPreferences sp=getSharedPreferences("userInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();//获取编辑器
					editor.putString("USER_NAME", "");
					editor.putString("PASSWORD", "");
					editor.commit();//提交修改
					Memory.clearMemory();
					finishActivity();
					Intent intent1 = new Intent();
					intent1.setClass(MyInfoActivity.this, HomeActivity.class);
					startActivity(intent1);
		
					MyInfoActivity.this.finish();
				}
			}).setNegativeButton(getResources().getString(R.string.Cancel), null).create().show();
			
			
			break;
		default:
			break;
		}
	}
	
	//为所有按钮及列表项绑定点击事件
	private void hookClick(){
		// Requires initData to have bound every field, or the first call throws
		// NullPointerException.
		byBeanBtn.setOnClickListener(this);
		
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		identifyLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		headImgLayout.setOnClickListener(this);
		
		//退出
		myinfo_quitBtn.setOnClickListener(this);
	}
	
	//初始化控件
	private void initData(){
		studentNameText = (TextView) findViewById(R.id.myinfo_student_name);
		studentScoreText = (TextView) findViewById(R.id.myinfo_student_score);
		studentBeanText = (TextView) findViewById(R.id.myinfo_student_bean);
	    studentSexText = (TextView) findViewById(R.id.myinfo_student_sex);
		studentMobileText = (TextView) findViewById(R.id.myinfo_student_mobile);
		studentEmailText = (TextView) findViewById(R.id.myinfo_student_email);
	    studentIdentifyText = (TextView) findViewById(R.id.myinfo_student_identify);
		studengGrade = (TextView) findViewById(R.id.myinfo_student_grade);
		
		nameLayout = findViewById(R.id.myinfo_name_layout);
		sexLayout = findViewById(R.id.myinfo_sex_layout);
		identifyLayout = findViewById(R.id.myinfo_indentify_layout);
		gradeLayout = findViewById(R.id.myinfo_grade_layout);
		
		studentHeadImg = (ImageView) findViewById(R.id.myinfo_student_head_img);
		
		byBeanBtn = (Button) findViewById(R.id.myinfo_buy_bean);
		
		headImgLayout  =  (LinearLayout)findViewById(R.id.head_img_linerlaout);		
		// Keeps the XML height and doubles it (60 px becomes 120). The new LayoutParams replaces
		// the width with FILL_PARENT and drops any other attributes set in XML.
		int h = headImgLayout.getLayoutParams().height;		
		headImgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,h*2));
		
		//退出
		myinfo_quitBtn = (Button) findViewById(R.id.myinfo_quit);
	}
	
	//选择器根据类型修改
	private void changeSelector(View oldView,int sType){
		// Final copy so that the anonymous listeners below can look up the checked button in this
		// view.
		final View view = oldView;
		RadioGroup sexGroup = (RadioGroup)view.findViewById(R.id.myinfo_sex_radio_group);
		RadioGroup gradeGroup = (RadioGroup)view.findViewById(R.id.myinfo_grade_radio_group);
		RadioGroup identifyGroup = (RadioGroup)view.findViewById(R.id.myinfo_identify_radio_group);
		// sType 1 is sex, 2 is user type and 3 is grade. Exactly one radio group is left visible.
		switch (sType) {
			//性别选择器
			case 1:
				sexGroup.setVisibility(View.VISIBLE);
				gradeGroup.setVisibility(View.GONE);
				identifyGroup.setVisibility(View.GONE);
				
				RadioButton radio = (RadioButton) view.findViewById(R.id.myinfo_male);
				RadioButton feradio = (RadioButton) view.findViewById(R.id.myinfo_female);
				// The male radio is checked only when Memory.gender equals the male display
				// string. Any other value, null included, checks female. Because this happens
				// before the listener is attached, preselection does not overwrite sex.
				if (getResources().getString(R.string.myinfo_dis_sex_male).equals(Memory.gender)) {
					radio.setChecked(true);
				} else {
					feradio.setChecked(true);
				}
				sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();	

						RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
						// Gender is stored as the button's visible text, which is the form
						// compared against myinfo_dis_sex_male above.
						sex = rb.getText().toString();
					}
				});
				break;
			//用户类型选择器	
			case 2:
				sexGroup.setVisibility(View.GONE);
				gradeGroup.setVisibility(View.GONE);
				identifyGroup.setVisibility(View.VISIBLE);
				
				RadioButton radioStudent = (RadioButton) view.findViewById(R.id.myinfo_usertype_studnet);
				RadioButton radioParent = (RadioButton) view.findViewById(R.id.myinfo_usertype_parent);
				// "2" selects the parent radio. Any other value, null included, selects the
				// student radio.
				if ("2".equals(Memory.useType)) {
					radioParent.setChecked(true);
				} else {
					radioStudent.setChecked(true);
				}
				
				identifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();	

						RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
						// The user type code comes from the button's tag in the layout, not from
						// its text.
						userType = rb.getTag().toString();
					}
				});
				break;
			//年级选择器	
			case 3:
				sexGroup.setVisibility(View.GONE);
				gradeGroup.setVisibility(View.VISIBLE);
				identifyGroup.setVisibility(View.GONE);
				
				RadioButton radioHone = (RadioButton) view.findViewById(R.id.myinfo_grade_h_one);
				RadioButton radioHtwo = (RadioButton) view.findViewById(R.id.myinfo_grade_h_two);
				RadioButton radioHThree = (RadioButton) view.findViewById(R.id.myinfo_grade_h_three);
				RadioButton radioMone = (RadioButton) view.findViewById(R.id.myinfo_grade_m_one);
				RadioButton radioMtwo = (RadioButton) view.findViewById(R.id.myinfo_grade_m_two);
				RadioButton radioMthree = (RadioButton) view.findViewById(R.id.myinfo_grade_m_three);
				// Grade codes map 17, 14 and 11 to the h three, two and one radios, and 9, 8 and 7
				// to the m three, two and one radios. For example, "14" checks radioHtwo. Any
				// other code leaves nothing checked.
				if ("17".equals(Memory.grade)) {
					radioHThree.setChecked(true);
				} else if("14".equals(Memory.grade)) {
					radioHtwo.setChecked(true);
				} else if("11".equals(Memory.grade)) {
					radioHone.setChecked(true);
				} else if("9".equals(Memory.grade)) {
					radioMthree.setChecked(true);
				} else if("8".equals(Memory.grade)) {
					radioMtwo.setChecked(true);
				} else if("7".equals(Memory.grade)) {
					radioMone.setChecked(true);
				}
				
				gradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();	

						RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
						// Stores the tag of the newly checked radio. The tags must use the same
						// codes the checks above compare against.
						grade = rb.getTag().toString();
					}
				});
				break;

			default:
				break;
		}		
	}
	
	//显示照片选择
	private void showPhotoSet(){
		try{
        //照片来源选项
        String[] items = getResources().getStringArray(R.array.myinfo_photo_irdc_dialog);
        new AlertDialog.Builder(MyInfoActivity.this)
        .setTitle(R.string.myinfo_photo_irdc_title)
        .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch(which){
							//拍照
					 		case 0:
					            Intent inten = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					            // The camera writes to myinfo_pic.jpg at the external storage
					            // root, and onActivityResult reads that same path.
					            inten.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "myinfo_pic.jpg")));
					            startActivityForResult(inten, PHOTOHRAPH);				            
	
								break;
							//从相册选择
							case 1:
				                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				                // The gallery result uses PHOTOZOOM, whose handler forwards the
				                // picked URI to the crop step.
				                startActivityForResult(intent, PHOTOZOOM);
								break;
							default:
								break;
			
						}
                    }
                })
        .show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{    	
        // A resultCode of 0 (cancelled) returns without calling super. The camera branch comes
        // before the data null check because its image is read from the file, not from data.
        if(resultCode==NONE)
            return ;        
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // 拍照保存的图片在SD卡根目录下
            File picture = new File(Environment.getExternalStorageDirectory()+ "/myinfo_pic.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }
        
        if (data == null)
            return;
        
        // The gallery returns the chosen image as the Intent's data URI.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        if (requestCode == PHOTORESOULT) {
            // The crop was requested with return-data, so the bitmap arrives in the extras under
            // "data".
            Bundle extras = data.getExtras();
            if (extras != null) {
            	try {
            		Bitmap photo = extras.getParcelable("data");     
                    
                    //存储头像照片到本地
                    UtilTools.saveBitmapToSD("/dalrivo/", "myjh_per_phone", photo);
                    
                    //将这个图像转化成二进制    
                    File f = new File(UtilTools.getSDPath()+"/dalrivo/"+"myjh_per_phone.png");
					FileInputStream fis=new FileInputStream(f);
                    // The buffer is sized to the whole file and filled by a single read call.
                    byte[] buffer = new byte[(int)f.length()];                    
					fis.read(buffer);
					fis.close();
                
                    //Base64编码
                    Base64  base=new  Base64();   
                    // Base64 turns every 3 input bytes into 4 ASCII characters, so a 3000-byte PNG
                    // becomes 4000 characters.
                    byte[] stu_img=base.encode(buffer);  
                    imagePhoto = new String(stu_img);

                    prepareTask(TASK_UPLOAD_HEAD_IMG);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        
        // Reached for every non-cancelled result except those whose data is null, which return
        // early above.
        super.onActivityResult(requestCode, resultCode, data);
	} 
       
	/**
	 * Launches the crop activity for a square 1:1 selection scaled to 90 by 90 pixels. The bitmap
	 * is returned in the result Intent under the PHOTORESOULT code.
	 */
	public void startPhotoZoom(Uri uri) 
	{
        System.out.println("================================");
    	Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        // outputX,outputY 裁剪输出的图片大小
        intent.putExtra("outputX", 90);
        intent.putExtra("outputY", 90);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
	}
       
    /**
	 * 功能：设置我的头像
	 * 
	 */
    private void setMyPhoto(){
        // With no head image path, the default icon is set as the background, not as the image.
        if(Memory.studentHeadImg == null || Memory.studentHeadImg.equals("")){
        	studentHeadImg.setBackgroundResource(R.drawable.icoin);
        }else{
        	//1.加载SD卡的本地头像
        	asyncImageLoader = new AsyncImageLoader();

        	try {
        		// The locally saved cropped head ("myjh_per_phone") wins over the network image. This
        		// branch is reached only when Memory.studentHeadImg is non-empty.
        		Bitmap bitmap = UtilTools.getBitmapFromSD("myjh_per_phone");
        		if(bitmap != null) {
        			studentHeadImg.setImageBitmap(bitmap);
        		 }
        		else {
        		//2.加载网络图形
	        	String url = getResources().getString(R.string.jh_serviceUrl);	        	
	        	// Plain concatenation of the service URL and the stored path, with no separator
	        	// added.
	        	final String imgurl = url+Memory.studentHeadImg;
	        	// A non-null return is shown at once. A null return shows the default icon until
	        	// the callback supplies a drawable.
	        	Drawable cachedImage = asyncImageLoader.loadDrawable(this, imgurl, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {

						// The callback can arrive after onDestroy has nulled the view through
						// setAllNull.
						if(studentHeadImg != null){
			            	if(imageDrawable != null)
			            		studentHeadImg.setImageDrawable(imageDrawable);
			        	}	                
					}});
	        	if(cachedImage==null){
	                studentHeadImg.setImageResource(R.drawable.icoin);
	        	}else{
	                studentHeadImg.setImageDrawable(cachedImage);
	        	}
        	}
        		
	        } catch (IOException e) {
				e.printStackTrace();
			}
        }
        
    }
    
    /**
     * Reads Memory directly, not the staged fields, so unconfirmed dialog choices are not shown. A
     * grade code outside 7, 8, 9, 11, 14 and 17 leaves the grade text as it was.
     */
    private void showMemoryInfo(){
    	studentNameText.setText(Memory.realName);
    	studentScoreText.setText(Memory.score);
    	studentBeanText.setText(Memory.beanCount);
    	studentSexText.setText(Memory.gender);
    	studentMobileText.setText(Memory.mobile);
    	studentEmailText.setText(Memory.email);
    	if("2".equals(Memory.useType)) {
    		studentIdentifyText.setText(getResources().getString(R.string.myinfo_indentify_dis_parent));
    	} else {
    		studentIdentifyText.setText(getResources().getString(R.string.myinfo_indentify_dis_student));
    	}
    	if("17".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g3));
    	}else if("14".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g2));
    	}else if("11".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g1));
    	}else if("9".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c3));
    	}else if("8".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c2));
    	}else if("7".equals(Memory.grade)) {
    		studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c1));
    	}
    }
}
