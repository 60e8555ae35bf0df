/*
 * Drives a bottom navigation bar of three buttons (bth_01, bth_03, bth_04) that lives in the host
 * activity's layout. The constructor runs hookClick once, which records network state. hookClick
 * then compares the activity's local class name to highlight the button for the current screen and
 * attaches this listener to the other buttons. onClick starts the home screen, the free-course
 * list or the personal screen. Users who are not logged in go to LoginActivity, and when no
 * network was found at construction, onClick shows a toast and calls tools.gotoDefault instead.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.HomeActivity;
import com.dalrivo.mobile.activity.ListActivity;
import com.dalrivo.mobile.activity.LoginActivity;
import com.dalrivo.mobile.activity.MyjhActivityNew;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;

public class FootAction implements View.OnClickListener{
	private Activity myAct;
	private TextView tt;
	UtilTools tools = new UtilTools();
	/**
	 * This is set once in hookClick, so onClick does not see a connection gained or lost after
	 * construction.
	 */
	private boolean isLinknet = true;
	private String TAG = "foot.java";
	
	public FootAction(Activity act){
		myAct=act;
		hookClick();
	}
	/**
	 * This constructor also pushes the content view l up by the footer's height, so the bar does
	 * not cover it.
	 */
	public FootAction(Context act,View l){
		myAct=(Activity)act;
		Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.nav_home);
		TextView textv = (TextView) myAct.findViewById(R.id.bth_txt_01);
		// The height is icon height plus label text size plus 24 pixels: for example 48 + 20 + 24
		// = 92 pixels, used as l's bottom margin. The footer views must already be in the
		// activity's layout, because findViewById finds them here and in hookClick.
		int footHeight =bitmap.getHeight()+(int) textv.getTextSize()+24;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, footHeight);
		l.setLayoutParams(lp);
		hookClick();
	}
	
	private void hookClick() {
		// A null result from tools.isLinkNet is taken as no network.
		if(tools.isLinkNet(myAct)==null){
			isLinknet=false;
		}
		LinearLayout bt1 = (LinearLayout) myAct.findViewById(R.id.bth_01);
		LinearLayout bt3 = (LinearLayout) myAct.findViewById(R.id.bth_03);
		LinearLayout bt4 = (LinearLayout) myAct.findViewById(R.id.bth_04);
		// getLocalClassName is relative to the app package, hence the "activity." prefix. The
		// current screen's button gets the selected icon and blue text but no listener, so tapping
		// it does nothing.
		if((myAct.getLocalClassName()!=null)&&"activity.HomeActivity".equals(myAct.getLocalClassName().toString())){
			bt1.findViewById(R.id.bth_img_01).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_home2));
			tt = (TextView) bt1.findViewById(R.id.bth_txt_01);
			tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
		}else{
			bt1.setOnClickListener(this);
		}
		if((myAct.getLocalClassName()!=null)&&"activity.ListActivity".equals(myAct.getLocalClassName().toString())){
			int i = 0;
			// Bundle.getInt returns 0 for a missing "isFree", so a ListActivity started without
			// that extra leaves bt3 clickable. A non-zero value, as the bth_03 case of onClick
			// sends, highlights it instead.
			if(myAct.getIntent().getExtras()!=null&&!StringUtil.isEmpty(Integer.valueOf(myAct.getIntent().getExtras().getInt("isFree"))))
			i=myAct.getIntent().getExtras().getInt("isFree");
			
			if (i==0) {
				bt3.setOnClickListener(this);
				// tt is null here unless an earlier check highlighted a button.
				if (tt != null)
				tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
			}else{
				bt3.findViewById(R.id.bth_img_03).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_course2));
				tt = (TextView) bt3.findViewById(R.id.bth_txt_03);
				tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
			}
		}else{
			bt3.setOnClickListener(this);
		}
		
		// The three checks below form one chain: bt4 gets the listener only when none of the three
		// screens it highlights is the current one.
		if((myAct.getLocalClassName()!=null)&&"activity.MyjhActivityNew".equals(myAct.getLocalClassName().toString())){
			bt4.findViewById(R.id.bth_img_04).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_my2));
			tt = (TextView) bt4.findViewById(R.id.bth_txt_04);
			tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
		}else if((myAct.getLocalClassName()!=null)&&"activity.MyjhCardCourseActivity".equals(myAct.getLocalClassName().toString())){
			bt4.findViewById(R.id.bth_img_04).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_my2));
			tt = (TextView) bt4.findViewById(R.id.bth_txt_04);
			tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
		}else if((myAct.getLocalClassName()!=null)&&"activity.MyjhStudyProgramActivity".equals(myAct.getLocalClassName().toString())){
			bt4.findViewById(R.id.bth_img_04).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_my2));
			tt = (TextView) bt4.findViewById(R.id.bth_txt_04);
			tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.top_blue));
		}else{
			bt4.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Only the three button ids are handled; a click from any other view falls through and
		// does nothing.
		switch (v.getId()) {
			case R.id.bth_01:
				if(isLinknet){
					intent.setClass(myAct, HomeActivity.class);
					myAct.startActivity(intent);
					Log.i(TAG, "go to home");
				}else{
					Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
					tools.gotoDefault(myAct);
				}
				break;
			case R.id.bth_03:
				if(isLinknet){
					// isFree 1 makes the opened ListActivity highlight bt3 in its own footer
					// through hookClick.
					bundle.putInt("isFree", 1);
					intent.putExtra("showType", "1");
					intent.setClass(myAct, ListActivity.class);
					intent.putExtras(bundle);
					myAct.startActivity(intent);
					Log.i(TAG, "go to free");
				}else{
					Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
					tools.gotoDefault(myAct);
				}
				break;
			case R.id.bth_04:
				if(isLinknet){
					// Memory.isLogin is read at click time, unlike isLinknet, which is fixed at
					// construction.
					if(Memory.isLogin){
						intent.setClass(myAct, MyjhActivityNew.class);
						intent.putExtra("islingke", "1");
						myAct.startActivity(intent);
						Log.i(TAG, "go to myjh");
					}else{
						// The login route sends isLogin true, plus the same islingke value "1"
						// that the logged-in branch passes to MyjhActivityNew.
						intent.putExtra("isLogin", true);
						intent.putExtra("islingke", "1");
						intent.setClass(myAct, LoginActivity.class);
						myAct.startActivity(intent);
						Toast.makeText(myAct, myAct.getResources().getString(R.string.login_please_login), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
					tools.gotoDefault(myAct);
				}
				break;
		}
	}
}
