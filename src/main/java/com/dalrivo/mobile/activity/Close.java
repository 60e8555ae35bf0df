/*
 * Exit screen: when Memory.studentID equals the empty string, it finishes at once and then clears
 * Memory. Otherwise it shows a dialog whose button clears Memory and finishes. Back re-shows the
 * dialog instead of leaving.
 */
package com.dalrivo.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.util.app.BaseActivity;
import com.dalrivo.mobile.model.Memory;

public class Close extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activities.add(this);
		
		if(Memory.studentID.equals(""))
		{
			finishActivity();
			Memory.clearMemory();
		}
		else
		{
			showDialog();
		}
	}

	protected void onStart()
	{
		super.onStart();
	}
	
	public void showDialog() 
	{
	     new AlertDialog.Builder(this)
	     .setTitle("提示")
	     .setMessage("请退出USB连接模式在使用，谢谢！")
	     .setPositiveButton("确定", new DialogInterface.OnClickListener() 
	     {
	         public void onClick(DialogInterface dialog, int which)
	         {
	             Memory.clearMemory();
	             finishActivity();
	         }
	     })
	     .create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here, so it never reaches BaseActivity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
