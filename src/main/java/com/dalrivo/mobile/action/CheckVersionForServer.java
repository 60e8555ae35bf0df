/*
 * Talks to the version service and installs an update. checkVersion fetches the latest version
 * JSON, tipUpload compares it with the local version and asks the user, and downAPK downloads the
 * package. After the download, update installs the file only when its signing certificates match
 * those of the running app. The download runs on a new thread while a horizontal ProgressDialog
 * tracks bytes written; the dialog and apkName fields are shared by downAPK, down and update, so
 * they refer to the most recent download. Two other calls log a device login and fetch notices
 * from the same server URL.
 */
package com.dalrivo.mobile.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionForServer {
	/**
	 * Each downAPK call creates this dialog, and it is dismissed by down on success or by the
	 * worker's catch block on failure.
	 */
	private ProgressDialog progressDialog;   
	/**
	 * Holds the last path segment of the download URL; downAPK sets it and update reads it again
	 * to find the saved file.
	 */
	private String apkName = "";
	/**
	 * All three request fields are sent as empty strings, and the raw reply is the text tipUpload
	 * parses.
	 */
	public String checkVersion(Context appContext){
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("updateType", ""));
		params.add(new BasicNameValuePair("channelId", ""));
		params.add(new BasicNameValuePair("ctrlCode", ""));
		String returnData = NetTool.absRequestWs("IgetNewMobileVersionChannel",
				params, serverResoure.getServerUrl(5),
				"urn:IgetNewMobileVersionChannel");
		return returnData;
	}
	public String setPadLogVersion(String studnetId,String jhVersion , String adVersion , String systeminfo , String isWify , String is3G){
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studnetId", studnetId));
		params.add(new BasicNameValuePair("jhVersion", jhVersion));
		params.add(new BasicNameValuePair("adVersion", adVersion));
		params.add(new BasicNameValuePair("systeminfo", systeminfo));
		// The isWify argument goes out under the key "isWifi".
		params.add(new BasicNameValuePair("isWifi", isWify));
		params.add(new BasicNameValuePair("is3G", is3G));
		String returnString = NetTool.absRequestWs("IgetPadLoginLog",
				params, serverResoure.getServerUrl(5),
				"urn:IgetPadLoginLog");
		return returnString;
	}
	public String getNoticeInfo(String createdTime){
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("createdTime", createdTime));
		// The notice type is fixed at "2"; only the creation time varies between calls.
		params.add(new BasicNameValuePair("type", "2"));
		String returnString = NetTool.absRequestWs("IGetPADNoticeInfo",
				params, serverResoure.getServerUrl(5),
				"urn:IGetPADNoticeInfo");
		return returnString;
	}
	
	public void downAPK(final String url ,final Activity act){
		// The dialog is built and shown on the calling thread, so downAPK must run on the UI
		// thread, as it does from tipUpload's dialog listeners.
		progressDialog = new ProgressDialog(act);    
		// 设置进度条风格，风格为长形    
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
		// 设置ProgressDialog 标题    
		progressDialog.setTitle(act.getResources().getString(R.string.checkversion_downapk_downloading));    
		// 设置ProgressDialog 提示信息    
		progressDialog.setMessage(act.getResources().getString(R.string.checkversion_downapk_waiting));    
		// 让ProgressDialog显示    
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		
		// Takes the text after the last slash, so "files/app.apk" gives "app.apk"; a URL with no
		// slash is used whole, because lastIndexOf returns -1 and the substring starts at 0.
		apkName = url.substring(url.lastIndexOf("/") +1,url.length());
		Log.i("msg", "apkName:"+apkName);
		new Thread(){
			public void run(){
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					progressDialog.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if(is != null){
						// The file lands in the root of external storage under apkName, replacing
						// any file of the same name.
						File file = new File(Environment.getExternalStorageDirectory(),apkName);
						fileOutputStream = new FileOutputStream(file);
						
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while((ch = is.read(buf)) != -1){
							fileOutputStream.write(buf,0,ch);
							// count is the running total of bytes written, so the bar shows bytes
							// received against the content length set as its maximum.
							count += ch;
							progressDialog.setProgress(count);
						}
						is.close();
					}
					fileOutputStream.flush();
					if(fileOutputStream != null){
						fileOutputStream.close();
					}
					// This runs on the worker thread after the file is closed: down dismisses the
					// dialog, and update checks the signature before starting the installer.
					down(act);
				} catch (Exception e) {
					e.printStackTrace();
					// A network or file error closes the dialog, and the failure toast is posted
					// to the UI thread because a Toast needs a looper thread.
					progressDialog.dismiss();
					act.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(act, act.getResources().getString(R.string.padv3_downloadfail), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	private void down(Activity act) {    
	         progressDialog.dismiss(); // 结束掉进度条对话框
	         update(act);
	}
	
	private void update(Activity act) {
		File apkFile = new File(Environment.getExternalStorageDirectory(),apkName);
		// A package whose certificates differ from the installed app's is deleted and never handed
		// to the installer.
		if(!hasSameSignature(act, apkFile)){
			Log.i("msg", "apk signature mismatch:"+apkName);
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the package installer start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	private boolean hasSameSignature(Activity act, File apkFile) {
		try {
			PackageManager pm = act.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			// A missing archive, an empty signature list or missing installed signatures all count
			// as a mismatch.
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null){
				return false;
			}
			// Arrays.equals needs the same certificates in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public void tipUpload(final Activity act , String result , String lVersion){
		// The object is final so that the click listeners can read "url" from it later, when the
		// user confirms.
		final JSONObject object;
		 try {
			 
			 object = new JSONObject(result);
			 String rVersion = object.getString("versionId");
			 String updateType = object.getString("updateType");

			 Log.i("tag","rVersion"+rVersion+"lVersion"+lVersion);
			 // Any difference between the version strings triggers a prompt, not only a newer
			 // remote one: a local "1.9" against a remote "2.0" prompts, and so does "2.0" against
			 // "1.9".
			 if(!lVersion.equals(rVersion)){
					// updateType "1" gives a dialog that cannot be cancelled and offers only the
					// download; any other value adds a Cancel button whose handler does nothing.
					if ("1".equals(updateType)) {
						new AlertDialog.Builder(act).setCancelable(false).setTitle(
								act.getResources().getString(R.string.checkversion_update))
								.setMessage(act.getResources().getString(R.string.checkversion_update_info_1))
								.setPositiveButton(act.getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											downAPK(object.getString("url"),act);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).create().show(); 
					} else {
						new AlertDialog.Builder(act).setTitle(
								act.getResources().getString(R.string.checkversion_update))
								.setMessage(act.getResources().getString(R.string.checkversion_update_info_2))
								.setPositiveButton(act.getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											downAPK(object.getString("url"),act);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton(act.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show(); 
					}
				}
		 }catch(Exception e ){
			 // A missing versionId or updateType key, or a result that is not JSON, ends here with
			 // no dialog shown.
			 e.printStackTrace(); 
		 }
	}
}
