/*
 * Shows a paged list of card types fetched from a server, with a slide-out side menu for filtering
 * the list by card type and grade. onCreate builds the menu and list views inside MyViewGroup,
 * then queues task 0 (network check) and task 1 (fetch a page). runTask stores each task's string
 * result in responseMap under its task id, and notifyTaskFinish reads it back, refilling or
 * extending the adapter. The filter fields grade and cardType, the offset lastNum and the flag
 * iSRefresh are shared state: menu taps and pull-to-refresh reset lastNum to 0 and set iSRefresh
 * before queuing task 1 again, while load-more reuses the current offset.
 */
package com.dalrivo.mobile.activity;

import android.content.Context;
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
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.CardAction;
import com.dalrivo.mobile.action.FootAction;
import com.dalrivo.mobile.action.TopAction;
import com.dalrivo.mobile.adapter.CardListAdapter;
import com.dalrivo.mobile.entity.CardClanType;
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

import org.json.JSONObject;

public class CardListActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener, XListView.IXListViewListener {

	/**
	 * Holds both the menu and the content view; its horizontal scroll decides whether the menu is
	 * showing.
	 */
	public MyViewGroup myViewGroup;
	private LayoutInflater layoutInflater;
	private View menu_view;
	private View content_view;
	private GestureDetector gestureDetector;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Guards the pre-draw listener in getMAX_WIDTH so menu sizing runs only on the first draw.
	 */
	private boolean hasMeasured = false;
	private int menuWidth = 300;
	/**
	 * Menu width in pixels once measured; it stays 0 until the first pre-draw, so scroll checks
	 * against -distance compare with 0 before then.
	 */
	private int distance;
	/**
	 * Result string per task id; holds null for a task whose runTask threw.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private CardAction cardAction = new CardAction();
	private UtilTools tools = new UtilTools();
	private List<HashMap<String, String>> classTypeList;
	private List<View> classTextList;
	public LinearLayout coursepay_memu_cardtype, coursepay_memu_cardgrade;
	public List<View> gradeViewlist, cardTypeViewlist;
	private LinearLayout lv_menu;
	/**
	 * Index into gradeViewlist / cardTypeViewlist of the highlighted item, matching the view id
	 * set when the item was built.
	 */
	public int gradeSelect = 0, cardTypeSelect = 0;

	/**
	 * When true, the next task 1 result clears the adapter and reads the total count before adding
	 * rows.
	 */
	boolean iSRefresh = false; // 判断是否为刷新
	/**
	 * Filter values sent with each fetch; each is replaced by the tag of the tapped menu item.
	 */
	private String cardType = "";
	private String grade = "0";
	private String courseClassId = "255";
	private XListView mListView;
	private CardListAdapter cardListAdapter;
	int isFree = 1;
	String LevelId = "1";
	/**
	 * Number of rows requested per fetch.
	 */
	int pageSize = 30;

	/**
	 * Offset for the next fetch, kept equal to the adapter's row count; after two full pages of 30
	 * it is 60.
	 */
	private int lastNum = 0;

	/**
	 * initDate must run before runCourseListTask, because building the filter menu looks up views
	 * inside menu_view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardlist_list_main);
		activities.add(this);
		classTextList = new ArrayList<View>();
		initDate();
		runCourseListTask();
	}

	// 初始化模块，添加左右菜单
	private void initDate() {
		// This activity is the gesture listener; dispatchTouchEvent feeds it every touch.
		gestureDetector = new GestureDetector(this);
		myViewGroup = (MyViewGroup) findViewById(R.id.cardlist_list_main);
		layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menu_view = layoutInflater.inflate(R.layout.cardlist_list_menu, null);
		content_view = layoutInflater.inflate(R.layout.cardlist_index, null);

		// The menu is added as the first child and the content as the second.
		myViewGroup.addView(menu_view);
		myViewGroup.addView(content_view);

		content_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the content closes the menu only while the group is scrolled at least
				// the full menu width.
				if (myViewGroup.getScrollX() <= -distance) {
					myViewGroup.closeMenu();
				}
			}
		});

		// 加载课程列表
		mListView = (XListView) content_view.findViewById(R.id.courseListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The first result must reset the list and read the total count.
		iSRefresh = true;
		final List<CardClanType> courseList = new ArrayList<CardClanType>();
		cardListAdapter = new CardListAdapter(this, 0, courseList, mListView);
		mListView.setAdapter(cardListAdapter);

		// 点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The list position is shifted down by one before the adapter lookup, so list
				// position 1 maps to adapter item 0.
				CardClanType cardClanType = ((CardClanType) cardListAdapter.getItem(pos - 1));
				Bundle bundle = new Bundle();
				bundle.putString("cardClanTypeId", cardClanType.getCardClanTypeID() + "");
				bundle.putString("cardClanTypeName", cardClanType.getCardClanName());
				Intent intent = new Intent();
				intent.setClass(CardListActivity.this, CardClanTypeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		System.out.println("Restart..");
		super.onRestart();
		// Uses MyViewGroup's static open flag so the menu is closed on return to this screen.
		if (MyViewGroup.isMenuOpned) {
			myViewGroup.closeMenu();
		}
		System.out.println("onRestart==================");
	};

	protected void onStart() {
		super.onStart();
		// 头部
		new TopAction(this);

		// The header and footer helpers are created here and again in onResume, and leftButton
		// constructs TopAction once more.
		View lop = content_view.findViewById(R.id.course_list_xlist_view);
		new FootAction(this, lop);

		leftButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CardListActivity");
		MobclickAgent.onResume(this);

		// 头部
		new TopAction(this);
		// 底部
		View lop = content_view.findViewById(R.id.course_list_xlist_view);
		new FootAction(this, lop);

		leftButton();
		// 回到activity关闭菜单
		if (myViewGroup.getScrollX() <= -distance) {
			System.out.println("onResume==================");
			myViewGroup.closeMenu();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause===========");
		MobclickAgent.onPageEnd("CardListActivity");
		MobclickAgent.onPause(this);
	}

	// *头部左边按钮-*//
	public void leftButton() {
		// Hides the back button and shows the filter text; tapping that text toggles the menu
		// according to the static open flag.
		new TopAction(this);
		View v = content_view.findViewById(R.id.topBackBut);
		v.setVisibility(View.GONE);
		TextView topshiaxuan = (TextView) content_view.findViewById(R.id.topshiaxuan);
		topshiaxuan.setVisibility(View.VISIBLE);
		topshiaxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CardListActivity.this, "m_courselistPay_selectBtn");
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
		// The detector sees every touch first, and the super call keeps normal delivery to child
		// views.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// At the start of each gesture, lays the menu out just left of the visible area, from
		// -distance to 0, at full display height; returning true lets the detector keep following
		// the gesture.
		menu_view.measure(0, 0);
		menu_view.layout(-distance, 0, 0, this.getWindowManager().getDefaultDisplay().getHeight());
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	// *加载课程列表-*//
	public void runCourseListTask() {
		// Shows the loading bar, queues the network check and the first page, then builds the
		// filter menu; on a 720-pixel-wide display menuWidth becomes 720 / 3 + 20 = 260.
		EUtil.showProgressBar(this, getResources().getString(R.string.loadding));

		prepareTask(0, 0);
		prepareTask(1, 0);

		int window_windth = getWindowManager().getDefaultDisplay().getWidth();
		menuWidth = window_windth / 3 + 20;

		showCourseClassToList();
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 0:
				responseMap.put(taskId, tools.isLinkNet(this));
				break;
			case 1:
				responseMap.put(taskId, cardAction.IGetCardListForServer(grade, cardType, lastNum, pageSize));
				break;
			default:
				super.runTask(taskId);
			}

			return taskId;
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			responseMap.put(taskId, null);
			return taskId;
		}
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		// Only task 1 updates the list; any task's result first passes CheckError.check, and a
		// failed check leaves the list untouched.
		super.notifyTaskFinish(taskId);

		try {
			EUtil.closeProgressBar();
			String returnObj = responseMap.get(taskId);
			if (!CheckError.check(returnObj, this)) {
				return;
			}
			switch (taskId) {
			case 1:
				// 声明课程集合
				List<CardClanType> cardClanTypeList;
				// A null result adds no rows, but the refresh time, offset and load state below
				// are still updated.
				if(returnObj==null){
					 cardClanTypeList = new ArrayList<CardClanType>();
				}else{
					// 解析课程实体
					cardClanTypeList = cardAction.getCardClanData(responseMap.get(taskId));
				}

				// On refresh, "cardcount" from the JSON gives the total used by onLoadMore and
				// toggles the empty view; a parse failure sets the total to 0 and shows the empty
				// view.
				if (iSRefresh) {// 重新刷新列表
					cardListAdapter.clearList();

					if (returnObj != null) {
						try {
							// 获得页面课程的总数据数
							int count = new JSONObject(returnObj).getInt("cardcount");
							if(count==0){
								findViewById(R.id.course_list_no_data).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.course_list_no_data).setVisibility(View.GONE);
							}
							cardListAdapter.setCourseCount(count);
						} catch (Exception e) {
							cardListAdapter.setCourseCount(0);
							findViewById(R.id.course_list_no_data).setVisibility(View.VISIBLE);
						}
					}
				}
				mListView.setRefreshTime(StringUtil.formatDateTime("yyyy-MM-dd HH:mm:ss", new Date()));
				// 加载课程到ListView上
				for (CardClanType c : cardClanTypeList) {
					cardListAdapter.addItem(c);
				}
				// Next offset is the new row count: a first page of 30 rows makes the next fetch
				// start at 30.
				lastNum = cardListAdapter.getCount();
				cardListAdapter.notifyDataSetChanged();
				iSRefresh = false;
				// Ends the pull-to-refresh and load-more states whatever the result held.
				listOnLoad();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------" + e.toString());
		}
	}

	// 重新计算ListView的高度
	public void setListViewHeightBaseOnChildren(ListView listView, int isMasterList) {
		LinearLayout topLinear = (LinearLayout) content_view.findViewById(R.id.topLinear);
		LinearLayout footLinear = (LinearLayout) content_view.findViewById(R.id.footLinear);
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

		if (isMasterList == 1) {
			layoutParams.height = this.getWindowManager().getDefaultDisplay().getHeight() - (topLinear.getMeasuredHeight() + footLinear.getMeasuredHeight()) - 24;
		} else {
			layoutParams.height = this.getWindowManager().getDefaultDisplay().getHeight();
		}
		listView.setLayoutParams(layoutParams);
	}

	// 将卡类型和年级放到菜单上
	private void showCourseClassToList() {
		lv_menu = (LinearLayout) menu_view.findViewById(R.id.coursepay_lv_menu);
		coursepay_memu_cardtype = (LinearLayout) menu_view.findViewById(R.id.coursepay_list_cardtype);
		coursepay_memu_cardgrade = (LinearLayout) menu_view.findViewById(R.id.coursepay_list_cardgrade);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screhegiht = metric.heightPixels;

		cardTypeViewlist = new ArrayList<View>();
		gradeViewlist = new ArrayList<View>();

		showSelectCardType();

		List<HashMap<String, String>> gradeList = tools.getGrade(this);
		for (int i = 0; i < gradeList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.courselist_menu_item, null);
			TextView gst = (TextView) view.findViewById(R.id.coursestudy_gst);

			// Each grade entry gives the label under "grade" and the server id, kept as the view
			// tag, under "id".
			Map gradeMap = gradeList.get(i);
			gst.setText(gradeMap.get("grade").toString());
			view.setTag(gradeMap.get("id").toString());
			// The view id is the list index, so a later tap can find and un-highlight the previous
			// selection.
			view.setId(i);
			gradeViewlist.add(view);
			coursepay_memu_cardgrade.addView(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("gradeSelect=============" + gradeSelect);
					// Resets the previous item's background, highlights the tapped one, filters by
					// its tag, restarts paging at offset 0, closes the menu and refetches. Before
					// any tap, index 0 counts as selected.
					View selectView = gradeViewlist.get(gradeSelect);
					selectView.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigblue);
					gradeSelect = view.getId();
					view.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigorg);
					grade = (String) view.getTag();
					lastNum = 0;
					iSRefresh = true;
					myViewGroup.closeMenu();
					prepareTask(1, R.string.loadding);
				}
			});
		}

		coursepay_memu_cardtype.getLayoutParams().height = screhegiht;
		coursepay_memu_cardgrade.getLayoutParams().height = screhegiht;

		getMAX_WIDTH();
	}

	//显示卡类型
	private void showSelectCardType() {
		List<HashMap<String, String>> cardTypeList = tools.getCardType(this);
		for (int i = 0; i < cardTypeList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.courselist_menu_item, null);
			TextView gst = (TextView) view.findViewById(R.id.coursestudy_gst);

			Map subjectMap = cardTypeList.get(i);
			gst.setText(subjectMap.get("cardType").toString());
			view.setTag(subjectMap.get("id").toString());
			view.setId(i);

			coursepay_memu_cardtype.addView(view);
			cardTypeViewlist.add(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View selectSubjectView = cardTypeViewlist.get(cardTypeSelect);
					selectSubjectView.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigblue);
					cardTypeSelect = view.getId();
					view.findViewById(R.id.coursestudy_gst).setBackgroundResource(R.drawable.bt_bigorg);
					cardType = (String) view.getTag();
					lastNum = 0;
					iSRefresh = true;
					myViewGroup.closeMenu();
					prepareTask(1, R.string.loadding);
				}
			});
		}
	}

	/**
	 * On the first pre-draw, sets the menu width to twice the filter button width plus 25 (a
	 * 100-pixel button gives 225) and pushes it to MyViewGroup and lv_menu, whose height is fixed
	 * at 800. The listener stays registered, but hasMeasured skips later passes, and returning
	 * true lets drawing proceed.
	 */
	public void getMAX_WIDTH() {
		viewTreeObserver = menu_view.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					int iv_button_width = content_view.findViewById(R.id.topshiaxuan).getWidth();
					menuWidth = iv_button_width * 2 + 25;
					distance = iv_button_width * 2 + 25;
					myViewGroup.setDistance(distance);
					ViewGroup.LayoutParams layoutParams = lv_menu.getLayoutParams();
					layoutParams.width = distance;
					layoutParams.height = 800;
					lv_menu.setLayoutParams(layoutParams);
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	/**
	 * Resizes the list and closes the refresh and load-more indicators.
	 */
	public void listOnLoad() {
		setListViewHeightBaseOnChildren(mListView, 1);
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		iSRefresh = true;
		lastNum = 0;
		prepareTask(1, 0);
	}

	@Override
	public void onLoadMore() {
		// With a total of 45 and 30 rows loaded, another page is fetched at offset 30; once 45
		// rows are loaded, the footer shows the no-more text and hides its spinner instead.
		if (lastNum >= cardListAdapter.getCourseCount()) {
			TextView text = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
			text.setText(getResources().getString(R.string.course_list_NoMore));
			text.setVisibility(View.VISIBLE);
			ProgressBar progressBarr = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
			progressBarr.setVisibility(View.INVISIBLE);
		} else {
			prepareTask(1, 0);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes an open menu before normal key handling.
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
		// Drops references to views, helpers and the adapter after the activity is destroyed.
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
		cardAction = null;
		tools = null;
		lv_menu = null;
		coursepay_memu_cardtype = null;
		coursepay_memu_cardgrade = null;
		gradeViewlist = null;
		cardTypeViewlist = null;
		cardListAdapter = null;
	}
}
