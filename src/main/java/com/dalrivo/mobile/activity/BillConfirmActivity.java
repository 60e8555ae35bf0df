/*
 * Shows the order confirmation for the courses in the shared cart (Memory.buyCartCourseArr).
 * onCreate builds the views and starts task 1. runTask stores each server reply in responseMap
 * under its task id, and notifyTaskFinish reads it back by the same id to fill the course rows,
 * subtotal, total and usable-offer count. A gift picked in MyGiftActivity comes back through
 * onActivityResult, which records it and redraws the total from price. The buy button forwards
 * payType, prodType and the gift choice to BillBuildActivity.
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
import com.dalrivo.mobile.action.BeanAction;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.adapter.BillConfirmListAdapter;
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
 * Also receives XListView pull callbacks, but both handlers below are empty and pull-to-load is
 * switched off in initData.
 */
public class BillConfirmActivity extends BaseActivity 
					implements View.OnClickListener,XListView.IXListViewListener
{
	private TextView topName;
	private LinearLayout billconfirmGiftBtn;
	private TextView xiaojiFeeTxt,hejifeeTxt,giftCanUseTxt;
	private TextView buy_course_gobuy;
	
	private UtilTools tools=new UtilTools();
	/**
	 * Raw replies keyed by task id; runTask writes and notifyTaskFinish reads, so both must use
	 * the same id.
	 */
	private Map<Integer,String> responseMap=new HashMap<Integer, String>();
	private BillAction billAction=new BillAction();
	private BeanAction beanAction=BeanAction.getInstance();
	/**
	 * Starts as "6" and only becomes "1" or "2" when a balance reply is handled; whatever it holds
	 * at click time is sent on.
	 */
	private String payType="6";
	
	private String prodType;
	
	/**
	 * Total from the task 1 reply before any gift; stays 0 until that reply is parsed, and every
	 * total in onActivityResult is computed from it.
	 */
	private int price;
    private XListView mListView;
    private BillConfirmListAdapter buyCourseAdapter;
    
    /**
     * Chosen gift kind ("1" or "2") and id; null until a gift is picked or cleared, and sent as-is
     * by the buy button.
     */
    private String giftSaleType;
    private String giftSaleId;
    
    /**
     * Sum of giftCount and saleCount, kept so the usable-count label can be restored when a gift
     * choice is cleared.
     */
    private int  totalUseGiftCount=0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		StatusBarSetting.setStatusBarTrans(this);
		StatusBarSetting.setStatusBarTransColor(this, getResources().getColor(R.color.top_blue));
		this.setContentView(R.layout.billconfirm);
		activities.add(this);
		// With no connection the activity is sent away before initData, so the view fields stay
		// null and no load task starts.
		if(tools.isLinkNet(this)==null){
			tools.gotoDefault(this);
			return;
		}
		initData();
		prepareTask(1, R.string.loadding);
	}
	
	/**初始化基本数据*/
	@SuppressWarnings("deprecation")
	private void initData(){
		topName=(TextView) findViewById(R.id.top_center_showname);
		topName.setText("订单确认");
		View out_btn=findViewById(R.id.topSetupTxt);
		out_btn.setVisibility(View.GONE);
		
		ImageView topBackBut=(ImageView) findViewById(R.id.topBackBut);
		topBackBut.setOnClickListener(this);
		billconfirmGiftBtn=(LinearLayout) findViewById(R.id.billconfirm_giftbtn);
		billconfirmGiftBtn.setOnClickListener(this);
		
		
		// set up course List
        mListView = (XListView) findViewById(R.id.courseListView);
        // Only one page of cart courses is shown, so loading more on pull is off.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        List<Course>courseList=new ArrayList<Course>();
        // The adapter starts empty; rows are added after task 1 returns.
        buyCourseAdapter = new BillConfirmListAdapter(this,0,courseList,mListView);
        mListView.setAdapter(buyCourseAdapter);
		
        xiaojiFeeTxt=(TextView) findViewById(R.id.billconfirm_totalfee_xiaoji);
        hejifeeTxt=(TextView) findViewById(R.id.billconfirm_heji_fee);
        giftCanUseTxt=(TextView) findViewById(R.id.bill_confirmmygift);
        
		buy_course_gobuy=(TextView) findViewById(R.id.buy_course_gobuy);
		buy_course_gobuy.setOnClickListener(this);
	}
	
	protected void onStart() {
		super.onStart();
		if(tools.isLinkNet(this)==null){
			tools.gotoDefault(this);
			return;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BillConfirmActivity");
		MobclickAgent.onResume(this);
	}

	
	/**
	 * Runs the network call for a task id and stores its raw reply; any exception is logged and 2
	 * is returned in place of the task id.
	 */
	protected int runTask(int taskId) {
		try{
			switch (taskId) {
				case 0:
					responseMap.put(taskId, tools.isLinkNet(this));
				break;
				case 1://向服务器获取课程信息
					// Sends the cart held in Memory with type "5" and offset 0, plus the student's
					// id and control code.
					responseMap.put(taskId,
							billAction.IConfirmBillForBuyCartForServer("5",Memory.buyCartCourseArr,0,
									Memory.studentID,Memory.ctrlCode));
				break;
				case 2:	
				     responseMap.put(taskId,
						     beanAction.IGetStudentBeanCountForServer(Memory.studentID,
									    		Memory.ctrlCode));
				break;
				default:
					super.runTask(taskId);
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------"+e.toString());
			return 2;
		}
		return taskId;
	}
	

	
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			EUtil.closeProgressBar();
			String str=responseMap.get(taskId);
			// A reply rejected by CheckError ends handling here, leaving the screen unchanged.
			if(!CheckError.check(str, BillConfirmActivity.this)){
				return;
			}
			if(taskId==1){//显示报名信息
				List<Course>courseList=null;
				if(str==null){
					courseList=new ArrayList<Course>();
				}else{
					courseList = billAction.GetConfirmBillForBuyCartData(responseMap.get(taskId));
				}
				JSONObject jsonObject;
				// Any parse failure in this block is swallowed, so labels set before the failing
				// key keep their new values and course rows are still added below.
				try {
					jsonObject = new JSONObject(str);

					int price_int = jsonObject.getInt("price");
					// Read but unused; a missing "discount" key still throws and skips every label
					// update after it.
					jsonObject.getString("discount");
					
					int oriprice_int = jsonObject.getInt("oriprice");
					int canUseGiftCont= jsonObject.getInt("giftCount");
					int canUseSaleCont= jsonObject.getInt("saleCount");
					// Gifts and sales count together as usable offers, e.g. 2 gifts and 1 sale
					// show "3张可用".
					canUseGiftCont=canUseGiftCont+canUseSaleCont;
					totalUseGiftCount=canUseGiftCont;
					
					price=price_int;
					
					xiaojiFeeTxt.setText("小计：￥"+oriprice_int);
					hejifeeTxt.setText("￥"+price);
					
					
					if(canUseGiftCont==0){
						giftCanUseTxt.setText("暂无可用");
					}else{
						giftCanUseTxt.setText(canUseGiftCont+"张可用");
					}
					prodType=jsonObject.getString("prodType");
				} catch (Exception e) {
				}
				System.out.println("courseList====="+ courseList.size());
				// Rows are appended, not replaced, so each handled task 1 reply adds to the list.
				for (Course c : courseList)
		        {    
		        	buyCourseAdapter.addItem(c);
		        }
			    buyCourseAdapter.notifyDataSetChanged();
	            mListView.stopRefresh();
	            mListView.stopLoadMore();
			}else if(taskId==2){//设置支付类型
				// An empty or non-positive balance sets payType "2"; a non-numeric one throws, is
				// logged below and leaves payType as it was.
				if(str!=null && !"".equals(str) && Integer.parseInt(str)>0){
					int courseprices=price;
					int shengyuBean=Integer.parseInt(str);
					if(shengyuBean < courseprices){
						payType="2";
					}
					//学美币够
					if(Integer.valueOf(shengyuBean) > Integer.valueOf(price)){
						payType="1";
					}else{//学美币不够
						payType="2";
					}
				}else{
					payType="2";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.billconfirm_giftbtn:
				Intent mainIntent = new Intent(BillConfirmActivity.this,MyGiftActivity.class);
				// Request code 1, though onActivityResult does not check it.
				startActivityForResult(mainIntent,1);
			break;
			case R.id.buy_course_gobuy:
				Intent goBuyIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("payType", payType);
				bundle.putString("prodType", prodType);
				bundle.putString("giftSaleType", giftSaleType);//礼品：1 ;优惠活动：2
				bundle.putString("giftSaleId", giftSaleId);
				// billId is always sent empty from this screen.
				bundle.putString("billId", "");
				goBuyIntent.setClass(this, BillBuildActivity.class);
				goBuyIntent.putExtras(bundle);
				startActivity(goBuyIntent);
			break;
			case R.id.topBackBut:
				finish();
			break;
		}
	}
	
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
		// With no returned Intent the current gift choice and totals stay as they are.
		if (data == null) {
			return;
		}
		String resultGiftId=data.getStringExtra("giftId");
		int resultGiftFee=data.getIntExtra("giftFee", 0);
		int giftSaleQuanType=data.getIntExtra("giftSaleType", 0);
		String giftDiscount=data.getStringExtra("giftDiscount");
		
		// requestCode and resultCode are ignored; a gift is applied only when both an id and a
		// non-zero type come back.
		if((!StringUtil.isEmpty(resultGiftId) && giftSaleQuanType !=0)){
			if(giftSaleQuanType ==1){
				   giftSaleType="1";
				   giftSaleId=resultGiftId;
				   giftCanUseTxt.setText("已优惠￥"+resultGiftFee);
				   // Fixed-amount gift: price 100 and giftFee 20 show a saving of 20 and a total
				   // of 80.
				   hejifeeTxt.setText("￥"+(price-resultGiftFee));
			}else if(giftSaleQuanType ==2){
				   giftSaleType="2";
				   giftSaleId=resultGiftId;
				   //折扣活动
				   double c_discount=Double.parseDouble(giftDiscount);
				   // The product is truncated to int before rounding: price 99 and discount 0.85
				   // give 84.15, then 84, so the total is 84 and the saving 15.
				   double discountPrice_double=(int)(price * c_discount);
				   double disPrice=Math.round(discountPrice_double);
				   
				   giftCanUseTxt.setText("已优惠￥"+(int)(price-disPrice));
				   hejifeeTxt.setText("￥"+(int)disPrice);
			}
		}else if(StringUtil.isEmpty(resultGiftId) && resultGiftFee==0){
			   giftSaleType="";
			   giftSaleId="";
			   if(totalUseGiftCount >0){
					giftCanUseTxt.setText(totalUseGiftCount+"张可用");
			   }else{
				   giftCanUseTxt.setText("暂无可用");
			   }
			   hejifeeTxt.setText("￥"+price);
		}
		
		
		
    }

	@Override
	public void onRefresh() {
		//暂无下拉刷新
	}

	@Override
	public void onLoadMore() {
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drops view references; nothing running after onDestroy may use these fields.
		setAllNull();
	}
	
	/**内存释放*/
	public void setAllNull(){
		topName=null;
		mListView=null;
		billconfirmGiftBtn=null;
		
		xiaojiFeeTxt=null;
		hejifeeTxt=null;
		giftCanUseTxt=null;
		
		buy_course_gobuy=null;
	}
	
}
