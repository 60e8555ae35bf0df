/*
 * Wires the header bar of the given activity. It finds the login, register, divider, icon, setup
 * and back views by id, and uses Memory.isLogin at construction time to choose which are shown and
 * which get click listeners. onClick dispatches clicks: setup opens MyInfoActivity, back finishes
 * the activity, and login and register open LoginActivity after a network check. Memory.myAct is
 * set to the calling activity before each launch.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.mobile.R;
import com.dalrivo.mobile.activity.LoginActivity;
import com.dalrivo.mobile.activity.MyInfoActivity;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.UtilTools;

public class TopAction implements View.OnClickListener {
	private Activity myAct;

	UtilTools tools = new UtilTools();
	private TextView title_Back;
	private TextView title_Setup;
	/**
	 * One Intent is reused for every launch, so extras stay on it; "islingke" set by a register
	 * click is still present on a later login launch.
	 */
	private Intent intent = new Intent();
	
	private TextView login;
	private TextView reg;
	private TextView xian;
	private ImageView title_icon;

	/**
	 * The activity's layout must contain all six ids, or the setVisibility and listener calls
	 * fail. Login state is read once here, so a later change to Memory.isLogin does not rewire the
	 * views.
	 */
	public TopAction(Activity act) {
		myAct = act;
		
		login = (TextView) myAct.findViewById(R.id.head_login);
		reg = (TextView) myAct.findViewById(R.id.head_reg);
		xian = (TextView) myAct.findViewById(R.id.head_xian);
		title_icon = (ImageView) myAct.findViewById(R.id.title_icon);

		title_Setup = (TextView) myAct.findViewById(R.id.topSetupTxt);
		title_Back = (TextView) myAct.findViewById(R.id.topBackBut);
		if (Memory.isLogin) {
			login.setVisibility(View.GONE);
			reg.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			title_icon.setVisibility(View.VISIBLE);
			title_Setup.setVisibility(View.VISIBLE);
			// Logged in, only setup and back get listeners; logged out, only login and register
			// do, so each onClick case fires only in its matching state.
			hookClick_login();
		} else {
			hookClick_nologin();
		}
	}

	private void hookClick_nologin() {
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
	}

	private void hookClick_login() {
		title_Setup.setOnClickListener(this);
		title_Back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topSetupTxt:
			intent.setClass(myAct, MyInfoActivity.class);
			Memory.myAct = myAct;
			myAct.startActivity(intent);
			break;
		case R.id.topBackBut:
			myAct.finish();
			break;
		case R.id.head_login:
			
			loginOnclick();
			break;
		case R.id.head_reg:
			registerOnclick();
			break;
		}
	}

	private void loginOnclick() {
		// A null result from isLinkNet is treated as no network connection.
		String OK = tools.isLinkNet(myAct);
		if (OK == null) {
			Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
		} else {
			// Login state is checked again at click time because the user may have logged in after
			// this header was built.
			if (Memory.isLogin) {
				Toast.makeText(myAct, myAct.getResources().getString(R.string.login_finish), Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("isreg", false);
				intent.setClass(myAct, LoginActivity.class);
				Memory.myAct = myAct;
				myAct.startActivity(intent);
			}
		}
	}

	private void registerOnclick() {
		String OK = tools.isLinkNet(myAct);
		if (OK == null) {
			Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
		} else {
			if (Memory.isLogin) {
				Toast.makeText(myAct, myAct.getResources().getString(R.string.login_finish), Toast.LENGTH_SHORT).show();
			} else {
				// Register differs from login only by isreg true and the extra "islingke" value
				// "1".
				intent.putExtra("isreg", true);
				intent.putExtra("islingke", "1");
				intent.setClass(myAct, LoginActivity.class);
				Memory.myAct = myAct;
				myAct.startActivity(intent);
			}

		}
	}
}
